/*
 * Resolves this Int as a key in the text manager for the given context and returns its string.
 */
package com.allevan.android.goevent.modules.journey.extension

import android.content.Context

import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

fun Int.string(context: Context): String = GOTextManager
    .from(context)
    .getString(this)
