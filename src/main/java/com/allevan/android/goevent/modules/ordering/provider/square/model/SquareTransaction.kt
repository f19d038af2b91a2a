/*
 * Payment request data that pairs an order id with a card nonce, an amount and an idempotency key.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareTransaction(val idempotency_key: String?,
                             val order_id: String?,
                             val card_nonce: String?,
                             val amount_money: AmountMoney?)
