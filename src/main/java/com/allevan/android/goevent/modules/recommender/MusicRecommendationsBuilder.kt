/*
 * Gathers artist names from Deezer, Facebook and the user's favorites, hands them to
 * MusicRecommenderService, and relays the service's answer to a MusicRecommenderCallback.
 * fetchRecommendations starts one task per requested source, and each task calls advance when it
 * ends, whether or not it found anything. When the count of advances reaches the number of
 * sources, the merged lists go to the listener and the service is started with them as extras. The
 * service reports back through statusReceiver into onResult. A delayed timeout runnable on the
 * shared handler stops the service if no result arrives in time.
 */
package com.allevan.android.goevent.modules.recommender

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.deezer.sdk.model.Artist
import com.facebook.AccessToken
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver
import com.allevan.android.goevent.goframework.addAuthFields
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.data.RowCursorLoader
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * Each source in sources is expected to trigger exactly one advance, so listing a source twice
 * keeps the completion count from ever being reached.
 */
internal class MusicRecommendationsBuilder(
    private val fragment: Fragment,
    private val scope: CoroutineScope,
    private val sources: List<RecommendationSource>,
    private val listener: MusicRecommenderCallback
)
    : LoaderManager.LoaderCallbacks<Cursor>,
        GCDetachableResultReceiver.ResultListener {

    private val tag = MusicRecommendationsBuilder::class.java.simpleName
    /**
     * Handler() binds to the Looper of the constructing thread, so the builder must be created on
     * a thread that has one, normally the main thread.
     */
    private val handler = Handler()
    /**
     * The service sends its status through this receiver, which forwards each result to onResult
     * once init registers the listener.
     */
    private val statusReceiver = GCDetachableResultReceiver(handler)

    // region Http Client
    private val httpClient = OkHttpClient()
    // endregion

    // region Operation queue
    private var currentIndex = 0
    // endregion

    // region Constants
    private val timeoutMillis = 10000L
    /**
     * Caps Deezer likes, so a user with 300 liked artists sends only the first 250 names.
     */
    private val batchSize = 250
    private val dataFieldName = "data"
    /**
     * A token "abc" yields {"facebook_user":{"access_token":"abc"}}, which is posted under the
     * data form field.
     */
    private val facebookTokenJsonTemplate = "{\"facebook_user\":{\"access_token\":\"%s\"}}"
    // endregion

    private var favorites = arrayListOf<String>()

    /**
     * One list per source, starting empty, so a source that fails or is skipped still contributes
     * an empty list to the merge in advance.
     */
    private val artistsBySource = hashMapOf(
        RecommendationSource.DEEZER to arrayListOf<String>(),
        RecommendationSource.FAVORITES to arrayListOf(),
        RecommendationSource.FACEBOOK to arrayListOf()
    )

    init {
        statusReceiver.setListener(this)
    }

    /**
     * The favorites query restricts rows to the stored artist ids, while the likes query picks 50
     * random artist titles.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val context = fragment.context!!
        val favoriteManager = GOFavoriteManager.from(context)
        val query: String? = when (id) {
            LOADER_ARTIST_FAVORITES_ID ->
                String.format(
                    Locale.US,
                    "SELECT Artists.title AS Title, Artists._id AS Id FROM Artists WHERE Artists._id IN (%1\$s) ORDER BY Artists.sort_order",
                    RecommenderUtils.toSqlList(favoriteManager.getArtistIds())
                )
            LOADER_ARTIST_LIKES_ID ->
                "SELECT Artists.title AS Title FROM Artists ORDER BY RANDOM() LIMIT 50"
            else -> null
        }

        // Any other loader id yields a null query.
        return RowCursorLoader(fragment.context, query, null)
    }

    /**
     * Records how many sources have finished; the caller always passes currentIndex + 1.
     */
    private fun advance(index: Int) {
        currentIndex = index

        // The service starts only when the last source reports in; if the fragment has lost its
        // context by then, nothing is started.
        if (currentIndex == sources.size) {
            val likes = ArrayList<String>()

            for (pair in artistsBySource.entries) {
                likes.addAll(pair.value)
            }

            // Lists are merged in map iteration order, not source order.
            listener.onFavoritesUpdated(likes)

            (fragment.context)?.let { startRecommenderService(it) }
        }
    }

    suspend fun fetchRecommendations() {
        // With no sources, no timeout is posted, no loaders start and the listener is never
        // called.
        if (sources.isEmpty()) return

        // Add a timeout handler to prevent infinite-time queries
        handler.postDelayed(timeoutRunnable, timeoutMillis)

        // Get user Deezer likes
        if (RecommendationSource.DEEZER in sources) {
            // Deezer and Facebook run as separate coroutines, so their advance calls may come in
            // either order.
            scope.launch { fetchDeezerArtists() }
        }

        // Get user Facebook likes
        if (RecommendationSource.FACEBOOK in sources) {
            scope.launch { fetchFacebookLikes() }
        }

        // Are we using favorites?
        if (RecommendationSource.FAVORITES in sources) {
            // Load favorites
            if (ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.ArtistEvent) {
                // In ArtistEvent mode favorites are read directly from the manager as ids, and the
                // FAVORITES name list stays empty.
                val context = fragment.context
                if (context != null) {
                    val manager = GOFavoriteManager.from(context)
                    // Set artists
                    val ids = manager.getArtistIds()
                    favorites = ArrayList(ids)
                    // A null context here skips this advance, so the chain waits for the timeout
                    // instead.
                    advance(currentIndex + 1)
                }
            } else {
                fragment.activity?.runOnUiThread {
                    // Other modes load favorites through the loader, and onLoadFinished performs
                    // the advance for this source.
                    fragment.loaderManager.initLoader(LOADER_ARTIST_FAVORITES_ID, null, this)
                }
            }
        }

        // Load likes
        fragment.activity?.runOnUiThread {
            // The likes loader runs for every non-empty sources list and never advances the chain;
            // its titles go straight to onLikesUpdated.
            fragment.loaderManager.initLoader(LOADER_ARTIST_LIKES_ID, null, this)
        }
    }

    private suspend fun fetchDeezerArtists() {
        // Without a context the request is skipped and an empty list is stored.
        val artists: List<Artist> = fragment.context?.let { DeezerRequest2.GetCurrentUserArtists().execute(it) } ?: listOf()

        val names = artists.map { it.name }
        val likes = names.take(batchSize)
        artistsBySource[RecommendationSource.DEEZER] = ArrayList(likes)
        // advance in chain
        advance(currentIndex + 1)
    }

    /**
     * Walks every row from the first, applying action to each; a closed or empty cursor gives an
     * empty list.
     */
    private fun readColumn(cursor: Cursor, action: (Cursor) -> String): List<String> {
        val items = ArrayList<String>()
        if (!cursor.isClosed) {
            if (cursor.moveToFirst()) {
                do {
                    items.add(action(cursor))
                } while (cursor.moveToNext())
            }
        }

        return items
    }

    private fun readIds(cursor: Cursor): List<String> {
        val idColumn = cursor.getColumnIndex("Id")
        // Ids are read as ints and turned into strings so they match the string lists kept
        // elsewhere.
        return readColumn(cursor) { cursor.getInt(idColumn).toString() }
    }

    private fun readTitles(cursor: Cursor): List<String> {
        val titleColumn = cursor.getColumnIndex("Title")
        return readColumn(cursor) { cursor.getString(titleColumn) }
    }

    private fun fetchFacebookLikes() {
        // Get user server id
        val accountManager = AccountManager.getInstance(fragment.context)
        val profileId = accountManager.upid

        // With no server profile id, the request is skipped and the chain still advances with an
        // empty Facebook list.
        if (profileId > 0) {
            // build and make the post with the current Facebook Token

            val requestBuilder = FormBody.Builder()

            // add auth data
            fragment.context?.let {
                addAuthFields(requestBuilder, it)
            }

            // add facebook token data
            requestBuilder.addEncoded(
                dataFieldName,
                String.format(
                    Locale.US,
                    facebookTokenJsonTemplate,
                    AccessToken.getCurrentAccessToken().token
                )
            )

            // get url to use
            val url = String.format(Locale.US, ApiUrls.likesUrl, profileId)

            val request = Request.Builder()
                .url(url)
                .post(requestBuilder.build())
                .build()

            // Any failure, including a non-2xx status turned into a RuntimeException or a JSON
            // error, is swallowed, leaving the Facebook list as it was.
            try {
                val response: Response = httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseBody = response.body?.string()
                    // JSON parsing
                    artistsBySource[RecommendationSource.FACEBOOK] =
                        ArrayList(parseFacebookLikes(responseBody ?: ""))
                } else {
                    throw RuntimeException("Http error " + response.code + " " + response.message)
                }
            } catch (e: Exception) {
            }
        }

        // advance in chain
        advance(currentIndex + 1)
    }

    private fun parseFacebookLikes(response: String): List<String> {
        // An empty or missing body yields no likes rather than a JSON parse error.
        if (response.isEmpty()) return emptyList()

        val array: JSONArray = JSONObject(response)
            .getJSONArray(RecommenderApi.facebookLikesKey)
        val likes = arrayListOf<String>()

        for (i in 0 until array.length()) {
            // Entries that are not JSON objects are skipped; a missing name key throws and ends
            // parsing.
            val jsonLike = array[i] as? JSONObject
            jsonLike?.getString(RecommenderApi.nameKey)?.let { likes.add(it) }
        }

        return likes
    }

    /**
     * Packs each source's list into extras along with the status receiver, so the service can
     * report back to onResult.
     */
    private fun startRecommenderService(context: Context) {
        val service = Intent()
        service.setClass(context, MusicRecommenderService::class.java)
        service.action = "com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS"

        // add original facebook connection setting
        service.putExtra(
            "com.allevan.android.goevent.extra.USE_FACEBOOK",
            fragment.arguments?.getBoolean("com.allevan.android.goevent.extra.USE_FACEBOOK")
        )

        // let the service start back the result
        service.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", statusReceiver)

        // Add likes from Facebook
        service.putStringArrayListExtra(
            "com.allevan.android.goevent.extra.LIKES",
            artistsBySource[RecommendationSource.FACEBOOK]
        )

        // Add likes from Deezer
        service.putStringArrayListExtra(
            "com.allevan.android.goevent.extra.DEEZER_LIKES",
            artistsBySource[RecommendationSource.DEEZER]
        )

        // Add favorites (if enabled)
        if (ArtistEventConstants.ARTIST_EVENT != NotificationChannels.AlertMode.Disabled && RecommendationSource.FAVORITES in sources) {
            // ArtistEvent mode re-reads the current favorite ids, while other modes reuse the ids
            // loaded by the favorites loader; in Disabled mode no favorites extra is sent.
            val like: ArrayList<String> = when {
                ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.ArtistEvent -> {
                    val manager = GOFavoriteManager.from(context)
                    val ids = manager.getArtistIds()
                    ArrayList(ids)
                }
                else -> {
                    favorites
                }
            }

            service.putStringArrayListExtra(
                "com.allevan.android.goevent.extra.FAVORITES",
                like
            )
        }

        fragment.activity?.startService(service)
    }

    /**
     * Fires after timeoutMillis unless onResult removes it first; it stops the service and ends
     * the flow only while the fragment is attached.
     */
    private val timeoutRunnable = Runnable {
        fragment.activity?.let {
            val context = fragment.context
            if (context != null) {
                // stop service
                it.stopService(Intent(context, MusicRecommenderService::class.java))

                listener.onFinished()
            }
        }
    }

    /**
     * A null cursor is ignored, so that loader's source never advances.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (data != null) {
            val id = loader.id
            when (id) {
                LOADER_ARTIST_FAVORITES_ID -> {
                    // Both reads rewind to the first row, so ids and titles come from the same
                    // cursor before it is closed.
                    favorites = ArrayList(readIds(data))
                    artistsBySource[RecommendationSource.FAVORITES] =
                        ArrayList(readTitles(data))
                    data.close()
                    advance(currentIndex + 1)
                }

                LOADER_ARTIST_LIKES_ID -> {
                    listener.onLikesUpdated(readTitles(data))
                    data.close()
                }

                else -> println("No op")
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // No-op
    }

    /**
     * The timeout is cancelled for every result code, even when the fragment is detached and no
     * callback follows.
     */
    override fun onResult(resultCode: Int, resultData: Bundle?) {
        // Cancel timeout
        handler.removeCallbacks(timeoutRunnable)

        fragment.activity?.let {
            when (resultCode) {
                1 -> {
                    // Present the music list
                    if (resultData != null) {
                        // A missing or non-MusicRecommendations parcelable ends the flow through
                        // onFinished; a null bundle under code 1 calls nothing.
                        val listRecommendations =
                            resultData.getParcelable<Parcelable>("com.allevan.android.goevent.result.RECOMMENDATIONS") as? MusicRecommendations
                        if (listRecommendations == null) {
                            listener.onFinished()
                        } else {
                            listener.onRecommendationsReady(listRecommendations)
                        }
                    }
                }

                0 -> {
                    listener.onFinished()
                }

                // Code 2 only cancels the timeout again and leaves the listener waiting for a
                // later result.
                2 -> {
                    // cleanup
                    handler.removeCallbacks(timeoutRunnable)
                }
                else -> {
                    listener.onFinished()
                }
            }
        }
    }

    companion object {
        /**
         * These ids must differ so onCreateLoader and onLoadFinished can tell the two loaders
         * apart.
         */
        private const val LOADER_ARTIST_FAVORITES_ID = 266
        private const val LOADER_ARTIST_LIKES_ID = 267
    }
}
