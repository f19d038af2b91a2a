/*
 * Renders the Spotify footer in one of two states. The connected state shows a sponsor label. The
 * disconnected state shows a green connect button that starts Spotify login. The connected flag is
 * set once in the constructor from SpotifyAuthHelper, and nothing shown changes it afterwards.
 * bindStreamingButton reads its views from rootView and picks the state. skipNext forces the
 * connected view state. The label and icon are fixed at construction, unlike the getter-based
 * footers.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.FontHelper
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider
import com.allevan.signalfestival.R
import java.util.Locale

class SpotifyFooter(activity: FragmentActivity, audioPlayerManager: AudioPlayerManager?) :
    CurrentTrackZoneView(activity, audioPlayerManager) {

    /**
     * Starts as true and is overwritten by the init block, which runs next in declaration order.
     * It becomes true when the token is valid or needs a refresh, so a token that only needs
     * refreshing still counts as connected.
     */
    private var connected:Boolean=true
    init {
        connected =
            (SpotifyAuthHelper.isAccessTokenValid(activity) || SpotifyAuthHelper.needsTokenRefresh(activity))

    }
    private val clickListener:View.OnClickListener = SpotifyLoginClickListener(activity)
    override val streamingServiceLayout: Int
        get() {
            return R.layout.audioplayer_spotify_button
        }

    // "connect" label
    override val streamingServiceText: String = TextManager.getInstance(activity).getText(123)

    /**
     * Evaluated once at construction, so later reads return the drawable cached at that moment.
     */
    override val streamingServiceIcon: Drawable? = ImageLoader.getInstance(activity).getCachedDrawable("spotify_logo_white")

    override val streamingClickListener: View.OnClickListener
        get() {
            return clickListener
        }


    override fun skipNext() {
        val streamingServiceButton = rootView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
        val streamingServiceLogo = rootView?.findViewById<ImageView>(R.id.logo)
        val topSponsorLabel = rootView?.findViewById<TextView>(R.id.top_sponsor_label)
        val bottomSponsorLabel = rootView?.findViewById<TextView>(R.id.bottom_sponsor_label)
        // The cast has no null fallback. The logo must exist in rootView inside a LinearLayout, or
        // this throws before any visibility changes. The gravity is written onto the logo's
        // existing params object.
        val params = streamingServiceLogo?.getLayoutParams() as LinearLayout.LayoutParams
        params.gravity = Gravity.CENTER
        streamingServiceButton?.visibility = View.GONE
        bottomSponsorLabel?.visibility = View.GONE
        topSponsorLabel?.visibility = View.VISIBLE
        topSponsorLabel?.setText(TextManager.getInstance(activity).getText(110003))
    }

    override fun getProvider(): StreamingProvider = StreamingProvider.Spotify
    override fun isPlaying(): Boolean = connected
    override val activity: FragmentActivity = activity

    override fun bindStreamingButton() {
        val streamingServiceButton = rootView?.findViewById<Button>(R.id.audioplayer_streaming_service_button)
        streamingServiceButton?.setTextColor(Color.WHITE)
        val streamingServiceLogo = rootView?.findViewById<ImageView>(R.id.logo)
        streamingServiceLogo?.setImageDrawable(streamingServiceIcon)
        val topSponsorLabel = rootView?.findViewById<TextView>(R.id.top_sponsor_label)
        val bottomSponsorLabel = rootView?.findViewById<TextView>(R.id.bottom_sponsor_label)
        // This branch hides the connect button and bottom label and shows only the top sponsor
        // label. That matches skipNext, apart from the logo gravity.
        if (isPlaying) {
            streamingServiceButton?.visibility = View.GONE
            bottomSponsorLabel?.visibility = View.GONE
            topSponsorLabel?.visibility = View.VISIBLE
            topSponsorLabel?.setText(TextManager.getInstance(activity).getText(110003))
        } else {

            topSponsorLabel?.visibility = View.GONE
            bottomSponsorLabel?.visibility = View.VISIBLE
            bottomSponsorLabel?.setText(
                TextManager.getInstance(activity)
                    .getText(110004)
            )
            // "connect" label
            val connectText = TextManager.getInstance(activity).getText(123)

            // Uppercased with the device locale, so a label such as "Connect" becomes "CONNECT",
            // and locale-specific casing rules apply.
            val connextTextUpper: String = connectText.uppercase(
                Locale.getDefault()
            )
            FontHelper.instance.setKerningText(
                connextTextUpper,
                streamingServiceButton)
            val theme = ThemeManager.getInstance(activity)

            // The button gets its background and listener only in this branch. In the connected
            // branch it stays hidden and unwired.
            ViewUtils.setBackground(streamingServiceButton, theme.spotifyGreenButton)
            streamingServiceButton?.setOnClickListener(streamingClickListener)
        }
    }
}
