/*
 * Parcelable text styling that applies an optional text, colour, size and asset font to a
 * TextView. applyTo sets each part only when it is present. The Parcel layout stores a 1/0
 * presence flag before each nullable number so that the creator can restore null, and
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.telrenia.module.ptcore.models

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.telrenia.module.ptcore.logging.warn

class PTTextStyle(
    val text: PTText?,
    val textColor: Int?,
    private val textSize: Float?,
    private val font: String?,
    private val style: Int = Typeface.NORMAL
) : Parcelable {
    fun applyTo(view: TextView) {
        applyTo(view, false)
    }

    /**
     * forceSkipTextSet lets a caller keep the view's current text while still applying colour,
     * font and size.
     */
    fun applyTo(view: TextView, forceSkipTextSet: Boolean) {
        val ctx = view.context
        if (text != null && !forceSkipTextSet) {
            view.text = text.resolve()
        }
        if (textColor != null) {
            view.setTextColor(textColor)
        }
        // The font is loaded from assets/fonts on every call. Any failure is logged and a null
        // typeface is passed on, so setTypeface still applies the style to the default family.
        val typeface = try {
            Typeface.createFromAsset(ctx.assets, "fonts/$font")
        } catch (e: Exception) {
            warn(e)
            null
        }
        view.setTypeface(typeface, style)
        if (textSize != null) {
            // The textSize property setter takes the value in scaled pixels (sp).
            view.textSize = textSize
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(text, flags)
        if (textColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(textColor)
        } else {
            parcel.writeInt(0)
        }
        if (textSize != null) {
            parcel.writeInt(1)
            parcel.writeFloat(textSize)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(font)
        parcel.writeInt(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTTextStyle> {
        override fun createFromParcel(parcel: Parcel): PTTextStyle {
            val text: PTText? = parcel.readParcelable(PTTextStyle::class.java.classLoader)
            // Example: the ints 1 then 255 restore textColor 255, while a single 0 restores null
            // without reading a value.
            val textColor = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            val textSize = if (parcel.readInt() != 0) {
                parcel.readFloat()
            } else {
                null
            }
            return PTTextStyle(
                text,
                textColor,
                textSize,
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PTTextStyle?> {
            return arrayOfNulls(size)
        }
    }
}
