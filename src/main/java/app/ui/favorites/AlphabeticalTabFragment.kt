package app.ui.favorites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels.AlertMode
import app.databinding2.DetailBinding
import app.details.adapter.BaseListAdapter
import app.details.adapter.FriendsAdapter
import app.details.adapter.LinkItemAdapter
import app.details.adapter.ShowsAdapter
import app.details.adapter.TagsAdapter
import app.favorites.toggle.ArtistFavoriteToggle
import app.favorites.toggle.FavoriteHandler
import app.favorites.toggle.ItemActionHandler
import app.favorites.toggle.ItemClickListener
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.binding.buildLinks
import com.allevan.android.goevent.goframework.binding.prepareLinks
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.model.ActivityLink
import com.allevan.android.goevent.goframework.model.Item
import com.allevan.android.goevent.goframework.model.Show
import com.allevan.signalfestival.R
import java.util.Locale

/**
 * The artist detail screen (object type 2): the artist, its shows and the friends who favour it.
 */
class AlphabeticalTabFragment : GOFragment() {

    private var artistId = -1
    private var artist: Item? = null
    private var binding: DetailBinding? = null

    private val favoriteToggle = object : ArtistFavoriteToggle() {
        override fun onFavoriteStateChanged(favorite: Boolean) {
            binding?.setEvent(artist)
        }

        override fun onArtistAction(context: Context, item: Item?) {
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, item?.title)
            startActivity(Intent.createChooser(share, TextManager.getInstance(context).getText(114)))
        }
    }

    private var showsAdapter: ShowsAdapter? = null

    private val linkClickListener = object : ItemActionHandler() {
        override fun performAction(context: Context, link: ActivityLink) {
            LinkOpener().openLinkInActivity(context, this@AlphabeticalTabFragment, link.description!!)
        }
    }

    private val showClickListener = object : ItemClickListener {
        override fun launchIntent(intent: Intent) = startActivity(intent)

        override fun onSelection(fragmentClass: Class<out GOFragment>, params: Bundle?) {
            startFragment(this@AlphabeticalTabFragment, fragmentClass, params)
        }

        override fun refreshItem(id: Int?) {
            showsAdapter?.refreshItem(id)
        }
    }

    private val showLinkListener = object : FavoriteHandler() {
        override fun onMapIntent(intent: Intent?) {
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    override fun getViewMetric(): MetricEvent =
        MetricEvent.ArtistEvents.trackDetailView("$artistId", "${artist?.title}")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        artistId = arguments?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", -1) ?: -1
        artist = loadArtist(requireContext(), artistId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: DetailBinding = DataBindingUtil.inflate(inflater, R.layout.artist_details_view, container, false)
        this.binding = binding
        val context = requireContext()
        bindViews(binding)
        binding.setEvent(artist)
        binding.setEventFilter(favoriteToggle)
        binding.setShared(ConfigManager.getInstance(context).isSharingFeatureHidden)
        binding.setTracks(loadShows(context, artistId))
        binding.setSessions(GOFavoriteManager.from(context).getFavoritesFor(2, artistId)?.toList())
        binding.setLoading(AlertMode.ArtistEvent == ArtistEventConstants.ARTIST_EVENT)
        GOAnalyticsManager.from(context).trackEvent(
            MetricEvent.ArtistEvents.trackDetails("$artistId", "${artist?.title}", null))
        return binding.root
    }

    /** The adapters of the lists the binding fills (shows, links, listen links, tags, friends), as ArtistDetailFragment sets them. */
    private fun bindViews(binding: DetailBinding) {
        showsAdapter = ShowsAdapter(clickListener = showClickListener, showLinkListener = showLinkListener)
        setupRecycler(binding.relatedList, showsAdapter!!)
        setupRecycler(binding.tagList, LinkItemAdapter(listener = linkClickListener))
        setupRecycler(binding.trackList, LinkItemAdapter(listener = linkClickListener))
        setupRecycler(binding.footerList, TagsAdapter())
        setupRecycler(binding.sessionList, FriendsAdapter(), LinearLayoutManager.HORIZONTAL)
    }

    private fun setupRecycler(recycler: RecyclerView, adapter: BaseListAdapter<*>, orientation: Int = LinearLayoutManager.VERTICAL) {
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context, orientation, false)
        recycler.isNestedScrollingEnabled = false
    }

    private fun loadArtist(context: Context, id: Int): Item? {
        val cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).database, String.format(Locale.US,
            "SELECT Artists._id AS Id, Artists.title AS Title, Artists.subtitle AS Subtitle, Artists.photo_suffix AS PhotoSuffix, Artists.description AS Description, Artists.link1 AS Link1, Artists.link2 AS Link2, Artists.link3 AS Link3, Artists.link4 AS Link4, Artists.link5 AS Link5, Artists.link6 AS Link6, Artists.tags AS Tags, 2 AS TagType FROM Artists WHERE Artists._id = %1\$d", id))
            ?: return null
        val item = if (cursor.moveToFirst()) Item(cursor, context).apply {
            val links = (1..6).map { CursorUtils.getStringOrNull(cursor, "Link$it") }
            tagLinks = buildLinks(context, links)
            trackLinks = prepareLinks(context, links)
        } else null
        cursor.close()
        return item
    }

    private fun loadShows(context: Context, id: Int): List<Show> {
        val cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).database, String.format(Locale.US,
            "SELECT DISTINCT Shows._id AS ShowId, Shows.ref_date AS RefDate, Shows.date_start AS ShowDateStart, Shows.time_start AS ShowTimeStart, Shows.date_end AS ShowDateEnd, Shows.time_end AS ShowTimeEnd, Venues.title AS VenueTitle, Shows.link_ticket AS ShowLinkTicket, Shows.price AS ShowPrice, Shows.livestream_url AS LivestreamUrl, Venues._id AS VenueId, Venues.subtitle AS VenueSubtitle, Venues.gps_latitude AS Latitude, Venues.gps_longitude AS Longitude, Venues.pin_image AS PinImage, Venues.pin_color AS PinColor, Venues.is_rateable AS Rateable, Shows.tags AS Tags FROM Shows, Venues WHERE Shows.object_id = %1\$d AND Shows.object_type = 2 AND Shows.venue_id = Venues._id AND Venues.title IS NOT NULL AND Shows.date_start IS NOT NULL ORDER BY Shows.sort_order, Shows.date_start, Shows.time_start ASC", id))
            ?: return emptyList()
        val shows = ArrayList<Show>()
        while (cursor.moveToNext()) {
            shows.add(Show(cursor, cursor.getInt(0), context))
        }
        cursor.close()
        return shows
    }
}
