/*
 * Date picker style that holds only an optional background image. It is parcelled as a single
 * parcelable entry and compared by that background alone.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

class PTDatePickerTemplate(
    bg: PTImage?
) : DecoratedStyle() {
    override val background: PTImage? = bg

    companion object {
        @JvmField
        val CREATOR = PTDatePickerTemplateCreator()
    }

    class PTDatePickerTemplateCreator : Parcelable.Creator<PTDatePickerTemplate> {
        override fun createFromParcel(source: Parcel): PTDatePickerTemplate {
            // Reads back the single entry written by writeToParcel; a null background round-trips
            // as null.
            return PTDatePickerTemplate(source.readParcelable(PTDatePickerTemplate::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<PTDatePickerTemplate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PTDatePickerTemplate) return false

        if (this.background != other.background) return false

        return true
    }

    override fun hashCode(): Int {
        // Unlike the base class, no 31 multiplier is applied, so the hash equals the background's
        // hash, or 0 when there is none.
        val result = background?.hashCode() ?: 0

        return result
    }

    override fun toString(): String {
        return "PTDatePickerTemplate(bg=$background)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(background, flags)
    }
}
