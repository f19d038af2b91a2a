/*
 * A DatePicker view that takes its date range and starting value from a form date item, can load a
 * template background image, and can set or clear a plain color.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import com.telrenia.module.formmodule.form.types.PTDatePickerTemplate
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.Target

class DatePickerItemView
	@JvmOverloads
	constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyle: Int = 0
	) : DatePicker (context, attrs, defStyle) {

	/**
	 * Initializes the picker for the given Date descriptor.
	 */
	fun setDateItem(initialDate: PTFormItem.Date) {
		// Resets the picker to year 0, month 0, day 0, with no change listener, before the item's
		// values apply.
		init(0, 0, 0, null)
		// If future dates are not allowed, the latest pickable date is the current time.
		maxDate = if (!initialDate.isFutureAllowed()) {
			System.currentTimeMillis()
		} else {
			Long.MAX_VALUE
		}
		initialDate.applyTo(this)
	}

	fun bindTemplate(template: PTDatePickerTemplate?) {
		// With no template or no background, nothing loads and the current background stays.
		template?.background?.let { background ->
			PTCore.instance.mediaProvider.load(background, Target.ViewTarget(this)).build().subscribe({ this.background = it })
		}
	}

	fun applyBackgroundColor(color: Int?) {
		when (color) {
			// Null removes the background instead of setting a color.
			null -> {
				background = null
			}
			else -> {
				setBackgroundColor(color)
			}
		}
	}
}
