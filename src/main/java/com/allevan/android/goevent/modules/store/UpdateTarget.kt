/*
 * A rekotlin action carrying a single integer target value for dispatch.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateTarget(val target: Int) : Action
