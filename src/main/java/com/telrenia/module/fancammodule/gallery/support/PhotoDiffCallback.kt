/*
 * Computes list differences for a RecyclerView by comparing PTPhoto values with ==, so a photo
 * whose fields differ counts as a removal plus an insertion, not an in-place change.
 */
package com.telrenia.module.fancammodule.gallery.support

import androidx.recyclerview.widget.DiffUtil

import com.telrenia.module.fancammodule.types.PTPhoto

class PhotoDiffCallback(
    private val oldList: List<PTPhoto>,
    private val newList: List<PTPhoto>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = oldList[oldItemPosition] == newList[newItemPosition]

    /**
     * This reuses item equality, so any pair that passes areItemsTheSame is never reported as
     * changed content.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = areItemsTheSame(oldItemPosition, newItemPosition)

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

}
