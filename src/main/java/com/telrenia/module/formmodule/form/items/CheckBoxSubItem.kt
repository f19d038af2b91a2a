package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import com.telrenia.module.formmodule.form.types.PTMultiItemTemplate

/**
 * A [CheckBox] that emits [CompoundButton.OnCheckedChangeListener] events to its [listener]
 * when the checkbox is toggled.
 */
internal class CheckBoxSubItem
	@JvmOverloads
	constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
	) : CheckBox(context, attrs, defStyleAttr) {

	/** Receives check changes; also installed as the checkbox's OnCheckedChangeListener. */
	var listener: CompoundButton.OnCheckedChangeListener? = null
		set(value) {
			// The field and the registered OnCheckedChangeListener always change together, so null
			// here detaches the callback.
			field = value
			setOnCheckedChangeListener(field)
		}

	/**
	 * Attaches [value] to this checkbox.
	 *
	 * @param value Option value. Used as both the tag and the text.
	 */
	fun bindValue(value: String?) {
		tag = value
		text = value
	}

	/** Applies a [PTMultiItemTemplate] to this checkbox. */
	fun bindTemplate(itemTemplate: PTMultiItemTemplate?) {
		applyStyle(this, itemTemplate)
	}

	/** Sets checked state without invoking [listener]. */
	fun setCheckedSilently(checked: Boolean) {
		val current = listener
		listener = null
		// The listener setter also unregisters it from the checkbox, so this toggle fires no
		// callback, and restoring the listener reinstalls it.
		isChecked = checked
		listener = current
	}
}
