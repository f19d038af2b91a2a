/*
 * Shows one item variation as a group of choice views, radio-style when isSingleValue is set and
 * checkbox-style otherwise, and keeps the number of checked choices within variation.range. The
 * first range.first choices start checked. Every later check change re-applies the bounds, records
 * the changed view as selectedView and reports the summed price of all checked choices through
 * onChange.
 */
package com.allevan.android.goevent.modules.ordering.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.signalfestival.R

@SuppressLint("ViewConstructor")
class VariationView(
    val variation: ItemVariation,
    context: Context
) : LinearLayout(context) {

    private val variationViews = variation.choices.values.map {
        val view: MoneyChoiceView = if (variation.isSingleValue) RadioMoneyView(context) else CheckboxMoneyView(context)
        view.apply {
            choice = it
        }
    }

    private val resId: Int = if (variation.isSingleValue)
        R.layout.ordering_item_required_variation_cell else R.layout.ordering_item_variation_cell

    var onChange: ((Money?) -> Unit)? = null

    private var selectedView: MoneyChoiceView? = null

    /**
     * The sequence is re-filtered on every access, so each count() below sees the states left by
     * the setChecked calls made just before it.
     */
    val checkedSequence: Sequence<MoneyChoiceView>
        get() = variationViews.asSequence().filter { it.isChecked() }

    private val checkedSum: Money?
        get() = Ordering.PriceCalculator.sumChoicePrices(checkedSequence.map { it.choice })

    init {
        inflate(context, resId, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.variation_title).text = variation.title
        val group = findViewById<LinearLayout>(R.id.choice_group)
        variationViews.forEach { group.addView(it) }

        variationViews.take(variation.range.first).forEach {
            it.setChecked(true)
            selectedView = it
        }

        variationViews.forEach { choiceView ->
            choiceView.setOnCheckedChangeCallback { _ ->
                selectedView?.let { selected ->
                    if (checkedSequence.count() > variation.range.last) {
                        // Above the maximum, the previously changed view is unchecked: with range
                        // 1..1 and A checked, checking B unchecks A. Setting a check state fires
                        // that view's callback again, so these rules run nested.
                        selected.setChecked(false)
                    }
                }
                // Below the minimum, the change is undone by rechecking this view, as when the
                // only checked choice is unchecked and range.first is 1.
                if (checkedSequence.count() < variation.range.first) {
                    choiceView.setChecked(true)
                }
                if (checkedSequence.count() < variation.range.first) {
                    checkedSequence.forEach { it.setChoiceEnabled(false) }
                } else {
                    variationViews.forEach { it.setChoiceEnabled(true) }
                }
                selectedView = choiceView
                onChange?.invoke(checkedSum)
            }
        }
    }

    /**
     * Checks each view whose choice id appears in values and unchecks the rest; each change runs
     * the callback above together with its range rules.
     */
    fun setSelected(values: List<String>) {
        variationViews.forEach { variationView ->
            val cost = variationView.choice?.id
            val containsChoice = values.any { it == cost }
            if (containsChoice) {
                variationView.setChecked(true)
            } else {
                variationView.setChecked(false)
            }
        }
    }
}
