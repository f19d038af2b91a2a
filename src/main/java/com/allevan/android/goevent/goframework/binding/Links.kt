package com.allevan.android.goevent.goframework.binding

import android.content.Context
import com.allevan.android.goevent.goframework.model.ActivityLink
import com.allevan.android.goevent.goframework.audio.AudioType

/**
 * The links of a detail object (its Link1..Link6 columns) as [ActivityLink]s: kind, the raw link as title and
 * subtitle, the URL to open as description, and the intent that opens it.
 */
fun buildLinks(context: Context, links: List<String?>): List<ActivityLink> {
    return links.filterNotNull().filter { it.isNotBlank() }.map { link ->
        val type = LinkResolver().classify(link)
        ActivityLink(type, link, link, LinkResolver.buildUrl(type, link), LinkResolver.createLinkIntent(context, type, link))
    }
}

/**
 * The links among [links] that the audio player plays (streaming services): the "listen" links of a detail.
 */
fun prepareLinks(context: Context, links: List<String?>): List<ActivityLink> {
    return buildLinks(context, links).filter { LinkResolver.toAudioType(it.title) != AudioType.AudioTypeUnknown }
}
