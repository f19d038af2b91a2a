/*
 * Declares an empty interface that adds no methods and serves only as a type.
 */
package com.allevan.android.goevent.modules.base.onboarding.callbacks;

public interface OnboardingMarker {
}
