/*
 * Removes the show with the web action's objectShowId from the FanJourneyManager, then asks the
 * fragment to reload its page if needed. When the fragment has no context, neither step runs.
 */
package com.allevan.android.goevent.modules.journey

import android.content.DialogInterface

class FanJourneyWebFragmentFanJourneyWebViewClientShouldOverrideUrlClosure2(
    private val client: FanJourneyWebFragment.FanJourneyWebViewClient,
    private val webAction: FanJourneyWebFragment.WebAction,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        client.fragment.context?.let { safeContext ->
            val fanJourneyManager = FanJourneyManager.from(safeContext)
            fanJourneyManager.removeShow(webAction.objectShowId)
            client.fragment.reloadPageIfNeeded()
        }
    }
}
