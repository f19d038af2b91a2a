package com.welredor.android

import android.net.Uri
import com.welredor.android.metrics.MetricType

/** What the SDK offers the app. */
interface WelredorApi {
    val currentSegments: List<Int>
    val currentReactions: Map<String, List<Int>>
    fun currentUserId(): String?
    fun triggersProvider(): TriggersProvider
    fun eventTracker(): EventTracker
    fun setTitle(title: String)
    fun setUrl(url: Uri)
    fun setReferrer(referrer: Uri?)
    fun setIdentity(userId: String)
    fun setIdentity(userIds: List<Alias>)
    fun <T> trackApiCall(key: MetricType, call: () -> T): T
    fun setDeveloperMode(enable: Boolean)
}
