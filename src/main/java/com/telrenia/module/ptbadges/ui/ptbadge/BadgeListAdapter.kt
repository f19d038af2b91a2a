/*
 * Supplies a RecyclerView with one badge image per entry of a fixed list. onCreateViewHolder
 * inflates an item layout and wraps it in a ViewHolder. onBindViewHolder hands the badge at the
 * bound position to bindItems, which loads its image into the item's ImageView through the shared
 * MediaLoader. The activity, loader and column count given to the adapter are passed unchanged to
 * every holder it creates.
 */
package com.telrenia.module.ptbadges.ui.ptbadge

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.ptbadges.R
import com.telrenia.module.ptbadges.types.PTBadge
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.media.Target

class BadgeListAdapter(
    private val ctx: Activity,
    private val il: MediaLoader,
    private val badgeList: List<PTBadge>,
    private val cols: Int
) :
    RecyclerView.Adapter<BadgeListAdapter.ViewHolder>() {

    class ViewHolder(private val ctx: Activity, private val il: MediaLoader, itemView: View, private val cols: Int) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(badge: PTBadge) {
            val itemImageView = itemView.findViewById<ImageView>(R.id.badge_item_image)

            val displayMetrics = DisplayMetrics()
            val wMgr = ctx.windowManager
            wMgr.defaultDisplay.getMetrics(displayMetrics)

            val earned = badge.isEarned
            // An earned badge shows earnedImageUrl and any other badge shows unearnedImageUrl.
            val badgeImageUrl = if (earned) badge.earnedImageUrl else badge.unearnedImageUrl

            il.load(badgeImageUrl, Target.ImageViewTarget(itemImageView)).start()
        }
    }

    override fun getItemCount(): Int {
        return badgeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val badge = badgeList[position]
        holder.bindItems(badge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself, while passing
        // parent still gives the view layout params from it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.badge_list_item, parent, false)
        return ViewHolder(ctx, il, v, cols)
    }

}
