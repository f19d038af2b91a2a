package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import com.telrenia.form.R
import com.telrenia.module.formmodule.form.WatchableEditText
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTTextItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.Target
import com.telrenia.module.ptcore.models.PTText

class EditTextItemView
    @JvmOverloads constructor (
	    context: Context,
	    attrs: AttributeSet? = null,
	    defStyle: Int = 0
    ) : WatchableEditText(context, attrs, defStyle) {

	/** Watcher added back by [attachWatcher]. */
	var listener: TextWatcher? = null

	private val defaultHint: PTText.Res = PTText.Res(R.string.default_hint)

	// The theme's hint color is read once here so templates without hintColor fall back to it.
	private val defaultHintColor: Int = hintTextColors.defaultColor

	fun bindTemplate(template: PTTextItemTemplate?) {
        // The template text becomes the hint, not the field's content.
        val hintResolved = template?.textStyle?.text?.resolve() ?: defaultHint.resolve()
		val hintColor = template?.hintColor ?: defaultHintColor

		hint = hintResolved
		setHintTextColor(hintColor)
        template?.textStyle?.applyTo(this, true)
		val background = template?.background
		if (background != null) {
			PTCore.instance.mediaProvider.load(background, Target.ViewTarget(this)).build().subscribe({ this.background = it })
		} else {
			// No template background removes the previous one instead of keeping it.
			this.background = null
		}
	}

	fun refresh() {
		clearWatchers()
	}

	/**
	 * Clears the watchers and adds [listener].
	 */
	fun attachWatcher() {
		// Clearing first means repeated calls leave exactly one copy of listener attached.
		clearWatchers()
		addTextChangedListener(listener)
	}

    /**
     * Updates the EditText text. Only triggers [setText] if content has changed.
     */
    fun setTextIfChanged(value: CharSequence?) {
        if (replaceTextIfChanged(this, value)) {
            // The cursor jumps to the end only when the text was actually replaced, so redundant
            // updates don't move it while typing.
            setSelection(length())
        }
    }

	fun applyInputKind(inputKind: PTFormItem.Text.InputKind) {
		// The raw input type changes the keyboard shown without replacing the key listener.
		setRawInputType(when(inputKind) {
			PTFormItem.Text.InputKind.GENERIC_TEXT -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
			PTFormItem.Text.InputKind.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
			PTFormItem.Text.InputKind.PHONE -> InputType.TYPE_CLASS_PHONE
			PTFormItem.Text.InputKind.NUMBER -> InputType.TYPE_CLASS_NUMBER
		})
	}

	/**
	 * Compares and replaces the content if a change is detected.
	 */
	private fun replaceTextIfChanged(self: TextView, text: CharSequence?) : Boolean {
		return if (textDiffers(text, self.text)) {
			self.text = text
			true
		} else {
			false
		}
	}

	private fun textDiffers(text: CharSequence?, editable: CharSequence?): Boolean {
		// both null or reference is the same - cant differ whatsoever
		if (text === editable) return false

		// one of them is a null and the other isn't (based on the one test above) - definetly differ
		if (text == null || editable == null) return true

		// Different lengths decide the result before any characters are compared.
		val len = text.length
		if (len != editable.length) return true

		// Plain sequences compare char by char, so a String "ab" and an Editable holding "ab"
		// count as equal, although String.equals would say they differ.
		return when (text) {
			is Spanned -> text != editable
			else -> {
				for (i in 0 until len)
					if (text[i] != editable[i]) return true
				false
			}
		}
	}
}
