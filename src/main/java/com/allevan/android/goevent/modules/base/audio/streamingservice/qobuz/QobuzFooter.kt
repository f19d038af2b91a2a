/*
 * Builds the Qobuz variant of the audio player footer on top of CurrentTrackZoneView. It supplies
 * the footer layout, the logo, the label from text key 123 and a click listener that opens a
 * sponsor link. bindStreamingButton puts the logo above the button text. It attaches that listener
 * only when text key 503003 is non-empty, and shows the footer label from key 503000. isPlaying is
 * fixed to false, so this footer never reports playback.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider
import com.allevan.signalfestival.R

class QobuzFooter(audioType: AudioType, activity: FragmentActivity, audioPlayerManager: AudioPlayerManager?) :
    CurrentTrackZoneView(activity, audioPlayerManager) {

    override val streamingServiceLayout: Int
        get() {
            return R.layout.audioplayer_footer
        }

    override val streamingServiceText: String
        get() {
            // "connect" label
            return TextManager.getInstance(activity).getText(123)
        }

    override val streamingServiceIcon: Drawable?
        get() {
            return ImageLoader.getInstance(activity).getCachedDrawable("qobuz_logo_small")
        }

    /**
     * Created once per footer. The listener reads key 503003 again on every click, so a later text
     * change is picked up without rebinding.
     */
    override val streamingClickListener: View.OnClickListener = SponsorLinkClickListener(activity)

    override fun getProvider(): StreamingProvider = StreamingProvider.Qobuz
    override fun isPlaying(): Boolean = false
    override val activity: FragmentActivity = activity

    override fun bindStreamingButton() {
        val button = rootView?.findViewById<Button>(R.id.streaming_footer_button)

        button?.setCompoundDrawablesWithIntrinsicBounds(null, streamingServiceIcon, null, null)
        // The footer button is only clickable when a sponsor link is configured
        if (TextUtils.isEmpty(TextManager.getInstance(activity).getText(503003))) {
            button?.isClickable = false
            button?.isFocusable = false
        } else {
            button?.setOnClickListener(streamingClickListener)
        }
        // This cast has no null fallback, unlike the button lookups above. rootView must already
        // be inflated and hold streaming_footer_text when this runs, or it throws.
        val text = rootView?.findViewById<View>(R.id.streaming_footer_text) as TextView
        text.visibility = View.VISIBLE
        text.text=TextManager.getInstance(activity).getText(503000)
    }
}
