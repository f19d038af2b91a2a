/*
 * A text view that shows a form caption and takes a text style, a caption text, and a background
 * given either as an image loaded through the core media provider or as a plain color.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.Target
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTText
import com.telrenia.module.ptcore.models.PTTextStyle

internal class CaptionViewItem
	@JvmOverloads
	constructor (
		context: Context,
		attrs: AttributeSet? = null,
		defStyle: Int = 0
	) : TextView (context, attrs, defStyle) {

	// Captured at construction, so it keeps the view's text color at that time, at size 12;
	// applyTextStyle falls back to it on null.
	private val defaultStyle : PTTextStyle = PTTextStyle(PTText.EMPTY, currentTextColor, 12f, null)

	fun applyTextStyle(textStyle: PTTextStyle?) {
		val style = textStyle ?: defaultStyle
		style.applyTo(this)
	}

	fun setBackgroundImage(background: PTImage?) {
		// A null image leaves the current background in place, whereas applyBackgroundColor(null)
		// clears it.
		background?.let {
			PTCore.instance.mediaProvider.load(it, Target.ViewTarget(this)).build().subscribe({ this.background = it })
		}
	}

	fun setCaption(text: CharSequence?) {
		setText(text)
	}

	fun applyBackgroundColor(color: Int?) {
		when (color) {
			null -> {
				background = null
			}
			else -> {
				setBackgroundColor(color)
			}
		}
	}
}
