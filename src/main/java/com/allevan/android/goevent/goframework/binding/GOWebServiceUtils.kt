package com.allevan.android.goevent.goframework.binding

/** The web service URLs under the names the music recommender reads: [ApiUrls]. */
object GOWebServiceUtils {
    @JvmField
    val MR_FB_LIKES: String = ApiUrls.likesUrl
}
