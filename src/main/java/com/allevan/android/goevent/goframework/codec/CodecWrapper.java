/*
 * Forwards encoding, decoding and the encoded check to a DefaultCodec built from the given
 * Context, so callers never pick a codec themselves.
 */
package com.allevan.android.goevent.goframework.codec;

import android.content.Context;

public class CodecWrapper {
  private Codec codec;

  public CodecWrapper(Context context) {
    codec = new DefaultCodec(context);
  }

  public String encode(String data) {
    return codec.encode(data);
  }

  public String decode(String data) {
    return codec.decode(data);
  }

  public final boolean isEncoded(String data) {
    return codec.isEncoded(data);
  }
}
