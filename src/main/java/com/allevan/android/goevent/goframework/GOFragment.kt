/*
 * Base dialog fragment that ties screens to their host activity: it looks up named services
 * through a GoeventHost, reports screen-view metrics, and routes navigation to MainMobileActivity
 * or GOOneFragmentActivity. The active flag set by onFragmentActive decides whether onStart tracks
 * metrics again, and onCreate must build metricsComponent before either path calls trackAll. Each
 * resume sends the view metric, syncs the update, location, account and rating services, and may
 * put the default logo in the menu bar; each stop asks the account service to sync. When the
 * arguments enable tabs, inflate attaches a segmented bar, which also changes how back presses are
 * handled.
 */
package com.allevan.android.goevent.goframework

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.artists.DeepLinkRouter
import com.allevan.android.goevent.gcframework.util.BlurUtils
import com.allevan.android.goevent.gcframework.widget.segmented.SegmentedBar
import com.allevan.android.goevent.goframework.binding.AppInfo
import com.allevan.android.goevent.goframework.binding.SegmentedTabHelper
import com.allevan.android.goevent.goframework.manager.AccountManager as GOAccountManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.LocationTracker as GOLocationManager
import com.allevan.android.goevent.goframework.manager.GOManager
import com.allevan.android.goevent.goframework.manager.UpdateManager
import com.allevan.android.goevent.goframework.manager.rating.RatingManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider
import com.allevan.android.goevent.goframework.metrics.ViewMetricTracker
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.android.goevent.root.mobile.menubar.MenuBar
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost
import com.allevan.signalfestival.R

abstract class GOFragment : androidx.fragment.app.DialogFragment(), ViewMetricProvider {

    /**
     * Set to true only by onFragmentActive and back to false only by onFragmentInactive; onStart
     * tracks metrics again only while it is true.
     */
    protected var isActive: Boolean = false
        private set
    /**
     * Created in onCreate only when a context is available; onFragmentActive and onStart call
     * trackAll on it, so they rely on onCreate having run with a context.
     */
    protected lateinit var metricsComponent: ViewMetricTracker

    /**
     * Null when there is no activity or the activity does not implement MenuBarHost.
     */
    protected val menuBar: MenuBar?
        get() = (activity as? MenuBarHost)?.menuBar

    /** Segmented control created when the arguments enable tabs. */
    private var segmentedView: SegmentedBar? = null

    /** Indicates whether the default Header is added to the MenuBar on resume. */
    protected var displayDefaultLogoInMenubar = true

    /** Indicates whether this fragment should send a screen view at startup.
     * Default is true.**/
    open var sendScreenViewAtStartup = true

    /**
     * Returns whether the current fragment should draw its background image.
     */
    open val isFastBackgroundDrawingRequested: Boolean
        get() = true

    /**
     * Keeps the screen from being tracked twice: a fragment already marked active is left as it
     * is.
     */
    fun activateFragmentIfInactive() {
        if (!this.isActive) {
            this.onFragmentActive()
        }
    }

    /**
     * Returns null, after printing the stack trace, when the activity is not a GoeventHost or the
     * service is not a GOManager; the explicit throw sends the non-host case into the same catch.
     */
    fun getGoeventService(name: String): GOManager? {
        try {
            if (this.activity is GoeventHost) {
                return (this.activity as GoeventHost).getGoeventService(name) as GOManager
            } else {
                throw ClassCastException()
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Builds a new screenView event on each call and tags it with the runtime subclass name, so a
     * subclass named EventListFragment reports screen_name EventListFragment.
     */
    override fun getViewMetric(): MetricEvent? {
        return MetricEvent(MetricEvent.Feature.Fragment, "screenView", hashMapOf(Pair("screen_name", javaClass.simpleName)))
    }

    protected open fun inflate(
        inflater: LayoutInflater,
        resource: Int,
        root: ViewGroup?
    ): View {
        // attachToRoot is false, so root only supplies layout params; the caller gets an
        // unattached view, with the segmented bar attached to it when the arguments enable tabs.
        val view: View = inflater.inflate(resource, root, false)
        if (SegmentedTabHelper.isTabEnabled(arguments)) {
            segmentedView = SegmentedTabHelper.createSegmentedControl(activity, arguments)
            segmentedView?.attachTo(view)
        }

        return view
    }

    /**
     * True only when the host activity's launch intent carries the PRESENT_AS_MODAL extra set to
     * true; a missing activity or intent gives false.
     */
    fun isFragmentModal(): Boolean {
        val act = this.activity
        return (act != null
                && act.intent != null
                && act
            .intent
            .getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false))
    }

    /**
     * Returns true when the press is handled. Only fragments with a segmented bar handle it: with
     * two or more back stack entries the activity's own back handling runs, and with one or none
     * the activity finishes. Without a segmented bar, false leaves the press to the caller.
     */
    open fun onBackPressed(): Boolean {
        // We manually pop the fragment in the stack
        if (this.segmentedView != null) {
            val act = this.activity
            if (act != null) {
                val fm = act.supportFragmentManager
                if (fm.backStackEntryCount > 1) {
                    act.onBackPressed()
                } else {
                    act.finish()
                }
            }
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.getContext() != null) {
            // The tracker registers this fragment as a ViewMetricProvider, so trackAll can collect
            // its view metric.
            metricsComponent = ViewMetricTracker(this.getContext()!!)
            metricsComponent.addTracker(this)
        }
    }

    open fun onFragmentActive() {
        this.isActive = true
        // The fragment is marked active even when detached or when startup screen views are off,
        // but tracking is skipped; this early return also keeps metricsComponent untouched on
        // instances that were never attached.
        if (this.getActivity() == null || !this.sendScreenViewAtStartup) {
            return
        }

        metricsComponent.trackAll()
    }

    open fun onFragmentInactive() {
        this.isActive = false
    }

    override fun onResume() {
        super.onResume()

        // The screen view is sent on every resume while sendScreenViewAtStartup is true, not only
        // on the first one.
        this.getContext()?.also {
            val metric = this.getViewMetric()
            if (this.sendScreenViewAtStartup && metric != null) {
                (GOAnalyticsManager.from(it) as GOAnalyticsManager).trackEvent(metric)
            }
        }

        activity?.invalidateOptionsMenu()

        // Service refreshes run only under a GoeventHost, because getGoeventService returns null
        // otherwise; the location refresh also requires fine location permission as reported by
        // AppInfo.
        if (activity is GoeventHost) {
            val update = getGoeventService("update") as? UpdateManager
            update?.sync()

            val hasLocation = AppInfo.shared.hasFineLocation(activity)
            if (hasLocation) {
                val tracker = this.getGoeventService("location") as GOLocationManager
                tracker.refreshLocation()
            }

            val account = this.getGoeventService("account") as GOAccountManager
            account.requestSyncNow(false)

            RatingManager.getInstance(activity).refresh()

            // Only the fragment shown in the main container puts the default logo in the menu bar
            val parent = view?.parent
            // A parent that is not a ViewGroup gives 0. The logo is added only when this fragment
            // is the one registered at R.id.fragment and its view sits directly in content_frame
            // or fragment, so nested or secondary fragments leave the menu bar alone.
            val parentId = if (parent is ViewGroup) parent.id else 0
            if (this.displayDefaultLogoInMenubar && this.fragmentManager?.findFragmentById(R.id.fragment) == this && (parentId == R.id.content_frame || parentId == R.id.fragment)) {
                this.menuBar?.addCenterHeaderImage()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Coming back to the foreground tracks the screen again only for a fragment that is
        // already active.
        if (this.isActive) {
            metricsComponent.trackAll()
        }
    }

    override fun onStop() {
        super.onStop()
        if (activity is GoeventHost) {
            // On stop the account service gets a plain requestSync, while resume uses
            // requestSyncNow(false).
            val account = this.getGoeventService("account") as GOAccountManager
            account.requestSync()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses can override isFastBackgroundDrawingRequested to return false and skip
        // BackgroundHelper.
        if (isFastBackgroundDrawingRequested) {
            BackgroundHelper.applyBackground(this)
        }
    }

    /**
     * Does nothing when the activity is neither MainMobileActivity nor GOOneFragmentActivity; the
     * single-fragment activity receives only the class and args, not the prepared instance.
     */
    fun replaceFragment(fragment: GOFragment, clazz: Class<out GOFragment>, args: Bundle?) {
        when(val mainMobileActivity = activity) {
            is MainMobileActivity -> {
                mainMobileActivity.replaceFragment(fragment, clazz, args)
            }
            is GOOneFragmentActivity -> {
                mainMobileActivity.replaceFragment(clazz, args)
            }
        }
    }

    /**
     * Does nothing when inflate created no segmented bar.
     */
    fun selectSegmentIfSegmented(cid: Int) {
        segmentedView?.notifySelected(cid)
    }

    open fun onSearchRequested(): Boolean {
        return false
    }

    override fun startActivity(intent: Intent?) {
        // The modal transition override runs before the activity is started, and the blur capture
        // runs after it.
        if (intent != null && intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL",
                        false)) {
            this.activity?.overridePendingTransition(
                    R.anim.push_in_from_bottom,
                    R.anim.stay_fixed)
        }

        this.activity?.startActivity(intent)

        if (intent != null && intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                        false)) {
            BlurUtils.captureBlurredBackground(this.activity)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)

        // Unlike startActivity, the modal transition here is applied after super has started the
        // activity.
        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            this.activity?.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
            BlurUtils.captureBlurredBackground(this.activity)
        }
    }

    /**
     * Hook to refresh the Fragment after an OTA Update. Does nothing by default.
     */
    open fun refreshAfterOTA() {

    }

    protected fun startFragment(fragment: GOFragment, clazz: Class<out GOFragment>) {
        this.startFragment(fragment, clazz, null)
    }

    fun startFragment(fragment: GOFragment, clazz: Class<out GOFragment>, extras: Bundle?) {
        // A modal fragment opens the target in a new activity built from the class and extras.
        // Otherwise the target is pushed onto the host, which must then be a MainMobileActivity or
        // the cast throws.
        if (this.isFragmentModal()) {
            startActivity(DeepLinkRouter.createIntentWithArgs(this.activity, clazz, extras))
        } else {
            (this.activity as MainMobileActivity).  pushFragment(fragment, clazz, extras)
        }
    }

    /**
     * Same dispatch as the overload above, but without a prepared instance; other activity types
     * are ignored.
     */
    fun replaceFragment(clazz: Class<out GOFragment>, args: Bundle?) {
        when(val mainMobileActivity = activity) {
            is MainMobileActivity -> {
                mainMobileActivity.replaceFragment(clazz, args)
            }
            is GOOneFragmentActivity -> {
                mainMobileActivity.replaceFragment(clazz, args)
            }
        }
    }

    fun replaceFragment(clazz: Class<out GOFragment>, extras: Bundle?, containerId: Int): GOFragment {
        // Reflection needs a public no-argument constructor on clazz.
        val instance = clazz.getConstructor().newInstance()
        instance.setHasOptionsMenu(false)
        instance.arguments = extras
        // The new instance has no activity yet, so onFragmentActive only marks it active and
        // returns before touching metricsComponent.
        instance.onFragmentActive()
        this.fragmentManager?.also { fragmentManager ->
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(containerId, instance)
            // commit only schedules the transaction, so the returned instance is not yet attached
            // when this method returns; when fragmentManager is null, nothing is committed.
            fragmentTransaction.commit()
        }
        return instance
    }

    companion object {

        private val LOG_TAG = GOFragment::class.java.simpleName
        const val ARGS_NO_TRANSITION_ANIMATION = "com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION"
    }
}
