/*
 * Holds the current QR code as the device identifier: newQr sets it in memory at once and saves it
 * under WebView_QR on an IO coroutine, and getDeviceId reads it back from the store only while the
 * memory copy is empty.
 */
package com.telrenia.module.ptwebview.support

import com.telrenia.module.ptcore.api.identity.DeviceSource
import com.telrenia.module.ptcore.storage.CacheStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class PTWebViewQrProvider(private val qrRepository: CacheStore) : DeviceSource {

    @Volatile
    private var qrCode: String = ""

    open fun newQr(code: String) {
        qrCode = code
        GlobalScope.launch(Dispatchers.IO) {
            repository.putString("WebView_QR", code)
        }
    }

    val repository
        get() = qrRepository

    override suspend fun getDeviceId(): String {
        if (qrCode.isEmpty()) {
            qrCode = repository.getString("WebView_QR")
        }
        return qrCode
    }
}
