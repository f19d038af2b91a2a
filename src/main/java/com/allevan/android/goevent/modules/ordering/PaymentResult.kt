/*
 * Holds the outcome of a payment attempt: a success flag plus an optional nonce.
 */
package com.allevan.android.goevent.modules.ordering

data class PaymentResult(val isSuccess: Boolean, val nonce : String?)
