/*
 * Loader base that adds one ad-related item to the loaded list. run() asks AdManager for an ad
 * matching the subclass's screen type before the load begins. onDataReady first passes the list to
 * the superclass, then inserts either a spacer or the picked ad into it. Subclasses decide whether
 * ads are enabled and at which offset the spacer goes.
 */
package com.allevan.android.goevent.goframework.provider

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ads.Ad
import app.ads2.SpacerItem
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.manager.AdManager
import com.allevan.android.goevent.modules.base.discover.items.DiscoverImageItem

abstract class AdInsertingProvider(activity: FragmentActivity, listener: AbstractCursorLoader.DataListener) : AbstractCursorLoader(activity, listener) {

    protected var adView: app.ads.Ad? = null

    /**
     * The ad is picked before the inherited run() starts, so it is chosen before any data is
     * loaded.
     */
    override fun run() {
        adView = AdManager.getInstance(activity).pickAd(getAdType())
        super.run()
    }

    override fun onDataReady(data: ArrayList<PreferenceKeys.IdProvider>) {
        super.onDataReady(data)
        insertAd(data)
    }

    /**
     * Wraps the current adView, which may be null, in a discover image item.
     */
    protected fun createAdItem(): DiscoverImageItem {
        val item = DiscoverImageItem()
        item.imageSource = adView
        return item
    }

    /**
     * Subclasses override this to select an ad for their screen; by default the screen is
     * Undefined.
     */
    open fun getAdType(): Ad.Screen {
        return Ad.Screen.Undefined
    }

    /**
     * Nothing is inserted into an empty list. The position is clamped to the list size, so
     * smartIndex 2 plus offset 5 on a 4-item list inserts at index 4, the end. When ads are
     * disabled and no ad was picked, nothing is added.
     */
    private fun insertAd(data: ArrayList<PreferenceKeys.IdProvider>) {
        if (data.size > 0) {
            val smartIndex = smartIndex
            if (isAdEnabled(context)) {
                // Insert a spacer item at the ad offset
                val position = smartIndex + getAdOffset(context)
                data.add(if (data.size < position) data.size else position, SpacerItem())
            } else {
                // Insert the picked ad, if any, at its default position
                val position = smartIndex + Ad.defaultPriority
                if (adView != null) {
                    data.add(if (data.size < position) data.size else position, adView!!)
                }
            }
        }
    }

    protected abstract fun isAdEnabled(context: Context): Boolean

    protected abstract fun getAdOffset(context: Context): Int

}
