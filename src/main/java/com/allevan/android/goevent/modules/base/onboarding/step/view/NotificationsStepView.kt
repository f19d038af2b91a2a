/*
 * Builds the notifications onboarding step. bindViews sets the title and body text, then appends a
 * themed switch for event alerts and one OptInSwitch per notification opt-in. The alerts switch
 * starts on when ReminderManager's delay is anything but -1. Texts come from TextManager through
 * parentFragment's context, and each call to getOptInsManager makes a new
 * NotificationOptInsManager.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.optinview.NotificationOptInsManager
import com.allevan.android.goevent.goframework.optinview.OptInSwitch
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.goframework.widget.setLabel
import com.allevan.android.goevent.modules.base.onboarding.fragment.OnboardingStepFragment
import com.allevan.signalfestival.R

open class NotificationsStepView(fragment: OnboardingStepFragment, context: Context) : OnboardingStepView(fragment, context) {
    private fun getOptInsManager(): NotificationOptInsManager {
        return NotificationOptInsManager(context)
    }

    private fun getTextManager(): TextManager {
        return TextManager.getInstance(parentFragment.context)
    }

    override fun bindViews() {
        super.bindViews()

        titleTextView.text = getTextManager().getText(108024)

        styleBodyText()

        // A delay of -1 counts as notifications off; any other value, including 0, starts the
        // switch on.
        val notificationsEnabled: Boolean = (ReminderManager.getInstance(context).getDelay() != -1L)

        val eventAlerts: String = getTextManager().getText(106928)
        addSwitch(eventAlerts, notificationsEnabled)

        addOptInSwitches()
    }

    override val positiveButtonText: String?
        get() = getTextManager().getText(108013)

    override val negativeButtonText: String?
        get() = getTextManager().getText(108015)

    private fun styleBodyText() {
        bodyTextView.text = getTextManager().getText(108025)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // 16 dp converted to pixels; for example, 48 at density 3.
        val bottomMargin: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics).toInt()
        // left, top and right are the view's current layout positions, reused here as margins, so
        // only the bottom margin is a fixed value.
        params.setMargins(bodyTextView.left, bodyTextView.top, bodyTextView.right, bottomMargin)
        bodyTextView.layoutParams = params
    }

    private fun addSwitch(label: String, checked: Boolean) {
        // Wrapping the context with R.style.GCSwitch styles the switch without a layout file.
        val switchCompat = SwitchCompat(ContextThemeWrapper(parentFragment.context, R.style.GCSwitch))
        switchCompat.setLabel(label)
        switchCompat.isChecked = checked
        bodyContainerLayout.addView(switchCompat)
    }

    private fun addOptInSwitches() {
        val optIns: Map<Int, NotificationOptIns>? = getOptInsManager().getOptIns()

        // A null map adds no switches. Otherwise each entry's value gives one switch, in the map's
        // iteration order, and the keys are not used.
        if (optIns != null) {
            for ((_, value) in optIns) {
                val switchCompat = OptInSwitch(value, ContextThemeWrapper(parentFragment.context, R.style.GCSwitch))
                switchCompat.setLabel(value.label)
                switchCompat.isChecked = value.isChecked
                bodyContainerLayout.addView(switchCompat)
            }
        }
    }
}
