package com.allevan.android.goevent.goframework.manager

import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

/**
 * Retrieves the localized string matching this text ID.
 */
fun Int.getLocalString(): String {
    // The Int receiver is passed as the text ID.
    return GOTextManager.getLocalString(this)
}
