/*
 * Onboarding step that shows notification switches; on the positive action it turns their states
 * into stored opt-ins and a reminder setting, then moves on. onCreateView builds the
 * NotificationsStepView and keeps it in notificationOnboardingView, which the save later walks, so
 * the view must exist before the positive button is handled. The text manager and the opt-in store
 * are fetched anew from the current context each time they are used.
 */
package com.allevan.android.goevent.modules.base.onboarding.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat

import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.optinview.NotificationOptInsManager
import com.allevan.android.goevent.goframework.optinview.OptInSwitch
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.modules.base.onboarding.step.view.NotificationsStepView

open class NotificationOnboardingFragment : OnboardingStepFragment() {

    override val metricType: MetricEvent.OnboardingEvents.OnboardingProvider =
        MetricEvent.OnboardingEvents.OnboardingProvider.NOTIFICATION

    /**
     * Set in onCreateView, by this class or a subclass; because it is lateinit, reading it before
     * then throws.
     */
    lateinit var notificationOnboardingView: NotificationsStepView

    private fun getTextManager(): TextManager = TextManager.getInstance(context)

    private fun getOptInsStore() = NotificationOptInsManager(context)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        context?.let {
            notificationOnboardingView = NotificationsStepView(this, it)
        }
        notificationOnboardingView.inflatePage()

        return notificationOnboardingView
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        // Saving runs before proceedToNext, since that call dismisses the step when it is shown as
        // a dialog and moves the host on.
        saveNotificationOptIns()
        proceedToNext()
    }

    private fun saveNotificationOptIns() {
        // LinkedHashMap keeps entries in on-screen order; a repeated opt-in id keeps its first
        // position but takes the later switch's state.
        val optIns = LinkedHashMap<Int, NotificationOptIns>()
        val alertsText = getTextManager().getText(106928)

        val container = notificationOnboardingView.bodyContainerLayout

        // Only direct children of the body container are checked. An opt-in switch adds an entry
        // keyed by its id, or is skipped when it carries no opt-ins. Any other switch whose label
        // equals the alerts text sets the reminder delay instead.
        for (i in 0 until container.childCount) {
            val view = container.getChildAt(i)

            if (view is SwitchCompat) {
                if (view is OptInSwitch) {
                    view.getOptIns()?.let {
                        optIns[it.id] = NotificationOptIns(it.id, it.label, view.isChecked)
                    }
                } else if (view.text == alertsText) {
                    applyAlertPreference(view.isChecked)
                }
            }
        }

        // The store is called even when no opt-in switch was found, with an empty map.
        getOptInsStore().saveOptIns(optIns)
    }

    private fun applyAlertPreference(enabled : Boolean?) {

        // An unchecked switch resets the reminder delay; checked or null applies the manager's
        // default delay. Without a context nothing changes.
        context?.let { context ->
            if (enabled == false) {
                ReminderManager.getInstance(context).resetDelay()
            } else {
                ReminderManager.getInstance(context).setDelay(ReminderManager.getInstance(context).defaultDelay)
            }
        }
    }
    override fun shouldShowStep(context: Context): Boolean {
        return true
    }
}
