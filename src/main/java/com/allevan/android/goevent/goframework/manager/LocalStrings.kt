package com.allevan.android.goevent.goframework.manager

/**
 * Retrieves the localized string matching this text ID.
 */
fun Int.getLocalString(): String {
    return GOTextManager.getLocalString(this)
}
