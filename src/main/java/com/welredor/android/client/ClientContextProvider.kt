package com.welredor.android.client

import android.net.Uri
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.event.api.model.ClientInfo
import java.util.UUID

/** The page the app shows (title, url, referrer) and its visit, as tracked events carry them. */
internal class ClientContextProvider(private val userAgentProvider: UserAgentProvider) {
    @Volatile private var title: String? = null
    @Volatile private var url: Uri? = null
    @Volatile private var referrer: Uri? = null
    @Volatile var visitId: String? = null
        private set

    fun setTitle(title: String) { this.title = title }
    fun setUrl(url: Uri) { this.url = url }
    fun setReferrer(referrer: Uri?) { this.referrer = referrer }
    fun newVisit() { visitId = UUID.randomUUID().toString() }

    fun getClientInfo(): ClientInfo =
        ClientInfo(title, url?.toString(), referrer?.toString(), userAgentProvider.userAgent)
}
