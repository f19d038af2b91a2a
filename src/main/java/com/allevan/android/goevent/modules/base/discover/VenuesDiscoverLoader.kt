/*
 * Builds the venue discover list from the local Venues table. onCreateLoader returns an uncached
 * cursor loader over discoverable venues, and the configured sort order is passed alongside the
 * query. onDataReady receives the parsed rows and puts the list in order: the header first, then
 * one item per parsed record, then a footer. It hands the finished list to the callbacks.
 */
package com.allevan.android.goevent.modules.base.discover

import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.content.Loader
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.data.RowCursorLoader
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.model.ParsedRecord
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem
import com.allevan.android.goevent.modules.base.discover.items.FooterItem

internal class VenuesDiscoverLoader(activity: FragmentActivity, private val callbacks: DiscoverListCallbacks) : DiscoverListLoader(activity, callbacks) {
    override fun onDataReady(list: ArrayList<PreferenceKeys.IdProvider>) {
        val items = arrayListOf<DiscoverItem>()

        val spanCount = computeColumnCount()

        // The header is always the first entry, ahead of every venue item.
        items.add(createHeader(0))

        list.forEach { item ->
            if(item is ParsedRecord) {
                val eventItem = DiscoverItemFactory.createItem(item, context)
                // A null from the factory means the record gets no item and is skipped. Only
                // ParsedRecord entries are considered at all.
                eventItem?.let { items.add(eventItem) }
            }
        }

        // Large screens always get a plain FooterItem. Other screens get a footer only when
        // footerTemplate is non-null, so they may end with no footer.
        if(isLargeScreen(context))
            addFooter(spanCount, items, FooterItem())
        else
            footerTemplate?.let { addFooter(spanCount, items, createFooter()) }

        callbacks.onItemsLoaded(items, null)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val configManager = ConfigManager.getInstance(context)

        // This sort value goes to RowCursorLoader with the query, whose ORDER BY clause holds the
        // ##SORT_ORDER## placeholder.
        var sort = configManager.getVenueSortOrder().requestSortOrder
        // Only rows with discoverable = 1 are returned. TitleOrder lowercases the title, and for
        // titles starting with "the " it also removes every "the ", so "The Roxy" gives "roxy".
        val query = arrayOf(
                "SELECT 4                   AS ObjectType,",
                "4                   AS TagType,",
                "Venues._id          AS ObjectId,",
                "Venues._id          AS Id,",
                "Venues.title        AS Title,",
                "Venues.subtitle     AS Subtitle,",
                "Venues.photo_suffix AS PhotoSuffix,",
                "Venues.sort_order   AS SortOrder,",
                "Venues.tags         AS Tags,",
                "CASE WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '') ELSE LOWER(Title) END AS TitleOrder",
                "FROM Venues",
                "WHERE Venues.discoverable = 1",
                "ORDER BY ##SORT_ORDER##")

        return RowCursorLoader(context, query.joinToString(" "), sort, null).also { it.setCacheEnabled(false) }
    }

    override val afterKeyFormat: String
        get() = "discover_header_venues_after_%s"

    override val beforeDuringKeyFormat: String
        get() = "discover_header_venues_beforeduring_%s"

    override val visibleKey: String
        get() = "discover_header_venues_visible"

    /**
     * Gives the span count the footer is laid out with. Wide headliner images use 1 span per item
     * and others use 2. On large screens the count is multiplied by getColumnCount, so 3 columns
     * times 2 gives 6. Elsewhere it is just 1 or 2.
     */
    private fun computeColumnCount() : Int {
        val spansPerItem = if(ConfigManager.getInstance(context).getBoolean("discover_use_wide_headliner_images_venue")) 1 else 2
        var columnCount = getColumnCount(context) * spansPerItem
        columnCount = if(isLargeScreen(context)) columnCount else spansPerItem

        return columnCount
    }
}
