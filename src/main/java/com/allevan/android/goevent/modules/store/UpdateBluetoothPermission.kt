/*
 * Action carrying a new Bluetooth permission value, which may be null.
 */
package com.allevan.android.goevent.modules.store

import com.allevan.android.goevent.modules.store.substate.Bluetooth
import org.rekotlin.Action

data class UpdateBluetoothPermission (val permission: Bluetooth?) : Action
