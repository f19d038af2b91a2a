package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TagManager.Tag
import com.allevan.android.goevent.goframework.tagfilter.and.TagExclusionFilter

/**
 * DataObject model for artists (items): the linked object of a show or the source of an event.
 */
class Item(
        private var itemId: Int,
        var tags: List<Tag>? = null,
        private var itemTitle: String? = null,
        private var itemSubtitle: String? = null,
        var summary: String? = null,
        var date: String? = null,
        var price: String? = null,
        var eventLinks: List<ActivityLink>? = null,
        var tagLinks: List<ActivityLink>? = null,
        var trackLinks: List<ActivityLink>? = null,
        var isFavorite: Boolean = false
) : Schedulable {

    /**
     * The custom view type of the item
     */
    private val kind: Int = 2

    override fun getId(): Int = itemId

    override fun getKind(): Int = kind

    override fun getTitle(): String? = itemTitle

    override fun getSubtitle(): String? = itemSubtitle

    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Initializers
    /// --------------------------------------------------------------------------------------------------------------------------------

    constructor(cursor: Cursor, context: Context? = null) : this(cursor, CursorUtils.getInt(cursor, "Id"), context)

    constructor(cursor: Cursor, itemId: Int, context: Context? = null) : this(itemId) {
        itemTitle = CursorUtils.getStringOrNull(cursor, "Title")
        itemSubtitle = CursorUtils.getStringOrNull(cursor, "Subtitle")
        summary = CursorUtils.getStringOrNull(cursor, "Description")

        if (context != null) {
            tags = TagExclusionFilter(kind, null).getIncludedTags(context, CursorUtils.getStringOrNull(cursor, "Tags"))
            isFavorite = GOFavoriteManager.from(context).isFavorite(kind, itemId)
        }
    }
}
