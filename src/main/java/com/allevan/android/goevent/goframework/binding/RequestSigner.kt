/*
 * Builds a signed identifier for requests. The user id stored in SecurePreferences is prefixed
 * with a fixed string and signed with HMAC-SHA256, using the caller's userInfo as the key. The
 * result is the id joined to the Base64 signature by a colon.
 */
package com.allevan.android.goevent.goframework.binding

import android.content.Context
import android.util.Base64
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object RequestSigner {
    /**
     * Signs the stored user id with an HMAC-SHA256 keyed by [userInfo] and returns "id:signature".
     */
    fun sign(context: Context?, userInfo : String): String? {
        // A null context yields null without signing.
        val securePreferences = if (context!=null) SecurePreferences("goevent", context) else null
        val id = securePreferences?.getString(PreferenceKeys.getGcUserId(), "") ?: return null
        try {
            val asciiCharset = Charset.forName("US-ASCII")
            val utf8Charset = Charset.forName("UTF-8")
            val secretKey = SecretKeySpec(userInfo.toByteArray(utf8Charset), "HmacSHA256")
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(secretKey)

            val sb = StringBuilder()
            sb.append("SIGNATURE_PREFIX_PLACEHOLDER")
            sb.append(id!!)

            // Characters outside US-ASCII in the id are replaced during encoding, so the signed
            // bytes can differ from the id that is returned.
            val signature = mac.doFinal(asciiCharset.encode(sb.toString()).array())
            // Base64.DEFAULT breaks lines and ends with a newline, so all newlines are removed; a
            // 32-byte HMAC gives 44 Base64 characters.
            return String.format("%s:%s", id, Base64.encodeToString(signature, Base64.DEFAULT)).replace("\n", "")
        }catch (e : Exception){
            // Only the three listed encoding and crypto failures return null; any other exception
            // is rethrown.
            return when (e) {
                is UnsupportedEncodingException,
                is InvalidKeyException,
                is NoSuchAlgorithmException -> {
                    e.printStackTrace()
                    null
                }
                else -> throw e
            }
        }
    }
}
