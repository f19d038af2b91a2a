/*
 * Adds a slide-in side navigation list and a custom centred action bar title to activities that
 * extend it. addSideNav sets the hamburger icon, then addDrawer fills the given FrameLayout with a
 * ListView of the strings and moves it off-screen. The home button then slides that container in
 * or out and swaps the icon, with sideNavOpen recording which way it went. Tapping a list row
 * calls sideNavOptionSelected and slides the container closed. While no drawer was added, the home
 * button acts as back navigation.
 */
package com.telrenia.module.ptcore.base

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar.LayoutParams
import com.telrenia.module.ptcore.R
import java.util.Collections

@Suppress("unused")
open class PTToolbarActivity : PTBaseActivity() {

    /**
     * Set by addDrawer; while it is null, the home button calls onBackPressed instead of toggling
     * a drawer.
     */
    private var sideNavContainer : FrameLayout? = null
    /**
     * Set to true only by the home-button open path; a list tap or a second home press sets it
     * back to false, keeping the icon and position paired.
     */
    private var sideNavOpen = false

    fun addDrawer(contentViewID: Int, values: Array<String>, bgColor: Int, fgColor: Int,
                  @Suppress("UNUSED_PARAMETER") drawerType: Int
        ) {

        val fview = findViewById<FrameLayout>(contentViewID)
        // The passed FrameLayout itself becomes the sliding drawer, and the list is added as a
        // child filling it (-1 is MATCH_PARENT).
        sideNavContainer = fview

        val listView = ListView(this)
        listView.setBackgroundColor(bgColor)
        val itemList: MutableList<String> = ArrayList()
        Collections.addAll(itemList, *values)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, itemList)

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            sideNavOptionSelected(position)

            // Closing here repeats the home-button close path: the same 300 ms slide from 0 to
            // minus the container width.
            sideNavOpen = false
            // The !! throws if the activity has no support action bar.
            val actionBar = supportActionBar!!
            actionBar.setHomeAsUpIndicator(R.drawable.hamburger)
            val animator = ObjectAnimator.ofFloat(sideNavContainer, View.TRANSLATION_X, 0f, -sideNavContainer!!.width.toFloat())
            animator.duration = 300
            animator.start()
        }
        sideNavContainer!!.addView(listView, FrameLayout.LayoutParams(-1, -1))

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // This is the display width, not the container width; on a 1080-pixel-wide screen, X
        // becomes -1080.
        val width = metrics.widthPixels
        // Moves the drawer fully off-screen to the left before it is first shown
        val animator = ObjectAnimator.ofFloat(sideNavContainer, View.X, (-width).toFloat())
        animator.duration = 1
        animator.start()
    }

    /**
     * Receives the zero-based index of the tapped row before the drawer slides closed; the body
     * does nothing.
     */
    fun sideNavOptionSelected(@Suppress("UNUSED_PARAMETER") position: Int) {
    }

    /**
     * Uses a safe call for the icon, so with no action bar only the drawer is built.
     */
    fun addSideNav(contentViewID: Int, values: Array<String>, bgColor: Int, fgColor: Int) {
        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.hamburger)
        addDrawer(contentViewID, values, bgColor, fgColor, 1)
    }

    fun configureNavBar(title: String?, bgColor: Int) {
        val actionBar = supportActionBar
        // Inflated with a null parent; its size comes from layoutParams when it is set as the
        // custom view.
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.actionbarlayout, null)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT, Gravity.CENTER)

        actionBar!!.setBackgroundDrawable(ColorDrawable(bgColor))
        view.setBackgroundColor(bgColor)

        val myTextview = view.findViewById<TextView>(R.id.actionbar_textview)
        myTextview.text = title

        actionBar.setCustomView(view, layoutParams)
        actionBar.setDisplayShowCustomEnabled(true)
        // Hides the default title so only the inflated TextView shows the text.
        actionBar.setDisplayShowTitleEnabled(false)
        // Shows the home button that onOptionsItemSelected uses to toggle the drawer or go back.
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        actionBar.show()
    }

    fun configureNoNavBar() {
        val actionBar = supportActionBar
        actionBar?.hide()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                if (sideNavContainer == null) {
                    onBackPressed()
                } else {
                    val actionBar = supportActionBar
                    // Opening slides from minus the container width to 0; a 300-pixel-wide drawer
                    // goes from -300 to 0 over 300 ms.
                    if (!sideNavOpen) {
                        val animator = ObjectAnimator.ofFloat(sideNavContainer, View.TRANSLATION_X, -sideNavContainer!!.width.toFloat(), 0f)
                        animator.duration = 300
                        animator.start()
                        actionBar!!.setHomeAsUpIndicator(R.drawable.openhamburger)
                        sideNavOpen = true
                    } else {
                        val animator = ObjectAnimator.ofFloat(sideNavContainer, View.TRANSLATION_X, 0f, -sideNavContainer!!.width.toFloat())
                        animator.duration = 300
                        animator.start()
                        actionBar!!.setHomeAsUpIndicator(R.drawable.hamburger)
                        sideNavOpen = false
                    }
                }
                // The home press is consumed in both branches; other items go to the base class.
                return true
            }

        }

        return super.onOptionsItemSelected(item)
    }

}
