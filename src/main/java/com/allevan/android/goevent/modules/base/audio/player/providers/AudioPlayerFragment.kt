/*
 * Shows a player screen for one audio link: it chooses a per-service controller from the audio
 * type argument, closes on a downward swipe, and routes playback callbacks from the shared player
 * manager to that controller. onCreate reads the arguments, merging the manager's extras when
 * playback is already running. onCreateView builds the controller, onStart plays the single url
 * directly when no service intent exists, and onRefreshChanged receives a track list and starts it
 * as a playlist. Callbacks act only when a state's sessionId equals trackIndex. needsReload, set
 * by startPlayback, forces the next received list to play from its start, and
 * spotifyLoginPresented survives recreation through the saved instance state.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.AudioUtils
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.audio.spotify.LoginCallback
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.binding.LinkResolver
import com.allevan.android.goevent.goframework.binding.LinkResolver.LinkDestination
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.base.audio.AudioBaseFragment
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.audio.AudioHelper
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicPlayerItem
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerPlaybackControl
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerTrackZone
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzFooter
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudFooter
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyFooter
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyPlayerSection
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalStreamingService
import kotlin.math.abs

class AudioPlayerFragment : AudioBaseFragment(), AudioCallback {

    /**
     * Read from the AUDIO_URL argument in onCreate; it also yields trackIndex and is the track
     * source when no service intent exists.
     */
    private var audioUrl: String? = null
    /**
     * Derived from audioUrl by AudioUtils.getStableId and compared with PlayerState.sessionId, so
     * that updates for other tracks are ignored.
     */
    private var trackIndex = 0
    private var audioType: AudioType? = null
    /**
     * Taken from the DEEZER_TRACKS argument and only passed on to createServiceIntent.
     */
    private var deezerTracks: ArrayList<Track>? = null
    /**
     * Null until onRefreshChanged builds it, so onPlaybackUpdated does nothing before a track list
     * has arrived.
     */
    private var trackAdapter: TrackListAdapter? = null
    /**
     * Stays null until a refresh result arrives; while a service intent exists, state and progress
     * callbacks are ignored as long as this is null or empty.
     */
    private var tracks: ArrayList<GOAudioTrackItem>? = null
    /**
     * Set by startPlayback and cleared in onRefreshChanged once playList has run, so the next list
     * is replayed from index 0 even when its session already matches.
     */
    private var needsReload = false
    /**
     * Restored in onCreate and saved in onSaveInstanceState under "didPresentSpotifyLogin"; once
     * it is true, shouldSyncOnCreate returns false.
     */
    private var spotifyLoginPresented = false
    /**
     * Stays null when the fragment has no activity or the destination is null; every call goes
     * through ?. and then does nothing.
     */
    private var provider: PlayerController? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * onError and onComplete post their work here.
     */
    private val handler = Handler()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Needs the AUDIO_TYPE argument, because of the non-null cast. When attached, the fragment
     * sends the playlist-view event itself and also returns the same event to the caller.
     */
    override fun getViewMetric(): MetricEvent? {
        val linkDestination = LinkResolver.toDestination(
            this.arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType
        )

        activity?.let {
            val analytics: GOAnalyticsManager = GOAnalyticsManager.from(it) as GOAnalyticsManager
            analytics.trackEventWithActivity(
                MetricEvent.StreamingEvents.trackPlaylistView(
                    getProviderName(linkDestination)
                ), it
            )
        }

        return MetricEvent.StreamingEvents.trackPlaylistView(
            getProviderName(
                linkDestination
            )
        )
    }

    /**
     * Arguments are merged and the fields are filled before super.onCreate, so code running in the
     * base class can already use them through overrides such as createServiceIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        spotifyLoginPresented = savedInstanceState?.getBoolean("didPresentSpotifyLogin", false) ?: false

        // When the PLAYING flag is set, the manager's extras are put into the arguments.
        // Bundle.putAll overwrites equal keys, so url, type and tracks then come from the playback
        // in progress.
        if (arguments?.getBoolean("com.allevan.android.goevent.args.PLAYING", false) == true) {
            val extras = AudioPlayerManager.getExtras()
            if (extras != null) {
                arguments?.putAll(extras)
            }
        }

        audioUrl = this.arguments?.getString("com.allevan.android.goevent.args.AUDIO_URL")
        deezerTracks = this.arguments?.getParcelableArrayList("com.allevan.android.goevent.args.DEEZER_TRACKS")

        trackIndex = AudioUtils.getStableId(audioUrl)
        audioType = this.arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType

        super.onCreate(savedInstanceState)
    }

    // region View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment closes only when both values are missing, and returns no view.
        if (audioType == null && audioUrl == null) {
            // Oops, incorrect url, close it
            activity?.finish()
            return null
        }

        // Must run before the provider is used below; the controller is chosen here.
        initProvider()

        // The touch listener on the root view passes every event to the detector and returns its
        // result, which enables the swipe-down close.
        val view = provider?.createView(inflater, container, savedInstanceState)?.apply {
            val gestureDetector = GestureDetector(activity,
                GestureListener()
            )
            this.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
            }
        }

        // Tapping a row plays the whole list from that row; tracks is null until onRefreshChanged
        // has filled it.
        provider?.getTrackList()?.setOnItemClickListener { _, _, position, _ ->
            playerManager.playList(
                tracks,
                position,
                arguments
            )
        }

        return view
    }

    /**
     * onDown returns true so the detector keeps receiving the gesture; if ACTION_DOWN were not
     * consumed, onFling would never fire.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // Screen y grows downward, so a positive, mostly vertical velocity is a downward
            // swipe. For example vx=200, vy=900 closes the screen, while vy=-900 (upward) or
            // vx=900, vy=200 does nothing.
            if (abs(velocityY) > abs(velocityX) && velocityY > 0) { // Swipe down
                activity?.finish()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * The when is exhaustive over LinkDestination, so each destination maps to one controller;
     * only Soundcloud and Qobuz also receive the audio type.
     */
    private fun initProvider() {
        val audioType = arguments?.getSerializable("com.allevan.android.goevent.args.AUDIO_TYPE") as AudioType
        val linkDestination = LinkResolver.toDestination(audioType)

        // Without an attached activity no controller is built, and provider keeps its earlier
        // value.
        activity?.let { safeContext ->
            if (linkDestination != null) {
                provider = when (linkDestination) {
                    LinkDestination.AppleMusic -> applePlayerController(safeContext)
                    LinkDestination.Direct -> directPlayerController(safeContext)
                    LinkDestination.Spotify -> spotifyPlayerController(safeContext)
                    LinkDestination.SpotifyPartner -> spotifyFooterController(safeContext)
                    LinkDestination.Deezer -> deezerPlaybackControl(safeContext)
                    LinkDestination.DeezerPartner -> deezerFooterController(safeContext)
                    LinkDestination.Soundcloud -> soundcloudPlayerController(audioType, safeContext)
                    LinkDestination.Qobuz -> qobuzPlayerController(audioType, safeContext)
                    LinkDestination.Tidal -> tidalPlayerController(safeContext)
                }
            }
        }

        // The player mode comes from the audio type; this call does nothing when provider is null.
        provider?.setPlayerMode(audioType.playerMode)
    }

    /**
     * Each factory passes the host activity and the shared playerManager; only the Deezer partner
     * zone also receives this fragment and the arguments.
     */
    private fun deezerFooterController(safeContext: FragmentActivity): DeezerTrackZone {
        return DeezerTrackZone(safeContext, this@AudioPlayerFragment, arguments, playerManager)
    }

    /**
     * The Deezer playback control receives this fragment as well.
     */
    private fun deezerPlaybackControl(safeContext: FragmentActivity) =
        DeezerPlaybackControl(safeContext, this@AudioPlayerFragment, playerManager)

    private fun qobuzPlayerController(audioType: AudioType, safeContext: FragmentActivity) =
        QobuzFooter(audioType, safeContext, playerManager)

    private fun soundcloudPlayerController(audioType: AudioType, safeContext: FragmentActivity) =
        SoundcloudFooter(audioType, safeContext, playerManager)

    private fun spotifyFooterController(safeContext: FragmentActivity) = SpotifyFooter(safeContext, playerManager)

    private fun tidalPlayerController(safeContext: FragmentActivity) = TidalStreamingService(safeContext, playerManager)

    private fun spotifyPlayerController(safeContext: FragmentActivity) = SpotifyPlayerSection(safeContext, playerManager)

    private fun directPlayerController(safeContext: FragmentActivity) = CurrentTrackZoneView(safeContext, playerManager)

    private fun applePlayerController(safeContext: FragmentActivity) = AppleMusicPlayerItem(safeContext, playerManager)

    /**
     * Delegates to onError, so error display goes through the posted dialog.
     */
    private fun showError() {
        onError()
    }

    override fun onCancel() { /* empty */
    }

    /**
     * Posted to the handler so that the dialog is shown on the handler's thread whatever thread
     * reports the error; the text is looked up by its id.
     */
    override fun onError() {
        handler.post {
            DialogHelper.showMessage(context, TextManager.from(context).getText(50701), "ERROR_DEFAULT")
        }
    }

    /**
     * Playback starts through the handler rather than directly inside the callback.
     */
    override fun onComplete(args: Bundle?) {
        handler.post { startPlayback() }
    }

    /**
     * Returns null for types that have no service; hasIntent, and with it the direct-play path,
     * depends on that.
     */
    protected override fun createServiceIntent() = AudioHelper.createServiceIntent(context, audioType, audioUrl, deezerTracks)

    // endregion
    // region Life-cycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!TextUtils.isEmpty(audioUrl)) {
            if (provider?.getProvider() == StreamingProvider.Spotify) {
                if (provider?.isPlaying() != true) {
                    if (provider?.getPlayerMode() == PlayerMode.Playlist) {
                        val extras = Bundle()
                        extras.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_TITLE",
                            TextManager.from(activity).getText(106303))
                        extras.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_SUBTITLE",
                            TextManager.from(activity).getText(106304))
                        provider?.restoreState(extras)
                    }
                }
            }
        }
    }

    /**
     * sessionId falls back to -1 when nothing is playing. That never matches trackIndex, so a type
     * without a service intent starts its url as one track.
     */
    override fun onStart() {
        super.onStart()

        val sessionId = playerManager.currentTrack?.sessionId ?: -1

        // Without a service intent, play the single track from the url directly
        if (sessionId != trackIndex && !hasIntent()) {
            val currentTrack = GOAudioTrackItem(audioType, audioUrl)
            currentTrack.identifier = audioUrl
            currentTrack.sourceUrl = audioUrl
            playerManager.play(currentTrack, arguments)
        }

        // A state built from the manager's current values runs through both handlers, so the UI
        // matches playback that was already running before the fragment started.
        val position = playerManager.position
        val currentState = PlayerState(position, "", sessionId, Bundle.EMPTY)

        // Update when the track is already playing
        onPlaybackStateChanged(currentState)

        // and also refresh the track list
        onPlaybackUpdated(currentState)
    }

    /**
     * Builds a new intent on each call; it is called several times per callback.
     */
    private fun hasIntent(): Boolean {
        return createServiceIntent() != null
    }

    /**
     * For a Spotify playlist url with no valid token, login not yet shown, the token is refreshed
     * when possible (success restarts playback, failure opens login); otherwise login opens once.
     * Both cases return false to defer the sync.
     */
    override fun shouldSyncOnCreate(): Boolean {
        if (SpotifyAuthHelper.isPlaylistUri(audioUrl) && !spotifyLoginPresented && !SpotifyAuthHelper.isSpotifyAccessTokenValid(activity)) {
            val needsTokenRefresh = SpotifyAuthHelper.needsTokenRefresh(activity)
            if (needsTokenRefresh) {
                SpotifyAuthHelper.requestToken(activity, object : SpotifyAuthHelper.TokenCallback {
                    override fun onTokenAvailable() {
                        restart()
                    }

                    override fun onFailure() {
                        SpotifyAuthHelper.startLogin(activity)
                    }
                })
            } else if (!spotifyLoginPresented) {
                SpotifyAuthHelper.startLogin(activity)
                spotifyLoginPresented = true
            }
            return false
        }
        // After a login has been presented, no sync runs on create; restart through startPlayback
        // takes over.
        return !spotifyLoginPresented && super.shouldSyncOnCreate()
    }

    private fun restart() {
        startPlayback()
    }

    /**
     * The order matters: the waiting state (which calls prepare) comes first, the player is
     * hidden, and needsReload is set before startSync so that the resulting list is replayed from
     * its first track; then the controller skips to the next track.
     */
    private fun startPlayback() {
        onProgressChanged(true, Bundle.EMPTY)
        playerManager.hidePlayer(activity)
        needsReload = true
        startSync()
        provider?.skipNext()
    }

    /**
     * Every result is given to the Spotify helper: any reported status restarts playback, and an
     * error shows the default error dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        SpotifyAuthHelper.handleLoginResult(context, requestCode, resultCode, data, object : LoginCallback {
            override fun onStatus(status: Int) {
                restart()
            }

            override fun onError(errorCode: Int) {
                showError()
            }
        })
    }

    /**
     * Kept so that shouldSyncOnCreate does not open the login again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("didPresentSpotifyLogin", spotifyLoginPresented)
    }

    /**
     * Without a service intent this always runs; with one, it waits until a non-empty track list
     * has arrived. States of other sessions only show the loading state.
     */
    override fun onPlaybackStateChanged(state: PlayerState) {
        val activity = activity ?: return
        if ((hasIntent() && tracks != null && tracks!!.isNotEmpty()) || !hasIntent()) {
            // Only react to updates for this fragment's track
            if (state.sessionId == trackIndex) {
                // Status 0 pauses, 1 plays, 2 prepares, and 3 is an error that either asks for
                // login or shows a message.
                when (state.status) {
                    0 -> provider?.pause()
                    1 -> provider?.play()
                    2 -> provider?.prepare()
                    3 -> {
                        // The error state's arguments carry needLoginKey when a new Spotify login
                        // is needed instead of a message.
                        val needLogin = state.arguments.getBoolean("needLoginKey", false)
                        if (needLogin) {
                            // Because of a spotify error we need to login again
                            SpotifyAuthHelper.startLogin(activity)
                        } else {
                            DialogHelper.showMessage(activity,
                                TextManager.from(activity).getText(101105),
                                "ERROR_DEFAULT")
                            // Only without a service intent does the error also reset the
                            // controller with an empty bundle and hide the player.
                            if (!hasIntent()) {
                                dispatchFlags(Bundle.EMPTY)
                            }
                        }
                    }
                }

                // Show the current track
                playerManager.currentTrack?.let { item ->
                    provider?.setCurrentTrack(
                        item
                    )
                }
            } else {
                // Show the loading state
                provider?.prepare()
            }
        }
    }

    /**
     * Guarded like onPlaybackStateChanged, but it also needs a view, because it updates the
     * controller's display.
     */
    override fun onPlaybackProgress(state: PlayerState) {
        if (activity != null && view != null && ((hasIntent() && tracks != null && tracks!!.isNotEmpty()) || !hasIntent())) {
            if (state.sessionId == trackIndex) {
                playerManager.currentTrack?.let { item ->
                    val progress = state.arguments.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS",
                        0)
                    val duration = item.duration
                    // A percentage is passed on. For example progress 30000 and duration 120000
                    // give 30000*100/120000 = 25; a zero duration is skipped, which avoids
                    // division by zero.
                    if (duration > 0) {
                        provider?.setSelectedIndex((progress * 100 / duration).toInt())
                    }
                }
            }
        }
    }

    /**
     * Only redraws the rows; the adapter keeps the same list.
     */
    override fun onPlaybackUpdated(state: PlayerState) {
        trackAdapter?.notifyDataSetChanged()
    }

    /**
     * Each waiting signal puts the controller into its preparing state; the end of waiting changes
     * nothing here.
     */
    override fun onProgressChanged(isWaiting: Boolean, args: Bundle) {
        super.onProgressChanged(isWaiting, args)
        if (isWaiting) {
            provider?.prepare()
        }
    }

    /**
     * A successful data change hands its arguments to the controller and hides the player, but
     * only while the fragment is attached.
     */
    override fun onDataChanged(isSuccess: Boolean, args: Bundle) {
        super.onDataChanged(isSuccess, args)
        if (isSuccess) {
            if (activity != null) {
                dispatchFlags(args)
            }
        }
    }

    override fun onRefreshChanged(isSuccess: Boolean, args: Bundle) {
        super.onRefreshChanged(isSuccess, args)

        if (isSuccess) {
            // Only a result bundle with the RESULT key replaces the track list and adapter.
            if (activity != null && args.containsKey("com.allevan.android.goevent.service.RESULT")) {
                tracks = args.getParcelableArrayList("com.allevan.android.goevent.service.RESULT")

                trackAdapter = provider?.createAdapter(tracks as List<GOAudioTrackItem>)
                val trackList = provider?.getTrackList()
                trackList?.adapter = trackAdapter

                // An empty list resets the controller with an empty bundle and hides the player
                // instead of showing content.
                if (tracks?.isEmpty() == true) {
                    dispatchFlags(Bundle.EMPTY)
                } else {
                    provider?.showContent()
                    val sessionId = playerManager.currentTrack?.sessionId ?: -1
                    val position = playerManager.position
                    // The list is restarted from index 0 when another session is playing (for
                    // example sessionId -1 while trackIndex differs) or when startPlayback asked
                    // for a reload.
                    if (sessionId != trackIndex || needsReload) {
                        playerManager.playList(tracks, 0, arguments)
                        needsReload = false
                    }

                    // sessionId and position were read before playList, and the state is then run
                    // through both handlers as in onStart.
                    val state = PlayerState(position, "", sessionId, Bundle.EMPTY)
                    onPlaybackStateChanged(state)

                    // Also refresh the track list
                    onPlaybackUpdated(state)
                    val duration = playerManager.duration
                    trackList?.setSelection(duration)
                }
            }
        }
    }
    // endregion
    // region Helpers

    private fun dispatchFlags(args: Bundle) {

        // Shared by the empty-list, error and data-changed paths: the controller restores from
        // args, then the mini player is hidden.
        provider?.restoreState(args)

        // Also hide the player
        playerManager.hidePlayer(activity)
    }

    /**
     * Only four destinations have metric names; Deezer, Spotify, Direct, Qobuz and Tidal fall
     * through to "unknown".
     */
    fun getProviderName(linkDestination: LinkDestination): String {
        return when (linkDestination) {
            LinkDestination.DeezerPartner -> MetricEvent.StreamingEvents.StreamingProvider.DEEEZER.providerName
            LinkDestination.SpotifyPartner -> MetricEvent.StreamingEvents.StreamingProvider.SPOTIFY.providerName
            LinkDestination.AppleMusic -> MetricEvent.StreamingEvents.StreamingProvider.APPLE.providerName
            LinkDestination.Soundcloud -> MetricEvent.StreamingEvents.StreamingProvider.SOUNDCLOUD.providerName
            else -> "unknown"
        }
    }

    // endregion

    companion object {
    }
}
