/*
 * Base type for a transaction result whose Parcel form carries only a presence marker. Here errors
 * and errorType are empty, and both are open for subclasses to supply.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment

open class TransactionResponse : Parcelable {

    @Transient
    open val errors: List<Any>? = null

    open val errorType: OrderingConfirmationFragment.ErrorType? get() = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only a nonzero marker is written, so reading it back yields a fresh base instance
        // without any subclass state.
        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TransactionResponse> = object : Parcelable.Creator<TransactionResponse> {
            override fun createFromParcel(source: Parcel): TransactionResponse? {
                return if (source.readInt() != 0) TransactionResponse() else null
            }

            override fun newArray(size: Int): Array<TransactionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
