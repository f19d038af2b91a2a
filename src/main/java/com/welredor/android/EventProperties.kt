package com.welredor.android

/** The properties of a tracked event. */
class EventProperties private constructor(private val properties: Map<String, Any>) {

    fun toMap(): Map<String, Any> = properties

    companion object {
        @JvmStatic
        fun from(vararg pairs: Pair<String, Any>): EventProperties = EventProperties(pairs.toMap())
    }
}
