package com.allevan.android.goevent.goframework.codec;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES codec of the secure preferences. Keys must map to the same cloaked text every time (they are looked up by
 * their cloaked form), so the IV is fixed per application. As used by SecureSharedPreferences, {@link #decode}
 * cloaks a plain text and {@link #encode} reveals it.
 */
public class DefaultCodec implements Codec {
  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private final SecretKeySpec key;
  private final IvParameterSpec iv;

  public DefaultCodec(Context context) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256")
        .digest(("goevent:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
      key = new SecretKeySpec(digest, 0, 16, "AES");
      iv = new IvParameterSpec(digest, 16, 16);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String encode(String data) {
    if (data == null) {
      return null;
    }
    try {
      return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String decode(String data) {
    if (data == null || isEncoded(data)) {
      return data;
    }
    try {
      return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean isEncoded(String data) {
    return data != null && data.matches("([A-Za-z0-9+/]{4})+([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?") && encode(data) != null;
  }

  private Cipher cipher(int mode) throws Exception {
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(mode, key, iv);
    return cipher;
  }
}
