package com.welredor.android.alias.db.model

/** An alias (tag -> name) of the user, as the `aliases` table keeps it. */
data class AliasEntity(
    val tag: String,
    val name: String?,
    val properties: Map<String, Any>?,
    val welredorId: String?,
    val isStaleProperties: Boolean
)
