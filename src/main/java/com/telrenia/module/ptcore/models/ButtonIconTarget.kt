/*
 * Glide view target that sets a loaded drawable as a button's left compound icon, sized to its
 * intrinsic bounds; clearing or failing leaves the icon as it was.
 */
package com.telrenia.module.ptcore.models

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class ButtonIconTarget(private val button: Button, view: View) :
  CustomViewTarget<View, Drawable>(view) {
    override fun onResourceCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Passing null for top, right and bottom also clears any drawables in those positions.
        button.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}
}
