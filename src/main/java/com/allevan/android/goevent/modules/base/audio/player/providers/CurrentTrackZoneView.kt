/*
 * Builds and drives the full-screen audio player view for one player controller. createView
 * inflates a skeleton layout and fills its ViewStubs with the current-track zone, an optional
 * track list (Playlist mode only), a streaming service zone and a hidden error zone, then runs
 * initViews and bindStreamingButton. Player callbacks (prepare, play, pause, release) then toggle
 * the play button state, the loading text, the track info block and the share button, while
 * restoreState swaps the content for the error zone and showContent swaps it back. Every view
 * lookup goes through rootView with safe calls, so callbacks made before createView change
 * nothing.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentActivity

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.GOBlurModalActivity
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.widget.AudioPlayerButton
import com.allevan.signalfestival.R

/**
 * Open so that subclasses can override the layouts, the colour, the streaming button text, icon
 * and click listener, and the streaming zone hook; the view fields below stay null until
 * createView has run.
 */
open class CurrentTrackZoneView(
  open val activity: FragmentActivity,
  open val playerManager: AudioPlayerManager?
) : PlayerController {
  /**
   * Both default to null here, so the streaming button shows no label and no icon unless a
   * subclass supplies them.
   */
  open val streamingServiceText: String? = null
  open val streamingServiceIcon: Drawable? = null
  /**
   * Each of these is assigned by createView; tracksZoneView stays null outside Playlist mode and
   * errorView stays null when errorLayout is not positive.
   */
  var rootView: View? = null
  var currentZoneView: View? = null
  var tracksZoneView: View? = null
  var errorView: View? = null

  /**
   * Starts as Playlist; setPlayerMode must run before createView, because the mode picks the
   * current-zone layout and decides whether the track list stub is inflated at all.
   */
  private var mode = PlayerMode.Playlist

  // When true, the streaming service button is shown without text or action
  override fun isPlaying(): Boolean = true

  /**
   * Returns null in Radio mode and whenever rootView is unset, so callers must handle a missing
   * list.
   */
  override fun getTrackList(): ListView? =
    if (playerMode == PlayerMode.Playlist) rootView?.findViewById<ListView>(android.R.id.list) else null
  override fun getProvider() = StreamingProvider.NoProvider
  override fun getPlayerMode(): PlayerMode = mode
  override fun setPlayerMode(playerMode: PlayerMode) {
    mode = playerMode
  }

  /**
   * Passed to the activity as its blur colour, but only when the activity is a
   * GOBlurModalActivity.
   */
  open val backgroundColor = Color.BLACK
  open val streamingServiceLayout = R.layout.audioplayer_streaming_service_button
  /**
   * A getter that returns null here, so the button has no click action unless a subclass overrides
   * it.
   */
  open val streamingClickListener: View.OnClickListener? get() = null
  /**
   * Read again on every access rather than stored: Radio gives the big layout and any other mode
   * gives the little one, and setCurrentTrack reads it too when choosing the placeholder image.
   */
  open val currentZoneLayout
    get() = when (playerMode) {
      PlayerMode.Radio -> R.layout.audioplayer_full_current_track_zone_big
      else -> R.layout.audioplayer_deezer_full_current_track_zone_little
    }

  open val tracksZoneLayout = R.layout.audioplayer_tracks_zone

  open val errorLayout = R.layout.audioplayer_full_error

  /**
   * Styles the streaming service button inside rootView, so it only has an effect after createView
   * has inflated the streaming zone.
   */
  open fun bindStreamingButton() {
    val streamingButton: Button? = rootView?.findViewById(R.id.audioplayer_streaming_service_button)
    streamingButton?.setTextColor(
      ThemeManager
        .getInstance(activity)
        .getColorStateListOrNull("audioPlayer_artistAndTrack_text",
                                 "audioPlayer_artistAndTrack_text_selected",
                                 "audioPlayer_artistAndTrack_text_selected"))
    streamingButton?.setCompoundDrawablesWithIntrinsicBounds(streamingServiceIcon, null, null, null)

    // isPlaying() returns true in this class, so this branch is the one taken; the themed
    // background, the label and the listener are only set when a subclass makes isPlaying() return
    // false.
    if (isPlaying) {
      streamingButton?.isClickable = false
      streamingButton?.isFocusable = false
      ViewUtils.setBackground(streamingButton, null)
      streamingButton?.setText(null)
    } else {
      ViewUtils.setBackground(streamingButton, ThemeManager
        .getInstance(activity)
        .getButtonDrawable("audioPlayerFull_streamingService_buttonBackground_normal",
                           "audioPlayerFull_streamingService_buttonBackground_pressed",
                           "audioPlayerFull_streamingService_buttonBackground_selected",
                           null,
                           0))
      streamingButton?.text = streamingServiceText
      streamingButton?.setOnClickListener(streamingClickListener)
    }
  }

  /**
   * Called once from createView after every stub is inflated; it themes the list divider, the play
   * button, the loading text and the share button.
   */
  open fun initViews() {
    val textManager = TextManager.getInstance(activity)

    // The list only exists in Playlist mode, because the tracks stub is inflated only then.
    if (playerMode == PlayerMode.Playlist) {
      ThemeManager.getInstance(activity)
        .setInsetDivider(rootView?.findViewById(android.R.id.list), "audioPlayer_artistAndTrack_text")
    }

    // Player button part
    val playButton: AudioPlayerButton? = rootView?.findViewById(R.id.audioplayer_current_track_zone_player_button)
    // The three button states get their own drawables, each tinted white, so that setState in
    // pause, prepare and release can switch between them.
    playButton?.setPlayDrawable(GlobalColorDrawable(activity, "audioplayer_button_play", "white"))
    playButton?.setPauseDrawable(GlobalColorDrawable(activity, "audioplayer_button_pause", "white"))
    playButton?.setStopDrawable(GlobalColorDrawable(activity, "audioplayer_button_stop", "white"))

    playButton
      ?.progressCircle
      ?.setBackgroundPaintColor(ThemeManager.getInstance(activity).getColorValue("audioPlayerWidgetFull_radialCounter_totalTime"))

    playButton
      ?.progressCircle
      ?.setProgressPaintColor(ThemeManager.getInstance(activity).getColorValue("audioPlayerWidgetFull_radialCounter_elapsedTime"))

    playButton?.setOnClickListener { playerManager?.skipPrevious() }

    // Loading part
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.setText(textManager.getText(110))
    // Uses the same theme key as the track title, subtitle and error texts, so all of them share
    // one colour.
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_loading)?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )

    //Share part
    val shareButton: AppCompatButton? = rootView?.findViewById(R.id.audioplayer_current_track_zone_action_bar_sharing)
    shareButton?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )

    // Radio mode and the other modes take different text ids for the share label.
    if (playerMode == PlayerMode.Radio) {
      shareButton?.text = textManager.getText(101102)
    } else {
      shareButton?.text = textManager.getText(101101)
    }

    shareButton?.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(activity).createTintedDrawable("deezer_share", "white_33","white","white_33",PorterDuff.Mode.SRC_ATOP), null, null, null)

    // The share button reads the manager's current track when it is tapped, not when it is bound;
    // with no manager or no current track the tap does nothing.
    shareButton?.setOnClickListener {
      (playerManager)?.currentTrack?.let {
        // The track identifier is parsed as a Uri and becomes the link that the Facebook
        // ShareDialog shares.
        val fbSharerLink = (it.identifier)

        val dialog = ShareDialog(activity)

        dialog.show(
                ShareLinkContent
                        .Builder()
                        .setContentUrl(Uri.parse(fbSharerLink))
                        .build()
        )

        // Analytics
        val analyticsBundle = Bundle().apply {
          putString("event_service", "facebook")
          if (it.isRadio) {
            putString("event_type", "share_radio")
          }
          else {
            putString("event_type", "share_track")
          }
          putString("event_identifier", provider.name)
        }
        // The tracked event gets the audio type name, the track id as a string, "artist - title"
        // (artist "A" and title "B" give "A - B") and the service name "facebook".
        GOAnalyticsManager.from(activity).trackEvent(MetricEvent.SharingEvents.trackShareTrack(it.audioType.name,it.trackId.toString(),it.artistName + " - " + it.title,"facebook"))
      }
    }

    shareButton?.isEnabled = true
  }

  /**
   * Each field is looked up in rootView on every call, so this does nothing before createView; the
   * title, the artist and the formatted duration all get the track info text colour.
   */
  override fun setCurrentTrack(item: GOAudioTrackItem) {
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_title)?.text = item.title
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_title)?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle)?.text = item.artistName
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle)?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle2)?.text = item.formattedDuration
    rootView?.findViewById<TextView>(R.id.audioplayer_current_track_zone_subtitle2)?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )

    // Follows the current playerMode: in Radio mode the big layout matches and the big placeholder
    // is used for both placeholder arguments, and any other mode uses the small one.
    val defaultImageName = when (currentZoneLayout) {
      R.layout.audioplayer_full_current_track_zone_big -> "audioplayerwidget_artistpicture_defaultbig"
      else -> "audioplayerwidget_artistpicture_defaultsmall"
    }
    ImageLoader.getInstance(activity).loadWithPlaceholders(item.imageUrl,
                                                           rootView?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image),
                                                           defaultImageName,
                                                           defaultImageName)
  }

  override fun play() {
    showContent()
    // playing: pause() is what hides the loading text and shows the track infos and the pause button
    pause()
  }

  /**
   * Undoes restoreState by hiding the error zone and showing the track zones again.
   */
  override fun showContent() {
    errorView?.visibility = View.GONE
    currentZoneView?.visibility = View.VISIBLE
    tracksZoneView?.visibility = View.VISIBLE
  }

  /**
   * Shows the Pause icon while the manager reports playing and the Stop icon otherwise, a null
   * manager included; then it leaves the loading view for the track infos and enables sharing.
   */
  override fun pause() {
    if (playerManager?.isPlaying == true) {
      rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.setState(
        AudioPlayerButton.PlayerState2.Pause)
    } else {
      rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.setState(
        AudioPlayerButton.PlayerState2.Stop)
    }

    rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
    rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
    rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
  }

  /**
   * Puts the view into a loading state: the button shows Loading, the loading text replaces the
   * track infos, and sharing is disabled until pause or release enables it again.
   */
  override fun prepare() {
    rootView
      ?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)
      ?.setState(AudioPlayerButton.PlayerState2.Loading)

    rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.VISIBLE

    rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.GONE
    rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = false
  }

  /**
   * Used as the error display: it hides both track zones and fills the error title and subtitle
   * from the bundle; keys missing from the bundle give null strings, which leave the text views
   * empty.
   */
  override fun restoreState(bundle: Bundle) {
    currentZoneView?.visibility = View.GONE
    tracksZoneView?.visibility = View.GONE
    errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_title)?.text =
      bundle.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE")
    errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_title)?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )
    errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_subtitle)?.text =
      bundle.getString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE")
    errorView?.findViewById<TextView?>(R.id.audioplayer_modal_error_subtitle)?.setTextColor(
      ThemeManager.getInstance(activity).getColorValue("audioPlayerFull_trackInfo_text")
    )
    errorView?.visibility = View.VISIBLE

  }

  /**
   * The index is passed straight to the play button as its progress value.
   */
  override fun setSelectedIndex(index: Int) {
    rootView?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)?.setProgress(index)
  }

  /**
   * Shows the same views as pause but with the Play state on the button, whatever the manager
   * reports.
   */
  override fun release() {
    rootView
      ?.findViewById<AudioPlayerButton?>(R.id.audioplayer_current_track_zone_player_button)
      ?.setState(AudioPlayerButton.PlayerState2.Play)
    rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_loading)?.visibility = View.GONE
    rootView?.findViewById<View?>(R.id.audioplayer_current_track_zone_track_infos)?.visibility = View.VISIBLE
    rootView?.findViewById<Button>(R.id.audioplayer_current_track_zone_action_bar_sharing)?.isEnabled = true
  }

  /**
   * Leaves the streaming button unclickable, unfocusable, without background and without text,
   * like the first branch of bindStreamingButton, but keeps its icon.
   */
  override fun skipNext() {
    rootView?.findViewById<Button?>(R.id.audioplayer_streaming_service_button)?.isClickable = false
    rootView?.findViewById<Button?>(R.id.audioplayer_streaming_service_button)?.isFocusable = false
    ViewUtils.setBackground(rootView?.findViewById(R.id.audioplayer_streaming_service_button), null)
    rootView?.findViewById<Button?>(R.id.audioplayer_streaming_service_button)?.text = null
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    (activity as? GOBlurModalActivity)?.setBlurColor(backgroundColor)
    // A ViewStub can be inflated only once, so every call builds a new skeleton and replaces the
    // earlier views.
    rootView = inflater.inflate(R.layout.audioplayer_skeleton, container, false)

    val currentZoneViewLayoutId = currentZoneLayout
    // A current-zone layout is required, and a non-positive id throws; the other three zones are
    // simply skipped when a subclass returns 0 for their layout.
    if (currentZoneViewLayoutId > 0) {
      val currentZoneStub = rootView?.findViewById<ViewStub>(R.id.audioplayer_current_track_zone)
      currentZoneStub?.layoutResource = currentZoneViewLayoutId
      currentZoneView = currentZoneStub?.inflate()
    } else {
      throw IllegalArgumentException("Your fragment need to have a currentZoneLayout!!!")
    }

    // The tracks stub is left uninflated in Radio mode, which is why getTrackList and the divider
    // setup check the mode too.
    if (playerMode == PlayerMode.Playlist) {
      val tracksZoneViewLayoutId = tracksZoneLayout
      if (tracksZoneViewLayoutId > 0) {
        (rootView!!.findViewById<ViewStub>(R.id.audioplayer_tracks_zone)).apply {
          layoutResource = tracksZoneViewLayoutId
          tracksZoneView = inflate()
        }
      }
    }

    val streamingServiceViewLayoutId = streamingServiceLayout
    // The inflated streaming zone is passed to setStreamingServiceZone, so subclasses can bind it
    // before initViews runs.
    if (streamingServiceViewLayoutId > 0) {
      (rootView!!.findViewById<ViewStub>(R.id.audioplayer_streaming_service_zone)).apply {
        layoutResource = streamingServiceViewLayoutId
        setStreamingServiceZone(inflate())
      }
    }

    val errorLayoutId = errorLayout
    if (errorLayoutId > 0) {
      (rootView!!.findViewById<ViewStub>(R.id.audioplayer_error)).apply {
        layoutResource = errorLayoutId
        errorView = inflate()
        // Hidden from the start; only restoreState makes it visible.
        errorView?.visibility = View.GONE
      }
    }

    // Must come after every stub is inflated, because both calls look up views inside those zones.
    initViews()
    bindStreamingButton()
    return rootView
  }

  /**
   * Empty hook; subclasses override it to receive the inflated streaming zone, which is null when
   * the stub had nothing to inflate.
   */
  open fun setStreamingServiceZone(view: View?) {
  }

  /**
   * The adapter gets the same activity and player manager as this view.
   */
  override fun createAdapter(list: List<GOAudioTrackItem>): TrackListAdapter {
    return TrackListAdapter(activity, list, playerManager)
  }

}
