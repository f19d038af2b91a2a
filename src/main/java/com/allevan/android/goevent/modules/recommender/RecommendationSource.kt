/*
 * Maps each RecommendationSource constant to its integer value, and find reverses this; a value no
 * constant has, such as 4, gives null.
 */
package com.allevan.android.goevent.modules.recommender

enum class RecommendationSource(val value: Int) {
    DEEZER(1),
    FACEBOOK(2),
    FAVORITES(3);

    companion object {
        private val map = HashMap<Int, RecommendationSource>()

        init {
            for (source in RecommendationSource.values())
                map[source.value] = source
        }

        fun find(value: Int): RecommendationSource? {
            return map[value]
        }
    }
}
