/*
 * Image source model with four parcelable variants: an Android resource id, a URL string, a Uri
 * and a colour int. Each variant carries its own CREATOR that writes and reads its single value,
 * so the sealed parent can cross a Parcel as its concrete subtype. toUri turns a variant into a
 * loadable Uri for Glide callers such as PTButton. Color yields null, so a colour has to be
 * handled apart from URI loading.
 */
package com.telrenia.module.ptcore.models

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

sealed class PTImage : Parcelable {
    data class Local(val res: Int) : PTImage() {
        companion object CREATOR : Parcelable.Creator<Local> {
            override fun createFromParcel(parcel: Parcel): Local {
                return Local(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Local?> {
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

    data class FromUrl(val url: String) : PTImage() {
        companion object CREATOR : Parcelable.Creator<FromUrl> {
            override fun createFromParcel(parcel: Parcel): FromUrl {
                return FromUrl(parcel.readString())
            }

            override fun newArray(size: Int): Array<FromUrl?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class FromUri(val uri: Uri?) : PTImage() {
        companion object CREATOR : Parcelable.Creator<FromUri> {
            override fun createFromParcel(parcel: Parcel): FromUri {
                // A Uri written as null reads back as null, so FromUri may hold no uri at all.
                return FromUri(parcel.readParcelable(FromUri::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<FromUri?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class Color(val color: Int) : PTImage() {
        companion object CREATOR : Parcelable.Creator<Color> {
            override fun createFromParcel(parcel: Parcel): Color {
                return Color(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Color?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(color)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Local goes through ImageUris.fromResource, FromUrl is parsed with Uri.parse, which does not
     * check the string, and FromUri returns its stored uri as is, which may itself be null.
     */
    fun toUri(context: Context) = when (this) {
        is Local -> ImageUris.fromResource(context, this.res)
        is FromUrl -> Uri.parse(this.url)
        is FromUri -> this.uri
        is Color -> null
    }
}
