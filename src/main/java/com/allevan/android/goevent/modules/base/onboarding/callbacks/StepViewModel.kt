package com.allevan.android.goevent.modules.base.onboarding.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.properties.Delegates

abstract class StepViewModel<ViewState : BaseViewState, ViewAction : OnboardingMarker>(
  initialState: ViewState ) : ViewModel() {

  private val mutableState: MutableLiveData<ViewState> = MutableLiveData()
  val stateLiveData: LiveData<ViewState> = mutableState

  // Every new state is published to the LiveData
  protected var state: ViewState by Delegates.observable(initialState) { _, _, newValue ->
    mutableState.value = newValue
  }

  fun dispatch(action: ViewAction) {
    state = reduce(action)
  }

  protected abstract fun reduce(action: ViewAction): ViewState
}
