/*
 * Renders the Deezer-specific current-track zone of the audio player on top of
 * CurrentTrackZoneView, which supplies rootView, playerMode and the view lifecycle these overrides
 * plug into. Login state is read once at construction from the shared audio player and an
 * encrypted preference store. The resulting flags decide in bindStreamingButton whether the header
 * button is hidden or turned into a link. prepare, release and pause move the same four views
 * between loading, ready and paused looks, while setCurrentTrack recolours the track texts and, in
 * Radio mode, shows the artist in the header button.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.gcframework.widget.ProgressCircleView
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.binding.AudioPlayerHolder
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider
import com.allevan.android.goevent.modules.base.audio.player.providers.TrackListAdapter
import com.allevan.signalfestival.R
import java.util.Locale

/**
 * Takes the activity, the audio callback used by the login listener, optional arguments and a
 * possibly null player manager, which goes to the base class and is also exposed through
 * playerManager.
 */
class DeezerTrackZone(private val activity7: FragmentActivity, private val audioModule: AudioCallback, private val arguments: Bundle?, private val audioManager: AudioPlayerManager?) : CurrentTrackZoneView(activity7, audioManager) {

    init {
        // the arguments are read but their values are not kept
        arguments?.getString("com.allevan.android.goevent.args.AUDIO_URL")
        arguments?.getParcelableArrayList<Parcelable>("com.allevan.android.goevent.args.DEEZER_TRACKS")
    }

    override fun getProvider(): StreamingProvider = StreamingProvider.Deezer

    override val activity: FragmentActivity
        get() = activity7

    override val playerManager: AudioPlayerManager?
        get() = audioManager

    /**
     * Returns position, which is fixed at -1; as an Android ARGB colour int that is opaque white.
     */
    override val backgroundColor: Int
        get() = position

    /**
     * Radio mode inflates the big current-track zone; Playlist and any other mode get the little
     * one.
     */
    override val currentZoneLayout get() = if (playerMode == PlayerMode.Radio) R.layout.audioplayer_deezer_full_current_track_zone_big else R.layout.audioplayer_deezer_full_current_track_zone_little


    /**
     * Playlist mode inflates the tracklist button layout and every other mode the playlist button
     * layout; findListButton picks its view id with the same test, so the two must change
     * together.
     */
    override val streamingServiceLayout: Int
        get() = if (playerMode == PlayerMode.Playlist) R.layout.audioplayer_deezer_tracklist_button else R.layout.audioplayer_deezer_playlist_button

    /**
     * Encrypted preference store under the Deezer key; only its "status" int is read here, with -1
     * returned when it is absent.
     */
    private val deezerPrefs = SecurePreferences(PreferenceKeys.getDeezer(), activity7.applicationContext)

    /**
     * These three flags are computed once at construction and not updated here. Order matters:
     * hasTracks calls isPlaying(), which returns loggedIn, so loggedIn must be initialised first.
     * Example: logged in with status 1 gives true, true, true; logged in with status 0 gives true,
     * false, false; status -1 gives false for all three.
     */
    private var loggedIn = AudioPlayerHolder.getInstance(activity7).player.isLoggedIn && deezerPrefs.getInt("status", -1) != -1
    private var hasTracks = isPlaying() && deezerPrefs.getInt("status", -1) != 0
    private var canShowTrackList = isPlaying() && hasTracks

    override val streamingServiceText: String?
        get() = TextManager.getInstance(activity7).getText(502345)

    override val streamingClickListener: View.OnClickListener?
        get() = footerClickListener

    override val streamingServiceIcon: Drawable?
        get() = ImageLoader.getInstance(activity7).getCachedDrawable("deezer_header")

    /**
     * Built with the activity getter, which returns activity7, and handed to the base class
     * through streamingClickListener.
     */
    private val footerClickListener = DeezerLoginClickListener(activity, audioModule)

    /**
     * Switches to the loading look: loading button state, loading text shown, track details hidden
     * and sharing disabled; release and pause reset the same four views. Every lookup is
     * null-safe, so a call before the view exists does nothing.
     */
    override fun prepare() {
        rootView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.PlayerState2.Loading
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.VISIBLE
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.GONE
        rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = false
    }

    override fun release() {
        rootView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.PlayerState2.Play
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true

    }

    /**
     * Chooses Pause when the manager still reports playback and Stop otherwise, including when
     * playerManager is null.
     */
    override fun pause() {
        if (playerManager?.isPlaying == true) {
            rootView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.PlayerState2.Pause
        } else {
            rootView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)?.state = AudioPlayerButton.PlayerState2.Stop
        }
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
        rootView?.findViewById<View>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
        rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
    }

    /**
     * Looks the view up on every call instead of caching it, so it follows the current rootView
     * and playerMode.
     */
    private fun findListButton(): Button? {
        val idButton = if (playerMode == PlayerMode.Playlist) R.id.audioplayer_streaming_service_tracklist_button else R.id.audioplayer_streaming_service_playlist_button
        return rootView?.findViewById<Button>(idButton)
    }

    /**
     * Reports the login flag captured at construction, not live playback state.
     */
    override fun isPlaying() = loggedIn

    /**
     * Strips the button's background and click handling so it serves only as a label, with taps
     * handled by its parent.
     */
    override fun bindStreamingButton() {
        ViewUtils.setBackground(findListButton(), null)
        findListButton()?.isClickable = false
        findListButton()?.isFocusable = false

        // With a usable track list the button is hidden and cleared; otherwise it shows the
        // streaming service text with the default text transformation removed, and its parent
        // opens the link held in text 502346 through LinkOpener.
        if (canShowTrackList) {
            findListButton()?.visibility = View.GONE
            findListButton()?.text = null
        } else {
            findListButton()?.text = streamingServiceText
            findListButton()?.transformationMethod = null
            // the parent container takes the clicks instead of the button
            (findListButton()?.parent as View).isClickable = true
            (findListButton()?.parent as View).isFocusable = true
            (findListButton()?.parent as View).setOnClickListener {
                LinkOpener().openLink(activity, TextManager.getInstance(activity).getText(502346))
            }
        }
    }

    /**
     * Runs against an already inflated rootView; every lookup is null-safe, so views absent from
     * the chosen layout are skipped.
     */
    override fun initViews() {
        val textManager = TextManager.getInstance(activity)

        if (playerMode == PlayerMode.Playlist) {
            // Only Playlist mode gets the inset divider on the list.
            ThemeManager.getInstance(activity).setInsetDivider(rootView?.findViewById<ListView>(android.R.id.list), "audioPlayer_artistAndTrack_text")
        }

        val buttonPlayer = rootView?.findViewById<AudioPlayerButton>(R.id.audioplayer_current_track_zone_player_button)
        buttonPlayer?.setPlayDrawable(GlobalColorDrawable(activity, "audioplayer_button_play", "black"))
        buttonPlayer?.setPauseDrawable(GlobalColorDrawable(activity, "audioplayer_button_pause", "black"))
        buttonPlayer?.setStopDrawable(GlobalColorDrawable(activity, "audioplayer_button_stop", "black"))

        // The progress ring uses the faded black_33 colour for its background and plain black for
        // progress, matching the black drawables set above.
        buttonPlayer?.progressCircle?.setBackgroundPaintColor(ThemeManager.getInstance(activity).getColorValue("black_33"))
        buttonPlayer?.progressCircle?.setProgressPaintColor(ThemeManager.getInstance(activity).getColorValue("black"))
        buttonPlayer?.setOnClickListener {
            playerManager?.skipPrevious()
        }

        // Fills the loading label that prepare shows with text 110 in the faded colour. The
        // sharing button is hidden here, although prepare, release and pause still toggle its
        // enabled state.
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.text = textManager.getText(110)
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(ThemeManager.getInstance(activity).getColorValue("black_33"))
        rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.visibility = View.GONE


    }

    /**
     * Each adapter shares this zone's player manager, so its rows act on the same playback.
     */
    override fun createAdapter(entries: List<GOAudioTrackItem>): TrackListAdapter {
        return DeezerTrackAdapter(activity, entries, playerManager)
    }

    /**
     * Sets the close-button drawable on the hosting activity when it is a blur modal, before the
     * base class inflates and returns the view.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (activity as? GOBlurModalActivity)?.setCloseButton("audioplayer_arrow_close")
        return super.createView(inflater, container, savedInstanceState)
    }


    /**
     * The base class fills the texts first, so the recolouring that follows overrides any colours
     * it applied.
     */
    override fun setCurrentTrack(track: GOAudioTrackItem) {
        super.setCurrentTrack(track)


        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_title)?.setTextColor(ThemeManager.getInstance(activity).getColorValue("black"))
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle)?.setTextColor(ThemeManager.getInstance(activity).getColorValue("black"))
        rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle2)?.setTextColor(ThemeManager.getInstance(activity).getColorValue("black"))

        // update header button
        track.artistName?.apply {
            // Applies only when the track has an artist and the mode is Radio: the button text
            // becomes format string 502301 with the artist name substituted under Locale.US.
            // Otherwise the button keeps its earlier text.
            if (playerMode == PlayerMode.Radio) {
                findListButton()?.text = String.format(Locale.US, TextManager.getInstance(activity!!).getText(502301), this)
            }
        }
    }

    /**
     * Constant returned by backgroundColor.
     */
    private val position: Int = -1
}
