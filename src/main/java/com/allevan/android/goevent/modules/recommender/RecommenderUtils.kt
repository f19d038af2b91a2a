package com.allevan.android.goevent.modules.recommender

object RecommenderUtils {
    /** The ids as the list of an SQL "IN (...)" clause. */
    @JvmStatic
    fun toSqlList(ids: Set<String>): String = ids.joinToString(",") { it.toLongOrNull()?.toString() ?: "'${it.replace("'", "''")}'" }
}
