/*
 * Text source model: a string resource id, a literal string, or the EMPTY singleton. resolve turns
 * any of them into a String, and Res looks up its id through the context returned by
 * PTCore.getCore().
 */
package com.telrenia.module.ptcore.models

import com.telrenia.module.ptcore.PTCore
import android.os.Parcel
import android.os.Parcelable

sealed class PTText : Parcelable {
    data class Res(val res: Int) : PTText() {
        companion object CREATOR : Parcelable.Creator<Res> {
            override fun createFromParcel(parcel: Parcel): Res {
                return Res(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Res?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(res)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class Str(val str: String) : PTText() {
        companion object CREATOR : Parcelable.Creator<Str> {
            override fun createFromParcel(parcel: Parcel): Str {
                return Str(parcel.readString())
            }

            override fun newArray(size: Int): Array<Str?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(str)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    object EMPTY : PTText() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EMPTY> {
            override fun createFromParcel(parcel: Parcel): EMPTY? {
                // EMPTY has no state, so it writes only a marker int; reading 0 gives null, and
                // any other value returns the same EMPTY instance, which keeps identity checks
                // valid.
                return if (parcel.readInt() == 0) null else EMPTY
            }

            override fun newArray(size: Int): Array<EMPTY?> {
                return arrayOfNulls(size)
            }
        }

        // Writes a non-zero marker so the creator restores the singleton.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * EMPTY resolves to the literal "N/A" rather than to an empty string.
     */
    fun resolve(): String =
        when (this) {
            is Res -> PTCore.getCore().context.getString(res)
            is Str -> str
            is EMPTY -> "N/A"
        }
}
