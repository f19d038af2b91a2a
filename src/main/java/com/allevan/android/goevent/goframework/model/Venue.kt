/*
 * Builds a venue from a database row. The row may come from the venue table or from a join that
 * prefixes venue columns, so VenueTitle and VenueSubtitle are preferred, with Title and Subtitle
 * as fallbacks. The cursor constructors first read display fields, coordinates and pin styling.
 * Then, only when a context is given, they read tags, links and an optional rating summary.
 * hasLocation reads the coordinates back: a venue counts as located when a map references its id
 * or when both coordinates survived loading.
 */
package com.allevan.android.goevent.goframework.model

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.util.Log
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.goframework.binding.buildLinks
import com.allevan.android.goevent.goframework.binding.prepareLinks
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.TagManager.Tag
import com.allevan.android.goevent.goframework.manager.map.MapManager
import com.allevan.android.goevent.goframework.manager.rating.RatingManager
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary
import com.allevan.android.goevent.goframework.tagfilter.and.TagExclusionFilter
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem

/**

 * DataObject model for Venues
 */
class Venue(
        private var venueId: Int,
        var tags: List<Tag>? = null,
        var photoCredit: String? = null,

        var latitude: Double? = null,
        var longitude: Double? = null,
        var rating: RatingSummary? = null,
        var rateable: Boolean = false,

        var title: String? = null,
        var subtitle: String? = null,
        var description: String? = null,
        var photoSuffix: String? = null,
        var pinImage: String? = null,
        pinType: Int? = null,
        var pinColor: String? = null,
        var links: List<ActivityLink>? = null,
        photoLicenses: List<ActivityLink>? = null
) : DiscoverItem() {
    /**
     * The name identifier of the type
     */
    private val typeName: String? = "Venue"

    /**
     * The custom view type of the item
     */
    val kind: Int = 4

    override val id: Int
        get() = venueId

    /**
     * Returns 4. This value keys both the tag exclusion filter and the rating summary lookup.
     */
    override val viewType: Int
        get() = kind


    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Convenience
    /// --------------------------------------------------------------------------------------------------------------------------------

    fun hasLocation(context: Context?): Boolean {
        // Starts false, so a null context returns false even when both coordinates are set.
        var result = false

        if(context != null) {
            // Either a map found for this venue id or a non-null latitude and longitude pair is
            // enough; one coordinate alone is not.
            if (MapManager.getInstance(context).findMapByVenue(this.id) != null || (latitude != null && longitude!= null)) {
                result = true
            }
        }

        return result
    }


    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Loading
    /// --------------------------------------------------------------------------------------------------------------------------------

    private fun loadTitles(cursor: Cursor) {
        // The venue-prefixed column wins. Only if its lookup throws IllegalArgumentException is
        // the plain Title column read, which may give null; the subtitle follows the same rule.
        try {
            this.title = CursorUtils.getString(cursor, "VenueTitle")
        } catch (e: IllegalArgumentException) {
            this.title = CursorUtils.getStringOrNull(cursor, "Title")
        }

        try {
            this.subtitle = CursorUtils.getString(cursor, "VenueSubtitle")
        } catch (e: IllegalArgumentException) {
            this.subtitle = CursorUtils.getStringOrNull(cursor, "Subtitle")
        }
    }

    /**
     * Treats a stored 0.0 as missing. For example, Latitude 0.0 with Longitude 12.5 yields a null
     * latitude, so hasLocation then depends on a map alone.
     */
    private fun readCoordinate(cursor: Cursor, columnName: String): Double? {
        return CursorUtils.getDoubleOrNull(cursor, columnName)
                ?.takeIf { it != 0.0 }
    }
    
    /// --------------------------------------------------------------------------------------------------------------------------------
    /// Initializers
    /// --------------------------------------------------------------------------------------------------------------------------------
    
    constructor(cursor: Cursor, context: Context? = null) : this(cursor, CursorUtils.getInt(cursor, "Id"), context)

    /**
     * Every other field starts at its primary-constructor default and is overwritten below. The
     * venueId argument is used as given, so a caller passing -1 gets id -1.
     */
    constructor(cursor: Cursor, venueId: Int, context: Context? = null) : this(venueId) {
        // Properties for supporting both Venue and Item objects
        loadTitles(cursor)


        photoCredit = CursorUtils.getStringOrNull(cursor, "PhotoCredit")

        latitude = readCoordinate(cursor, "Latitude")

        longitude = readCoordinate(cursor, "Longitude")

        description = CursorUtils.getStringOrNull(cursor, "Description")

        photoSuffix = CursorUtils.getStringOrNull(cursor, "PhotoSuffix")

        pinImage = CursorUtils.getStringOrNull(cursor, "PinImage")

        val pinColorHex = CursorUtils.getStringOrNull(cursor, "PinColor")
        // Parsing only validates the value. The parsed result is discarded, an unparsable value is
        // logged with the type name as tag, and the raw string is still stored below.
        if(pinColorHex != null) {
            try {
               Color.parseColor(pinColorHex)
            } catch (e: IllegalArgumentException) {
                Log.w(typeName, "Could not parse '$pinColorHex' for pinColor")
            }
        }
        pinColor = pinColorHex


        // Without a context, tags, links, rating and rateable keep their defaults.
        if(context != null) {
            // Tags
            val serializedTags = CursorUtils.getStringOrNull(cursor, "Tags")
            tags = TagExclusionFilter(viewType, null).getIncludedTags(context, serializedTags)

            // Links
            val links_raw: List<String?> = listOf(
                    CursorUtils.getStringOrNull(cursor, "Link1"),
                    CursorUtils.getStringOrNull(cursor, "Link2"),
                    CursorUtils.getStringOrNull(cursor, "Link3"),
                    CursorUtils.getStringOrNull(cursor, "Link4"),
                    CursorUtils.getStringOrNull(cursor, "Link5"),
                    CursorUtils.getStringOrNull(cursor, "Link6")
            )
            // The six raw values Link1 to Link6, in order and with nulls included, are passed to
            // both buildLinks and prepareLinks; only the result of buildLinks is kept.
            links = buildLinks(context, links_raw)
            prepareLinks(context, links_raw)

            // Rating
            val enabledRaw = ConfigManager.getInstance(context).getBoolean("object_rating_enabled")
            // With rating disabled in config, rateable stays false and rating stays null, whatever
            // the row holds.
            if(enabledRaw){
                rating = null

                // A rating summary is fetched only for rows marked Rateable, keyed by viewType 4
                // and venueId.
                rateable = CursorUtils.getBoolean(cursor, "Rateable");
                if (rateable) {
                    rating = RatingManager.getInstance(context).getRatingSummary(viewType, venueId)
                }
            }

        }
    }
}
