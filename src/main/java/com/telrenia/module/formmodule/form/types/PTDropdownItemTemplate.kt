/*
 * Dropdown style with an optional prompt text, a text style for the selected row, a text style for
 * other rows, and a background image. PromptSpinnerAdapter reads the selected, title and
 * background fields when styling rows. All four fields are parcelled as parcelables, and all four
 * take part in equality and hashing.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.ptcore.models.PTTextStyle

class PTDropdownItemTemplate(
    prompt: PTText?,
    selected: PTTextStyle?,
    title: PTTextStyle?,
    bg: PTImage?
) : DecoratedStyle() {
    val prompt: PTText? = prompt
    val selected: PTTextStyle? = selected
    val title: PTTextStyle? = title
    override val background: PTImage? = bg

    companion object {
        @JvmField
        val CREATOR = PTDropdownItemTemplateCreator()
    }

    class PTDropdownItemTemplateCreator : Parcelable.Creator<PTDropdownItemTemplate> {
        override fun createFromParcel(source: Parcel): PTDropdownItemTemplate {
            // The four reads must follow the write order in writeToParcel: prompt, selected,
            // title, background. Reordering either side would assign values to the wrong fields.
            return PTDropdownItemTemplate(
                source.readParcelable(PTDropdownItemTemplate::class.java.classLoader),
                source.readParcelable(PTDropdownItemTemplate::class.java.classLoader),
                source.readParcelable(PTDropdownItemTemplate::class.java.classLoader),
                source.readParcelable(PTDropdownItemTemplate::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PTDropdownItemTemplate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PTDropdownItemTemplate) return false

        if (this.prompt != other.prompt) return false
        if (this.selected != other.selected) return false
        if (this.title != other.title) return false
        if (this.background != other.background) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier combination, where a null field adds 0, so a template with all
        // fields null hashes to 0.
        var result = prompt?.hashCode() ?: 0
        result = 31 * result + (selected?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "PTDropdownItemTemplate(prompt=$prompt, selected=$selected, title=$title, bg=$background)"
    }

    /**
     * This order defines the parcel layout that the creator reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(prompt, flags)
        dest.writeParcelable(selected, flags)
        dest.writeParcelable(title, flags)
        dest.writeParcelable(background, flags)
    }
}
