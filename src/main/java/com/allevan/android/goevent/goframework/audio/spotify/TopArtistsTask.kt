/*
 * Fetches the current user's top items from the Spotify Web API on a background thread and turns
 * them into RankedArtist entries ranked by their position in the response. The request goes to
 * /v1/me/top/{type} with the limit and time_range query parameters. It is authorized through
 * SpotifyAuthHelper using the weakly held context.
 */
package com.allevan.android.goevent.goframework.audio.spotify

import android.content.Context
import android.os.AsyncTask
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

open class TopArtistsTask(
    open val contextReference: WeakReference<Context?>,
    private val type: String,
    private val limit: Int,
    private val timeRange: String) : AsyncTask<Void?, Void?, List<RankedArtist?>?>() {

    private val client = OkHttpClient()

    override fun doInBackground(vararg params: Void?): List<RankedArtist>? {
        try {
            // The context is null once it has been collected; it is passed to SpotifyAuthHelper as
            // is.
            val context = contextReference.get()
            val url = HttpUrl.Builder()
                .scheme("https")
                .host("api.spotify.com")
                .addPathSegment("v1")
                .addPathSegment("me")
                .addPathSegment("top")
                .addPathSegment(type)
                .addQueryParameter("limit", limit.toString())
                .addQueryParameter("time_range", timeRange)
                .build()

            val response = client
                .newCall(SpotifyAuthHelper.createAuthorizedRequest(url.toString(), context).build())
                .execute()

            // A body that is not a JSON object holding an "items" array raises JSONException,
            // which is caught below.
            val payload = JSONObject(response.body?.string())
            val items = payload.getJSONArray("items")
            val artists: MutableList<RankedArtist> = java.util.ArrayList(items.length())
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                val name = item.getString("name")
                val id = item.getString("id")
                // Rank is the 1-based array position, so the third item gets rank 3.
                artists.add(RankedArtist(name, id, i + 1))
            }
            return artists
        } catch (e: Exception) {
            // Network and parse failures yield an empty list rather than null; any other exception
            // propagates out of doInBackground.
            if (e is JSONException || e is IOException) {
                return emptyList()
            }
            else {
                throw e
            }
        }
    }


}
