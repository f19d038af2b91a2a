/*
 * An EditText that records each non-null TextWatcher added to it, so that clearWatchers can detach
 * them all at once.
 */
package com.telrenia.module.formmodule.form

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class WatchableEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private val watchers = arrayListOf<TextWatcher>()

    fun clearWatchers() {
        // Calls super directly so the list is not changed while it is being iterated; the whole
        // list is cleared afterwards.
        watchers.forEach { super.removeTextChangedListener(it) }
        watchers.clear()
    }

    override fun addTextChangedListener(watcher: TextWatcher?) {
        super.addTextChangedListener(watcher)
        watcher?.apply { watchers.add(this) }
    }

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        watcher?.apply { watchers.remove(this) }
        super.removeTextChangedListener(watcher)
    }
}
