/*
 * Declares the Retrofit call that fetches the badges of one circuit for an attendee token.
 */
package com.telrenia.module.ptbadges.support

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Path

internal interface BadgeApi {
    /**
     * The badgeId argument fills the badgeCircuitId segment.
     */
    @GET("brand/{brandId}/event/{eventId}/Badges/Circuits/{badgeCircuitId}/token/{attendeeToken}")
    fun getBadges(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Path("badgeCircuitId") badgeId: String,
        @Path("attendeeToken") attendeeToken: String
    ): Deferred<BadgeList>
}
