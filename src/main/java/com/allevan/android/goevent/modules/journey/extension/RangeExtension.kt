package com.allevan.android.goevent.modules.journey.extension

import java.util.Date

/**
 * Whole minutes, truncated toward zero, e.g. 10:00..11:30 gives 90. The result is negative if end
 * precedes start.
 */
fun ClosedRange<Date>.getInterval(): Int = endInclusive.let { endRange ->
    start.let { startRange ->
        ((endRange.time - startRange.time) / 1000 / 60).toInt()
    }
}

/**
 * Calculate the intersection between both ranges, null if they do not intersect
 */
fun <T : Comparable<T>> ClosedRange<T>.intersection(other: ClosedRange<T>): ClosedRange<T>? =
    when {
        // Ranges that only touch count as intersecting, so (1..3) and (3..5) give 3..3.
        !this.intersects(other) -> null
        this == other -> this
        else -> {
            val start1 = this.start
            val end1 = this.endInclusive
            val start2 = other.start
            val end2 = other.endInclusive
            // The later start and the earlier end bound the overlap, e.g. (1..5) and (3..8) give
            // 3..5.
            val max = if (start2 >= start1) start2 else start1
            val min = if (end2 < end1) end2 else end1
            max.rangeTo(min)
        }
    }

/**
 * Determine if two ranges intersect
 *
 * For instance, (1..3) intersects (2..4) and returns true
 * but (1..3) and (4..5) returns false
 */
@Suppress("IfThenToElvis")
fun <T : Comparable<T>> ClosedRange<T>.intersects(other: ClosedRange<T>): Boolean =
    if (contains(other.start)) true else (
        if (contains(other.endInclusive)) true else (
            if (other.contains(start)) true else (
                other.contains(endInclusive)
                )
            )
        )
