/*
 * Shows the detail screen for one event, read from the local content database by the integer id
 * passed in the fragment arguments. onCreate loads the event row, and onCreateView then binds that
 * event to a data-binding layout together with its shows, performing artists and favorites.
 * onCreateView also renders the event's HTML description with links. Each list sits in its own
 * RecyclerView, and its adapter receives one of the listener objects held as fields. Those
 * listeners route clicks back to this fragment to send analytics, open links, start activities or
 * push other fragments. The favorite icon view and the shows adapter are kept in fields so that
 * listener callbacks can update them after binding.
 */
package app.artist.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.binding.ImageBindings
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.model.ActivityLink
import com.allevan.android.goevent.goframework.model.ArtistItem
import com.allevan.android.goevent.goframework.model.Event
import com.allevan.android.goevent.goframework.model.FavoriteItem
import com.allevan.android.goevent.goframework.model.Show
import com.allevan.signalfestival.R
import app.artist.ArtistEventProvider
import app.databinding2.ContentListBinding
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels.AlertMode
import app.details.adapter.BaseListAdapter
import app.details.adapter.FriendsAdapter
import app.details.adapter.LinkItemAdapter
import app.details.adapter.SpeakersAdapter
import app.details.adapter.ShowsAdapter
import app.details.adapter.TagsAdapter
import app.favorites.toggle.EventFavoriteToggle
import app.favorites.toggle.ItemActionHandler
import app.favorites.toggle.IntentActionHandler
import app.favorites.toggle.SelectionListener
import app.favorites.toggle.ItemClickListener
import app.favorites.toggle.FavoriteHandler
import java.util.Locale

class ArtistDetailFragment : GOFragment() {

    private val TAG = "ArtistDetailFragment"

    /**
     * Fallback used when the arguments carry no event id. loadEvent then queries with -1, and
     * event stays null unless a row has that _id.
     */
    private val noId = -1
    private var eventId = noId
    /**
     * Loaded once in onCreate and read later by the metrics, the listeners and onCreateView; it
     * stays null when no Events row matches eventId.
     */
    private var event: Event? = null
    /**
     * Never reassigned, so favorites are always requested with type 0.
     */
    private var favoriteType = 0

    /**
     * Kept so that showClickListener can refresh a single row; it is null until bindViews runs.
     */
    private var showsAdapter: ShowsAdapter? = null

    /**
     * Taken from the binding in onCreateView so that favoriteListener can redraw the icon whenever
     * the favorite state changes.
     */
    private var favoriteIcon: ImageView? = null

    /**
     * With no event loaded, the id falls back to the literal "null", and the string template also
     * turns a null title into "null".
     */
    override fun getViewMetric(): MetricEvent {
        return MetricEvent.EventTracking.trackDetailView(
            "${event?.id ?: "null"}",
            "${event?.title}"
        )
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both fall back to noId.
        eventId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", noId) ?: noId
        // Loading needs a Context, so if the fragment has no activity yet, event stays null.
        activity?.let { activity ->
            event = loadEvent(activity, eventId)
        }
    }

    /**
     * Listener for link items: tracks the click and opens the link.
     */
    private val linkClickListener = object : ItemActionHandler() {
        override fun performAction(context: Context, item: ActivityLink) {
            // The click is tracked only when the event has a title; the link is opened in either
            // case.
            event?.title?.let { eventTitle ->
                GOAnalyticsManager.from(context).trackEvent(
                    MetricEvent.EventTracking.trackDetailLink(
                        null,
                        item.description!!,
                        eventTitle
                    )
                )
            }
            // The item's description is both the value handed to the opener and the label sent in
            // the tracking call above.
            LinkOpener().openLinkInActivity(context, this@ArtistDetailFragment, item.description!!)
        }
    }

    /**
     * Listener for listen items: launches intents and opens links.
     */
    private val listenClickListener = object : IntentActionHandler() {
        // Intents raised by the listen list are started from this fragment.
        override fun launchIntent(intent: Intent) = startActivity(intent)

        override fun performAction(context: Context, item: ActivityLink) {
            LinkOpener().openLinkInActivity(context, this@ArtistDetailFragment, item.description!!)
        }
    }

    /**
     * Listener for speaker items.
     */
    private val speakerClickListener = object : SelectionListener {
        override fun onSelection(fragmentClass: Class<out GOFragment>, params: Bundle?) {
            // Navigation is delegated to startFragment, with this fragment as the host.
            startFragment(this@ArtistDetailFragment, fragmentClass, params)
        }
    }

    /**
     * Listener for show items.
     */
    private val showClickListener = object : ItemClickListener {
        override fun launchIntent(intent: Intent) = startActivity(intent)

        override fun onSelection(fragmentClass: Class<out GOFragment>, params: Bundle?) {
            startFragment(this@ArtistDetailFragment, fragmentClass, params)
        }

        override fun refreshItem(id: Int?) {
            // Does nothing if bindViews has not yet created the adapter.
            showsAdapter?.refreshItem(id)
        }
    }

    /** Listener for favorite changes  */
    private val favoriteListener: EventFavoriteToggle = object : EventFavoriteToggle() {
        override fun onFavoriteStateChanged(isFavorite: Boolean) {
            // Before onCreateView has stored the icon, the state change is not drawn.
            favoriteIcon?.let { favoriteIcon ->
                ImageBindings.setDetailFavoriteIcon(favoriteIcon, isFavorite)
            }
        }

        override fun onEventAction(context: Context, event: Event?) {
            // A null event has nothing to act on, so the callback returns early.
            if (event == null) {
                return
            }

            val artistEventManager = ArtistEventProvider(event)

            artistEventManager.title = event.title

            // show(context, activity) returns something that is then built with create(activity)
            // and shown; nothing happens if the fragment is detached.
            activity?.let {
                artistEventManager.show(context, it).create(activity).show()
            }
        }
    }

    /**
     * Listener for show link click.
     */
    private val showLinkListener = object : FavoriteHandler() {
        override fun onMapIntent(intent: Intent?) {
            // A null map intent is ignored rather than started.
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * On create view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching to the container, because the fragment machinery adds the
        // returned root view itself.
        val binding: ContentListBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.event_details_view,
            container,
            false
        )

        // The isEmpty flag comes from the config setting that hides sharing, not from any list
        // being empty.
        binding.isEmpty = ConfigManager.getInstance(context).isSharingFeatureHidden
        favoriteIcon = binding.icon

        // Adapters and layout managers are in place before the event and the list data are
        // assigned to the binding below.
        bindViews(binding)
        binding.event = event
        binding.favoriteToggle = favoriteListener

        // All three lists are queried synchronously here, and they stay unset when the fragment
        // has no activity.
        activity?.let { activity ->
            binding.tracks = loadShows(activity, eventId)
            binding.speakers = loadArtists(activity, eventId)
            // The sessions variable receives the favorites stored for favoriteType and this event
            // id.
            binding.sessions = loadFavorites(activity, eventId)
        }

        // The flag compares two constants, so it is the same for every event.
        binding.loading = AlertMode.ArtistEvent == ArtistEventConstants.ARTIST_EVENT

        // The description is set on the text view directly so that HTML and links are rendered
        val event: Event? = binding.event
        val description: String? = event?.description

        if (event != null && description != null) {
            // On API 24 and above the legacy mode keeps the older parsing behaviour, and older
            // devices use the single-argument call.
            val htmlString: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(description)
            }
            // Link spans are added over the parsed HTML. requireContext is valid here because
            // onCreateView only runs while the fragment is attached.
            val htmlStringWithLinks: Spanned = LinkOpener().linkify(requireContext(), htmlString)
            binding.descriptionTextView.text = htmlStringWithLinks

        } else {
            // With no event or no description, the text view is removed from layout instead of
            // showing empty space.
            binding.descriptionTextView.visibility = View.GONE
        }

        // this.event refers to the field, because the local val above shadows it; here both hold
        // the same object.
        context?.let { context ->
            GOAnalyticsManager.from(context).trackEvent(
                MetricEvent.EventTracking.trackDetails(
                    "${this.event?.id ?: "null"}", "${this.event?.title}", null
                )
            )
        }

        return binding.root
    }

    /**
     * Binds the views.
     *
     * @param binding the binding
     */
    private fun bindViews(binding: ContentListBinding) {
        setupRecycler(binding.tagsRecycler, TagsAdapter())
        // Assigned to the field before setupRecycler so that showClickListener.refreshItem can
        // reach it.
        showsAdapter = ShowsAdapter(clickListener = showClickListener, showLinkListener = showLinkListener)
        setupRecycler(binding.showsRecycler, showsAdapter)

        setupRecycler(binding.speakersRecycler, SpeakersAdapter(listener = speakerClickListener))
        setupRecycler(binding.listenRecycler, LinkItemAdapter(listener = listenClickListener))
        setupRecycler(binding.linksRecycler, LinkItemAdapter(listener = linkClickListener))
        // Unlike the other lists, the friends list scrolls horizontally and has a fixed size.
        setupHorizontalRecycler(binding.friendsRecycler)
    }

    /**
     * Load shows.
     *
     * @param context  the context
     * @param objectId the object id
     * @return the list
     */
    private fun loadShows(context: Context, objectId: Int): List<Show> {
        val shows = ArrayList<Show>()
        // Joins each show to its venue for this object id with object type 0. Shows without a
        // venue title or a start date are skipped, and rows are ordered by sort order, then start
        // date and time. Locale.US keeps the %d digits ASCII.
        val request = String.format(
            Locale.US,
            "SELECT DISTINCT Shows._id            AS ShowId, Shows.ref_date       AS RefDate, Shows.date_start     AS ShowDateStart, Shows.time_start     AS ShowTimeStart, Shows.date_end       AS ShowDateEnd, Shows.time_end       AS ShowTimeEnd, Venues.title          AS VenueTitle, Shows.link_ticket    AS ShowLinkTicket, Shows.price          AS ShowPrice, Shows.livestream_url AS LivestreamUrl, Venues._id           AS VenueId, Venues.subtitle      AS VenueSubtitle, Venues.gps_latitude  AS Latitude, Venues.gps_longitude AS Longitude, Venues.pin_image     AS PinImage, Venues.pin_color     AS PinColor, Venues.is_rateable   AS Rateable, Shows.tags           AS Tags FROM Shows, Venues WHERE Shows.object_id = %1\$d AND Shows.object_type = %2\$d AND Shows.venue_id = Venues._id AND Venues.title IS NOT NULL AND Shows.date_start IS NOT NULL ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start ASC",
            objectId,
            0
        )

        val cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).database, request)

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val id = CursorUtils.getInt(cursor, "ShowId")
                val date = CursorUtils.getDate(cursor, "RefDate")

                // Rows whose ShowId is not positive, or whose RefDate cannot be read, are dropped;
                // for example, a row with ShowId 0 is skipped.
                if (id > 0 && date != null) {
                    shows.add(Show(cursor, id, context))
                }
            }

            // The cursor is closed only after every row has been turned into a Show.
            cursor.close()
        }

        return shows
    }

    /**
     * Load artists.
     *
     * @param context  the context
     * @param objectId the object id
     * @return the list
     */
    private fun loadArtists(context: Context, objectId: Int): List<ArtistItem> {
        val artists = ArrayList<ArtistItem>()
        // Returns one row per performance in any show of this object. Artists with a null
        // sort_order come last, and TitleOrder lowercases the title and removes "the " so that
        // "The Cure" sorts as "cure". The %% becomes a single % after formatting.
        val request = String.format(
            Locale.US,
            "SELECT DISTINCT Artists._id        AS Id, Artists.title       AS Title, Artists.subtitle   AS Subtitle, Artists.photo_suffix   AS PhotoSuffix, Artists.tags       AS Tags, 2                   AS TagType, Performances.date_start AS DateStart, Performances.time_start AS TimeStart, Performances.date_end   AS DateEnd, Performances.time_end   AS TimeEnd, CASE WHEN LOWER(Artists.title) LIKE 'the %%' THEN REPLACE(LOWER(Artists.title), 'the ', '') ELSE LOWER(Artists.title) END AS TitleOrder FROM Shows, Performances, Artists WHERE Shows.object_id = %1\$d AND Performances.show_id = Shows._id AND Artists._id = Performances.artist_id ORDER BY Artists.sort_order IS NULL, Artists.sort_order, Performances.date_start, Performances.time_start IS NULL, Performances.time_start, TitleOrder COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC",
            objectId
        )
        // A null cursor yields an empty list.
        val cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).database, request)

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val artist = ArtistItem(cursor, context)

                // An artist performing several times appears once: the first row in query order is
                // kept, so with performances at 18:00 and 21:00, the 18:00 row stays.
                if (!containsArtist(artists, artist)) {
                    artists.add(artist)
                }
            }

            cursor.close()
        }

        return artists
    }

    /**
     * Load event.
     *
     * @param context the context
     * @param id      the id
     * @return the event
     */
    private fun loadEvent(context: Context, id: Int): Event? {
        // Reads every Events column the Event constructor needs for the one row whose _id equals
        // id.
        val request = String.format(
            Locale.US,
            "SELECT Events._id             AS Id, Events.title            AS Title, Events.subtitle        AS Subtitle, Events.photo_credit    AS PhotoCredit, Events.photo_credit2    AS PhotoCredit2, Events.photo_suffix   AS PhotoSuffix, Events.photo_suffix2  AS PhotoSuffix2, Events.description        AS Description, Events.link1            AS Link1, Events.link2            AS Link2, Events.link3            AS Link3, Events.link4            AS Link4, Events.link5            AS Link5, Events.link6            AS Link6, Events.generic1        AS Generic1, Events.generic2        AS Generic2, Events.generic3        AS Generic3, Events.generic4        AS Generic4, Events.generic5        AS Generic5, Events.generic6        AS Generic6, Events.tags         AS Tags FROM Events WHERE Events._id = %1\$d",
            id
        )

        val cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).database, request)
        var event: Event? = null

        if (cursor != null) {
            // Only the first row is used; with no match, the function returns null.
            if (cursor.moveToFirst()) {
                event = Event(cursor, context)
            }

            cursor.close()
        }

        return event
    }

    /**
     * Setup recycler for items.
     *
     * @param recycler the recycler
     * @param adapter  the adapter
     */
    private fun setupRecycler(recycler: RecyclerView, adapter: BaseListAdapter<*>?) {
        // A null adapter leaves the recycler's current adapter unchanged, but the layout settings
        // below are still applied.
        if (adapter != null) {
            recycler.adapter = adapter
        }

        // Vertical list with nested scrolling off, so it does not scroll on its own.
        // setHasFixedSize is false because its size depends on how many items are loaded.
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recycler.setHasFixedSize(false)
        recycler.isNestedScrollingEnabled = false
    }

    /**
     * Setup horizontal recycler with the friends adapter.
     *
     * @param recycler       the recycler
     */
    private fun setupHorizontalRecycler(recycler: RecyclerView) {
        recycler.adapter = FriendsAdapter()
        recycler.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Fixed size tells RecyclerView that adapter changes do not resize the view itself.
        recycler.setHasFixedSize(true)
    }

    /**
     * Load favorites.
     *
     * @param context  the context
     * @param objectId the object id
     * @return the list
     */
    private fun loadFavorites(context: Context, objectId: Int): List<FavoriteItem>? {
        // A null result stays null; otherwise the favorites are copied into a mutable list.
        return GOFavoriteManager.from(context).getFavoritesFor(favoriteType, objectId)
            ?.toMutableList()
    }

    /**
     * Contains artist.
     *
     * @param artists the artists
     * @param other   the other
     * @return the boolean
     */
    private fun containsArtist(artists: ArrayList<ArtistItem>, other: ArtistItem): Boolean {
        // Artists are compared only by the nested artist title, so two artists with null titles
        // count as equal and only the first is kept.
        return artists.any { artist -> artist.artist?.title == other.artist?.title }
    }

    /**
     * On destroy view.
     */
    override fun onDestroyView() {
        // Only delegates to the superclass; no view references are cleared here.
        super.onDestroyView()
    }
}
