/*
 * Action that sets the ageRange field of InfoState to the given value.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class SetAgeRange(val value: String): Action
