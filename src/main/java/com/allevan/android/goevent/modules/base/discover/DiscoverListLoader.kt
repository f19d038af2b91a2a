package com.allevan.android.goevent.modules.base.discover

import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.content.Loader
import app.ads.Ad
import app.ads2.AdSettings
import app.ads2.SpacerItem
import app.artists.NotificationChannels
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.data.RowCursorLoader
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.model.ParsedRecord
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader
import com.allevan.android.goevent.goframework.provider.AdInsertingProvider
import com.allevan.android.goevent.modules.base.discover.items.DiscoverItem
import com.allevan.android.goevent.modules.base.discover.items.DividerItem
import com.allevan.android.goevent.modules.base.discover.items.FooterItem
import java.util.Locale

/**
 * Loads the discover grid: the header image of the event phase, the discoverable items of the content
 * database (with the ad the provider inserts) and the ad footer, and hands them to the discover screen.
 */
open class DiscoverListLoader(activity: FragmentActivity, callbacks: DiscoverListCallbacks) :
    AdInsertingProvider(activity, callbacks), Runnable {

    interface DiscoverListCallbacks : AbstractCursorLoader.DataListener {
        fun onItemsLoaded(items: ArrayList<DiscoverItem>, firstVisiblePosition: Int?)
    }

    private var listener: DiscoverListCallbacks? = callbacks

    fun setListener(listener: DiscoverListCallbacks) {
        this.listener = listener
    }

    override fun removeListener(listener: AbstractCursorLoader.DataListener) {
        super.removeListener(listener)
        if (this.listener === listener) this.listener = null
    }

    override fun getLoaderId(): Int = 1

    override fun getDefaultObjectType(): Int = 0

    override fun getAdType(): Ad.Screen = Ad.Screen.Discover

    override fun isAdEnabled(context: Context): Boolean = AdSettings.isAdEnabled(context, AdSettings.AdSection.Discover)

    override fun getAdOffset(context: Context): Int = TextManager.getInstance(context).getText(501500)?.toIntOrNull() ?: 1

    override fun getRequest(): String = arrayOf(
            "SELECT 0                   AS ObjectType,",
            "0                   AS TagType,",
            "Events._id          AS ObjectId,",
            "Events._id          AS Id,",
            "Events.title        AS Title,",
            "Events.subtitle     AS Subtitle,",
            "Events.photo_suffix AS PhotoSuffix,",
            "Events.sort_order   AS SortOrder,",
            "Events.tags         AS Tags,",
            "CASE WHEN LOWER(Title) LIKE 'the %%' THEN REPLACE(LOWER(Title), 'the ', '') ELSE LOWER(Title) END AS TitleOrder",
            "FROM Events",
            "WHERE Events.discoverable = 1",
            "ORDER BY ##SORT_ORDER##").joinToString(" ")

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val sort = sortOrder?.analyticsKey ?: ConfigManager.getInstance(context).getSortOrder().requestSortOrder
        return RowCursorLoader(context, getRequest(), sort, null).also { it.setCacheEnabled(false) }
    }

    override fun onDataReady(list: ArrayList<PreferenceKeys.IdProvider>) {
        super.onDataReady(list)
        val items = arrayListOf<DiscoverItem>()
        val columnCount = if (isLargeScreen(context)) getColumnCount(context) else 1

        if (ConfigManager.getInstance(context).getBoolean(visibleKey))
            items.add(createHeader(0))
        list.forEach { item ->
            when (item) {
                is ParsedRecord -> DiscoverItemFactory.createItem(item, context)?.let { items.add(it) }
                is Ad -> items.add(createAdItem())
                is SpacerItem -> items.add(FooterItem())
            }
        }
        if (isLargeScreen(context))
            addFooter(columnCount, items, FooterItem())
        else
            footerTemplate?.let { addFooter(columnCount, items, createFooter()) }

        listener?.onItemsLoaded(items, null)
    }

    /** The header image of the current event phase (before/during, or after the festival). */
    protected fun createHeader(span: Int): DiscoverItem {
        val phase = ConfigManager.getInstance(context).getDatePosition()
        val format = if (phase == NotificationChannels.EventPhase.After) afterKeyFormat else beforeDuringKeyFormat
        val header: DiscoverItem = DividerItem().also {
            it.caption = String.format(Locale.US, format, LocaleManager.getInstance(context).currentLanguageName)
        }
        header.setSpan(span)
        return header
    }

    /** The ad footer; shown on phones only when an ad title is configured. */
    protected fun createFooter(): DiscoverItem = FooterItem()

    protected val footerTemplate: String?
        get() = AdSettings.getAdTitle(context, getAdType()).takeIf { isAdEnabled(context) && it.isNotEmpty() }

    /** Adds the footer at the end of the grid (its view spans the [columnCount] columns). */
    protected fun addFooter(columnCount: Int, items: ArrayList<DiscoverItem>, footer: DiscoverItem) {
        footer.setSpan(-1)
        items.add(footer)
    }

    protected fun isLargeScreen(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    protected fun getColumnCount(context: Context): Int =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2

    protected open val afterKeyFormat: String
        get() = "discover_header_after_%s"

    protected open val beforeDuringKeyFormat: String
        get() = "discover_header_beforeduring_%s"

    protected open val visibleKey: String
        get() = "discover_header_visible"
}
