/*
 * Holds one banner ad inside a RecyclerView row. Construction builds the ad view and starts
 * loading it while the row stays hidden. attachAdView later moves the ad view into the row and
 * shows it, and the caller's AdListener receives the load events.
 */
package app.ads2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.allevan.android.goevent.goframework.manager.TextManager

class AdViewHolder(
    view: View,
    context: Context,
    adListener: AdListener,
    adUnitId: String
) : RecyclerView.ViewHolder(view) {

    private var adView: PublisherAdView? = null

    init {
        adView = PublisherAdView(context).also { adView ->
            adView.setAdSizes(AdSize.BANNER)
            adView.adUnitId = adUnitId
            (view as? LinearLayout)?.addView(adView)
        }

        // The row stays GONE until attachAdView runs, so an unloaded ad takes no space in the
        // list.
        view.visibility = View.GONE
        val adRequestBuilder: PublisherAdRequest.Builder = PublisherAdRequest.Builder()

        val publisherProvidedID = TextManager.getInstance(context).getText(501303)
        // The publisher-provided ID is sent only when the text is non-null and non-empty.
        if (!publisherProvidedID.isNullOrEmpty()) {
            adRequestBuilder.setPublisherProvidedId(publisherProvidedID)
        }
        adView?.loadAd(adRequestBuilder.build())
        adView?.adListener = adListener
    }

    /**
     * Detaches the ad view from any current parent first, because Android rejects adding a view
     * that already has a parent. The view is then appended to itemView only when itemView is a
     * LinearLayout.
     */
    fun attachAdView() {
        (adView?.parent as? ViewGroup)?.removeView(adView)
        (itemView as? LinearLayout)?.addView(adView)
        itemView.visibility = View.VISIBLE
    }
}
