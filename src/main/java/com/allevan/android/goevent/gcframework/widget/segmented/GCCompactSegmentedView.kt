/*
 * A themed radio segment bar. setupButtons creates one button per non-blank title, with ids
 * counted from zero. It checks the first button without telling the listener, then attaches the
 * change listener that forwards the checked id. On the first layout after buttons exist, every
 * button gets the width of the longest-titled button plus padding, so all segments share one
 * width. onDraw paints a separator along the bottom edge, which the setWillNotDraw(false) call in
 * init makes possible.
 */
package com.allevan.android.goevent.gcframework.widget.segmented

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.allevan.android.goevent.goframework.manager.FontHelper
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R
import info.hoang8f.android.segmented.SegmentedGroup
import kotlin.math.max

open class GCCompactSegmentedView(context: Context, attrs: AttributeSet) : SegmentedGroup(
    context,
    attrs
) {
    /**
     * Buttons are kept in id order, so a button's list index equals its id.
     */
    var radioButtons = ArrayList<AppCompatRadioButton>()
    var listener: OnSegmentSelectedListener? = null

    /**
     * Null until the first layout pass that has buttons. Once set, the uniform sizing in onLayout
     * does not run again.
     */
    private var buttonLayoutParams: RadioGroup.LayoutParams? = null
    /**
     * Index of the button whose title has the most characters; onLayout also uses it as a child
     * index.
     */
    private var longestButtonIndex = 0

    /**
     * The checked view id is passed as the position, because ids equal positions.
     */
    protected val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId -> notifySelected(checkedId) }

    private val separatorPaint: Paint

    init {
        super.setTintColor(
            ThemeManager.getInstance(context).getColorValue("filterbar_button_selected"),
            ThemeManager.getInstance(context).getColorValue("filterbar_text_selected")
        )

        super.setBackgroundColor(ThemeManager.getInstance(context).getColorValue("transparent"))
        // Without this, a ViewGroup skips onDraw and the bottom separator would never be painted.
        super.setWillNotDraw(false)
        gravity = Gravity.CENTER

        this.separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = ThemeManager.getInstance(context).getColorValue("list_cell_separator")
            it.strokeWidth = resources.getDimensionPixelSize(
                R.dimen.sort_order_separator_border_width
            ).toFloat()
            it.style = Paint.Style.STROKE
        }
    }

    /**
     * The button is inflated without a parent, so it has default layout params until onLayout
     * replaces them. It is added as a child here, so callers must not add it again.
     */
    protected open fun createButton(title: String, id: Int): AppCompatRadioButton {
        val button = LayoutInflater
            .from(context)
            .inflate(R.layout.sort_order_button, null) as AppCompatRadioButton
        val typeface: Typeface? = FontHelper.instance.loadTypeface(context, R.font.app_font)
        button.text = title
        button.id = id
        typeface?.run { button.typeface = this }

        addView(button)
        return button
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line is centered on y = height, the bottom edge, so only the upper half of its
        // stroke falls inside the view.
        val yPos = (height).toFloat()
        val lineLen = (width).toFloat()
        canvas.drawLine(0f, yPos, lineLen, yPos, separatorPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Apply the layout params to all buttons from the longest button width
        if ((buttonLayoutParams == null) && radioButtons.isNotEmpty()) {
            // Reads the width that super.onLayout above has just given the longest-titled button.
            val button = getChildAt(longestButtonIndex)
            val padding = resources.getDimensionPixelSize(R.dimen.sort_order_button_padding)

            // Example: a 180 px widest button with 24 px padding gives every button a width of 204
            // px.
            buttonLayoutParams = RadioGroup.LayoutParams(button.width + padding, button.height)

            val typeface: Typeface? = FontHelper.instance.loadTypeface(context, R.font.app_font)

            for (radioButton in radioButtons) {
                // Setting layoutParams requests another layout; the null check above keeps that
                // from looping.
                radioButton.layoutParams = buttonLayoutParams
                typeface?.run { radioButton.typeface = this }
            }
        }
    }

    open fun setupButtons(radioButtonsTitle: ArrayList<String>) {
        radioButtons = ArrayList()

        // Find the longest button
        var longestTextButtonWidth = 0

        var idCount = 0

        for (buttonTitle in radioButtonsTitle) {
            // Blank titles are skipped and use no id, so ids stay contiguous.
            if (buttonTitle.isNotBlank()) {
                // Length is counted in characters, not pixels. On a tie the later title wins,
                // because the equality also holds when lengths match. Example: "Name", "Date",
                // "Time" ends with index 2.
                val buttonTextWidth = max(longestTextButtonWidth, buttonTitle.length)

                if (buttonTextWidth == buttonTitle.length) {
                    longestTextButtonWidth = buttonTextWidth
                    longestButtonIndex = idCount
                }

                val sortByButton = createButton(buttonTitle, idCount)
                radioButtons.add(idCount, sortByButton)
                idCount += 1
            }
        }

        updateBackground()

        // Select the first button without notifying the listener
        setOnCheckedChangeListener(null)
        // With no non-blank titles, nothing is checked.
        if (radioButtons.size > 0) {
            check(radioButtons[0].id)
        }
        // Restored only after the initial check, so only later changes reach notifySelected.
        setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /**
     * RadioGroup reports -1 as the id when the check is cleared, and that value is passed on
     * unchanged.
     */
    protected open fun notifySelected(position: Int) {
        listener?.onSegmentSelected(position)
    }

    interface OnSegmentSelectedListener {
        fun onSegmentSelected(position: Int)
    }
}
