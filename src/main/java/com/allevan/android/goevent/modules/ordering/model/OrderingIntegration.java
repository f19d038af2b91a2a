/*
 * Contract that each payment integration implements: checkout, handling a returned intent,
 * describing a transaction and fetching one by id.
 */
package com.allevan.android.goevent.modules.ordering.model;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.modules.ordering.PaymentResult;
import com.allevan.android.goevent.modules.ordering.ResultCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Common interface of the payment integrations.
 */
public interface OrderingIntegration {

    void openCheckout(Order order, FragmentActivity fragmentActivity, Context context);

    /**
     * The payment result is delivered through the callback rather than returned.
     */
    void handleIntent(Intent intent, ResultCallback<PaymentResult> callback);

    /**
     * OrderSharer treats a null description as nothing to share.
     */
    String describeTransaction(TransactionResponse transactionResponse);

    void requestTransaction(Order order, String transactionId, Function1<? super TransactionResponse, Unit> callback);
}
