/*
 * A rekotlin action carrying a Boolean notification permission flag for dispatch.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateNotificationPermission(val permission: Boolean) : Action
