/*
 * An immutable rekotlin action carrying an integer language identifier for dispatch.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateLanguage(val languageIdentifier: Int) : Action
