/*
 * Gives each item spacing pixels on every side and pads the RecyclerView by the same amount, so
 * with spacing 10, neighbours sit 20 apart and edge items sit 20 from the border.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BadgeListItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.setPadding(spacing, spacing, spacing, spacing)
        parent.clipToPadding = false
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = spacing
        outRect.bottom = spacing
    }
}
