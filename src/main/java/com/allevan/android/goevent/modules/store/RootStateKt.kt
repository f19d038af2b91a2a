/*
 * Gson serializer for RootState that emits only the changed store slices.
 */
package com.allevan.android.goevent.modules.store

import com.github.salomonbrys.kotson.jsonSerializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer

// serializes only the syncable sub-states that are marked dirty
val rootStateSerializer: JsonSerializer<RootState> = jsonSerializer<RootState> { (src, _, context) ->
    JsonObject().apply {
        // Each dirty slice writes itself into the same JsonObject; if no slice is dirty, the
        // result is empty.
        src.syncableStates.forEach { sync ->
            if(sync.isDirty)
                sync.serializeTo(this, context.gsonContext)
        }
    }
}
