/*
 * Builds and drives the small player bar shown at the bottom of the screen. createView inflates
 * the layout, styles it from ThemeManager and TextManager, and picks a fallback stream URL from
 * ConfigManager ("radio_url", then "playlist_url"). It also wires taps and upward flings to open
 * the full player modal. The PlayerView callbacks then switch the button state and toggle the
 * loading text against the track info. Every view field stays null until createView runs, so it
 * must be called before any playback callback.
 */
package com.allevan.android.goevent.modules.base.audio.player.bottom

import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.binding.LinkResolver
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.android.goevent.modules.base.audio.player.providers.AudioPlayerFragment
import com.allevan.signalfestival.R
import app.artists.DeepLinkRouter

/**
 * The callbacks cast playerButton with a non-null `as AudioPlayerButton`, so a callback that
 * arrives before createView, or a layout whose button is another view type, throws instead of
 * being skipped.
 */
open class BottomPlayerView(open val activity: FragmentActivity?, open val audioManager: AudioPlayerManager?):PlayerView, View.OnTouchListener {
    var container: View? = null;
    var titleText: TextView? = null;
    var subtitleText: TextView? = null;
    var emptyText: TextView? = null;
    var loadingText: TextView? = null;
    private var gestureDetector: GestureDetector? = null
    /**
     * audioType and audioUrl hold the configured fallback source, which openFullPlayer sends only
     * when the manager has no current track.
     */
    private var audioType: AudioType? = null
    private var audioUrl: String? = null
    var infoGroup: androidx.constraintlayout.widget.Group? = null
    var playerButton: View? = null;

    /**
     * Opens the full player only for an upward swipe. The vertical speed must be larger than the
     * horizontal one, and velocityY must be negative because screen y grows downward. For example,
     * (vx=200, vy=-900) opens it, while (vx=300, vy=-100) and (vx=0, vy=900) do not.
     */
    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            val swipeUp = Math.abs(velocityY) > Math.abs(velocityX) && velocityY < 0
            if (swipeUp) {
                openFullPlayer()
            }
            // The fling is never reported as consumed, because SimpleOnGestureListener.onFling
            // returns false.
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }



    /**
     * Picks the modal arguments from three cases. With no current track, it sends PLAYING=false
     * plus the config fallback type and URL. With a track but no AudioPlayerManager extras, it
     * sends PLAYING=false plus that track's type and URL. Otherwise it sends PLAYING=true with no
     * source at all.
     */
    fun openFullPlayer() {
        val args = Bundle()
        if (audioManager?.currentTrack == null) {
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", false)
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", audioType)
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", audioUrl)
        } else if (AudioPlayerManager.getExtras() == null) {
            val item = audioManager?.currentTrack
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", false)
            args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", item?.audioType)
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", item?.url)
        } else {
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", true)
        }
        val playerIntent = DeepLinkRouter.createModalIntent(activity, GOBlurModalActivity::class.java, AudioPlayerFragment::class.java, args)
        // Asks the modal activity to blur whatever is behind it.
        playerIntent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true)
        activity?.startActivity(playerIntent)
    }

    /**
     * Passes only ACTION_DOWN to the gesture detector and turns ACTION_UP into a click. It returns
     * false so the view still gets the event itself.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> {
                gestureDetector?.onTouchEvent(motionEvent)
            }
            MotionEvent.ACTION_UP -> {
                view?.performClick()
            }
        }
        return false
    }

    override fun onDestroy() {
    }

    /**
     * isPlaying decides between the Pause and Stop icons. Hiding the loading text and showing the
     * info group undoes the state set by onPlaybackError.
     */
    override fun onPlaybackStarted(audioPlayerManager: AudioPlayerManager?) {
        if (audioPlayerManager?.isPlaying == true) {
            (playerButton as AudioPlayerButton).setState(AudioPlayerButton.PlayerState2.Pause)
        } else {
            (playerButton as AudioPlayerButton).setState(AudioPlayerButton.PlayerState2.Stop)
        }
        loadingText?.visibility = View.GONE
        infoGroup?.visibility = View.VISIBLE
    }

    /**
     * Puts the button into its Loading state and swaps the track info for the loading text.
     */
    override fun onPlaybackError(audioPlayerManager: AudioPlayerManager?) {
        (playerButton as AudioPlayerButton).setState(AudioPlayerButton.PlayerState2.Loading)
        loadingText?.visibility = View.VISIBLE
        infoGroup?.visibility = View.GONE
    }

    override fun onPlaybackPaused(audioPlayerManager: AudioPlayerManager?) {
        (playerButton as AudioPlayerButton).setState(AudioPlayerButton.PlayerState2.Play)
        loadingText?.visibility = View.GONE
        infoGroup?.visibility = View.VISIBLE
    }

    /**
     * Shows the error dialog only when an activity is available. The button and views are reset to
     * the paused look either way.
     */
    override fun onPlaybackStopped(audioPlayerManager: AudioPlayerManager?) {
        if (activity != null) {
            DialogHelper.showErrorDialog(activity, TextManager.getInstance(activity).getText(101105), "ERROR_DEFAULT")
        }
        (playerButton as AudioPlayerButton).setState(AudioPlayerButton.PlayerState2.Play)
        loadingText?.visibility = View.GONE
        infoGroup?.visibility = View.VISIBLE
    }

    /**
     * Fills the title and artist from the manager's current track and shows the track views. With
     * a null manager or no track, it shows the empty message instead. createView also calls it to
     * set the first state.
     */
    override fun onPlaybackCompleted(audioPlayerManager: AudioPlayerManager?) {
        if (audioPlayerManager?.currentTrack != null) {
            titleText?.text = audioPlayerManager.currentTrack?.title;
            subtitleText?.text = audioPlayerManager.currentTrack?.artistName;
            setPlaybackVisibility(false)
        } else {
            setPlaybackVisibility(true)
        }
    }

    /**
     * Despite the parameter name, true means there is nothing to show. For example, true makes
     * emptyText VISIBLE and hides the title, subtitle and button, while false does the reverse.
     */
    open fun setPlaybackVisibility(hasAutoPlay:Boolean) {
        emptyText?.visibility = if (hasAutoPlay) View.VISIBLE else View.GONE
        titleText?.visibility = if (hasAutoPlay) View.GONE else View.VISIBLE
        subtitleText?.visibility = if (hasAutoPlay) View.GONE else View.VISIBLE
        playerButton?.visibility = if (hasAutoPlay) View.GONE else View.VISIBLE
    }

    override fun onProgress(progress: Int) {
        (playerButton as AudioPlayerButton).setProgress(progress)
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        container = inflater?.inflate(R.layout.audioplayer_basic_bottom, parent, false)
        // TextUtils.isEmpty is true for both null and "", so "playlist_url" is read when
        // "radio_url" is missing or blank. If both are empty, audioType stays AudioTypeUnknown and
        // audioUrl stays empty.
        audioUrl = ConfigManager.getInstance(activity).getValue("radio_url");
        audioType = AudioType.AudioTypeUnknown;
        if(TextUtils.isEmpty(audioUrl)) {
            audioUrl = ConfigManager.getInstance(activity).getValue("playlist_url");
        }
        if (!audioUrl.isNullOrEmpty()) {
            audioType = LinkResolver.toAudioType(audioUrl)
        }
        container?.apply {
            setBackgroundColor(ThemeManager.getInstance(activity?.baseContext).getColorValue("audioPlayer_bottom_background"))
        }
        // The detector must exist before onTouch runs, because onTouch uses a safe call and
        // silently skips flings while the detector is null.
        gestureDetector = GestureDetector(activity, FlingListener());
        // A tap anywhere on the bar opens the full player, the same as an upward fling.
        container?.setOnClickListener(View.OnClickListener { openFullPlayer() })
        container?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.text =TextManager.getInstance(activity).getText(110);
        titleText = container?.findViewById(R.id.audioplayer_current_track_zone_title);
        subtitleText = container?.findViewById(R.id.audioplayer_current_track_zone_subtitle);
        titleText?.setTextColor(ThemeManager.getInstance(activity).getColorValue("white"))
        subtitleText?.setTextColor(ThemeManager.getInstance(activity).getColorValue("white_77"))
        loadingText = container?.findViewById(R.id.audioplayer_current_track_zone_loading);
        loadingText?.setTextColor(ThemeManager.getInstance(activity).getColorValue("white"))
        // This view must be an AudioPlayerButton, because the cast below and every playback
        // callback rely on it.
        playerButton = container?.findViewById<View>(R.id.audioplayer_current_track_zone_player_button);

        (playerButton as AudioPlayerButton).setPlayDrawable(GlobalColorDrawable(activity, "audioplayer_button_play", "white"));
        (playerButton as AudioPlayerButton).setPauseDrawable(GlobalColorDrawable(activity, "audioplayer_button_pause", "white"));
        (playerButton as AudioPlayerButton).setStopDrawable(GlobalColorDrawable(activity, "audioplayer_button_stop", "white"));

        (playerButton as AudioPlayerButton).progressCircle?.setBackgroundPaintColor(ThemeManager.getInstance(activity).getColorValue("white_33"));
        (playerButton as AudioPlayerButton).progressCircle?.setProgressPaintColor(ThemeManager.getInstance(activity).getColorValue("white"));

        // Both conditions must hold to open the player. A loaded track at position 0, or a
        // non-zero position with no track, both fall through to skipPrevious.
        playerButton?.setOnClickListener(View.OnClickListener{

            // Nothing loaded yet: open the full player instead of driving the manager
            if (audioManager?.position == 0 && audioManager?.currentTrack == null) {
                openFullPlayer()
            } else {
                audioManager?.skipPrevious()
            }
        })

        emptyText = container?.findViewById(R.id.audioplayer_bottom_empty_text)
        emptyText?.setTextColor(ThemeManager.getInstance(activity).getColorValue("white"));
        emptyText?.setText(TextManager.getInstance(activity).getText(101117));
        infoGroup = container?.findViewById(R.id.audioplayer_current_track_zone_track_infos)
        // The track artwork is always hidden in this bar.
        container?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image)?.visibility = View.GONE;
        // Must run after titleText, subtitleText, emptyText and playerButton are assigned.
        // Otherwise its safe calls would do nothing and the bar would keep the layout's default
        // visibility.
        onPlaybackCompleted(audioManager);
        return container
    }
}
