/*
 * Adapts two optional lambdas to EmailFragment.OnboardingClickListener; each click runs its
 * lambda, or does nothing when that lambda is null.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

class EmailFragmentSetOnboardingClickListenerClosure internal constructor(
    private val positiveCallback: (() -> Unit)?,
    private val negativeCallback: (() -> Unit)?
) : EmailFragment.OnboardingClickListener {
    override fun negativeClicked() = negativeCallback?.invoke() ?: Unit
    override fun positiveClicked() = positiveCallback?.invoke() ?: Unit
}
