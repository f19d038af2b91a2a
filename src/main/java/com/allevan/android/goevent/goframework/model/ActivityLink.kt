package com.allevan.android.goevent.goframework.model

import android.content.Intent
import com.allevan.android.goevent.goframework.binding.LinkResolver

/**
 * A link with its type, display texts and target intent.
 */
data class ActivityLink(
    val kind: LinkResolver.LinkType?,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val intent: Intent?

){

    /**
     * Only the title is rendered, so a link with a null title prints as the text "null".
     */
    override fun toString(): String {
        return "$title"
    }
}
