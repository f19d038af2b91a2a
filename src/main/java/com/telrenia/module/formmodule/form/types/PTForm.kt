/*
 * A form with an optional id and an ordered list of items, which can be parcelled and turned into
 * answers. getAnswers collects each item's non-null answer keyed by item id. answersJson
 * serialises that map as a JSON object string. The parcel holds the id, then the item count, then
 * each item.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class PTForm(
    id: String?,
    formItems: List<PTFormItem>
) : Parcelable {
    val id: String? = id
    val formItems: List<PTFormItem> = formItems

    companion object {
        @JvmField
        val CREATOR = PTFormCreator()
    }

    fun getAnswers(): Map<String, String> {
        val answers = hashMapOf<String, String>()
        // Items with a null answer are left out. When two items share an id, the later one in the
        // list overwrites the earlier.
        formItems.forEach { item -> item.answer?.let { answers[item.id] = it } }

        return answers
    }

    val answersJson: String
        get() = JSONObject(getAnswers()).toString()

    class PTFormCreator : Parcelable.Creator<PTForm> {
        override fun createFromParcel(source: Parcel): PTForm {
            val id = source.readString()

            // The count written by writeToParcel drives the loop. Each item read must be non-null
            // or the !! throws.
            var formItemSize = source.readInt()
            val formItems = mutableListOf<PTFormItem>()

            // The post-decrement compares the old value: a count of 3 runs the body for 3, 2 and
            // 1, then stops at 0.
            while (formItemSize-- != 0) {
                formItems.add(source.readParcelable(PTForm::class.java.classLoader)!!)
            }

            return PTForm(id, formItems)
        }

        override fun newArray(size: Int): Array<PTForm?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PTForm) return false

        if (this.id != other.id) return false
        if (this.formItems != other.formItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        // List hashCode depends on order, so the same items in a different order hash and compare
        // differently.
        result = 31 * result + (formItems.hashCode())

        return result
    }

    override fun toString(): String {
        return "PTForm(id=$id, formItems=$formItems)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)

        dest.writeInt(formItems.size)

        for (formItem in formItems) {
            dest.writeParcelable(formItem, flags)
        }
    }
}
