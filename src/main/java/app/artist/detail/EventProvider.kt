/*
 * Supplies the SQL and settings that an ad-inserting list loader uses for the event list.
 * getRequest returns a template with ##TAG_FILTER## and ##SORT_ORDER## placeholders that the
 * superclass fills in before querying. The remaining overrides give the loader id, the object type
 * written into every row, and whether and where ads are placed.
 */
package app.artist.detail

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.provider.AdInsertingProvider
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader.DataListener
import app.ads2.AdSettings
import app.ads2.AdSettings.AdSection
import app.ads.Ad

class EventProvider : AdInsertingProvider {

    /** Constructor  */
    constructor(activity: FragmentActivity, listener: DataListener) : super(activity, listener)

    /** Get the request.  */
    override fun getRequest(): String =
        "SELECT Events._id AS Id, " +
            "Events.title AS Title, " +
            "Events.subtitle AS Subtitle, " +
            "0 AS ObjectType, " +
            "Events.photo_suffix AS PhotoSuffix, " +
            "Events.sort_order AS SortOrder, " +
            "Events.tags AS Tags, " +
            "CASE WHEN LOWER(Events.title) LIKE 'the %%' THEN REPLACE(LOWER(Events.title), 'the ', '') ELSE LOWER(Events.title) END AS TitleOrder " +
            "FROM Events ##TAG_FILTER## ORDER BY ##SORT_ORDER##"

    /** Get the loader ID.  */
    override fun getLoaderId(): Int = 2

    /** Get the default object type  */
    override fun getDefaultObjectType(): Int = 0

    /** Get the ad offset.  */
    override fun getAdOffset(context: Context): Int {
        // The text value is parsed as an integer, and any text that is not a valid integer gives
        // an offset of 1.
        val value = TextManager.getInstance(context).getText(501502)
        return value.toIntOrNull() ?: 1
    }

    /** Get the ad type.  */
    override fun getAdType(): Ad.Screen = Ad.Screen.Events

    /** Check if ads are enabled  */
    override fun isAdEnabled(context: Context): Boolean {
        // The Events ad section setting decides whether ads are inserted into this list.
        return AdSettings.isAdEnabled(context, AdSection.Events)
    }
}
