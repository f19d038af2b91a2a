/*
 * Builds a show from a joined database row. The secondary constructor reads the schedule dates,
 * price, ticket and livestream fields, then attaches a venue and a linked schedulable object; when
 * the preferred columns fail, it falls back to simpler objects read from the same row. Tags and
 * favorite state are filled only when a context is passed, and the end time only when the schedule
 * configuration enables it. The favorite check relies on favoritesEnabled, which is set by the
 * property initializers before the constructor body runs.
 */
package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TagManager.Tag
import com.allevan.android.goevent.goframework.tagfilter.and.TagExclusionFilter
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem
import java.util.Date

/**
 * DataObject model for shows
 */
class Show(
        private var showId: Int,
        var tags: List<Tag>? = null,
        var venue: Venue? = null,

        var refDate: Date? = null,
        var dateStart: Date? = null,
        var timeStart: Date? = null,
        var dateEnd: Date? = null,
        var timeEnd: Date? = null,

        var linkedObject: Schedulable? = null,
        var price: String? = null,

        var ticketLink: String? = null,
        var livestreamUrl: String? = null,
        var favorite: Boolean = false
) : DiscoverItem() {

    /**
     * The name identifier of the type
     */
    private val typeName: String? = "Show"

    /**
     * The custom view type of the item
     */
    private val kind: Int = 1

    /**
     * True only when the two imported constants are equal. As a property initializer, it is set
     * before any secondary constructor body reads it.
     */
    private val favoritesEnabled: Boolean = ArtistEventConstants.ARTIST_EVENT == NotificationChannels.AlertMode.Show

    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Properties
    /// --------------------------------------------------------------------------------------------------------------------------------

    override val id: Int
        get() = showId


    /**
     * Returns 1. This value keys the tag filter below, and the favorite lookup passes the same
     * literal 1.
     */
    override val viewType: Int
        get() = kind

    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Loading
    /// --------------------------------------------------------------------------------------------------------------------------------

    private fun loadVenue(cursor: Cursor): Venue? {
        // Returns a venue only when the VenueTitle column holds a non-null value. That venue gets
        // id -1 and no context, so its tags, links and rating stay unset.
        var venue: Venue?
        try {
            val refTitle = CursorUtils.getString(cursor, "VenueTitle")
            if (refTitle != null) {
                venue = Venue(cursor, -1, null)
            } else {
                venue = null
            }
        } catch (e: IllegalArgumentException) {
            // Fail safely if venue has no reference
            venue = null
        }

        return venue
    }

    /**
     * Builds a minimal Event2 from the row's Id and Title for use when no linked object could be
     * read. If either lookup throws IllegalArgumentException, the result is null.
     */
    private fun loadFallbackObject(cursor: Cursor): Event2? {
        var event: Event2?
        try {
            val fallbackTitle = CursorUtils.getStringOrNull(cursor, "Title")
            val id = CursorUtils.getInt(cursor, "Id")
            event = Event2(id, null,  null, fallbackTitle, null, null, null, null, null)
        } catch (e: IllegalArgumentException) {
            // Fail safely if fallback has no reference
            event = null
        }

        return event
    }

    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Initializer
    /// --------------------------------------------------------------------------------------------------------------------------------

    constructor(cursor: Cursor, showId: Int, context: Context? = null) : this(showId) {

        // Set Venue from cursor property if available
        try {
            // If reading VenueId or building the venue throws IllegalArgumentException, venue
            // stays null and loadVenue is tried at the end of the constructor.
            val venueId = CursorUtils.getInt(cursor, "VenueId")
            venue = Venue(cursor, venueId, null)

        } catch (e: IllegalArgumentException) {
            // pass
        }


        //Set object properties
        this.refDate = CursorUtils.getDateOrNull(cursor, "RefDate")
        this.dateStart = CursorUtils.getDateOrNull(cursor, "ShowDateStart")
        this.timeStart = CursorUtils.getTime(cursor, "ShowTimeStart")
        this.dateEnd = CursorUtils.getDateOrNull(cursor, "ShowDateEnd")

        // When this config flag is false, the row's ShowTimeEnd is ignored and timeEnd is forced
        // to null.
        if (ConfigManager.getInstance(context).getBoolean("schedule_is_endtime_displayed")) {
            this.timeEnd = CursorUtils.getTime(cursor, "ShowTimeEnd")
        } else {
            this.timeEnd = null
        }

        this.price = CursorUtils.getStringOrNull(cursor, "ShowPrice")

        this.ticketLink = CursorUtils.getStringOrNull(cursor, "ShowLinkTicket")

        this.livestreamUrl = CursorUtils.getStringOrNull(cursor, "LivestreamUrl")



        // Without a context, tags stay null and favorite stays false.
        if (context != null) {
            // Load tags
            val serializedTags = CursorUtils.getStringOrNull(cursor, "Tags")
            this.tags = TagExclusionFilter(viewType, null).getIncludedTags(context, serializedTags)

            if (favoritesEnabled) {
                val favoriteManager = GOFavoriteManager.from(context)
                // The literal type 1 equals this class's kind, so favorites are looked up by show
                // type and showId.
                favorite = favoriteManager.isFavorite(1, showId)
            }
        }


        // Set Schedulable object properties
        try {
            // Any IllegalArgumentException in this block leaves linkedObject null, which triggers
            // the fallback below.
            val objectType = CursorUtils.getInt(cursor, "ObjectType")
            val objectId = CursorUtils.getInt(cursor, "ObjectId")

            // ObjectType 2 yields an Item. 0 and every other value yield an Event2: for example,
            // ObjectType 5 with ObjectId 12 builds an Event2 for id 12.
            when(objectType) {
                0 -> linkedObject = Event2(cursor, objectId, context = context)
                2 -> linkedObject = Item(cursor, objectId, context = context)
                else -> linkedObject = Event2(cursor, objectId, context = context)
            }

        } catch (e: IllegalArgumentException) {
            // pass
        }

        // Load default objects if available
        if (this.venue == null) {
            this.venue = loadVenue(cursor)
        }

        if (linkedObject == null) {
            // Runs last, so it only replaces a linked object that the typed branch above failed to
            // set.
            linkedObject = loadFallbackObject(cursor)
        }

    }
}
