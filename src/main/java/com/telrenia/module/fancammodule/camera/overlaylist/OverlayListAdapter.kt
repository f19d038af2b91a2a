/*
 * Binds a fixed list of overlays into grid rows: each row shows the overlay's preview through the
 * core media provider, can take a shared background image, and reports taps through an optional
 * callback. The list, background and item layout are set at construction, so showing other data
 * means building a new adapter.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.fancam.preload.LayoutIds
import com.telrenia.fancam.preload.ViewIds
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.Target
import com.telrenia.module.ptcore.models.PTImage

class OverlayListAdapter(
    private val overlays: List<PTOverlay> = emptyList(),
    private val itemBackground: PTImage? = null,
    private val itemLayoutRes: Int = LayoutIds.item_overlay_list,
    private val onItemClick: ((PTOverlay) -> Unit)? = null
) :
    RecyclerView.Adapter<OverlayListAdapter.OverlayViewHolder>() {

    private val imageLoader = PTCore.instance.mediaProvider

    override fun getItemCount() = overlays.size

    override fun onBindViewHolder(holder: OverlayViewHolder, position: Int) {
        val overlay = overlays[position]

        imageLoader.load(overlay.preview, Target.ImageViewTarget(holder.imageView)).start()

        // Rows are reused, so without a background image the background is cleared instead of
        // keeping one from an earlier bind; with one, it is applied only once the load delivers
        // it.
        itemBackground?.let {
            imageLoader.load(it, Target.ViewTarget(holder.rootView)).start().subscribe {
                holder.rootView.background = it
            }
        }?: kotlin.run { holder.rootView.background = null }

        holder.rootView.setOnClickListener { onItemClick?.invoke(overlays[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverlayViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false)
        return OverlayViewHolder(itemView)
    }

    class OverlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout must hold an ImageView under this id, otherwise the cast throws while
         * the holder is being created.
         */
        val imageView: ImageView = itemView.findViewById<View>(ViewIds.content) as ImageView
        val rootView: View = itemView
    }
}
