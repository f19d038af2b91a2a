/*
 * Hosts one PlayerView chosen from the current track's link destination, or from the partner type
 * when there is no current track, and forwards playback status and progress to it. initPlayer runs
 * in onCreate, before onCreateView asks the player for its view. setUserVisibleHint picks the
 * player again and replaces the root view's children. On show, resume, visibility change and
 * refresh, a PlayerState is built locally from audioManager.position with an empty action.
 * onCreateView also chooses the URL and type that createPlaybackIntent uses: the radio URL first,
 * then the playlist URL.
 */
package com.allevan.android.goevent.modules.base.audio.player.bottom

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allevan.android.goevent.gcframework.widget.GCPopup
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.binding.LinkResolver
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.modules.base.audio.AudioBaseFragment
import com.allevan.android.goevent.modules.base.audio.AudioHelper
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicPlayerWidget
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerPlayerWidget
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerPlayerView
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzPlayerView
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudPlayerView
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyPlayerView
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyPlayerFooterView
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.TidalPlayerLayout

/**
 * Fragment showing the audio player view that matches the streaming service of the current track.
 */
class PlayerFragment : AudioBaseFragment(), GCPopup.GCPopupListener {

    /**
     * Stays null when the track's destination does not resolve, in which case every player call
     * below is skipped.
     */
    private var player: PlayerView? = null
    /**
     * Set by markPendingRefresh and cleared after its one use in onActivityCreated.
     */
    private var pendingRefresh: Boolean = false

    private var mediaUrl: String? = null
    private var audioType: AudioType? = null
    private var tracks: ArrayList<GOAudioTrackItem>? = null

    /**
     * Kept from onCreateView so that setUserVisibleHint can build a new player view later.
     */
    private var inflater: LayoutInflater? = null
    private var container: ViewGroup? = null

    /**
     * Pick the player view for the link destination of the current track, or the partner's
     * default player when there is no current track.
     */
    private fun initPlayer() {
        // Stays null if the current track's audio type resolves to no destination.
        var newWidget: PlayerView? = null

        if (audioManager.currentTrack != null) {
            val streamItem = audioManager.currentTrack
            val audioType = LinkResolver.toDestination(streamItem?.audioType)
            if (audioType != null) {

                when (audioType) {
                    LinkResolver.LinkDestination.Direct -> newWidget = BottomPlayerView(activity, audioManager)
                    LinkResolver.LinkDestination.Spotify -> newWidget = SpotifyPlayerView(activity, audioManager)
                    LinkResolver.LinkDestination.SpotifyPartner -> newWidget = SpotifyPlayerFooterView(activity, audioManager)
                    LinkResolver.LinkDestination.Deezer -> newWidget = DeezerPlayerWidget(activity, audioManager)
                    LinkResolver.LinkDestination.DeezerPartner -> newWidget = DeezerPlayerView(requireActivity(), audioManager)
                    LinkResolver.LinkDestination.Soundcloud -> newWidget = SoundcloudPlayerView(activity, audioManager)
                    LinkResolver.LinkDestination.Qobuz -> newWidget = QobuzPlayerView(activity, audioManager)
                    LinkResolver.LinkDestination.AppleMusic -> newWidget = AppleMusicPlayerWidget(activity, audioManager)
                    LinkResolver.LinkDestination.Tidal -> newWidget = TidalPlayerLayout(activity, audioManager)
                }

            }
        } else {
            // Deezer is checked first, so it wins when both partner flags are set.
            if (PartnerType.isDeezer) {
                newWidget = DeezerPlayerView(requireActivity(), audioManager)
            } else if (PartnerType.isSpotify) {
                newWidget = SpotifyPlayerFooterView(activity, audioManager)
            } else {
                newWidget = BottomPlayerView(activity, audioManager)
            }
        }

        // Only the reference changes here; a view for the new player still has to be made with
        // createPlayerView.
        this.player = newWidget
    }

    /**
     * Create the view of the current player, if there is one.
     */
    private fun createPlayerView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        val player = this.player

        val view: View?
        view = player?.createView(inflater, container)

        return view
    }

    override fun createPlaybackIntent(): Intent? {
        return AudioHelper.createIntent(context, audioType, mediaUrl)
    }

    /**
     * Mark that the player state has to be refreshed once the activity is created.
     */
    fun markPendingRefresh() {
        pendingRefresh = true
    }

    override fun onPlaybackProgress(playerState: PlayerState) {
        // Hooks can fire before the view exists or after detach; both cases are ignored.
        if (activity == null || view == null) {
            return
        }

        val streamItem = audioManager.currentTrack
        if (streamItem != null) {
            // A missing progress key counts as 0, which sends 0 percent.
            val progress = playerState.arguments.getInt("com.allevan.android.goevent.gcframework.audio.PROGRESS", 0)
            val duration = streamItem.duration
            if (duration > 0) {
                // For example, progress 30000 and duration 120000 give 3000000 / 120000 = 25
                // percent. Progress and duration must use the same unit, and a zero duration is
                // skipped to avoid dividing by it.
                val percent = progress * 100 / duration
                player?.onProgress(percent.toInt())
            }
        }

    }

    override fun onShow() {
        // The status comes from audioManager.position, with an empty action and session -1.
        onPlaybackStateChanged(PlayerState(audioManager.position, "", -1, Bundle.EMPTY))
        onFragmentActive()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Deferred until here because onShow's state push does nothing while the view is still
        // null.
        if (pendingRefresh) {
            onShow()
            pendingRefresh = false
        }
    }

    override fun onClose() {
        onFragmentInactive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Chosen before onCreateView, which needs the player to create the view.
        initPlayer()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        this.container = container

        val view = createPlayerView(this.inflater, this.container)

        // TextUtils.isEmpty treats null and "" alike, so a missing radio URL falls back to the
        // playlist URL with the playlist type.
        mediaUrl = ConfigManager.getInstance(activity).getValue("radio_url")
        audioType = AudioType.AudioTypeDeezerLive
        if (TextUtils.isEmpty(mediaUrl)) {
            mediaUrl = ConfigManager.getInstance(activity).getValue("playlist_url")
            audioType = AudioType.AudioTypeDeezerPlaylist
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Only when a track exists does it push that track's session id with the current position.
        if (audioManager.currentTrack != null) {
            val status = audioManager.position
            val sessionId = audioManager.currentTrack!!.sessionId
            onPlaybackStateChanged(PlayerState(status, "", sessionId, Bundle.EMPTY))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The player is chosen again from the current track, and the old children are replaced.
        // Before onCreateView has run, the inflater and container are null and getView() is null,
        // so nothing is added.
        initPlayer()
        (view as? ViewGroup)?.removeAllViews()

        val view = createPlayerView(inflater, container)
        (getView() as? ViewGroup)?.addView(view)
        onPlaybackStateChanged(PlayerState(audioManager.position, "", -1, Bundle.EMPTY))
    }

    override fun onPlaybackStateChanged(playerState: PlayerState) {
        if (activity == null || view == null) {
            return
        }

        // Statuses 0 to 3 map to paused, started, error and stopped; any other value triggers none
        // of these four calls.
        when (playerState.status) {
            0 -> player?.onPlaybackPaused(audioManager)

            1 -> player?.onPlaybackStarted(audioManager)

            2 -> player?.onPlaybackError(audioManager)

            3 -> player?.onPlaybackStopped(audioManager)

        }

        player?.onPlaybackCompleted(audioManager)
    }

    override fun onRefreshChanged(refreshing: Boolean, result: Bundle) {
        super.onRefreshChanged(refreshing, result)

        // Does nothing unless refreshing is true and the view is attached.
        if (!refreshing) {
            return
        }
        if (activity == null || view == null) {
            return
        }

        if (result.containsKey("com.allevan.android.goevent.service.RESULT")) {
            tracks = result.getParcelableArrayList<GOAudioTrackItem>("com.allevan.android.goevent.service.RESULT")

            // A missing or empty result list leaves the playlist unchanged.
            if (tracks == null || tracks!!.isEmpty()) {
                return
            }

            // Session and status are read before playList, so the reported state describes the
            // player as it was before the new list.
            val sessionId = if (audioManager.currentTrack != null) audioManager.currentTrack!!.sessionId else -1
            val status = audioManager.position

            // Starts the new list at index 0 and passes the fragment's arguments.
            audioManager.playList(tracks, 0, arguments)

            val playerState = PlayerState(status, "", sessionId, Bundle.EMPTY)
            onPlaybackStateChanged(playerState)
            onPlaybackUpdated(playerState)
        }

    }

    /**
     * Nothing is needed here; refresh and state changes already notify the player through
     * onPlaybackStateChanged.
     */
    override fun onPlaybackUpdated(playerState: PlayerState) {

    }
}
