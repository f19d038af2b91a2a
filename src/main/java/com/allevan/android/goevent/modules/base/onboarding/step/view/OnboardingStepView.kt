/*
 * Builds and binds one onboarding page. inflatePage inflates either a dialog layout or a full-page
 * layout into this FrameLayout, and bindViews then themes the widgets and fills them from the open
 * properties below. Subclasses change a page by overriding those String? properties, and a null or
 * blank value hides the matching widget with INVISIBLE, so it still holds its space. Clicks go
 * back to parentFragment, and the info button goes through openInfoLink. createBulletTextView and
 * BulletSpan give subclasses indented bullet rows.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable
import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.binding.UrlUtils
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment
import com.allevan.signalfestival.R

/**
 * Subclasses must call inflatePage before any widget getter is used, because every getter looks up
 * a child by id that exists only after inflation.
 */
abstract class OnboardingStepView(protected var parentFragment: OnboardingStepFragment,
                                  context: Context) : FrameLayout(context) {

    companion object {
        private val TAG = OnboardingStepView::class.java.simpleName
    }

    /**
     * The fragment prepares first, then every overridable property is read; an override that
     * extends this should call super before it changes widgets.
     */
    open fun bindViews() {
        parentFragment.onPrepareView()

        val mainTextColor = ThemeManager.getInstance(context).getColorValue("onboarding_main_color")
        findViewById<AppCompatTextView>(R.id.onboarding_title).setTextColor(mainTextColor)
        findViewById<AppCompatTextView>(R.id.onboarding_body_text).setTextColor(mainTextColor)

        // The background is set here only when the stored onboarding-finished flag is true. With
        // no fragment context, or with no stored value, the default false leaves the layout's own
        // background.
        if (parentFragment.context?.let { SecurePreferences("goevent", it).getBoolean(PreferenceKeys.getOnboardingIsFinished(), false) } == true) {
            setBackgroundColor(ThemeManager.getInstance(context)
                    .getColorValue("onboarding_background"))
        }

        val positiveButton = findViewById<AppCompatButton>(R.id.onboarding_positive_button)
        // The button is hidden only when both text and image are blank, so a button with only text
        // or only an image still shows and gets a click listener.
        if (positiveButtonText.isNullOrBlank() && positiveButtonImage.isNullOrBlank()) {
            positiveButton.visibility = View.INVISIBLE
        } else {
            if (!positiveButtonText.isNullOrBlank()) {
                positiveButton.text = positiveButtonText

                positiveButton.setTextColor(ThemeManager.getInstance(positiveButton.context)
                        .getColorValue("onboarding_alt_color"))
            }

            // The image string goes to GlobalColorDrawable, tinted with the alt color, and is
            // placed to the left of the label.
            if (!positiveButtonImage.isNullOrBlank()) {
                positiveButton.setCompoundDrawablesWithIntrinsicBounds(
                        GlobalColorDrawable(positiveButton.context, positiveButtonImage,
                                "onboarding_alt_color"), null, null, null)
            }

            positiveButton.setOnClickListener {
                parentFragment.onPositiveClicked()
            }
        }
        // This is applied whether or not the button was hidden, so both buttons get the same
        // rounded shape from the corner radius dimension.
        ViewUtils.setButtonBackground(positiveButton,
                ThemeManager.getInstance(context)
                        .getButtonDrawableForColor("onboarding_main_color",
                                R.dimen.onboarding_cta_button_corner_radius))

        val negativeButton = findViewById<AppCompatButton>(R.id.onboarding_negative_button)
        // Same rules as the positive button, except that a click calls onSkipClicked.
        if (negativeButtonText.isNullOrBlank() && negativeButtonImage.isNullOrBlank()) {
            negativeButton.visibility = View.INVISIBLE
        } else {
            if (!negativeButtonText.isNullOrBlank()) {
                negativeButton.text = negativeButtonText
                negativeButton.setTextColor(ThemeManager.getInstance(negativeButton.context)
                        .getColorValue("onboarding_alt_color"))
            }

            if (!negativeButtonImage.isNullOrBlank()) {
                negativeButton.setCompoundDrawablesWithIntrinsicBounds(
                        GlobalColorDrawable(negativeButton.context, negativeButtonImage,
                                "onboarding_alt_color"), null, null, null)
            }

            negativeButton.setOnClickListener {
                parentFragment.onSkipClicked()
            }
        }
        ViewUtils.setButtonBackground(negativeButton,
                ThemeManager.getInstance(context)
                        .getButtonDrawableForColor("onboarding_main_color",
                                R.dimen.onboarding_cta_button_corner_radius))

        val infoTextView = findViewById<AppCompatTextView>(R.id.onboarding_info_textview)
        infoTextView.setTextColor(ThemeManager.getInstance(infoTextView.context)
                .getColorValue("onboarding_main_color"))
        if (!infoText.isNullOrBlank()) {
            infoTextView.text = infoText
        } else {
            infoTextView.visibility = View.INVISIBLE
        }

        val infoButton = findViewById<AppCompatButton>(R.id.onboarding_info_button)
        infoButton.setTextColor(ThemeManager.getInstance(infoButton.context)
                .getTextColorStateList("onboarding_main_color"))
        if (!infoButtonText.isNullOrBlank()) {
            val content = SpannableString(infoButtonText)
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            infoButton.text = content
        } else {
            infoButton.visibility = View.INVISIBLE
        }
        // The listener is set even when the button is hidden; openInfoLink checks the link itself.
        infoButton.setOnClickListener {
            openInfoLink()
        }

        val infoLink = infoButtonLink
        // A blank link hides both info views and overrides the text checks above. For example,
        // info text present with an empty link leaves both views INVISIBLE.
        if (infoLink.isNullOrBlank()) {
            infoTextView.visibility = View.INVISIBLE
            infoTextView.setTextColor(ThemeManager.getInstance(context)
                    .getColorValue("onboarding_main_color"))
            infoButton.visibility = View.INVISIBLE
            infoButton.setTextColor(ThemeManager.getInstance(context)
                    .getTextColorStateList("onboarding_main_color"))
        }

        // In dialog mode the window is stretched to full width and content height. The background
        // color is set regardless of the finished flag checked above.
        if (parentFragment.isShownAsDialog()) {
            val params = parentFragment.dialog?.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
            setBackgroundColor(ThemeManager.getInstance(context)
                    .getColorValue("onboarding_background"))
            parentFragment.dialog?.window?.attributes = params as WindowManager.LayoutParams
            parentFragment.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * The layout is chosen by isShownAsDialog. bindViews must follow addView because its
     * findViewById calls need the inflated children.
     */
    fun inflatePage() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        when (parentFragment.isShownAsDialog()) {
            true -> addView(layoutInflater.inflate(R.layout.onboarding_dialog_page, parentFragment.getContainer()))
            false -> addView(layoutInflater.inflate(R.layout.onboarding_page, null))
        }
        bindViews()
    }

    /**
     * Each widget getter runs findViewById on every access and keeps no reference between calls.
     */
    open val positiveButton: AppCompatButton
        get() = findViewById(R.id.onboarding_positive_button)

    /**
     * Button content defaults to null, so a page that overrides none of these shows neither action
     * button.
     */
    open val positiveButtonText: String?
        get() = null

    open val positiveButtonImage: String?
        get() = null

    open val negativeButton: AppCompatButton
        get() = findViewById(R.id.onboarding_negative_button)

    open val negativeButtonText: String?
        get() = null

    open val negativeButtonImage: String?
        get() = null

    open val titleTextView: AppCompatTextView
        get() = findViewById(R.id.onboarding_title)

    open val bodyTextView: AppCompatTextView
        get() = findViewById(R.id.onboarding_body_text)

    open val bodyContainerLayout: LinearLayout
        get() = findViewById(R.id.onboarding_body_container)

    open val infoTextView: AppCompatTextView?
        get() = findViewById(R.id.onboarding_info_textview)

    open val infoButton: AppCompatButton
        get() = findViewById(R.id.onboarding_info_button)

    /**
     * Both info strings switch text keys on isCustomTextEnabled, while the link key stays the same
     * either way.
     */
    open val infoText: String?
        get() = when {
            isCustomTextEnabled -> TextManager.getInstance(context).getText(501706)
            else -> TextManager.getInstance(context).getText(108000)
        }

    open val infoButtonText: String?
        get() = when {
            isCustomTextEnabled -> TextManager.getInstance(context).getText(501707)
            else -> TextManager.getInstance(context).getText(108001)
        }

    open val infoButtonLink: String?
        get() = TextManager.getInstance(context).getText(108002)

    open fun openInfoLink() {
        if (!infoButtonLink.isNullOrBlank()) {
            if (infoButtonLink?.startsWith("internal://") == true && InternalLinkResolver.hasLinkTarget(context, infoButtonLink)) {
                parentFragment.activity?.startActivity(InternalLinkResolver.resolveIntent(context, infoButtonLink))
            } else {
                parentFragment.activity?.startActivity(UrlUtils.createIntentForUrl(context, infoButtonLink))
            }
        }
    }

    /**
     * A blank string returns a bare AppCompatTextView. Otherwise margin and bottomMargin are dp
     * values converted to pixels: margin 10 at density 2.0 gives a 20px bullet indent, and
     * bottomMargin 4 gives an 8px gap below.
     */
    protected open fun createBulletTextView(string: SpannableString,
                                            margin: Int,
                                            bottomMargin: Int): TextView {
        val tv = AppCompatTextView(context)
        if (!string.isBlank()) {
            val ratio = margin * resources.displayMetrics.density
            val bottomPadding = bottomMargin * resources.displayMetrics.density
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 0, 0, bottomPadding.toInt())
            tv.layoutParams = layoutParams
            tv.gravity = Gravity.START
            tv.setTextColor(ThemeManager.getInstance(tv.context).getColorValue("onboarding_main_color"))
            // getDimension returns pixels and textSize takes sp, so dividing by density turns, for
            // example, 28px at density 2.0 back into 14.
            tv.textSize = tv.resources.getDimension(R.dimen.text_small) / tv.resources.displayMetrics.density
            // The span covers only the first character and is added to the caller's
            // SpannableString itself, so that string keeps the span after this returns.
            string.setSpan(BulletSpan(ratio.toInt()), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            tv.text = string
        }
        return tv
    }

    val isCustomTextEnabled: Boolean
        get() = PartnerType.isLne

    open fun findCachedView(id: Int): View? = findViewById(id)

    open val margin: Int
        get() = 10

    open val bulletGap: Int
        get() = 20

    // Draws a bullet glyph in the leading margin of the line where the span starts.
    protected inner class BulletSpan(private val margin: Int) : LeadingMarginSpan {

        /**
         * The same indent is returned for the first line and for wrapped lines, so continuation
         * lines align under the text rather than under the bullet.
         */
        override fun getLeadingMargin(first: Boolean): Int {
            return margin
        }

        override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int,
                                       top: Int, baseline: Int, bottom: Int,
                                       text: CharSequence, start: Int, end: Int,
                                       first: Boolean, layout: Layout?) {
            // This runs for every line of the paragraph; comparing the span start with the line
            // start draws the glyph only on the first line.
            if ((text as Spanned).getSpanStart(this) == start) {
                // The shared Paint's style is saved and restored so the text drawn after this
                // margin keeps its own style.
                val style = p.style
                p.style = Paint.Style.FILL
                val bullet = "\u3009"
                // The glyph is drawn at x 0 with its baseline at the line bottom minus the font
                // descent, which places it near the text's baseline.
                c.drawText(bullet, 0f, bottom.toFloat() - p.descent(), p)
                p.style = style
            }

        }
    }
}
