package com.allevan.android.goevent.modules.base.discover.items

internal abstract class DiscoverItem {

    private var span: Int = 0
    private var id: Int = 0

    abstract val viewType: Int

    fun setId(id: Int) {
        this.id = id
    }

    fun setSpan(span: Int) {
        this.span = span
    }

    fun getSpan(): Int {
        return span
    }

    fun getId(): Int {
        return id
    }

    companion object
}
