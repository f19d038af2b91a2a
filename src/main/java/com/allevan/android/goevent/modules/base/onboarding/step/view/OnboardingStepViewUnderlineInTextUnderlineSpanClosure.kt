package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.widget.TextView

/**
 * Specific UnderlineSpan object.
 */
class OnboardingStepViewUnderlineInTextUnderlineSpanClosure : UnderlineSpan() {
    /**
     * Must be set before the span is drawn. Otherwise updateDrawState throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textView: TextView

    override fun updateDrawState(drawState: TextPaint) {
        super.updateDrawState(drawState)
        drawState.isUnderlineText = true
        // currentTextColor is already a color value, not a resource id
        drawState.color = textView.currentTextColor
    }
}
