package com.welredor.android

/** A custom alias of the user: its [identity] under the alias [tag]. */
data class Alias(val identity: String, val tag: String)
