/*
 * Stands in for the public API of Square's In-App Payments SDK (com.squareup.sdk.in-app-payments:card-entry,
 * not served here), the calls the app's Square payment provider makes: the application id, the card entry
 * started for a result, and the result handed back. A payment service: no card form, no nonce from Square.
 * Card entry answers "canceled" (not paid) unless a test's own call to CardEntry.setCardNonce gave a nonce.
 */
package sqip

import android.app.Activity
import android.content.Intent

object InAppPaymentsSdk {
    @JvmStatic
    var squareApplicationId: String = ""
}

class CardDetails(val nonce: String)

sealed class CardEntryActivityResult {
    class Success(val cardResult: CardDetails) : CardEntryActivityResult()
    object Canceled : CardEntryActivityResult()
}

interface Callback<T> {
    fun onResult(result: T)
}

object CardEntry {
    const val DEFAULT_CARD_ENTRY_REQUEST_CODE = 51789
    const val ACTION_CARD_ENTRY = "sqip.action.CARD_ENTRY"

    private var cardNonce: String? = null

    /** Stand-in only: the nonce of the card a test "entered"; the next card entry result hands it back once. */
    @JvmStatic
    fun setCardNonce(nonce: String?) {
        cardNonce = nonce
    }

    @JvmStatic
    @JvmOverloads
    fun startCardEntryActivity(activity: Activity, collectPostalCode: Boolean = true,
                               requestCode: Int = DEFAULT_CARD_ENTRY_REQUEST_CODE) {
        activity.startActivityForResult(Intent(ACTION_CARD_ENTRY).setPackage(activity.packageName)
            .putExtra("collectPostalCode", collectPostalCode), requestCode)
    }

    @JvmStatic
    fun handleActivityResult(data: Intent?, callback: Callback<CardEntryActivityResult>) {
        val nonce = cardNonce
        cardNonce = null
        callback.onResult(if (nonce != null) CardEntryActivityResult.Success(CardDetails(nonce)) else CardEntryActivityResult.Canceled)
    }
}
