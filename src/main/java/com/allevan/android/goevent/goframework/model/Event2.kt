package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.goframework.binding.buildLinks
import com.allevan.android.goevent.goframework.binding.prepareLinks
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TagManager.Tag
import com.allevan.android.goevent.goframework.tagfilter.and.TagExclusionFilter

/** The event detail reads the same model under the name Event. */
typealias Event = Event2

/**
 * DataObject model for events
 */
class Event2(
        private var eventId: Int,
        var tags: List<Tag>? = null,
        private var eventSubtitle: String? = null,
        private var eventTitle: String? = null,
        var description: String? = null,
        var location: String? = null,
        var price: String? = null,
        var links: List<ActivityLink>? = null,
        var primaryLinks: List<ActivityLink>? = null,
        var isFavorite: Boolean = false
) : Schedulable {

    /**
     * The custom view type of the item
     */
    private val kind: Int = 0

    override fun getId(): Int = eventId

    override fun getKind(): Int = kind

    override fun getTitle(): String? = eventTitle

    override fun getSubtitle(): String? = eventSubtitle

    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Initializers
    /// --------------------------------------------------------------------------------------------------------------------------------

    constructor(cursor: Cursor, context: Context? = null) : this(cursor, CursorUtils.getInt(cursor, "Id"), context)

    constructor(cursor: Cursor, eventId: Int, context: Context? = null) : this(eventId) {
        eventTitle = CursorUtils.getStringOrNull(cursor, "Title")
        eventSubtitle = CursorUtils.getStringOrNull(cursor, "Subtitle")
        description = CursorUtils.getStringOrNull(cursor, "Description")
        location = CursorUtils.getStringOrNull(cursor, "PhotoCredit")
        price = CursorUtils.getStringOrNull(cursor, "Price")

        if (context != null) {
            tags = TagExclusionFilter(kind, null).getIncludedTags(context, CursorUtils.getStringOrNull(cursor, "Tags"))
            isFavorite = GOFavoriteManager.from(context).isFavorite(kind, eventId)

            val linksRaw: List<String?> = (1..6).map { CursorUtils.getStringOrNull(cursor, "Link$it") }
            links = buildLinks(context, linksRaw)
            primaryLinks = prepareLinks(context, linksRaw)
        }
    }
}
