package com.allevan.android.goevent.modules.store

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.annotations.SerializedName
import org.rekotlin.StateType

/**
 * All states that should be synced to the UserState API should extend this class.
 */
abstract class SyncableStateType(
    /**
     * Serialized with the state, so that the dirty flag survives persisting and restoring the state.
     */
    @SerializedName("isDirty")
    var isDirty: Boolean = true
): StateType {
    /**
     * Writes this state's fields into obj and returns the resulting object.
     */
    abstract fun serializeTo(obj: JsonObject, context: JsonSerializationContext): JsonObject
}
