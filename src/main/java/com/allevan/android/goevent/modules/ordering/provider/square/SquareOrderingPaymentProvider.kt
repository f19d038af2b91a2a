package com.allevan.android.goevent.modules.ordering.provider.square

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.PaymentResult
import com.allevan.android.goevent.modules.ordering.ResultCallback
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderingIntegration
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.provider.square.model.AmountMoney
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransaction
import com.allevan.android.goevent.modules.ordering.provider.square.model.SquareTransactionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sqip.Callback
import sqip.CardEntry
import sqip.CardEntryActivityResult
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Card payment through Square: the In-App Payments card entry gives a card nonce, then the order is created
 * at the vendor's Square location and paid with that nonce (both through the ordering backend).
 */
internal class SquareOrderingPaymentProvider private constructor(
    val context: Context
) : OrderingIntegration, CoroutineScope {

    companion object : LazyHolder<SquareOrderingPaymentProvider, Context>(::SquareOrderingPaymentProvider)

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private val keyName = ConfigManager.getInstance(context).getValue("ordering_square_key_names").split(",").first()
    private val accessToken: String = "YOUR_SQUARE_ACCESS_TOKEN"

    private val dataSource = SquareDataSource(context, accessToken)
    private val converter = SquareDataMapper(context)

    override fun openCheckout(order: Order, fragmentActivity: FragmentActivity?, context: Context) {
        fragmentActivity?.let { CardEntry.startCardEntryActivity(it) }
    }

    override fun handleIntent(intent: Intent?, callback: ResultCallback<PaymentResult>) {
        CardEntry.handleActivityResult(intent, object : Callback<CardEntryActivityResult> {
            override fun onResult(result: CardEntryActivityResult) {
                if (result is CardEntryActivityResult.Success) {
                    callback.accept(PaymentResult(true, result.cardResult.nonce))
                } else {
                    callback.accept(PaymentResult(false, null))
                }
            }
        })
    }

    override fun requestTransaction(order: Order, transactionId: String, callback: (TransactionResponse?) -> Unit) {
        launch {
            val response = try {
                dataSource.createOrder(converter.buildSquareOrder(order), order, keyName)?.order?.id?.let { orderId ->
                    val total = Ordering.PriceCalculator.sumItemPrices(order.items)
                    dataSource.createTransaction(keyName, order.vendorId, SquareTransaction(
                        UUID.randomUUID().toString(),
                        orderId,
                        transactionId,
                        AmountMoney(total?.amount, total?.currency?.currencyCode)
                    ))
                }
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) { callback(response) }
        }
    }

    override fun describeTransaction(transactionResponse: TransactionResponse): String? {
        return (transactionResponse as? SquareTransactionResponse)?.transaction?.tenders?.firstOrNull()?.id?.let {
            dataSource.getReceiptUrl(it)
        }
    }
}
