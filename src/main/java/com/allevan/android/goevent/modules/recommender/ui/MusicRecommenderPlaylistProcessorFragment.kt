/*
 * Takes up to 25 recommended artist names from the fragment arguments, looks each one up on Deezer
 * and collects at most two top tracks per artist. It then either hands the tracks back to the
 * hosting activity or writes them into a Deezer playlist of the current user. The work starts in
 * onCreate as a coroutine on Dispatchers.Default under a SupervisorJob, and onDestroy cancels that
 * job. The view only shows an "n/m" progress counter, which background code updates through post
 * on the text view. appContext must be set before any request runs, and addOnDeezer must store the
 * tracks field before fillPlaylist reads it.
 */
package com.allevan.android.goevent.modules.recommender.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.deezer.sdk.model.Artist
import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager as GODeezer
import com.allevan.android.goevent.goframework.binding.AppInfo
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import com.allevan.signalfestival.R
import kotlinx.coroutines.*
import kotlin.coroutines.CoroutineContext

/**
 * Implementing CoroutineScope lets launch and async here inherit coroutineContext, so cancelling
 * the job stops every request started by this fragment.
 */
class MusicRecommenderPlaylistProcessorFragment : GOFragment(), ViewMetricProvider, CoroutineScope {

    private var artistNames: List<String>? = null
    private var processedView: TextView? = null
    /**
     * Only artists found by the search increase this count, so the display can stop below the
     * total, e.g. "23/25" when two names match no artist.
     */
    private var processedCount: Int = 0
    /**
     * The value 2 selects writing to a playlist; any other value, including the default 0, returns
     * the tracks to the activity.
     */
    private var action: Int = 0
    internal var tracks: ArrayList<Track>? = null
    private lateinit var appContext: Context

    /**
     * Because this is a SupervisorJob, one failed child coroutine does not cancel the others.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private fun incrementProcessedCount() {
        ++this.processedCount
        // The count is increased on a background thread, and post runs the text update on the UI
        // thread of the view. While no view exists nothing is posted, but onCreateView redraws the
        // current count.
        processedView?.post { updateProgressText() }
    }

    private fun updateProgressText() {
        // For example, 3 processed of 25 names shows "3/25". If artistNames is null, the second
        // value prints as "null".
        this.processedView?.text =
            String.format(
                "%d/%d",
                processedCount,
                artistNames?.size
            )
    }

    private suspend fun searchDeezerArtist(name: String): Artist? {
        return withContext(Dispatchers.Default) {
            DeezerRequest2.SearchArtist(name).execute(appContext)
        }
    }

    /**
     * A missing artist yields an empty list, so fetchDeezerTracks can call addAll without checking
     * for null.
     */
    internal suspend fun topTracksForArtist(name: String): List<Track> {
        val artist = searchDeezerArtist(name)
        if (artist == null) {
            return ArrayList()  // Return an empty list, deal further at the end
        } else {
            return fetchDeezerTopTracks(artist) ?: ArrayList()  // Return an empty list, if nothing
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The list is capped, so 40 names become the first 25.
            val artistNames = it.getStringArrayList("com.allevan.android.goevent.extra.RECOMMENDED_ARTISTS_NAMES")?.take(25)
            this.artistNames = artistNames
            tracks = it.getParcelableArrayList("com.allevan.android.goevent.extra.PROCESSED_TRACKS")
            this.action = it.getInt("com.allevan.android.goevent.extra.PLAYLIST_PROCESSOR_ACTION")
        }
        // This must run before launch because every Deezer request executes with appContext.
        appContext = requireContext().applicationContext
        // Nothing is launched when the arguments or the name list are absent.
        artistNames?.let { artistNames ->
            launch {
                processPlaylist(artistNames)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A retained instance survives configuration changes, so onCreate, the running coroutine
        // and the counter are kept while only the view is rebuilt.
        this.setRetainInstance(true)
        val textManager = GOTextManager.getInstance(context)
        val rootView = inflater.inflate(R.layout.music_recommender_playlist_processor, container, false)
        processedView = rootView.findViewById(R.id.processed_artists)

        processedView?.setTextColor(com.allevan.android.goevent.goframework.manager.ThemeManager.getInstance(context).getColorValue("list_cell_title"))
        // Shows the current progress at once, which matters when the view is recreated mid-run.
        updateProgressText()

        val deezerLogo = rootView.findViewById<View>(R.id.deezer_logo) as ImageView
        val sessionManager = GODeezer.from(context)
        val logoProvider: GODeezer.DeezerLogoProvider = sessionManager.logo
        deezerLogo.setImageDrawable(logoProvider.getLogoDrawable())

        val infoView = rootView.findViewById<View>(R.id.playlist_processor_info) as TextView
        infoView.text = textManager.getText(502324)
        infoView.setTextColor(com.allevan.android.goevent.goframework.manager.ThemeManager.getInstance(context).getColorValue("list_cell_text"))

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops pending work at its next suspension point.
        coroutineContext.cancel()
    }

    private suspend fun fetchDeezerTopTracks(artist: Artist): List<Track> {
        return withContext(Dispatchers.Default) {
            // A null response becomes an empty list, and take(2) keeps at most two tracks: 10
            // results give the first 2, and 1 result gives 1.
            val tracks = DeezerRequest2.GetArtistTopTracks(artist.id).execute(appContext) ?: emptyList()
            val firstTwoTracks = tracks.take(2)
            // This counts the artist even when no tracks came back.
            incrementProcessedCount()
            firstTwoTracks
        }
    }

    internal suspend fun processPlaylist(names: List<String>) {
        // Artists are fetched one after another, so the tracks follow the order of the names.
        val tracks = fetchDeezerTracks(names)
        // Action 2 puts the tracks into a Deezer playlist
        if (this.action != 2) {
            this.finishWithTracks(tracks)
        } else {
            addOnDeezer(tracks)
        }
    }
    private fun finishWithTracks(tracks: ArrayList<Track>) {
        val activity = getActivity()
        // If the fragment is no longer attached, neither a result nor finish happens.
        activity?.let{
            it.setResult(Activity.RESULT_CANCELED, Intent().apply {
                putParcelableArrayListExtra("com.allevan.android.goevent.result.TRACKS", tracks)
            })
            it.finish()
        }
    }


    private suspend fun addOnDeezer(tracks: ArrayList<Track>) {
        // fillPlaylist reads this field rather than taking a parameter, so it is stored first.
        this.tracks = tracks
        val activity = this.getActivity() ?: return
        val appName = AppInfo.getProjectName(activity)
        // The text template is filled in with the project name to make the playlist title.
        val playlistName = GOTextManager.getInstance(activity).getText(502325).format(appName)
        // Without a playlist, the method returns without finishing the activity.
        val playlist = clearOrCreatePlaylist(playlistName) ?: return
        val result = fillPlaylist(playlist)
        finishWithPlaylist(result)
    }

    private suspend fun clearOrCreatePlaylist(playlistName: String): Playlist? {
        // An existing playlist with the same title is cleared and reused; otherwise a new one is
        // created. The scope waits for its single async child.
        return coroutineScope {
            async {
                val result = searchCurrentUserPlaylist(playlistName)
                if (result != null) {
                    return@async emptyUserPlaylist(result)
                } else {
                    return@async createUserPlaylist(playlistName)
                }
            }
        }.await()
    }

    internal suspend fun createUserPlaylist(playlistName: String): Playlist? {
        return coroutineScope {
            async {
                val result = DeezerRequest2.CreatePlaylist(playlistName).execute(appContext)

                // The result of the create call is passed to GetPlaylist to fetch the full
                // playlist.
                result ?: return@async null
                DeezerRequest2.GetPlaylist(result).execute(appContext)
            }
        }.await()
    }

    internal suspend fun searchCurrentUserPlaylist(playlistName: String): Playlist? {
        return coroutineScope {
            async {
                val playlists = DeezerRequest2.GetCurrentUserPlaylists().execute(appContext) ?: return@async null
                // Only an exact title match counts, and the first match wins.
                playlists.find { it.title == playlistName }
            }
        }.await()
    }

    /**
     * Removes every track currently in the playlist. If listing the tracks fails, the playlist is
     * returned unchanged.
     */
    internal suspend fun emptyUserPlaylist(playlist: Playlist): Playlist {
        val tracks = DeezerRequest2.GetPlaylistTracks(playlist.id).execute(appContext)
        tracks ?: return playlist
        val trackIds = tracks.map { it.id }
        DeezerRequest2.RemovePlaylistTracks(playlist.id, trackIds).execute(appContext)
        return playlist
    }

    private suspend fun fillPlaylist(playlist: Playlist): Playlist {
        return coroutineScope {
            async {
                tracks?.let {
                    // Only tracks that report at least one available format are added.
                    val ids = it.filter { it.getAvailableFormats().isNotEmpty()  }.map { it.id }
                    DeezerRequest2.AddPlaylistTracks(playlist.id, ids).execute(appContext)
                }
                return@async playlist
            }
        }.await()
    }

    private suspend fun fetchDeezerTracks(artistNames: List<String>): ArrayList<Track> {
            return withContext(Dispatchers.Default) {
                val result = ArrayList<Track>()
                for (name in artistNames) {
                    result.addAll(topTracksForArtist(name))
                }
                result
            }
    }

    private fun finishWithPlaylist(playlist: Playlist?) {
        getActivity()?.apply {
            setResult(Activity.RESULT_CANCELED,
                Intent().apply {
                    if (playlist != null) {
                        // The playlist link is sent under the PLAYLIST_ID key. A null playlist
                        // finishes the activity with an empty intent.
                        putExtra("com.allevan.android.goevent.result.PLAYLIST_ID", playlist.link)
                    }
                })
            finish()
        }
    }

    companion object

}
