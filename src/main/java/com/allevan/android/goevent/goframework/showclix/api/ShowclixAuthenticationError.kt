/*
 * Gson model of a Showclix error reply: a list of id, status and detail entries.
 */
package com.allevan.android.goevent.goframework.showclix.api

data class ShowclixAuthenticationError(
        val errors: List<Errors>) {
    data class Errors(
            val id: String?,
            val status: Int,
            val detail: String?
    )
}
