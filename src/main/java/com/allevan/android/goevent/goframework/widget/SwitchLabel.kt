package com.allevan.android.goevent.goframework.widget

import androidx.appcompat.widget.SwitchCompat

/**
 * Shows [label] as the switch's text.
 */
fun SwitchCompat.setLabel(label: String?) {
    text = label
}
