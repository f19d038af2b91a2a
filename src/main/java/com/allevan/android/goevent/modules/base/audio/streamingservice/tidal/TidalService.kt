package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.modules.base.audio.AbstractAudioPlaylistService
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models.TidalTrackUrl
import com.allevan.android.goevent.modules.base.audio.streamingservice.tidal.models.TidalTracks
import okhttp3.Request

class TidalService : AbstractAudioPlaylistService(TAG) {

    private fun newUrlHelper(): TidalUrls  = TidalUrls()

    override fun loadTracks(link: String): ArrayList<GOAudioTrackItem>? {
        val urlHelper = newUrlHelper()
        urlHelper.parseLinkType(link)?.let { linkType ->
            val request = Request.Builder()
                .url(urlHelper.buildPlaylistUrl(applicationContext, link, linkType))
                .addHeader("X-Tidal-Token", "YOUR_TIDAL_TOKEN")
                .build()
            val response = httpClient().newCall(request).execute()
            if (response.isSuccessful) {
                val content = response.body?.string()
                when(linkType) {
                    TidalUrls.LinkType.ALBUM, TidalUrls.LinkType.ARTIST -> {
                        val payload = Gson().fromJson(content, TidalTracks.Payload::class.java)
                            .apply { items?.run { forEach { it.mp3Url = fetchTrackUrl(it.id) } } }
                        val parser = TidalTrackParser()
                        return parser.parseTracks(payload, link)
                    }
                    else -> { }
                }
            } else {
                throw RuntimeException("Http error ${response.code} ${response.message}")
            }
        } ?: return arrayListOf()
        return null
    }

    private fun fetchTrackUrl(trackId: Int): String? {
        val request = Request.Builder().url(newUrlHelper().buildTrackUrl(trackId)).build()
        val response = httpClient().newCall(request).execute()
        if (response.isSuccessful) {
            return Gson().fromJson(response.body?.string(), TidalTrackUrl.Payload::class.java)?.urls?.lastOrNull()
        } else {
            throw RuntimeException("Http error ${response.code} ${response.message}")
        }
    }

    companion object {
        private val TAG = TidalService::class.java.simpleName
    }
}
