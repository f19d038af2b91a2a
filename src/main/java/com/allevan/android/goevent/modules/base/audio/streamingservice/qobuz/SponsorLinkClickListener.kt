package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.UrlUtils
import com.allevan.android.goevent.goframework.manager.TextManager
import java.lang.ref.WeakReference

/**
 * Opens the link stored in text 503003 on click. Once the activity has been collected, the start
 * calls are skipped.
 */
class SponsorLinkClickListener(activity: FragmentActivity) : View.OnClickListener {

    private val activityRef: WeakReference<FragmentActivity?>

    init {
        activityRef = WeakReference(activity)
    }

    override fun onClick(v: View) {
        val sponsorUrl = TextManager.getInstance(activityRef.get())
            .getText(503003)
        // Any exception from resolving or starting the link is caught, so a bad link does not
        // crash the click.
        try {
            if (sponsorUrl.startsWith("internal://")) {
                if (InternalLinkResolver.hasLinkTarget(activityRef.get(), sponsorUrl)) {
                    activityRef.get()?.startActivity(InternalLinkResolver.resolveIntent(activityRef.get(), sponsorUrl))
                }
            } else {
                activityRef.get()?.startActivity(UrlUtils.createIntentForUrl(activityRef.get(), sponsorUrl))
            }
        } catch (e: Exception) {
            val message = "Error opening streaming sponsor link: $sponsorUrl"
        }

    }
}
