/*
 * Parcelable description of a button's background image, label and icon, applied to a view on
 * demand. Each applyTo overload starts one Glide load per image that is set, so images arrive
 * after the call returns, while the title is set at once. Parceling writes and reads bg, title and
 * icon in the same order, and the two must stay aligned.
 */
package com.telrenia.module.ptcore.models

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageButton
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

data class PTButton(
    val bg: PTImage? = null,
    private val title: PTText? = null,
    val icon: PTImage? = null
) : Parcelable {
    val background: PTImage? get() = bg

    /**
     * Null fields are skipped, so whatever the button already shows for that part stays unchanged.
     */
    fun applyTo(button: Button) {
        bg?.let {
            Glide.with(button).load(it.toUri(button.context)).into(
                ButtonBackgroundTarget(button, button)
            )
        }
        title?.let {
            button.text = it.resolve()
        }
        icon?.let {
            Glide.with(button).load(it.toUri(button.context)).into(
                ButtonIconTarget(button, button)
            )
        }
    }

    /**
     * An ImageButton shows no text, so the title becomes its content description, and the icon
     * loads straight into the button's own image through Glide's ImageView target.
     */
    fun applyTo(button: ImageButton) {
        bg?.let {
            Glide.with(button).load(it.toUri(button.context)).into(
                object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        button.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        button.background = placeholder
                    }
                }
            )
        }
        title?.let {
            button.contentDescription = it.resolve()
        }
        icon?.let {
            Glide.with(button).load(it.toUri(button.context)).into(button)
        }
    }

    companion object CREATOR : Parcelable.Creator<PTButton> {
        override fun createFromParcel(parcel: Parcel) = PTButton(
            parcel.readParcelable(PTButton::class.java.classLoader),
            parcel.readParcelable(PTButton::class.java.classLoader),
            parcel.readParcelable(PTButton::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<PTButton?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bg, flags)
        parcel.writeParcelable(title, flags)
        parcel.writeParcelable(icon, flags)
    }

    override fun describeContents(): Int = 0
}
