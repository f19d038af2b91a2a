/*
 * Builds the app notice onboarding step. bindViews empties the base body container and fills it
 * with centered texts loaded by numeric key from TextManager, plus two bullet rows. When the text
 * under key 501740 reads as true, it also adds an underlined text view and keeps it in
 * appNoticeOpenBtn. Colors come from ThemeManager's onboarding_main_color, and the button labels
 * come from the same text source through the overridden properties.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment
import com.allevan.signalfestival.R

class AppNoticeStepView(fragment: OnboardingStepFragment, context: Context) : OnboardingStepView(fragment, context) {
    /**
     * Both managers are looked up once from the fragment's context and may be null, so every use
     * goes through a safe call.
     */
    private val themeManager = ThemeManager.getInstance(fragment.context)
    private val textManager = TextManager.getInstance(fragment.context)

    /**
     * Null until bindViews runs with the open-text feature on; after that it holds the underlined
     * expand text view returned by getAppNoticeOpenBtn.
     */
    private var appNoticeOpenBtn: View? = null

    override fun bindViews() {
        super.bindViews()

        titleTextView.text = textManager?.getText(501708)
        // Clears whatever the base bindViews put in the body, so the step shows only the views
        // added below.
        bodyContainerLayout.removeAllViews()
        // Converts the inherited margin to pixels, and this local shadows it for the rest of the
        // method; for example, 16 at density 2.0 gives 32 px.
        val margin = (margin * resources.displayMetrics.density).toInt()

        val firstMessageTextView = AppCompatTextView(context)
        val messageParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        messageParams.setMargins(0, 0, 0, margin)
        firstMessageTextView.layoutParams = messageParams
        firstMessageTextView.gravity = Gravity.CENTER_HORIZONTAL
        firstMessageTextView.text = textManager?.getText(501709) + "\n"
        firstMessageTextView.setTextColor(themeManager?.getColorValue("onboarding_main_color") ?: 0)
        // getDimension returns pixels and textSize takes sp, so dividing by density turns the
        // value back; for example, 42 px at density 3 sets 14.
        firstMessageTextView.textSize = firstMessageTextView.resources.getDimension(R.dimen.text_small) / firstMessageTextView.resources.displayMetrics.density
        bodyContainerLayout.addView(firstMessageTextView)

        val bulletTexts = ArrayList<SpannableString?>()
        bulletTexts.add(SpannableString(textManager?.getText(501710)))
        bulletTexts.add(SpannableString(textManager?.getText(501711)))
        // Each of the two texts becomes a row through createBulletTextView, using the inherited
        // bulletGap and the pixel margin.
        for (bulletText in bulletTexts) {
            bodyContainerLayout.addView(createBulletTextView(bulletText!!, bulletGap, margin))
        }
        val copyTextView = AppCompatTextView(context)
        // Reuses messageParams, so this view and the first message share one LayoutParams object
        // and its bottom margin.
        copyTextView.layoutParams = messageParams
        copyTextView.gravity = Gravity.CENTER_HORIZONTAL
        copyTextView.text = "\n" + textManager?.getText(501712)
        copyTextView.setTextColor(themeManager?.getColorValue("onboarding_main_color") ?: 0)
        copyTextView.textSize = copyTextView.resources.getDimension(R.dimen.text_small) / copyTextView.resources.displayMetrics.density
        bodyContainerLayout.addView(copyTextView)

        // Kotlin's toBoolean is true only for the text true in any letter case; any other value
        // skips the expandable section.
        val showOpenTextFeature = TextManager.getInstance(context).getText(501740).toBoolean()
        if (showOpenTextFeature) {
            val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // This sets messageParams, which the other message views share, to the same margins
            // again; titleParams keeps none.
            messageParams.setMargins(0, 0, 0, margin)

            val expandTitleTextView = AppCompatTextView(context)
            expandTitleTextView.layoutParams = titleParams
            expandTitleTextView.gravity = Gravity.CENTER_HORIZONTAL
            expandTitleTextView.text = textManager?.getText(501729)
            expandTitleTextView.setTextColor(themeManager?.getColorValue("onboarding_main_color") ?: 0)
            expandTitleTextView.textSize = expandTitleTextView.resources.getDimension(R.dimen.text_small) / expandTitleTextView.resources.displayMetrics.density
            bodyContainerLayout.addView(expandTitleTextView)

            val expandTextView = AppCompatTextView(context)
            expandTextView.layoutParams = messageParams
            expandTextView.gravity = Gravity.CENTER_HORIZONTAL
            expandTextView.text = textManager?.getText(501730)
            expandTextView.setTextColor(themeManager?.getColorValue("onboarding_main_color") ?: 0)
            expandTextView.textSize = expandTextView.resources.getDimension(R.dimen.text_small) / expandTextView.resources.displayMetrics.density
            expandTextView.paintFlags = expandTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            bodyContainerLayout.addView(expandTextView)
            appNoticeOpenBtn = expandTextView
        }
    }

    override val negativeButtonText: String?
        get() = textManager?.getText(501714)

    /**
     * The info texts go through a fresh TextManager lookup on context rather than the cached
     * field.
     */
    override val infoButtonText: String?
        get() = TextManager.getInstance(context).getText(501707)

    override val infoText: String?
        get() = TextManager.getInstance(context).getText(501706)

    override val positiveButtonText: String?
        get() = textManager?.getText(501713)

    override val positiveButtonImage: String?
        get() = null

    fun getAppNoticeOpenBtn(): View? {
        return appNoticeOpenBtn
    }

    fun setAppNoticeOpenBtn(appNoticeOpenBtn: View?) {
        this.appNoticeOpenBtn = appNoticeOpenBtn
    }
}
