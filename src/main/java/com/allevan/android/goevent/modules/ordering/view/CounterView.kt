/*
 * Keeps a quantity that starts at 1 and shows it between an add button and a subtract button.
 * Every change made through the buttons, setCount or reset runs refreshState. That method keeps
 * the subtract button disabled and hint-colored exactly while the count is 1, writes the number
 * into the text view and notifies onChange.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

class CounterView : LinearLayout {

    private var count = 1
    var onChange: ((view: View) -> Unit)? = null
    /**
     * Setting this only stores the value; unlike setCount, it leaves the buttons, the text and
     * onChange untouched.
     */
    var currentCount: Int
        get() = count
        set(value) {
            count = value
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.counter_layout, this)

        findViewById<AppCompatButton>(R.id.counter_add).setOnClickListener {
            increment()
        }
        findViewById<AppCompatButton>(R.id.counter_substract).setOnClickListener {
            decrement()
        }
        // This matches what refreshState would produce for the starting count of 1, so subtract
        // starts out disabled.
        findViewById<AppCompatButton>(R.id.counter_substract).isEnabled = false
        findViewById<AppCompatButton>(R.id.counter_substract).setTextColor(
            ThemeManager.getInstance(context).getColorValue("text_hint")
        )
    }

    fun setCount(count: Int) {
        this.count = count
        refreshState()
    }

    fun reset() {
        count = 1
        refreshState()
    }

    private fun increment() {
        count += 1
        refreshState()
    }

    private fun decrement() {
        // The lower bound is enforced only here: at 1 a tap is ignored and onChange does not fire,
        // while going from 2 to 1 disables subtract again.
        if (count != 1) {
            count -= 1
            refreshState()
        }
    }

    private fun refreshState() {
        findViewById<AppCompatButton>(R.id.counter_substract).isEnabled = count != 1
        findViewById<AppCompatButton>(R.id.counter_substract).setTextColor(
            if (count != 1) {
                ThemeManager.getInstance(context).getColorValue("text")
            } else {
                ThemeManager.getInstance(context).getColorValue("text_hint")
            }
        )
        findViewById<AppCompatTextView>(R.id.counter_current_count_textview).text = count.toString()
        onChange?.invoke(this)
    }
}
