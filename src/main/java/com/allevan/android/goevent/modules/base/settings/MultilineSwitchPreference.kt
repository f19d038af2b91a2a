/*
 * A SwitchPreference whose title may wrap over several lines. Its three constructors forward
 * unchanged to the matching SwitchPreference constructors, so it can be built in code or inflated
 * from XML.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference

class MultilineSwitchPreference : SwitchPreference {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The superclass binds the title text first, and the single-line flag is cleared
        // afterwards.
        super.onBindViewHolder(holder)

        // The cast throws if the bound layout has no view with android.R.id.title.
        val title:TextView = holder.findViewById(android.R.id.title) as TextView
        title.setSingleLine(false)

    }

}
