package com.welredor.android.thirdparty

import io.reactivex.Completable
import io.reactivex.Observable

/** Keeps the third-party data of the user's aliases synced. */
internal interface ThirdPartyDataProcessor {
    fun sync(): Completable
    fun observeThirdPartyData(): Observable<Map<String, List<String>>>
}
