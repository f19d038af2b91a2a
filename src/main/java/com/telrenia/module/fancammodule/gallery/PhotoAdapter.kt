/*
 * A RecyclerView adapter that shows a list of PTPhoto items, each with an image and an optional
 * details text. updatePhotos swaps in a new list and reports only the changed rows by diffing it
 * against the old one with PhotoDiffCallback. setShowDetails instead rebinds every row, because
 * the details flag applies to all of them. Images are loaded through the shared MediaLoader from
 * PTCore, and clicks are passed to the optional onPhotoClick callback.
 */
package com.telrenia.module.fancammodule.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.fancam.R2
import com.telrenia.module.fancammodule.gallery.support.PhotoDiffCallback
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.media.Target

class PhotoAdapter(
    private val onPhotoClick: ((PTPhoto) -> Unit)? = null,
    private var showDetails: Boolean = false
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    private val photos = ArrayList<PTPhoto>()
    private val imageLoader: MediaLoader = PTCore.instance.mediaProvider

    override fun getItemCount(): Int = photos.size

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = photos[position]

        // Starts a fresh load on every bind, so a recycled view is given the new photo's image.
        imageLoader.load(img = photo.image, target = Target.ImageViewTarget(holder.imageView)).start()
        bindDetails(holder, photo)

        // The listener is set again on each bind, so it never points at an earlier item.
        holder.view.setOnClickListener {
            // Moved or shifted items are not rebound, so read the position at click time
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onPhotoClick?.invoke(photos[currentPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : PhotoViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R2.LayoutIds.item_detailed_photo,
                parent,
                false
            )

        return PhotoViewHolder(view = view)
    }

    fun updatePhotos(list: List<PTPhoto>) {
        // The diff runs synchronously before `photos` is cleared, so it still sees the old
        // contents.
        val result = DiffUtil.calculateDiff(PhotoDiffCallback(photos, list))
        photos.clear()
        photos.addAll(list)
        // Dispatches only after the list is replaced, so the rebinds it triggers read the new
        // items.
        result.dispatchUpdatesTo(this)
    }

    private fun bindDetails(holder: PhotoViewHolder, photo: PTPhoto) {
        // GONE rather than INVISIBLE, so the hidden details take no space in the row.
        if (showDetails) {
            holder.detailsView.visibility = View.VISIBLE
            holder.detailsView.text = photo.getDetailsSpannable()
        } else holder.detailsView.visibility = View.GONE
    }

    fun setShowDetails(show: Boolean) {
        showDetails = show
        // Rebinds every row, because bindDetails reads the flag only during binding.
        notifyDataSetChanged()
    }

    /**
     * Looks up both views once, when the holder is created. The casts throw at that point if the
     * layout lacks these ids or they hold other view types.
     */
    inner class PhotoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById<View>(R2.ViewIds.image_view) as ImageView
        val detailsView: TextView = view.findViewById<View>(R2.ViewIds.photo_details) as TextView
    }
}
