/*
 * Holds tokens in a map keyed by string.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import java.util.HashMap

internal data class TokenBag(val tokens: HashMap<String, String>)
