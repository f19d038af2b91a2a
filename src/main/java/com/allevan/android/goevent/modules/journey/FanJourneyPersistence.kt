/*
 * Keeps fan-journey state in SecurePreferences: attended show IDs as a string set plus a JSON map
 * from venue ID to its events in the "journey" file, and removed shows in the "goevent" file.
 * Every change reads the whole stored value and writes it all back. appendEvent reloads the map,
 * adds one event and rewrites every venue. The show-set methods copy the set, edit the copy, store
 * it and report the change to analytics.
 */
package com.allevan.android.goevent.modules.journey

import android.content.Context
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent

class FanJourneyPersistence(val context: Context) {
	private val sharedPrefs = SecurePreferences("journey", context)

	private val EMPTY_JSON = "[]"

	/**
	 * Replaces only this venue's list; the other venues are written back unchanged.
	 */
	private fun writeVenueEvents(venueId: String, events: List<FanJourneyEvent>) {
		val data = getJourneyEvents()
		data[venueId] = events.toMutableList()
		sharedPrefs.edit().putString(PreferenceKeys.getJourneyEvents(), Gson().toJson(data)).apply()
	}

	fun loadShowsRemoved(): HashSet<String> {
		val contentPrefs = SecurePreferences("goevent", context)
		return contentPrefs.getStringSet(PreferenceKeys.getJourneyShowsRemoved(), HashSet()) as HashSet<String>
	}

	fun isEmpty() = getJourneyEvents().isEmpty()

	/**
	 * Returns true only when the id was not stored yet. A null or duplicate id writes nothing and
	 * sends no metric. The stored set is copied before editing, since a set returned by
	 * SharedPreferences must not be modified.
	 */
	fun addAttendedShow(showId: Int?): Boolean {
		showId?.let {
			val set = sharedPrefs.getStringSet(PreferenceKeys.getJourneyShows(), HashSet())?.toMutableSet()
			if (set?.add(it.toString()) == true) {
				sharedPrefs.edit().remove(PreferenceKeys.getJourneyShows()).putStringSet(PreferenceKeys.getJourneyShows(), set).apply()
				val attendedShowString = set.joinToString(",")
				GOAnalyticsManager.from(context).trackEvent(MetricEvent.JourneyEvents.trackAdd(it.toString(),attendedShowString,set.size.toString()))
				return true
			}
		}
		return false
	}

	/**
	 * Only an id that was present causes a write and a metric.
	 */
	fun removeNonAttendedShow(showId: Int?) {
		showId?.let {
			val set = sharedPrefs.getStringSet(PreferenceKeys.getJourneyShows(), HashSet())?.toMutableSet()
			if (set?.remove(it.toString()) == true) {
				sharedPrefs.edit().putStringSet(PreferenceKeys.getJourneyShows(), set).apply()
				val attendedShowString = set.joinToString(",")
				GOAnalyticsManager.from(context).trackEvent(MetricEvent.JourneyEvents.trackRemove(it.toString(),attendedShowString))
			}
		}
	}

	private fun getJourneyEvents(): HashMap<String, MutableList<FanJourneyEvent>> {
		val json = sharedPrefs.getString(PreferenceKeys.getJourneyEvents(), EMPTY_JSON)
		val gson = Gson()
		return gson.fromJson<HashMap<String, MutableList<FanJourneyEvent>>>(json!!)
	}

	/**
	 * The event's venueId must be non-null, or the !! throws.
	 */
	fun appendEvent(event: FanJourneyEvent) {
		val existingList = getJourneyEvents()[event.venueId] ?: ArrayList()
		existingList.add(event)
		writeVenueEvents(event.venueId!!, existingList)
	}

	/**
	 * Entries are written from Int values by addAttendedShow, so each one is parsed back with
	 * toInt.
	 */
	fun fetchAttendedShows(): Set<Int> {
		val set = HashSet<Int>()
		sharedPrefs.getStringSet(PreferenceKeys.getJourneyShows(), HashSet())?.forEach {
			val id = it.toInt()
			set.add(id)
		}
		return set
	}

	fun saveShowsRemoved(showsRemoved: HashSet<String>) {
		SecurePreferences("goevent", context).edit()
				.putStringSet(PreferenceKeys.getJourneyShowsRemoved(), showsRemoved).apply()
	}

	/**
	 * Maps each venue ID to its events' string forms, one per line, for use as file name and
	 * contents.
	 */
	fun filenameToLog(): Map<String, String> = getJourneyEvents().mapValuesTo(HashMap<String, String>()) { venueEvents ->
		venueEvents.value.joinToString("\n")
	}.toMap()
}
