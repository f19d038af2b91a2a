package app.favorites.toggle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.artists.DeepLinkRouter
import app.venue.map.MapFragment
import com.allevan.android.goevent.goframework.manager.map.MapManager
import com.allevan.android.goevent.goframework.model.Venue

/**
 * "Locate on map" handler: builds the intent that opens the map focused on a venue
 * and hands it to [onMapIntent].
 */
abstract class FavoriteHandler {

    abstract fun onMapIntent(intent: Intent?)

    fun onVenueClick(context: Context, venue: Venue?) {
        onMapIntent(getMapIntent(context, venue))
    }

    fun toggleFavorite(context: Context, venue: Venue?) {
        onMapIntent(getMapIntent(context, venue))
    }

    companion object {

        /** The intent opening the first map that places the venue, or null if no map has it. */
        @JvmStatic
        fun getMapIntent(context: Context, venue: Venue?): Intent? {
            venue ?: return null
            val map = MapManager.getInstance(context).findMapByVenue(venue.id) ?: return null
            val arguments = Bundle()
            arguments.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", map.objectId)
            arguments.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", venue.id)
            return DeepLinkRouter.createIntentWithArgs(context, MapFragment::class.java, arguments)
        }

        @JvmStatic
        fun createLocationIntent(context: Context, venue: Venue?): Intent? = getMapIntent(context, venue)

        @JvmStatic
        fun currentActionForRecord(context: Context, venue: Venue?): Intent? = getMapIntent(context, venue)
    }
}
