package com.allevan.android.goevent.modules.store.substate

import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.allevan.android.goevent.modules.store.SyncableStateKey
import com.allevan.android.goevent.modules.store.SyncableStateType

data class SettingsState(
    val locationPermission: Location? = null,
    val bluetoothPermission: Bluetooth? = null,
    val cameraPermission: Camera? = null,
    val notificationPermission: Boolean = false,
    val language: String? = null
) : SyncableStateType() {

    override fun serializeTo(jsonObject: JsonObject, context: JsonSerializationContext): JsonObject {
        jsonObject.addProperty(SyncableStateKey.PERMISSION_LOCATION.value, locationPermission?.getServerName())
        jsonObject.addProperty(SyncableStateKey.PERMISSION_BLUETOOTH.value, bluetoothPermission?.getServerName())
        jsonObject.addProperty(SyncableStateKey.PERMISSION_CAMERA.value, cameraPermission?.getServerName())
        jsonObject.addProperty(SyncableStateKey.PERMISSION_NOTIFICATION.value, notificationPermission)
        jsonObject.addProperty(SyncableStateKey.LANGUAGE.value, language)

        return jsonObject
    }
}
