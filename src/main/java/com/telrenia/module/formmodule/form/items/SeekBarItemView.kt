/*
 * A vertical layout with a seek bar above a row of three labels. The seek bar's callbacks add
 * progressOffset to the raw progress, show the sum in the center label and pass it to listener.
 * setProgressSilently clears notifyListener so that changes made in code update the label without
 * reaching listener. bindTemplate tints the bar, sets the background and styles the labels.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.telrenia.module.formmodule.form.cache.ColorFilterUtils
import com.telrenia.module.formmodule.form.cache.TintMode
import com.telrenia.module.formmodule.form.types.PTScaleItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.Target

class SeekBarItemView
		@JvmOverloads
		constructor(
			context: Context,
			attrs: AttributeSet? = null,
			defStyle: Int = 0
		) : LinearLayout (context, attrs, defStyle) {

	// Setting it refreshes the center label at once. For example, progress 3 with offset 1 shows
	// 4.
	var progressOffset : Int = 0
		set(value) {
			field = value
			centerLabel.text = (seekBar.progress + value).toString()
		}

	// Gets progress already shifted by progressOffset, not the seek bar's raw value.
	var listener: SeekBar.OnSeekBarChangeListener? = null

	private val seekBar:	SeekBar		= SeekBar(context, attrs, defStyle)
	private val leftLabel:	TextView	= TextView(context, attrs, defStyle)
	private val centerLabel: TextView	= TextView(context, attrs, defStyle)
	private val rightLabel: TextView	= TextView(context, attrs, defStyle)

	/**
	 * Flag to prevent onProgressChanged from firing when silent progress updates are made.
	 */
	private var notifyListener: Boolean = true

	init {

		orientation = VERTICAL

		addView(seekBar)

		val labelParent = LinearLayout(context).apply {
			gravity = Gravity.NO_GRAVITY
		}

		leftLabel.gravity = Gravity.START
		centerLabel.gravity = Gravity.CENTER
		rightLabel.gravity = Gravity.END

		// Zero width with weight 1 gives each label an equal third of the row.
		labelParent.addView(leftLabel, LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
		labelParent.addView(centerLabel, LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
		labelParent.addView(rightLabel, LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))

		addView(labelParent)

		seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

				val currentProgress = progress + progressOffset
				centerLabel.text = currentProgress.toString()
				// The center label updates even when notifyListener is false; only the forwarding
				// is skipped.
				listener?.takeIf { notifyListener }?.onProgressChanged(seekBar, currentProgress, fromUser)
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {

				listener?.takeIf { notifyListener }?.onStartTrackingTouch(seekBar)
			}

			override fun onStopTrackingTouch(seekBar: SeekBar?) {

				listener?.takeIf { notifyListener }?.onStopTrackingTouch(seekBar)
			}
		})
	}

	fun setRightLabel(text: CharSequence?) {
		rightLabel.setText(text, TextView.BufferType.EDITABLE)
	}

	fun setLeftLabel(text: CharSequence?) {
		leftLabel.setText(text, TextView.BufferType.EDITABLE)
	}

	fun setProgressSilently(progress: Int) {
		// notifyListener is restored right after, so only callbacks fired while the progress is
		// assigned are suppressed.
		notifyListener = false
		seekBar.progress = progress
		// Reads the seek bar's stored progress, which the seek bar may have clamped to its range,
		// rather than the argument.
		centerLabel.text = (seekBar.progress + progressOffset).toString()
		notifyListener = true
	}

	fun setMax(max: Int) {
		seekBar.max = max
	}

	fun bindTemplate(template: PTScaleItemTemplate?) {

		// The same tint is applied in SRC_IN mode to both the track and the thumb; a null tint
		// leaves them unchanged.
		template?.tint?.let { tint ->

			val progressDrawable	= seekBar.progressDrawable
			ColorFilterUtils.applyColorFilter(progressDrawable, tint.toInt(), TintMode.SRC_IN)

			val thumb				= seekBar.thumb
			ColorFilterUtils.applyColorFilter(thumb, tint.toInt(), TintMode.SRC_IN)
		}

		val background = template?.background
		// A null image clears the background. Otherwise the image is set when the media load
		// delivers it.
		if (background != null) {
			PTCore.instance.mediaProvider.load(background, Target.ViewTarget(this)).build().subscribe({ this.background = it })
		} else {
			this.background = null
		}

		template?.textStyle?.let { textStyle ->

			textStyle.applyTo(leftLabel, true)
			textStyle.applyTo(centerLabel, true)
			textStyle.applyTo(rightLabel, true)
		}
	}
}
