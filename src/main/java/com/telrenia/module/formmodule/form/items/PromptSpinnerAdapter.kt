/*
 * Backs a spinner whose row 0 is always a prompt string, followed by the option strings. Each row
 * is styled from an optional dropdown template. The prompt is added at construction, replaced in
 * place by setPrompt and kept by clear. The tracked selected position decides which rows get the
 * selected text style and which get the title style.
 */
package com.telrenia.module.formmodule.form.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.telrenia.module.formmodule.form.types.PTDropdownItemTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.Target

internal class PromptSpinnerAdapter(
    context: Context,
    private val defaultPrompt: String,
    private val items: MutableList<String> = mutableListOf()
) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_spinner_item,
    items
) {
    private var selectedPosition: Int = 0

    private var prompt: String = defaultPrompt

    private var template: PTDropdownItemTemplate? = null

    init {
        // Puts the prompt at index 0, which setPrompt and clear rely on.
        add(prompt)
    }

    fun setTemplate(template: PTDropdownItemTemplate?) {
        this.template = template
        notifyDataSetChanged()
    }

    override fun clear() {
        // Removes from the end down to index 1 so the prompt row survives. For example, size 4
        // removes indices 3, 2 and 1. With one item or none, nothing changes and no redraw
        // happens.
        if (items.size > 1) {
            for (i in (items.size - 1) downTo 1) {
                items.removeAt(i)
            }

            notifyDataSetChanged()
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = super.getDropDownView(position, convertView, parent)

        styleView(view, position)

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View = super.getView(position, convertView, parent)

        styleView(v, position)

        return v
    }

    fun setSelectedPosition(position: Int) {
        // Skips the redraw when the position is unchanged.
        if (selectedPosition != position) {
            selectedPosition = position

            notifyDataSetChanged()
        }
    }

    fun setPrompt(prompt: String?) {
        // A null prompt falls back to the constructor's default.
        this.prompt = prompt ?: defaultPrompt
        items[0] = this.prompt
        notifyDataSetChanged()
    }

    /**
     * getView and getDropDownView both call this, so the closed spinner and the dropdown rows get
     * the same styling. The cast relies on simple_spinner_item producing a TextView.
     */
    private fun styleView(view: View, position: Int) {
        // Text style
        if (selectedPosition != position) {
            template?.title?.applyTo(view as TextView, true)
        } else {
            template?.selected?.applyTo(view as TextView, true)
        }

        // Background
        if (template?.background != null) {
            PTCore.instance.mediaLoader
                .load(template!!.background!!, Target.ViewTarget(view))
                .build()
                .subscribe({ drawable -> view!!.background = drawable })
        } else {
            // Clears any background left on a recycled row when the template has none.
            view!!.background = null
        }
    }
}
