/*
 * Receives the anti-doze alarm broadcast and hands its intent straight to
 * FanJourneyAntiDozeService as queued background work.
 */
package com.allevan.android.goevent.modules.journey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FanJourneyAntiDozeReceiver : BroadcastReceiver() {

    private val TAG = "AntiDozeReceiver "

    override fun onReceive(context: Context, intent: Intent) {
        FanJourneyAntiDozeService.enqueueWork(context, intent)
    }
}
