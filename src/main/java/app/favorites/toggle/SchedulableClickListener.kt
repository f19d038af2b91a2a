package app.favorites.toggle

import com.allevan.android.goevent.goframework.model.Schedulable

/** Click handler of a show row (details_artist_events_item): gets the object the show belongs to. */
interface SchedulableClickListener {

    fun onItemClick(linkedObject: Schedulable?)
}
