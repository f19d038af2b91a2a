package com.allevan.android.goevent.goframework.notification

import com.allevan.android.goevent.goframework.binding.ApiUrls
import java.util.Locale

/** A message notification of the alerts server, fetched by its id. */
object MessageNotification {

    /** The alert's address on the alerts server, in the given language. */
    @JvmStatic
    fun buildUrl(languageIndex: Int, notificationId: String): String =
        String.format(Locale.US, ApiUrls.alertUrl, notificationId, languageIndex, "")
}
