/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.allevan.android.goevent.modules.base.onboarding;

public interface OnboardingMarker {
}
