/*
 * Chooses between a landing screen and the main ordering screen based on a boolean flag in secure
 * preferences. getFragment returns the main fragment once the flag is true and the landing
 * fragment otherwise. The landing screen's begin button opens a confirmation dialog, and its
 * positive button stores the flag and asks the switcher to show the current fragment again, which
 * then resolves to the main fragment. The negative button only closes the dialog. The menu bar
 * gets a visible right button and a title on view creation, activation and resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.FragmentSwitcherFragment
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

class OrderingEntryFragment : FragmentSwitcherFragment() {

    /**
     * Both child fragments are created once, along with this fragment, and are reused every time
     * getFragment is consulted.
     */
    private val landingFragment = OrderingLandingFragment()
    private val mainFragment = OrderingSegmentFragment()

    // MARK: Dialog
    /**
     * Marks the ordering landing as shown and switches to the current fragment.
     */
    private class LoginConfirmClickListener(
        private val builder: AlertDialog.Builder,
        activity: FragmentActivity,
        private val fragment: OrderingEntryFragment
    ) : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            val context : Context = builder.context
            val pref = SecurePreferences("goevent", context)
            // The flag is written before showCurrentFragment is called, because getFragment reads
            // it to pick the main fragment.
            pref.edit().putBoolean(PreferenceKeys.getOrderingLandingShown(), true).apply()
            fragment.showCurrentFragment()
        }
    }

    private object NoOpClickListener: DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            // Do nothing.
        }
    }

    private fun createLoginDialog(): AlertDialog? {
        // Returns null when the fragment is not attached to an activity, and the caller then shows
        // no dialog.
        return activity?.let {
            AlertDialog.Builder(it).apply {
                val textMgr = TextManager.getInstance(it)
                setTitle(textMgr.getText(250017))
                setMessage(textMgr.getText(250018))
                setPositiveButton(
                    textMgr.getText(125),
                    LoginConfirmClickListener(this, it, this@OrderingEntryFragment)
                )
                setNegativeButton(
                    textMgr.getText(126),
                    NoOpClickListener
                )
            }
        }?.create()
    }

    // MARK: MenuBar Display
    private fun showEntryMenuBar() {
        this.menuBar?.apply {
            // The entry screen shows the right button that the order detail screen hides.
            this.rightButton?.visibility = View.VISIBLE
        }

        this.menuBar?.apply {
            val item = TextView(requireContext())
            item.text = TextManager.getInstance(requireContext()).getText(250025)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item.setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                @Suppress("DEPRECATION")
                item.setTextAppearance(requireContext(), R.style.FontTextReading_Bold)
            }
            item.setTextColor(ThemeManager.getInstance(requireContext()).getColorValue("button_text"))
            setCenterView(item)
        }
    }

    // MARK: Lifecycle
    override fun onFragmentActive() {
        super.onFragmentActive()
        showEntryMenuBar()
    }

    override fun onResume() {
        super.onResume()
        showEntryMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener goes to the landing fragment, which applies it to its begin button at once
        // if that view exists and again each time its view is created.
        landingFragment.setBeginClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                createLoginDialog()?.show()
            }
        })
        showEntryMenuBar()
    }

    override fun getFragment(): GOFragment? {
        // A missing context leaves shown null, which selects the landing fragment just as false
        // does.
        val shown = context?.let {
            SecurePreferences("goevent", it)
        }?.getBoolean(PreferenceKeys.getOrderingLandingShown(), false)
        return if (shown == true) mainFragment else landingFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
