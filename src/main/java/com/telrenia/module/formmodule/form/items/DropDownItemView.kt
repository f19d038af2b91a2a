/*
 * A spinner form item backed by a PromptSpinnerAdapter built with the default prompt string.
 * setDropdown refills the options and selects the stored value, while setDropdown or applyListener
 * installs listener. selectValue passes a value to the adapter as its prompt.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.Spinner
import com.telrenia.form.R
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.formmodule.form.types.PTFormItem

class DropDownItemView
	@JvmOverloads
	constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyle: Int = 0
	) : Spinner (context, attrs, defStyle) {

	// Only held here, and installed by applyListener or at the end of setDropdown, so assigning it
	// alone has no effect.
	var listener: AdapterView.OnItemSelectedListener? = null

	private val adapter : PromptSpinnerAdapter = PromptSpinnerAdapter(context, context.getString(R.string.default_prompt))

	init {
		setAdapter(adapter)
		setSelection(0, false)
	}

	fun applyListener() {
		onItemSelectedListener = listener
	}

	fun bindTemplate(template: PTDropdownItemTemplate?) {
		adapter.setTemplate(template)
	}

    /**
     * Updates the Spinner with [item] data.
     * Temporarily detaches the listener during updates.
     */
    fun setDropdown(item : PTFormItem.Dropdown) {
        // Detached so that refilling and reselecting do not report selections to listener.
        onItemSelectedListener = null

        adapter.clear()
        adapter.addAll(item.options)

        // A selected value missing from the options falls back to position 0. For example, options
        // [A, B] with selected C selects 0.
        val index = adapter.getPosition(item.selected.resolve())
        when (index) {
            -1 -> {
                setSelection(0)
                adapter.setSelectedPosition(0)
            }

            else -> {
                setSelection(index)
                adapter.setSelectedPosition(index)
            }
        }
        onItemSelectedListener = listener
    }

	fun selectValue(value: CharSequence?) {
		value?.let {
			adapter.setPrompt(it.toString())
		}
	}
}
