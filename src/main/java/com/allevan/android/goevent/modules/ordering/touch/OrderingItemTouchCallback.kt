package com.allevan.android.goevent.modules.ordering.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe handling for the cart rows: a swiped row is handed to the [OrderingMoveListener] with its position.
 */
class OrderingItemTouchCallback(
    dragDirs: Int,
    swipeDirs: Int,
    private val listener: OrderingMoveListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    interface OrderingMoveListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }
}
