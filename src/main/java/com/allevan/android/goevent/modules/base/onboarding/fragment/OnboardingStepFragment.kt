/*
 * Base for onboarding steps. It holds the host that advances the flow, the step data that supplies
 * links, features, colours and spacing, and whether the step was opened as a dialog. Subclasses
 * build their views, wire buttons with setButtonListeners, and fill content with populateMessages
 * and bindLinkButton. A positive or skip click ends in proceedToNext, which asks the host for the
 * next step and dismisses the step when it is a dialog. One of the show calls must therefore set
 * showAsDialog before the dialog layout and dismissal apply.
 */
package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.UrlUtils
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.base.onboarding.OnboardingHost
import com.allevan.android.goevent.modules.base.onboarding.step.view2.OnboardingStep
import com.allevan.signalfestival.R

/**
 * A base step used to contain an individual step's information.
 */
abstract class OnboardingStepFragment : GOFragment() {

    abstract val metricType: MetricEvent.OnboardingEvents.OnboardingProvider

    /**
     * Holds the parent from onCreateView; it stays null for subclasses that override onCreateView
     * without calling this one.
     */
    private var container: ViewGroup? = null
    private var onboardingActivity: OnboardingHost? = null
    private var stepData: OnboardingStep? = null
    /**
     * Set by the show overrides; it enables the dialog layout in adjustDialogLayout and the
     * dismiss in proceedToNext.
     */
    private var showAsDialog = false
    private var fastBackgroundDrawing = false

    //region GOFragment

    override val isFastBackgroundDrawingRequested: Boolean
        get() = fastBackgroundDrawing

    //endregion
    //region LifeCycle

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = activity
        // The host is stored when the activity implements OnboardingHost. With no activity the
        // host becomes null, and any other activity leaves the previous host in place.
        if (activity == null || activity is OnboardingHost) {
            setOnboardingActivity(this.activity as OnboardingHost?)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.container = container
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    open fun onPrepareView() {}

    override fun onStart() {
        super.onStart()

        onStepShown()
    }

    //endregion
    //region FragmentApi

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        showAsDialog = true
        return super.show(transaction, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAsDialog = true
        super.show(manager, tag)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        showAsDialog = true
        super.showNow(manager, tag)
    }

    //endregion
    //region Lifecycle methods

    /**
     * Indicates whether this step should be shown.
     */
    @SuppressWarnings("WeakerAccess")
    open fun shouldShowStep(context: Context): Boolean? = false

    /**
     * Called from onStart, once the step is shown.
     */
    open fun onStepShown() {}

    //endregion
    //region onboarding step

    open fun onPositiveClicked() {}

    open fun onSkipClicked() {
        // Skipping records a skip event before moving on; the base positive path records nothing.
        trackStep()
        proceedToNext()
    }

    protected fun proceedToNext() {
        // Without a host, the only effect is the dialog dismissal, if the step is a dialog.
        getOnboardingActivity()?.proceedToNextStep()
        if (showAsDialog) dismiss()
    }

    //endregion

    fun getContainer(): ViewGroup? {
        return container
    }

    //region Views

    /**
     * Set up the standard onboarding actions.
     */
    protected fun setButtonListeners(positiveButton: AppCompatButton, skipButton: AppCompatButton) {
        positiveButton.setOnClickListener { _ -> onPositiveClicked() }
        skipButton.setOnClickListener { _ -> onSkipClicked() }
    }

    /**
     * Bind the link button if necessary.
     */
    protected fun bindLinkButton(button: AppCompatButton, linkView: AppCompatTextView) {
        val link = getStepData()?.termsLink

        // Null or blank links hide both views as INVISIBLE, which keeps their space in the layout.
        // Otherwise the click opens the link read at bind time.
        if (link.isNullOrBlank()) {
            linkView.visibility = View.INVISIBLE
            button.visibility = View.INVISIBLE
        } else {
            button.setOnClickListener { _ -> launchLink(link) }
        }
    }

    /**
     * Add the step features to the layout.
     */
    @SuppressWarnings("WeakerAccess")
    protected fun populateMessages(layout: LinearLayout) {
        getStepData()?.apply {
            // An empty feature list leaves the layout's current children in place; old children
            // are removed only when there are features to replace them.
            if (!features.isEmpty()) {
                //Remove any existing views from the layout.
                layout.removeAllViews()

                features.forEach {
                    val featureView = createBulletTextView(it, spacingMedium, spacingSmall)
                    layout.addView(featureView)
                }
            }
        }
    }

    /**
     * Creates a text view for a feature line, drawn with an arrow in its leading margin.
     * Blank text gives an empty text view.
     */
    private fun createBulletTextView(text: SpannableString, leftMargin: Int, bottomMargin: Int): TextView? {
        context?.let {
            val textView = AppCompatTextView(it)
            // Blank text returns an unstyled empty view. The check also guarantees at least one
            // character for the span set below.
            if (!text.isNullOrBlank()) {
                // Converts dp to pixels and truncates: 16 dp at density 2.75 gives 44 px.
                val margin = (leftMargin * resources.displayMetrics.density).toInt()

                val bottom = (bottomMargin * resources.displayMetrics.density).toInt()
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 0, 0, bottom)

                textView.layoutParams = params

                textView.gravity = Gravity.START
                textView.setTextColor(ThemeManager.getInstance(textView.context).getColorValue("onboarding_main_color"))
                // getDimension yields pixels and the textSize setter takes scaled pixels, so
                // dividing by density converts back: 28 px at density 2 gives 14.
                textView.textSize = textView.resources.getDimension(R.dimen.text_small) / textView.resources.displayMetrics.density


                // The span covers only the first character, yet its leading margin indents every
                // line of the paragraph. Wrapped lines therefore line up with the text after the
                // marker.
                text.setSpan(ArrowLeadingMarginSpan(margin), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                textView.text = text
            }

            return textView
        }

        return null
    }

    protected fun adjustDialogLayout(layout: ConstraintLayout, view: ScrollView) {
        // Acts only in dialog mode and only when step data and a dialog window exist. The window
        // spans the full width and wraps its height, and the scroll view wraps its content.
        // spacingLarge pads the top, left and right, with no bottom padding.
        if (showAsDialog) {
            getStepData()?.apply {
                val bgColor = backgroundColor
                val padding = spacingLarge
                dialog?.window?.let {
                    val layoutParams = it.attributes

                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layout.setBackgroundColor(bgColor)
                    layout.setPadding(padding, padding, padding, 0)

                    it.attributes = layoutParams
                    it.requestFeature(Window.FEATURE_NO_TITLE)
                }
            }
        }
    }

    //endregion

    open fun getOnboardingActivity() = onboardingActivity

    open fun setOnboardingActivity(step: OnboardingHost?) {
        this.onboardingActivity = step
    }

    open fun getStepData() = stepData

    open fun setStepData(step: OnboardingStep) {
        this.stepData = step
    }

    fun isShownAsDialog(): Boolean {
        return showAsDialog
    }

    /**
     * Tracks the skip of this step with its metric type.
     */
    fun trackStep() {
        context?.let {
            GOAnalyticsManager.from(it).trackEvent(MetricEvent.OnboardingEvents.trackSkip(metricType.title))
        }
    }

    protected inner class ArrowLeadingMarginSpan(private val margin : Int) : LeadingMarginSpan {
        override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {

            // Only the line whose start equals the span start gets the marker. For a span at index
            // 0 that is the first line, so wrapped lines get just the indent.
            if ((text as Spanned).getSpanStart(this) == start) {
                val oldStyle = p.style
                p.style = Paint.Style.FILL

                // Drawn at the canvas's left edge, ignoring the x argument, with the baseline
                // raised by the paint's descent from the line bottom. The previous paint style is
                // restored afterwards so later text drawing is unaffected.
                c.drawText("\u3009", 0f, bottom - p.descent(), p)

                p.style = oldStyle
            }
        }

        override fun getLeadingMargin(first: Boolean): Int = margin
    }

    companion object {

        /**
         * Always the base class's simple name, shared by every subclass.
         */
        @JvmStatic
        protected val TAG: String = OnboardingStepFragment::class.java.simpleName
    }

    /**
     * @param link an internal url (with internal:// scheme) or a website URL
     */
    private fun launchLink(link: String?) {
        if (!link.isNullOrBlank()) {
            if (link!!.startsWith("internal://") && InternalLinkResolver.hasLinkTarget(context, link)) {
                activity?.startActivity(InternalLinkResolver.resolveIntent(context, link))
            } else {
                activity?.startActivity(UrlUtils.createIntentForUrl(context, link))
            }
        }
    }

}
