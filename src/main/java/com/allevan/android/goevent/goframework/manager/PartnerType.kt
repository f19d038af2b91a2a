/*
 * Maps partner names to enum values and uses the current partner to choose the recommender cell,
 * the onboarding steps and the result of each partner check. currentPartner looks up the fixed key
 * "direct", so it returns Direct, and every check below, isPartnerBuild included, returns false.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import com.allevan.android.goevent.modules.base.onboarding.steps.OnboardingSteps
import com.allevan.android.goevent.modules.base.onboarding.steps.OnboardingSteps2
import com.allevan.android.goevent.modules.recommender.cell.DeezerSponsor
import com.allevan.android.goevent.modules.recommender.cell.HiddenSponsor
import com.allevan.android.goevent.modules.recommender.cell.RecommendationCell

enum class PartnerType(val partnerName: String) {
    Direct("direct"),
    Spotify("spotify"),
    Deezer("deezer"),
    Livenation("livenation");

    companion object {
        /**
         * Keys are the lowercase partnerName strings, and lookups are case-sensitive.
         */
        private val partnerByName
                = values().associateBy(PartnerType::partnerName)

        // Partner this build is configured for
        private fun currentPartner(): PartnerType
                = partnerByName["direct"] ?: Direct

        /**
         * Only Deezer gets DeezerSponsor; every other partner, Direct included, gets
         * HiddenSponsor, built anew on each call.
         */
        @JvmStatic fun recommenderConfiguration(context: Context): RecommendationCell = when (currentPartner()) {
            Deezer  -> DeezerSponsor(context)
            else    -> HiddenSponsor(context)
        }


        /**
         * This is a getter, so a new steps object is created on each access; only Spotify gets
         * OnboardingSteps2.
         */
        @JvmStatic val onboardingConfig: OnboardingSteps get() = when (currentPartner()) {
            Spotify -> OnboardingSteps2()
            else    -> OnboardingSteps()
        }

        @JvmStatic val isLne: Boolean
            get() = currentPartner() == Livenation

        @JvmStatic val isDeezer: Boolean
            get() = currentPartner() == Deezer

        @JvmStatic val isSpotify: Boolean
            get() = currentPartner() == Spotify

        /**
         * These four functions are aliases that all return isLne.
         */
        @JvmStatic fun partnerByName(): Boolean = isLne

        @JvmStatic fun isLiveNation(): Boolean = isLne

        @JvmStatic fun isEnabled(): Boolean = isLne

        @JvmStatic fun hasCustomTexts(): Boolean = isLne

        @JvmStatic fun isDeezerPartner(): Boolean = isDeezer

        @JvmStatic fun isDeezerEnabled(): Boolean = isDeezer

        @JvmStatic fun isSpotifyPartner(): Boolean = isSpotify

        /** A build made for a partner (not the direct build). */
        @JvmStatic fun isPartnerBuild(): Boolean = currentPartner() != Direct

        @JvmStatic fun isPremiumPartner(): Boolean = isPartnerBuild()

    }
}
