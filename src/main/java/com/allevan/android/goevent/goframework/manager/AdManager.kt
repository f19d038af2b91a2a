/*
 * Keeps the banner and interstitial ads parsed from the "ad_config" value in one instance per
 * process, and picks one at random, weighted by each ad's weight. Construction and flush both run
 * loadAds, which stores the application context and refills the two lists. pickAd filters banners
 * by screen and getInterstitialAd takes every interstitial; both then hand their list to
 * pickWeightedAd. The first context passed to getInstance creates the instance, and contexts
 * passed later are ignored.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import app.ads.Ad
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.Random

class AdManager private constructor(context: Context) : ManagerFlushable {
	private val bannerAds = ArrayList<Ad>()
	private val interstitialAds = ArrayList<Ad>()
	private lateinit var context: Context
	private val random = Random()

	init {
		// loadAds must run here because it sets the lateinit context that pickWeightedAd reads.
		loadAds(context)
	}

	fun getInterstitialAd(): Ad? {
		return pickWeightedAd(interstitialAds)
	}

	fun pickAd(screen: Ad.Screen): Ad? {
		val eligibleAds = ArrayList<Ad>()
		for (ad in bannerAds) {
			when (screen) {
				// Flags are compared with true, so a null flag counts as disabled; screens without
				// a branch get no ads, so the result is null.
				Ad.Screen.Events -> if (ad.enabledOnEventList == true) {
					eligibleAds.add(ad)
				}

				Ad.Screen.Venues -> if (ad.enabledOnVenueList == true) {
					eligibleAds.add(ad)
				}

				Ad.Screen.Artists -> if (ad.enabledOnArtistList == true) {
					eligibleAds.add(ad)
				}

				Ad.Screen.Discover -> if (ad.enabledOnDiscoverScreen == true) {
					eligibleAds.add(ad)
				}

				Ad.Screen.Schedule -> if (ad.enabledOnShowList == true) {
					eligibleAds.add(ad)
				}

				else -> {}
			}
		}
		return pickWeightedAd(eligibleAds)
	}

	private fun pickWeightedAd(ads: ArrayList<Ad>): Ad? {
		var weightSum = 0
		val eligibleAds = ArrayList<Ad>()

		for (ad in ads) {
			// Only ads whose image loads and whose weight is nonzero take part, and their weights
			// are summed for the draw.
			if (ad.loadImage(context) != null && ad.weight != 0) {
				eligibleAds.add(ad)
				weightSum += ad.weight
			}
		}

		when {
			eligibleAds.size == 1 -> return eligibleAds[0]
			eligibleAds.size <= 1 -> return null
			else -> {
				// With weights 2 and 3, weightSum is 5: a draw of 0 or 1 falls in the first ad's
				// range [0,2), and 2 to 4 falls in the second ad's range [2,5).
				val result = random.nextInt(weightSum)
				var seek = 0
				for (ad in eligibleAds) {
					if ((result < seek + ad.weight) && result >= seek) {
						return ad
					}
					seek += ad.weight
				}
			}
		}
		return null
	}

	class AdTypeToken : TypeToken<ArrayList<Ad>>()

	private fun loadAds(context: Context) {
		this.context = context.applicationContext
		/**
		 * Clearing first keeps a flush from duplicating ads; ads of types other than Banner and
		 * Interstitial are dropped.
		 */
		bannerAds.clear()
		interstitialAds.clear()

		val adJson = ConfigManager.getInstance(this.context).getValue("ad_config")
		val ads = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
			.fromJson<ArrayList<Ad>>(adJson, AdTypeToken().type)
		ads?.forEach { ad ->
			if (ad.adType.value == Ad.AdType.Banner.value) {
				bannerAds.add(ad)
			} else if (ad.adType.value == Ad.AdType.Interstitial.value) {
				interstitialAds.add(ad)
			}
		}
	}

	override fun flush(context: Context) {
		loadAds(context)
	}

	companion object {
		private var sINSTANCE: AdManager? = null

		@JvmStatic
		fun from(context: Context): AdManager = getInstance(context)

		@JvmStatic
		fun getInstance(context: Context): AdManager {
			if (sINSTANCE == null) {
				sINSTANCE = AdManager(context)
			}

			return sINSTANCE as AdManager
		}
	}
}
