/*
 * Glide image target that sets each loaded drawable as a button's background instead of an
 * ImageView's image.
 */
package com.telrenia.module.ptcore.models

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ButtonBackgroundTarget(private val button: Button, view: View) :
    CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {}

    /**
     * The transition argument is ignored, so the new background appears at once without animation.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        button.background = resource
    }

    /**
     * A failed load leaves the button's current background as it is.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
}
