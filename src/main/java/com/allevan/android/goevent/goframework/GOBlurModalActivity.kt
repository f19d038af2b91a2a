/*
 * A single-fragment modal activity with a hidden action bar and a black window background. Its
 * close button closes the DragToCloseLayout instead of finishing the activity directly.
 * setBlurColor blurs the frame view's background, and setCloseButton swaps the close icon. Both
 * only have an effect after onCreate has set up the layout.
 */
package com.allevan.android.goevent.goframework

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.allevan.android.goevent.gcframework.util.BlurUtils
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.widget.dragtoclose.DragToCloseLayout

class GOBlurModalActivity : GOOneFragmentActivity() {

    /**
     * Null before onCreate and when the layout has no close view; every use below checks for that.
     */
    private var closeButton: ImageView? = null

    override fun getLayoutId(): Int = com.allevan.signalfestival.R.layout.go_modal_blurred_base_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The framework action bar is null when the theme provides none.
        if (actionBar != null) {
            actionBar.hide()
        }

        val layout = findViewById<DragToCloseLayout>(com.allevan.signalfestival.R.id.drag_to_close)
        closeButton = findViewById<ImageView>(com.allevan.signalfestival.R.id.close)

        if (closeButton != null) {
            closeButton!!.setImageDrawable(ImageLoader.getInstance(closeButton!!.context).getAutoColorDrawable("modaldialog_button_close"))
            closeButton!!.setOnClickListener(CloseClickListener(layout))
            closeButton!!.contentDescription = TextManager.getInstance(closeButton!!.context).getText(105)
        }

        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only on finish, and sets no enter animation and a drag fade-out
        // exit animation.
        overridePendingTransition(0, com.allevan.signalfestival.R.anim.drag_fade_out)
    }

    fun setBlurColor(color: Int) {
        BlurUtils.applyBlurredBackground(findViewById<View>(com.allevan.signalfestival.R.id.frame), color)
    }

    fun setCloseButton(imageName: String) {
        if (closeButton != null) {
            closeButton!!.setImageDrawable(ImageLoader.getInstance(this).getAutoColorDrawable(imageName))
        }
    }

    override fun onFastBackgroundDrawingRequested(): Boolean {
        return false
    }

    /**
     * Holds the layout so that a tap closes through DragToCloseLayout.close.
     */
    private class CloseClickListener(private val layout: DragToCloseLayout) : View.OnClickListener {

        override fun onClick(v: View) {
            layout.close()
        }
    }
}
