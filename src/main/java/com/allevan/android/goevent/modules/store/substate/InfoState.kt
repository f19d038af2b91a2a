/*
 * Describes the device and user profile as syncable state. App version and carrier are mutable and
 * may be null, while platform, manufacturer, gender and age range take fixed defaults, the
 * manufacturer read from Build.MANUFACTURER when the object is built. serializeTo adds every value
 * as a string property and returns the same object.
 */
package com.allevan.android.goevent.modules.store.substate

import android.os.Build
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

data class InfoState(
  var versionName: String? = null,
  var carrier: String? = null,
  val platform: String = "android",
  val manufacturer: String = Build.MANUFACTURER,
  val gender: String = "unknown",
  val ageRange: String = "unknown"
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        // Calling toString on a null versionName yields the text "null", whereas a null carrier
        // falls back to "unknown".
        jsonObject.addProperty(SyncableStateKey.APP_VERSION.value, versionName.toString())
        jsonObject.addProperty(SyncableStateKey.CARRIER.value, carrier ?: "unknown")
        jsonObject.addProperty(SyncableStateKey.PLATFORM.value, platform)
        jsonObject.addProperty(SyncableStateKey.DEVICE_MANUFACTURER.value, manufacturer)
        jsonObject.addProperty(SyncableStateKey.GENDER.value, gender)
        jsonObject.addProperty(SyncableStateKey.AGE_RANGE.value, ageRange)

        return jsonObject
    }
}
