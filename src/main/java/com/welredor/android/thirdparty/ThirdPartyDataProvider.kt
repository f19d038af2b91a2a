/*
 * Declares a stream of alias-keyed third-party data, each result tagged with its origin, API or
 * cache.
 */
package com.welredor.android.thirdparty

import io.reactivex.Observable

internal interface ThirdPartyDataProvider {
    fun observeData(aliases: Map<String, String>): Observable<Pair<Map<String, List<String>>, Source>>

    enum class Source {
        API,
        CACHE
    }
}
