/*
 * Action that sets the carrier field of InfoState; the name may be null.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class SetCarrier(val name: String?): Action
