/*
 * Bridges a page's JavaScript to the native registration flow: sendDataToPTWebView parses the
 * posted JSON off the main thread and, for a PTData message with a QR code and attendee id,
 * updates the QR provider, registers with the session, fetches and saves tags, then hands a
 * WebRegData to the callback on the main thread. Any failure along the way is logged, and the
 * callback is not called.
 */
package com.telrenia.ptwebview.webview

import android.webkit.JavascriptInterface
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptwebview.support.PTWebViewQrProvider
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.info
import com.telrenia.module.ptwebview.model.PTWebRegData as WebRegData
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class PTWebViewInterface(private val api: Session, private val callback: (WebRegData) -> Unit) {

    /**
     * Expects a literal Z suffix read as UTC, so an offset such as +02:00 fails to parse and ends
     * in the Throwable handler.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @JavascriptInterface
    fun sendDataToPTWebView(payload: String?) {
        debug("WebReg JSON received")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // parseJson already swallows bad JSON, so null, empty or malformed payloads
                // surface here as the NullPointerException caught below.
                val json = payload?.parseJson() ?: throw NullPointerException()
                if (json.has("Type")) {
                    if (json.getString("Type") == "PTData") {
                        val data = json.getJSONObject("Data")
                        // Missing keys throw JSONException, and a JSON null comes back as the text
                        // null, which isPresent rejects.
                        val qrCode = data.getString("QrCode")
                        val attendeeId = data.getString("AttendeeId")
                        val jwtToken = if (data.has("JwtToken")) data.getString("JwtToken") else null
                        val jwtTokenExpiresOn = if (data.has("JwtTokenExpiresOn")) data.getString("JwtTokenExpiresOn") else null
                        val expiryDate = if (jwtTokenExpiresOn != null) {
                            dateFormat.parse(jwtTokenExpiresOn)
                        } else {
                            null
                        }

                        if (qrCode.isPresent && attendeeId.isPresent) {
                            (PTCore.instance.authProvider as? PTWebViewQrProvider)?.newQr(qrCode)

                            debug("Jwt token received: ${jwtToken != null}, jwt expiration: $expiryDate")

                            // Registration and the tag fetch run before the callback, so an
                            // exception from either means no WebRegData is delivered.
                            api.registerWebReg(attendeeId, jwtToken, expiryDate)

                            val tags = api.fetchTags(save = true)
                            debug("Fetched tags: $tags")

                            GlobalScope.launch(Dispatchers.Main) {
                                callback(WebRegData(qrCode, attendeeId, 0, jwtToken, expiryDate))
                            }
                        } else{
                            info("Reg triggered, data empty")
                        }
                    }
                }
            } catch (e: JSONException) {
                error(e, "Failed to parse webreg data")
            } catch (e: Throwable) {
                error(e, "Error during webreg process:\n ${e.localizedMessage}")
            }
        }
    }

    private fun String?.parseJson(): JSONObject? = try {
        if (!this.isNullOrEmpty()) {
            JSONObject(this)
        } else {
            null
        }
    } catch (e: Exception) {
        this@PTWebViewInterface.error(e)
        null
    }

    /**
     * Treats the literal text null as absent, matching how getString returns JSON nulls.
     */
    private val String?.isPresent: Boolean
        get() = this != null && this != "null"

}
