/*
 * Holds free-form string key-value pairs as syncable state and writes them into the caller's JSON
 * object under the CUSTOM key.
 */
package com.allevan.android.goevent.modules.store.substate

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType
import java.util.HashMap

data class CustomState(
        val custom: Map<String, String> = HashMap()
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // Gson writes the map as one nested JSON object, so an empty map yields {}.
        jsonObject.add(SyncableStateKey.CUSTOM.value, context.serialize(custom))

        return jsonObject
    }
}
