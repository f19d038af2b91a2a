/*
 * Builds a side menu whose view pager has two pages: a favorites page and a notifications page.
 * Above the pager sit a two-button tab bar, a sponsor image, a settings button and an account
 * view. onViewCreated assembles all of these, creating the metric tracker before the pager adapter
 * that reports each live page to it. The adapter records which page fragments currently exist, so
 * OTA broadcasts and page selection can reach them. Tab clicks and selectTab both jump the pager
 * without smooth scrolling and then restyle the tab buttons, and onDestroy unregisters the
 * broadcast receivers that onViewCreated registered.
 */
package com.allevan.android.goevent.root.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable
import com.allevan.android.goevent.gcframework.util.BaseClickListener
import com.allevan.android.goevent.gcframework.view.AspectRatioImageView
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentTab
import com.allevan.android.goevent.goframework.BackgroundHelper
import com.allevan.android.goevent.goframework.GoeventHost
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.UrlUtils
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider
import com.allevan.android.goevent.goframework.metrics.ViewMetricTracker
import com.allevan.android.goevent.goframework.widget.pager.RightMenuViewPager
import com.allevan.android.goevent.modules.base.settings.SettingsActivity
import com.allevan.android.goevent.modules.login.AccountView
import com.allevan.signalfestival.R
import java.util.Locale

class RightMenuFragment : Fragment(), ViewPager.OnPageChangeListener {

    /**
     * Stays null until onViewCreated runs with a context; the receiver and onPageSelected reach it
     * through safe calls, so they do nothing before then.
     */
    private var pagerAdapter: RightMenuPagerAdapter? = null
    /**
     * Shared with the adapter, which adds a tracker when a page is instantiated and removes it
     * when the page is destroyed.
     */
    private var metricsComponent: ViewMetricTracker? = null
    /**
     * onDestroy unregisters favoritesCountReceiver only when this is non-null, which matches the
     * condition under which onViewCreated registered it.
     */
    private var accountView: AccountView? = null

    /**
     * Cleared by the first selectTab call (startFavoritesAnimation makes one); tab button clicks
     * don't clear it, so until then onAccountChanged still forces tab 0.
     */
    private var initialSelect = true
    private var isRightMenu = false

    /**
     * Keyed 0 and 1 by createTabButton; setTabSelected reads both keys, so it can only run after
     * the tab bar has been built.
     */
    private val tabButtons = SparseArray<SegmentTab>()
    // Lets both pages refresh their content after an OTA update
    private val otaReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Matches the adapter's page count; getFragmentAt gives null for pages not
            // instantiated, and the safe cast skips pages that are not RightMenuFragment2.
            val count = 2
            for(i in 0 until count) {
                (pagerAdapter?.getFragmentAt(i) as? RightMenuFragment2)?.refreshAfterOTA()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The == true comparison turns a missing arguments bundle into false.
        isRightMenu = arguments?.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", false) == true
    }

    /**
     * Inflated with a null parent, so the view is not attached here; the cast requires the
     * layout's root to be a RelativeLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.right_menu, null) as RelativeLayout

    /**
     * The hosting activity must implement GoeventHost, or the cast throws ClassCastException.
     */
    private fun getGoeventService(name: String): Any = (activity as GoeventHost).getGoeventService(name)

    /**
     * A delay of -1 selects a fixed text; any other delay is passed through
     * ReminderManager.formatDelay into a format pattern. FavoritesAnimationListener reaches this
     * through the companion's getReminderText.
     */
    private fun buildReminderText() = TextManager.getInstance(requireActivity()).run {
        val delay = ReminderManager.getInstance(requireActivity()).delay
        if (delay == -1L) getText(51804)
        else String.format(Locale.US, getText(100514), ReminderManager.formatDelay(activity, ReminderManager.getInstance(requireActivity()).delay))
    }

    private val sponsorClickListener = SponsorClickListener()

    inner class SponsorClickListener: BaseClickListener() {

        override fun onViewClick(v: View?) {
            val clickText = TextManager.getInstance(requireActivity()).getText(100516)
            try {
                if (clickText.startsWith("internal://") && InternalLinkResolver.hasLinkTarget(requireContext(), clickText))
                    activity?.startActivity(InternalLinkResolver.resolveIntent(
                        requireContext(), clickText))
                else
                    activity?.startActivity(UrlUtils.createIntentForUrl(requireContext(), clickText))
            } catch (ignore: Exception) {
            }
        }
    }

    inner class RightMenuPagerAdapter(fm: FragmentManager, private val metrics: ViewMetricTracker): FragmentStatePagerAdapter(fm) {

        /**
         * Holds only the pages that are currently instantiated; destroyItem removes entries again.
         */
        private val fragments = SparseArray<Fragment>(2)

        override fun getCount() = 2

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super can return a restored fragment without calling getItem, so registering here
            // covers both new and restored pages. Every page type must implement
            // ViewMetricProvider, or the cast throws.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.append(position, fragment)
            metrics.addTracker(fragment as ViewMetricProvider)
            return fragment
        }

        // Page 0 lists the favorites, every other page the notifications
        override fun getItem(position: Int): Fragment = Bundle().let {
            when(position) {
                0 -> (if (arguments?.getBoolean("com.allevan.android.goevent.extras.EXTRA_IS_SHOW_MODE", false) == true) FavoriteShowsFragment() else GOFavoritesFragment()).apply {
                    it.putBoolean("com.allevan.android.goevent.extras.EXTRA_IS_RIGHT_MENU", true)
                }
                else -> NotificationListFragment()
            }.apply {
                arguments = it
            }
        }

        /**
         * Null for a position that is not instantiated yet or has already been destroyed.
         */
        fun getFragmentAt(position: Int) = fragments[position]

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The tracker lookup must come before the delete, which drops the only reference this
            // adapter keeps.
            metrics.removeTracker(fragments[position] as ViewMetricProvider)
            fragments.delete(position)
            super.destroyItem(container, position, `object`)
        }
    }

    private val settingsClickListener = SettingsClickListener()

    inner class SettingsClickListener: BaseClickListener() {

        override fun onViewClick(v: View?) {
            // Opens settings with the modal-presentation extra set to true.
            startActivity(Intent(requireActivity(), SettingsActivity::class.java).putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true))
        }
    }

    /**
     * Index 0 starts selected and index 1 unselected. The button's id is set to its index, so the
     * click handler uses v.id both as the pager position and as the tabButtons key. Storing the
     * button in tabButtons is a side effect this method relies on.
     */
    private fun createTabButton(index: Int): SegmentTab {
        val b = SegmentTab(requireContext())
        when (index) {
            0 -> {
                b.text = TextManager.getInstance(b.context).getText(100501)
                b.contentDescription = b.text
                b.isSelected = true
            }

            1 -> {
                b.text = TextManager.getInstance(b.context).getText(106801)
                b.contentDescription = b.text
                b.isSelected = false
            }
        }
        b.setTextColor(ThemeManager.getInstance(b.context).getColorStateList("barcontainer_text"))
        b.id = index
        b.setOnClickListener { v ->
            view?.findViewById<RightMenuViewPager?>(R.id.pager)?.setCurrentItem(v.id, false)
            setTabSelected(v.id)
        }
        b.gravity = Gravity.CENTER
        b.setTextSize(b.resources.getDimensionPixelSize(R.dimen.text_small_alt).toFloat())
        tabButtons.put(index, b)
        return b
    }

    /**
     * Clears both tabs, then selects one, so exactly one tab ends up selected; index must be 0 or
     * 1.
     */
    private fun setTabSelected(index: Int) {
        with(tabButtons) {
            this[0].isSelected = false
            this[1].isSelected = false
            this[index].isSelected = true
        }
    }

    /**
     * Moves to page 0, then attaches a fade-in layout animation to fav_list, if this view has one.
     * The animation plays on the list's next layout pass, and FavoritesAnimationListener removes
     * it afterwards.
     */
    fun startFavoritesAnimation() {
        selectTab(0)

        view?.let { v ->
            (v.findViewById<View?>(R.id.fav_list) as? ListView?)?.let { favList ->
                val anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
                favList.layoutAnimation = LayoutAnimationController(anim)
                favList.setLayoutAnimationListener(FavoritesAnimationListener(favList, this))
            }
        }
    }

    fun onAccountChanged() {
        (getGoeventService("account") as AccountManager).requestSyncNow(true)
        if (initialSelect) selectTab(0)
    }

    fun selectTab(index: Int) {
        // Cleared even when the view is gone and no page changes.
        initialSelect = false
        view?.findViewById<RightMenuViewPager?>(R.id.pager)?.let {
            it.setCurrentItem(index, false)
            setTabSelected(index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout?>(R.id.top_bar_layout)?.let {
            it.background = ImageLoader.getInstance(requireActivity()).getCachedDrawable("rightmenu_userinfozone_background")
            it.layoutParams?.height = it.resources.getDimensionPixelSize(R.dimen.toolbar_height)
        }

        // Everything in this block needs a context; without one there is no adapter, no tab bar
        // and no OTA receiver.
        context?.let { c ->
            val languageSuffix = String.format(Locale.US, "rightmenu_sponsor_button_%s", LocaleManager.getInstance(c).currentLanguageName)
            // With no drawable for that key, the sponsor view is left as inflated, with no click
            // handling set.
            ImageLoader.getInstance(c).getAutoColorDrawable(languageSuffix)?.let {
                view.findViewById<AspectRatioImageView>(R.id.sponsor).also { iv ->
                    iv.setImageDrawable(it)
                    iv.contentDescription = TextManager.getInstance(requireActivity()).getText(100517)
                    // An empty click text makes the sponsor image inert rather than opening
                    // nothing.
                    if (TextUtils.isEmpty(TextManager.getInstance(requireActivity()).getText(100516))) {
                        iv.isClickable = false
                        iv.isFocusable = false
                    } else {
                        iv.setOnClickListener(sponsorClickListener)
                    }
                }
            }

            // Must exist before the adapter, which receives it as a non-null tracker.
            metricsComponent = ViewMetricTracker(c)

            ConfigManager.getInstance(requireActivity()).getValue("cashless_provider_info").apply {
                pagerAdapter = RightMenuPagerAdapter(childFragmentManager, metricsComponent as ViewMetricTracker)
            }

            // The page listener is attached before the adapter so the pager's page selections
            // reach onPageSelected.
            requireView().findViewById<RightMenuViewPager>(R.id.pager).addOnPageChangeListener(this)
            requireView().findViewById<RightMenuViewPager>(R.id.pager).adapter = pagerAdapter
            BackgroundHelper.applyGeneralBackground(requireView().findViewById<RightMenuViewPager>(R.id.pager), c)

            // Zero width with weight 1 gives each of the two tab buttons half of the bar.
            val llp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            llp.gravity = Gravity.CENTER
            requireView().findViewById<LinearLayout>(R.id.tabbar).apply {
                addView(createTabButton(0), llp)
                addView(createTabButton(1), llp)
            }

            LocalBroadcastManager.getInstance(c).registerReceiver(otaReceiver, IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"))
        }

        requireView().findViewById<ImageView>(R.id.settings).also { settings ->
            settings.setImageDrawable(GlobalColorDrawable(settings.context, "rightmenu_userinfozone_button_settings", "menubar_global"))
            settings.setOnClickListener(settingsClickListener)
            settings.contentDescription = TextManager.getInstance(requireActivity()).getText(100513)
        }

        activity?.let { a ->
            accountView = AccountManager.getInstance(a).createAccountView(a).also {
                // Inserted as the bar's first child, so it draws beneath the bar's other children.
                requireView().findViewById<ConstraintLayout>(R.id.top_bar_layout).addView(it, 0)

                it?.run {
                    // Registered only when createAccountView returned a view, which is the same
                    // condition onDestroy checks.
                    LocalBroadcastManager.getInstance(a).registerReceiver(favoritesCountReceiver, IntentFilter("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT"))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations from onViewCreated; the favorites-count receiver is
        // unregistered only when an account view exists.
        context?.let {
            accountView?.run {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(favoritesCountReceiver)
            }
            LocalBroadcastManager.getInstance(it).unregisterReceiver(otaReceiver)
        }
    }

    override fun onPageSelected(position: Int) {
        (pagerAdapter?.getFragmentAt(position) as? RightMenuFragment2)?.let { f ->
            (f as? ViewMetricProvider)?.let { p -> metricsComponent?.trackViewMetric(p) }
            f.onMenuShown()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    fun onShowComplete() {
	}

    companion object {

        /**
         * Gives FavoritesAnimationListener access to the private buildReminderText.
         */
        fun getReminderText(fragment: RightMenuFragment) = fragment.buildReminderText()
    }
}
