/*
 * Base for discover list entries. It holds a grid span and an id, both set by callers and both
 * starting at 0. Subclasses define viewType and may override id.
 */
package com.allevan.android.goevent.modules.base.discover.items

abstract class DiscoverItem {

    private var span: Int = 0
    private var itemId: Int = 0

    abstract val viewType: Int

    fun setId(id: Int) {
        this.itemId = id
    }

    fun setSpan(span: Int) {
        this.span = span
    }

    fun getSpan(): Int {
        return span
    }

    open val id: Int
        get() = itemId

    companion object
}
