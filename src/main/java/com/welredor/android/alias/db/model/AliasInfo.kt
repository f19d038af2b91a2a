package com.welredor.android.alias.db.model

/** An alias tag with its value and properties. */
data class AliasInfo(val alias: String, val value: String?, val properties: Map<String, Any>?)
