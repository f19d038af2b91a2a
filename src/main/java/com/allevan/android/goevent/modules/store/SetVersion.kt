/*
 * Action carrying the app version name, which may be null, and the numeric version code.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class SetVersion(
    val name: String?,
    val code: Int
) : Action
