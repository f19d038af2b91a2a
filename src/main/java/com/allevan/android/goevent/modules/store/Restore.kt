/*
 * Action that replaces the whole root state; a null state rebuilds normally.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class Restore(val state: RootState?): Action
