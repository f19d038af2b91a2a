/*
 * Base for a selectable priced option whose subclass picks the layout, which must contain a
 * CompoundButton with id choice_box and a money_textview. Assigning choice fills in the title and
 * price and clears the check. The check state, enabled state and change callback are all read from
 * or set on that one button.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.modules.ordering.model.Choice
import com.allevan.signalfestival.R

abstract class MoneyChoiceView : LinearLayout {

    private val button: CompoundButton

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inflateLayout()
        button = findViewById(R.id.choice_box)
    }

    /**
     * A null choice is stored but leaves the previous text on screen. A choice without a price
     * keeps whatever the price view showed before, and a priced one shows "+" followed by its
     * formatted amount.
     */
    var choice: Choice? = null
        @SuppressLint("SetTextI18n")
        set(value) {
            field = value
            field?.let { choice ->
                button.text = choice.title
                button.isChecked = false
                choice.price?.let {
                    findViewById<TextView>(R.id.money_textview).text = "+${it.format()}"
                }
            }
        }

    private fun inflateLayout() {
        inflate(context, layout, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * This is read from the base init block, before the subclass's own initializers run, so it
     * must not depend on subclass state.
     */
    abstract val layout: Int

    fun isChecked(): Boolean {
        return button.isChecked
    }

    fun setChecked(value: Boolean) {
        button.isChecked = value
    }

    fun setChoiceEnabled(value: Boolean) {
        button.isEnabled = value
    }

    fun setOnCheckedChangeCallback(handler: (CompoundButton) -> Unit) {
        findViewById<CompoundButton?>(R.id.choice_box)?.setOnCheckedChangeListener { button, _ ->
            handler.invoke(button)
        }
    }
}
