package app.deezer.preview

import android.os.AsyncTask
import com.allevan.android.goevent.goframework.audio.deezer.DeezerSessionManager
import com.deezer.sdk.model.Track
import org.json.JSONObject

/**
 * Finds the cover image of a Deezer track (its album cover) from the track's link or id, through the Deezer API.
 */
class TrackPreviewTask(private val deezer: DeezerSessionManager, private val listener: TrackPreviewListener) :
    AsyncTask<String, Void, String?>() {

    interface TrackPreviewListener {
        fun onSuccess(trackUrl: String?)
        fun onFailure()
    }

    override fun doInBackground(vararg links: String?): String? {
        val trackId = links.firstOrNull()?.substringAfterLast('/')?.substringBefore('?')
        if (trackId.isNullOrEmpty()) return null
        return try {
            Track(JSONObject(deezer.requestSync("track/$trackId", null))).album?.coverUrl
        } catch (e: Exception) {
            null
        }
    }

    override fun onPostExecute(coverUrl: String?) {
        if (coverUrl.isNullOrEmpty()) listener.onFailure() else listener.onSuccess(coverUrl)
    }
}
