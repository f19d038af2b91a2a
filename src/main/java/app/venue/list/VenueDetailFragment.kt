/*
 * Builds the detail screen for one venue. onCreate reads a venue id and a hide-map flag from the
 * arguments and loads that venue's row from the shared content database. onCreateView binds the
 * venue, its list of shows and a map flag into a data-bound layout, sets up three vertical
 * recyclers for tags, shows and links, and renders the description. The shows and links recyclers
 * get listeners that start activities or fragments, open links and log analytics. The venue must
 * be loaded in onCreate before onCreateView runs, because the view reads the field it sets.
 */
package app.venue.list

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.ListItemBinding
import app.details.adapter.BaseListAdapter
import app.details.adapter.LinkItemAdapter
import app.details.adapter.ShowsAdapter
import app.details.adapter.TagsAdapter
import app.favorites.toggle.FavoriteHandler
import app.favorites.toggle.ItemActionHandler
import app.favorites.toggle.ItemClickListener
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.model.ActivityLink
import com.allevan.android.goevent.goframework.model.Show
import com.allevan.android.goevent.goframework.model.Venue
import com.allevan.android.goevent.goframework.tagfilter.and.TagFilterBase
import com.allevan.signalfestival.R
import java.util.Locale

class VenueDetailFragment : GOFragment() {

    private val TAG = "VenueDetailFragment"
    private val NO_ID = -1

    /**
     * If no venue was loaded, Kotlin's nullable toString turns both values into the text "null",
     * so the metric is still sent.
     */
    override fun getViewMetric(): MetricEvent =
        MetricEvent.VenueEvents.trackDetailView(venue?.id.toString(), venue?.title.toString())

    /**
     * Set in onCreate. It is NO_ID when the arguments or the key are missing.
     */
    private var venueId = 0
    /**
     * Stays null when the fragment had no activity in onCreate or the query matched no row.
     */
    private var venue: Venue? = null
    private var hideLocateOnMap = false

    //region ItemActionHandler
    private val linkListener = object : ItemActionHandler() {
        // Logs the link only when both the venue and its title are non-null. It then opens the
        // link's description as the target, so that field must hold what is to be opened.
        override fun performAction(context: Context, link: ActivityLink) {
            venue?.let {
                if (it.title != null) {
                    GOAnalyticsManager.from(context).trackEvent(MetricEvent.VenueEvents.trackDetailLink(null, link.title!!, it.title!!))
                }
            }
            LinkOpener().openLinkInFragment(context, this@VenueDetailFragment, link.description!!)
        }
    }
    //endregion

    //region ItemClickListeners
    private var showsAdapter: ShowsAdapter? = null

    /**
     * Forwards row actions through this fragment. refreshItem needs showsAdapter, which is only
     * set in setupRecyclers. Before that, the call does nothing.
     */
    private val showListener = object : ItemClickListener {
        override fun launchIntent(intent: Intent) {
            startActivity(intent)
        }

        override fun onSelection(fragmentClass: Class<out GOFragment>, bundle: Bundle?) {
            startFragment(this@VenueDetailFragment, fragmentClass, bundle)
        }

        override fun refreshItem(itemId: Int?) {
            showsAdapter?.refreshItem(itemId)
        }
    }
    //endregion

    //region FavoriteHandler
    private val mapListener = object : FavoriteHandler() {
        // A null intent means no map target exists, and nothing is started.
        override fun onMapIntent(intent: Intent?) {
            if (intent != null) {
                startActivity(intent)
            } else {
                // no intent: nothing is opened
                TAG
            }
        }
    }
    //endregion

    //region GOFragment overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing bundle and a missing key both give -1, so loadVenue then queries for _id -1.
        venueId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", NO_ID) ?: NO_ID
        // The database needs a context, so the venue is only loaded while attached to an activity.
        activity?.let {
            venue = loadVenue(it, venueId)
        }
        hideLocateOnMap = arguments?.getBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Recyclers are wired before the binding variables are set, so the adapters exist when the
        // bound lists arrive.
        val binding = DataBindingUtil.inflate<ListItemBinding>(inflater, R.layout.venue_details_view, container, false)
        setupRecyclers(binding)

        binding.item = venue
        binding.itemFilter = mapListener

        activity?.let {
            // The binding's tags variable receives the list of shows loaded for this venue.
            binding.tags = loadShows(it, venueId)
            // This is true only when the map is not hidden by the arguments and FavoriteHandler
            // can build a map intent for the venue.
            binding.favorite = !hideLocateOnMap && FavoriteHandler.getMapIntent(it, venue) != null
        }

        binding.item?.description?.let {
            // API 24 and later use the flags overload with 0, which is legacy mode. Older versions
            // only have the one-argument form.
            val html: Spanned = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(it, 0)
            } else {
                Html.fromHtml(it)
            }
            val s = LinkOpener().linkify(requireContext(), html)
            binding.descriptionTextView.text = s
        } ?: run {
            binding.descriptionTextView.visibility = View.GONE
        }
        context?.let {
            val analytics = GOAnalyticsManager.from(it)
            // Like the view metric, this sends "null" strings when no venue was loaded.
            analytics.trackEvent(MetricEvent.VenueEvents.trackDetails(venue?.id.toString(), venue?.title.toString()))
        }
        return binding.root
    }
    //endregion

    //region setup of recyclerviews
    private fun setupRecyclers(binding: ListItemBinding) {
        setupRecycler(binding.tagsRecycler, TagsAdapter())
        showsAdapter = ShowsAdapter(layoutId = R.layout.details_venue_show_item, clickListener = showListener)
        setupRecycler(binding.showsRecycler, showsAdapter)
        setupRecycler(binding.linksRecycler, LinkItemAdapter(listener = linkListener))
    }

    /**
     * When the adapter is null, no adapter is set, but the layout manager and flags are still
     * applied. Fixed size is off because the list height depends on the loaded data.
     */
    private fun setupRecycler(view: RecyclerView, adapter: BaseListAdapter<*>?) {
        adapter?.let { view.adapter = adapter }
        view.layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL, false)
        view.setHasFixedSize(false)
        view.isNestedScrollingEnabled = false
    }
    //endregion

    //region DB Helpers
    private fun loadVenue(context: Context, venueId: Int): Venue? {
        // Columns are aliased to the names the Venue constructor reads. Title and subtitle are
        // selected twice, and TagType is the constant 4. Locale.US keeps the formatted id in ASCII
        // digits, so 12 becomes "Venues._id = 12".
        val query = String.format(Locale.US,
                "SELECT Venues._id             AS Id, Venues.title            AS Title, Venues.subtitle        AS Subtitle, Venues.photo_credit    AS PhotoCredit, Venues.photo_credit2    AS PhotoCredit2, Venues.photo_suffix   AS PhotoSuffix, Venues.photo_suffix2  AS PhotoSuffix2, Venues.gps_latitude    AS Latitude, Venues.gps_longitude   AS Longitude, Venues.title            AS VenueTitle, Venues.subtitle        AS VenueSubtitle, Venues.description        AS Description, Venues.link1            AS Link1, Venues.link2            AS Link2, Venues.link3            AS Link3, Venues.link4            AS Link4, Venues.link5            AS Link5, Venues.link6            AS Link6, Venues.generic1       AS Generic1, Venues.generic2       AS Generic2, Venues.generic3       AS Generic3, Venues.generic4       AS Generic4, Venues.generic5       AS Generic5, Venues.generic6       AS Generic6, Venues.tags         AS Tags, Venues.pin_image     AS PinImage, Venues.pin_color     AS PinColor, Venues.is_rateable   AS Rateable, 4                   AS TagType FROM Venues WHERE Venues._id = %1\$d",
                venueId)
        val cache = ContentCache.getInstance(context)
        val cursor = DateFormatter.rawQuery(cache.getDatabase(), query)
        var venue: Venue? = null
        // Only the first row is used. A null cursor or an empty result returns null. The cursor is
        // closed whenever one was returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                venue = Venue(cursor, context)
            }
            cursor.close()
        }

        return venue
    }

    private fun loadShows(context: Context, venueId: Int): List<Show> {
        val shows = ArrayList<Show>()

        // This filter goes with the query to buildSortedQuery, together with the ##TAG_FILTER##
        // marker in the SQL text.
        val filter = TagFilterBase(context, null, null, null, 1, 51301, false)
        // '%%' is String.format's escape for the literal '%' in the LIKE pattern. TitleOrder
        // lowercases the title and, if it starts with "the ", removes every "the " in it. For
        // example, "The Other The Band" becomes "other band". NbObjects counts all shows at the
        // venue. Rows sort by dates and times first, then by TitleOrder.
        val query = String.format(Locale.US,
                "SELECT ShowsExtended.object_type                       AS ObjectType, ShowsExtended.object_id                         AS ObjectId, ShowsExtended.object_title                             AS Title, ShowsExtended.object_subtitle                          AS Subtitle, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.title                            AS VenueTitle, Venues.subtitle                         AS VenueSubtitle, Venues.gps_latitude                     AS Latitude, Venues.gps_longitude                    AS Longitude, Venues.pin_image                        AS PinImage, Venues.pin_color                        AS PinColor, Venues.is_rateable                      AS Rateable, ShowsExtended._id                               AS Id, ShowsExtended.ref_date                          AS ShowDateStart, ShowsExtended.time_start                        AS ShowTimeStart, ShowsExtended.date_end                          AS ShowDateEnd, ShowsExtended.time_end                          AS ShowTimeEnd, ShowsExtended.tags                              AS Tags, 1                                               AS TagType, (SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder FROM Venues, ShowsExtended WHERE Venues._id = %1\$d AND ShowsExtended.venue_id = Venues._id ##TAG_FILTER## ORDER BY ShowsExtended.ref_date, ShowsExtended.date_start, ShowsExtended.time_start, ShowsExtended.time_end, TitleOrder COLLATE LOCALIZED ASC",
                venueId)
        val filteredQuery = DateFormatter.buildSortedQuery(query, filter, null)
        val cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).getDatabase(),
                filteredQuery)

        if (cursor != null) {
            // A new cursor sits before the first row, so moveToNext visits every row once.
            while (cursor.moveToNext()) {
                val showId = CursorUtils.getInt(cursor, "ObjectId")
                val showDate = CursorUtils.getDate(cursor, "ShowDateStart")

                // Rows with a non-positive ObjectId or no readable start date are skipped, so the
                // list can be shorter than the result set.
                if (showId > 0 && showDate != null) {
                    val show = Show(cursor, showId, context)
                    shows.add(show)
                }
            }
            // The cursor is closed after the loop; an empty result yields an empty list.
            cursor.close()
        }

        return shows
    }
    //endregion
}
