/*
 * Holds favorite artist, show and event ids as syncable state and writes each set into the
 * caller's JSON object as its own field. The same object is mutated in place and returned.
 */
package com.allevan.android.goevent.modules.store.substate

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType
import java.util.HashSet

data class FavoriteState(
        val favoriteArtists: Set<Int> = HashSet(),
        val favoriteShows: Set<Int> = HashSet(),
        val favoriteEvents: Set<Int> = HashSet()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // Gson writes each Set<Int> as a JSON array of numbers, and an empty set becomes [] rather
        // than being left out.
        jsonObject.add(SyncableStateKey.FAVORITE_ARTISTS.value, context.serialize(favoriteArtists))
        jsonObject.add(SyncableStateKey.FAVORITE_SHOWS.value, context.serialize(favoriteShows))
        jsonObject.add(SyncableStateKey.FAVORITE_EVENTS.value, context.serialize(favoriteEvents))

        return jsonObject
    }
}
