/*
 * Money value held as an Int count of the currency's minor units together with a
 * java.util.Currency. Arithmetic returns new values: plus requires matching currencies, and times
 * scales by an Int or by a Float with rounding. format converts to major units and produces a
 * locale-aware currency string. The Parcelable pair writes the amount first, then the serialized
 * Currency.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

data class Money(val amount: Int, val currency: Currency) : Parcelable {

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<Money> = MoneyCreator()
    }

    class MoneyCreator : Parcelable.Creator<Money> {
        override fun createFromParcel(parcel:Parcel) : Money {
            return Money(
                    parcel.run {
                        readInt()
                    },
                    parcel.run {
                        readSerializable() as Currency
                    }
            )
        }

        override fun newArray(size:Int) : Array<Money?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Resolves an ISO 4217 code with Currency.getInstance, which throws IllegalArgumentException
     * for unknown codes.
     */
    constructor(amount: Int, currencyCode: String) : this(amount, Currency.getInstance(currencyCode))

    operator fun plus(money: Money): Money {
        // Adding different currencies throws instead of converting between them. Int sums wrap
        // around on overflow.
        if (currency != money.currency) {
            throw Exception("Not the same currency")
        }
        return Money(this.amount + money.amount, currency)
    }

    fun format(): String {
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault()) as DecimalFormat
        currencyFormatter.currency = currency
        // Divides by 10 raised to the currency's fraction digits: 1234 in USD (2 digits) becomes
        // 12.34, shown as $12.34 in an en-US locale.
        return currencyFormatter.format(amount / 10.0.pow(currency.defaultFractionDigits))
    }

    fun round(): Money {
        return Money((amount * 1f).roundToInt(), currency)
    }

    operator fun times(i: Int): Money {
        return Money(amount * i, currency)
    }

    operator fun times(i: Float): Money {
        // Rounds the Float product to the nearest Int, with ties going up: 999 × 1.5 = 1498.5
        // gives 1499.
        return Money((amount * i).roundToInt(), currency)
    }

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        parcel.run {
            // The order must match MoneyCreator: amount first, then the Currency as a
            // Serializable.
            writeInt(amount)
            writeSerializable(currency)
        }
    }

    override fun describeContents() : Int {
        return 0
    }
}
