package com.telrenia.module.scantowin.api

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.endpoint.ApiEndpointBase
import com.telrenia.module.scantowin.models.ScanToWinResultRaw

/** Asks the platform whether this attendee won scan-to-win [appId]. */
class ScanToWinEndpoint(session: Session) : ApiEndpointBase(session) {
    private val api = retrofit().create(ScanToWinApi::class.java)

    suspend fun fetch(appId: String): ScanToWinResultRaw =
        api.checkResult(PTCore.instance.subBrandId, appId, qr(), eventId(), os(), deviceId(), qr()).await()
}
