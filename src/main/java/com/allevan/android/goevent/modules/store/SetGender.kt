/*
 * Action that sets the gender field of InfoState to the given value.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class SetGender(val value: String): Action
