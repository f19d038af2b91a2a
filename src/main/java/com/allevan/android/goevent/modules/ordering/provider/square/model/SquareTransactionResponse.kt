/*
 * Holds a payment response's errors and transaction, derives an ordering error type from the
 * errors, and parcels both parts behind presence flags so that either may be null.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse

data class SquareTransactionResponse(override val errors: List<SquareResponseError>?,
                                     val transaction: SquareResponseTransaction?) :
    TransactionResponse(),
    Parcelable
{
    // Any error whose category contains PAYMENT_METHOD_ERROR gives Payment, any other errors give
    // Order, and a null or empty list gives null; for example, the categories
    // INVALID_REQUEST_ERROR and PAYMENT_METHOD_ERROR give Payment, because find checks every
    // element.
    override val errorType: OrderingConfirmationFragment.ErrorType? get()
    {
        // A local copy lets the compiler treat the list as non-null after the check below.
        val errors = this.errors

        if (errors?.isNotEmpty() == true)
        {
            if (errors.find { it.category?.contains("PAYMENT_METHOD_ERROR") == true } != null) return OrderingConfirmationFragment.ErrorType.Payment
            return OrderingConfirmationFragment.ErrorType.Order
        }

        return null
    }

    // Parcelable

    override fun writeToParcel(parcel: Parcel,
                               flags: Int)
    {
        if (errors != null)
        {
            // The layout is a 1 flag, then the size, then each error, while a lone 0 marks a null
            // list, so a null list and an empty list stay distinct.
            parcel.writeInt(1)
            parcel.writeInt(errors.size)

            for (error in errors)
            {
                error.writeToParcel(parcel,
                                    0)
            }
        }
        else
        {
            parcel.writeInt(0)
        }

        if (transaction != null)
        {
            parcel.writeInt(1)
            transaction.writeToParcel(parcel,
                                      0)
        }
        else
        {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SquareTransactionResponse>
    {
        override fun createFromParcel(parcel: Parcel): SquareTransactionResponse
        {
            // Reads the flag, the size and then that many errors, matching writeToParcel; the
            // transaction flag is read only after every error has been consumed.
            val errors = if (parcel.readInt() != 0) List(parcel.readInt()) { SquareResponseError.CREATOR.createFromParcel(parcel) }
                         else null
            val transaction = if (parcel.readInt() != 0) SquareResponseTransaction.CREATOR.createFromParcel(parcel)
                              else null
            return SquareTransactionResponse(errors,
                                             transaction)
        }

        override fun newArray(size: Int): Array<SquareTransactionResponse?>
        {
            return arrayOfNulls(size)
        }
    }
}
