/*
 * Keeps the state of an onboarding step in reducer style: dispatch hands an action to the
 * subclass's reduce, stores the result in currentState, and the delegate then posts it to state2.
 */
package com.allevan.android.goevent.modules.base.onboarding.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.properties.Delegates

abstract class StepViewModel<ViewState : OnboardingCallback, ViewAction : OnboardingMarker>(
  initialState: ViewState ) : ViewModel() {

  /**
   * Starts with no value, because the delegate only fires on assignment, so observers of state2
   * see nothing until the first dispatch.
   */
  private val mutableState: MutableLiveData<ViewState> = MutableLiveData()
  val state2: LiveData<ViewState> = mutableState

  // Every new state is published to the LiveData
  protected var currentState: ViewState by Delegates.observable(initialState) { _, _, newValue ->
    mutableState.postValue(newValue)
  }

  fun dispatch(action: ViewAction) {
    currentState = reduce(action)
  }

  protected abstract fun reduce(action: ViewAction): ViewState
}
