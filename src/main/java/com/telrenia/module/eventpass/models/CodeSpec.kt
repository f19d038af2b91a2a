/*
 * Pairs a barcode payload with its symbology so it can travel in an Android Parcel, and exposes
 * the matching ZXing format for rendering.
 */
package com.telrenia.module.eventpass.models

import android.os.Parcel
import android.os.Parcelable
import com.google.zxing.BarcodeFormat

data class CodeSpec(val payload : String?, val type : CodeType? = CodeType.QR) : Parcelable {
    val barcodeFormat : BarcodeFormat
        get() = this.type!!.barcodeFormat

    override fun describeContents(): Int = 0

    /**
     * Writes the payload first and the enum name second; createFromParcel reads them in the same
     * order, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(payload)
        parcel.writeString(type!!.name)
    }

    class Creator : Parcelable.Creator<CodeSpec> {
        override fun createFromParcel(parcel: Parcel): CodeSpec {
            // The type is rebuilt from its stored name with valueOf.
            return CodeSpec(
                payload = parcel.readString(),
                type = CodeType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CodeSpec?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeSpec> = Creator()
    }
}
