/*
 * Closed set of answer holders for form items: Single holds one optional string, Multi a set of
 * strings, Date three ints and Scale one int. Each variant changes through its setters and has its
 * own CREATOR for parcelling. Equality and hashing use the stored fields, so holders with equal
 * contents are equal. The sealed base declares no accessor, so values are read from the concrete
 * variant.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable

sealed class PTFormItemValue : Parcelable {
    class Single(
        answer_: String? = null
    ) : PTFormItemValue() {
        var answer_: String? = answer_

        /**
         * Returns the stored answer, which is null when nothing was set.
         */
        fun resolve(): String? = answer_

        fun setValue(value: String?) {
            answer_ = value
        }

        companion object {
            @JvmField
            val CREATOR = PTFormItemValueSingleCreator()
        }

        class PTFormItemValueSingleCreator : Parcelable.Creator<Single> {
            override fun createFromParcel(source: Parcel): Single {
                // A null written by writeToParcel reads back as null, so an unset answer survives
                // the round trip.
                val answer = source.readString()

                return Single(answer)
            }

            override fun newArray(size: Int): Array<Single?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Single) return false

            if (this.answer_ != other.answer_) return false

            return true
        }

        override fun hashCode(): Int {
            val result = answer_?.hashCode() ?: 0

            return result
        }

        override fun toString(): String {
            return "Single(answer_=$answer_)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(answer_)
        }
    }

    class Multi(
        answers_: MutableSet<String> = hashSetOf()
    ) : PTFormItemValue() {
        var answers_: MutableSet<String> = answers_

        /**
         * Returns the stored set itself rather than a copy, typed as read-only; answersView does
         * the same.
         */
        fun resolve(): Set<String> = answers_

        fun setValue(value: Set<String>) {
            // Copies the input into a new LinkedHashSet. Later changes to the caller's set do not
            // reach this holder, and iteration keeps the input's order.
            answers_ = LinkedHashSet(value)
        }

        companion object {
            @JvmField
            val CREATOR = PTFormItemValueMultiCreator()
        }

        fun answersView(): Set<String> {
            return answers_
        }

        class PTFormItemValueMultiCreator : Parcelable.Creator<Multi> {
            override fun createFromParcel(source: Parcel): Multi {
                // Reads the count, then that many strings. For example, a count of 2 reads two
                // strings, and 0 yields an empty set. mutableSetOf keeps insertion order, so the
                // parcel order is preserved.
                var size = source.readInt()
                val answers = mutableSetOf<String>()

                while (size-- != 0) {
                    answers.add(source.readString()!!)
                }

                return Multi(answers)
            }

            override fun newArray(size: Int): Array<Multi?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Multi) return false

            if (this.answers_ != other.answers_) return false

            return true
        }

        override fun hashCode(): Int {
            // Set hashCode sums the element hashes, so it does not depend on iteration order,
            // matching set equality.
            val result = answers_.hashCode()

            return result
        }

        override fun toString(): String {
            return "Multi(answers_=$answers_)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count comes first so the creator knows how many strings follow. The set's
            // iteration order fixes the order of the strings.
            dest.writeInt(answers_.size)

            for (a in answers_) {
                dest.writeString(a)
            }
        }
    }

    /**
     * Stores a date as three separate ints with no range checks. Each setter changes one field.
     */
    class Date(
        year_: Int,
        month_: Int,
        day_: Int
    ) : PTFormItemValue() {
        var year_: Int = year_
        var month_: Int = month_
        var day_: Int = day_

        fun setYear(year: Int) {
            year_ = year
        }

        fun setMonth(month: Int) {
            month_ = month
        }

        fun setDay(day: Int) {
            day_ = day
        }

        companion object {
            @JvmField
            val CREATOR = PTFormItemValueDateCreator()
        }

        class PTFormItemValueDateCreator : Parcelable.Creator<Date> {
            override fun createFromParcel(source: Parcel): Date {
                // Kotlin evaluates arguments left to right, so the reads match the year, month,
                // day order written by writeToParcel.
                return Date(source.readInt(), source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<Date?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Date) return false

            if (this.year_ != other.year_) return false
            if (this.month_ != other.month_) return false
            if (this.day_ != other.day_) return false

            return true
        }

        override fun hashCode(): Int {
            // For example, year 1, month 2, day 3 gives (1*31+2)*31+3 = 1026.
            var result = year_.hashCode()
            result = 31 * result + (month_.hashCode())
            result = 31 * result + (day_.hashCode())

            return result
        }

        override fun toString(): String {
            return "Date(year_=$year_, month_=$month_, day_=$day_)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(year_)
            dest.writeInt(month_)
            dest.writeInt(day_)
        }
    }

    /**
     * Holds one int that defaults to 0; no range is enforced here.
     */
    class Scale(
        scale_: Int = 0
    ) : PTFormItemValue() {
        var scale_: Int = scale_

        fun setValue(value: Int) {
            scale_ = value
        }

        companion object {
            @JvmField
            val CREATOR = PTFormItemValueScaleCreator()
        }

        class PTFormItemValueScaleCreator : Parcelable.Creator<Scale> {
            override fun createFromParcel(source: Parcel): Scale {
                return Scale(source.readInt())
            }

            override fun newArray(size: Int): Array<Scale?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Scale) return false

            if (this.scale_ != other.scale_) return false

            return true
        }

        override fun hashCode(): Int {
            val result = scale_.hashCode()

            return result
        }

        override fun toString(): String {
            return "Scale(scale_=$scale_)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(scale_)
        }
    }
}
