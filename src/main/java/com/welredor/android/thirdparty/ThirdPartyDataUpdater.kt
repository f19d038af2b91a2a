package com.welredor.android.thirdparty

/** Takes the third-party data freshly fetched for the user's aliases. */
internal interface ThirdPartyDataUpdater {
    fun update(data: Map<String, List<String>>)
}
