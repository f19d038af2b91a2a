/*
 * Rekotlin action carrying a set of integer ids, so duplicate ids collapse.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class ChangeOptIns(val ids: Set<Int>) : Action
