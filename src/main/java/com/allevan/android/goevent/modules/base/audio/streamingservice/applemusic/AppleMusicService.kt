/*
 * Loads Apple Music tracks for a shared link. AppleMusicUrls classifies the link and builds a
 * catalog API URL, the service fetches it over HTTP with a bearer developer token, and
 * AppleMusicTrackParser turns the JSON body into the list. onStartCommand must run before
 * loadTracks, because it fills the lateinit token that the request header reads.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import android.content.Intent
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService
import okhttp3.Request
import okhttp3.Response

class AppleMusicService : AbstractAudioPlaylistService(TAG2) {
    companion object {
        private val TAG2: String = AppleMusicService::class.java.simpleName
    }

    private lateinit var developerToken: String

    override fun loadTracks(url: String): ArrayList<GOAudioTrackItem> {
        val urlGenerator = AppleMusicUrls()
        // A link that matches no known type yields an empty list without any network call.
        urlGenerator.detectType(url)?.let { urlType ->
            val requestUrl = urlGenerator.buildUrl(url, urlType)
            val okHttpRequest = Request.Builder()
                    .url(requestUrl)
                    .addHeader("Authorization", "Bearer $developerToken")
                    .build()
            // The call runs synchronously on the caller's thread. A non-2xx status is raised as a
            // RuntimeException that carries the status code and message.
            val response: Response = getHttpClient().newCall(okHttpRequest).execute()
            if (!response.isSuccessful) {
                response.code
                throw RuntimeException("Http error " + response.code + " " + response.message)
            }
            val json: String = response.body!!.string()
            val parser = AppleMusicTrackParser()
            return parser.parseTracks(url, json)
        }
        return arrayListOf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Apple MusicKit developer token
        developerToken = GOTextManager.from(this).getText(80400)
        return super.onStartCommand(intent, flags, startId)
    }
}
