/*
 * Fetches the badge list from the API, maps it to PTBadge objects and streams it to callers.
 * getBadges calls badgeApi on Dispatchers.IO, waits for the result and maps it through
 * makeBadgeCollection. getAll sends one fetch at once, then refetches for each item from
 * updTrigger().onUpdate(BADGE_UPDATE_ID), pairing every list with the same template.
 */
package com.telrenia.module.ptbadges.support

import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptbadges.types.PTBadgeTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.endpoint.ApiEndpointBase
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.models.PTImage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Key passed to updTrigger().onUpdate so that getAll refetches when that source emits.
 */
private const val BADGE_UPDATE_ID = "badges"

class BadgeRepository(
    session: Session,
    private val scope: CoroutineScope = GlobalScope
    ) : ApiEndpointBase(session) {

    private val badgeApi: BadgeApi = retrofit().create(BadgeApi::class.java)

    private fun brandId(): String = PTCore.getInstance().brandId

    /**
     * Keeps entries in their original order, and a null badges list gives an empty list. isEarned
     * is true only when the raw flag equals true, so a null flag counts as not earned.
     */
    private fun makeBadgeCollection(badgeList: BadgeList): List<PTBadge> {

        val mappedBadges = mutableListOf<PTBadge>()

        badgeList.badges?.forEach { badge ->

            val pthbadge = PTBadge(
                badgeId = badge.badgeId,
                description = badge.description,
                name = badge.name,
                isEarned = badge.isEarned == true,
                /**
                 * Image URLs come without a scheme; prefix https so the image can be loaded.
                 */
                earnedImageUrl = "https:${badge.earnedImageUrl}".let {
                    PTImage.FromUrl(
                        url = requireNotNull(it)
                    )
                },
                unearnedImageUrl = "https:${badge.unearnedImageUrl}".let {
                    PTImage.FromUrl(
                        url = requireNotNull(it)
                    )
                }
            )

            mappedBadges.add(pthbadge)
        }

        return mappedBadges
    }

    suspend fun getAll(
        platformConfigId: String,
        template: PTBadgeTemplate
    ): ReceiveChannel<Pair<List<PTBadge>, PTBadgeTemplate>> = scope.produce(
        context = Dispatchers.IO
    ) {

        // Throws CancellationException if the producer was cancelled before the first network
        // call.
        ensureActive()

        /**
         * Fetch badges.
         */
        val initialBadges = getBadges(
            badgeId = platformConfigId
        )

        send(initialBadges to template)

        // Each update refetches the whole list. The channel closes when this iteration ends.
        for (update in updTrigger().onUpdate(BADGE_UPDATE_ID)) {

            ensureActive()

            /**
             * Fetch badges.
             */
            val badges = getBadges(
                badgeId = platformConfigId
            )

            // The default produce channel has no buffer, so send suspends until the consumer
            // receives.
            send(badges to template)
        }
    }

    /**
     * getAll passes its platformConfigId as badgeId.
     */
    suspend fun getBadges(badgeId: String): List<PTBadge> = withContext(
        context = Dispatchers.IO
    ) {

        val program = badgeApi.getBadges(
            brandId = brandId(),
            eventId = eventId(),
            badgeId = badgeId,
            attendeeToken = qr()
        )

        // Any exception thrown here leaves getBadges and, inside getAll, closes the channel with
        // that failure.
        val badgeList = program.await()

        makeBadgeCollection(
            badgeList = badgeList
        )
    }
}
