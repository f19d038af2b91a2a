/*
 * Shares an order's transaction by asking the configured payment provider to describe it and
 * handing that text to a link opener. Sharing stops silently at the first missing piece.
 */
package com.allevan.android.goevent.modules.ordering.listeners;

import android.content.Context;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.binding.LinkOpener;
import com.allevan.android.goevent.modules.ordering.Ordering;
import com.allevan.android.goevent.modules.ordering.model.Order;
import com.allevan.android.goevent.modules.ordering.model.OrderingIntegration;
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse;

public final class OrderSharer {

    public OrderSharer(GOFragment fragment) {
    }

    /**
     * Returns without doing anything when the order, its transaction response, the context, the
     * provider or the description is null.
     */
    public final void shareOrder(Context context, Order order) {
        if (order != null) {
            TransactionResponse transactionReponse = order.getTransactionResponse();
            if (transactionReponse != null && context != null) {
                // The provider is looked up on each call from the context, which is why the
                // context is checked for null before this lookup.
                OrderingIntegration paymentProvider = Ordering.INSTANCE.getPaymentProvider(context);
                String sharableString;
                if (paymentProvider != null) {
                    sharableString = paymentProvider.describeTransaction(transactionReponse);
                } else {
                    sharableString = null;
                }
                if (sharableString != null) {
                    new LinkOpener().openLink(context, sharableString);
                }
            }
        }
    }
}
