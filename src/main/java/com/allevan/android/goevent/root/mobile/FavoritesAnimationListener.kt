/*
 * Fires when the favorites list's fade-in layout animation ends. It removes both the listener and
 * the animation from the list so later layout passes don't replay it. Then, if reminders are on
 * with a positive delay, it shows the fragment's reminder text in a dialog.
 */
package com.allevan.android.goevent.root.mobile

import android.app.AlertDialog
import android.view.animation.Animation
import android.widget.ListView
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager

class FavoritesAnimationListener(private val listView: ListView, private val fragment: RightMenuFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        listView.setLayoutAnimationListener(null)
        listView.layoutAnimation = null
        // A delay of -1 fails the > 0 check, so the dialog never shows the text buildReminderText
        // picks for -1.
        if (ReminderManager.getInstance(listView.context).isEnabled && ReminderManager.getInstance(listView.context).delay > 0)
            AlertDialog.Builder(fragment.requireActivity())
                    .setMessage(RightMenuFragment.getReminderText(fragment))
                    .setPositiveButton(TextManager.getInstance(fragment.requireActivity()).getText(100), null)
                    .create().show()
    }

    override fun onAnimationRepeat(animation: Animation?) {}

}
