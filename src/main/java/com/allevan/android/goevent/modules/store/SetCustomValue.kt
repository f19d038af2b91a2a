/*
 * Action that puts one key-value pair into the custom entries of CustomState.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class SetCustomValue(val key: String, val value: String): Action
