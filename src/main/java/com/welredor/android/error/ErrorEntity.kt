/*
 * Data class holding one recorded error with its time, page, message, stack trace and client
 * details.
 */
package com.welredor.android.error

import java.util.Date

data class ErrorEntity(
    val id: Long = 0L,
    val time: Date?,
    val published: Boolean,
    val userId: String?,
    val domain: String?,
    val url: String?,
    val referrer: String?,
    val errorMessage: String?,
    val stackTrace: String?,
    val additionalDetails: String?,
    val userAgent: String?
)
