package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal

import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import kotlin.text.Regex

class TidalUrls {

    enum class LinkType {
        GENERAL {
            override fun pattern(): Regex = ".*/listen.tidal.com/.*".toRegex()
            override fun urlPath() = ""
        },
        ALBUM {
            override fun pattern(): Regex = ".*/listen.tidal.com/album/[0-9]*$".toRegex()
            override fun urlPath() = "album"
        },
        ARTIST {
            override fun pattern(): Regex = ".*/listen.tidal.com/artist/[0-9]*$".toRegex()
            override fun urlPath() = "songs"
        };

        abstract fun pattern(): Regex
        abstract fun urlPath(): String
    }
    private fun extractId(link: String): String {
        return "[0-9]+".toRegex().findAll(link).first().value
    }

    fun parseLinkType(link: String): LinkType? = when {
        LinkType.ALBUM.pattern().matches(link) -> LinkType.ALBUM
        LinkType.ARTIST.pattern().matches(link) -> LinkType.ARTIST
        else -> null
    }

    fun buildPlaylistUrl(context: Context, link: String, lType: LinkType): String {
        val countryCode = if (SDK_INT >= N) context.resources.configuration.locales[0].country else context.resources.configuration.locale.country
        val id = extractId(link)
        val dataType = when (lType) {
            LinkType.ALBUM -> "albums/${id}/tracks/"
            LinkType.ARTIST -> "artists/${id}/toptracks"
            else -> ""
        }
        return "https://api.tidal.com/v1/$dataType?countryCode=$countryCode"
    }

    fun buildTrackUrl(trackId: Int): String {
        val quality = "HI_RES"
        return "https://api.tidal.com/v1/tracks/$trackId/urlprepaywall?assetpresentation=FULL&audioquality=$quality&token=YOUR_TIDAL_TOKEN"
    }
}
