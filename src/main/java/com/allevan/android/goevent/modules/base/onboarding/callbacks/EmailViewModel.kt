/*
 * Runs an onboarding email step as a small reducer: each public method dispatches an Action2, and
 * reduce builds the next ViewState by copying currentState. checkForAccount, createAccount and
 * sendMagicLink2 first dispatch Loading. They then call the provider's service on the IO
 * dispatcher inside viewModelScope and dispatch a result action when that call returns. The screen
 * changes in two ways: ExistingAccount and NewAccount carry their target screen, while other
 * actions use a fixed screen in reduce or leave the screen unchanged.
 */
package com.allevan.android.goevent.modules.base.onboarding.callbacks

import androidx.lifecycle.viewModelScope
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProvider
import com.allevan.android.goevent.goframework.showclix.api.ShowclixAuthenticationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EmailViewModel(
    private val magicLinkProvider: MagicLinkProvider
): StepViewModel<EmailViewModel.ViewState, EmailViewModel.Action2>(ViewState()) {

    fun showEmailScreen() {
        dispatch(Action2.ShowEmail)
    }

    fun showVerifyEmailScreen() {
        dispatch(Action2.ShowVerifyEmail)
    }

    /**
     * A true member status leads to VerifyEmail. A false status leads to ResetRequest when isReset
     * is set, and to CreateAccount otherwise. Any result that is neither true nor false dispatches
     * Failed.
     */
    fun checkForAccount(email: String, isReset: Boolean) {
        dispatch(Action2.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            val checkStatus = magicLinkProvider.service.checkMemberStatus(email)
            when(checkStatus) {
                true -> {
                    dispatch(Action2.ExistingAccount(email, ViewState.Screen.VerifyEmail))
                }
                false -> {
                    if (isReset) {
                        // ResetRequest stores the email but keeps the current screen.
                        dispatch(Action2.ResetRequest(email))
                    } else {
                        dispatch(Action2.NewAccount(email, ViewState.Screen.CreateAccount))
                    }
                }
                else -> {
                    dispatch(Action2.Failed)
                }
            }
        }

    }

    fun createAccount(email: String) {
        dispatch(Action2.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            // A null result dispatches Failed. A non-null result is stored as showclixData, and
            // the screen stays where it was.
            val result = magicLinkProvider.service.checkEmailAndCreate(email)
            result?.let {
                dispatch(Action2.AccountCreated(it))
            } ?: dispatch(Action2.Failed)
        }
    }

    fun sendMagicLink2(email: String) {
        dispatch(Action2.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            // The reply from sendMagicLink is not read, so the CheckEmail screen is shown once the
            // call returns.
            magicLinkProvider.service.sendMagicLink(email)
            dispatch(Action2.MagicLinkSent)
        }
    }

    /**
     * Every branch sets isReset to false. Only Loading sets isLoading to true and only Failed sets
     * isError to true; every other branch clears both flags. Fields that a branch does not name
     * keep their previous values, so Failed keeps the current email and screen.
     */
    override fun reduce(action: Action2): ViewState = when (action) {
        is Action2.ExistingAccount -> currentState.copy(
            isLoading = false,
            isError = false,
            email = action.email,
            screen = action.screen,
            isReset = false
        )
        is Action2.NewAccount -> currentState.copy(
            isLoading = false,
            isError = false,
            email = action.email,
            screen = action.screen,
            isReset = false
        )
        is Action2.ResetRequest -> currentState.copy(
            isLoading = false,
            isError = false,
            email = action.email,
            isReset = false
        )
        is Action2.Failed -> currentState.copy(
            isLoading = false,
            isError = true,
            isReset = false
        )
        is Action2.Loading -> currentState.copy(
            isLoading = true,
            isError = false,
            isReset = false
        )
        is Action2.AccountCreated -> currentState.copy(
            isLoading = false,
            isError = false,
            showclixData = action.showclixData,
            isReset = false
        )
        is Action2.MagicLinkSent -> currentState.copy(
            screen = ViewState.Screen.CheckEmail,
            isLoading = false,
            isError = false,
            isReset = false
        )
        is Action2.ShowEmail -> currentState.copy(
            screen = ViewState.Screen.Email,
            isLoading = false,
            isError = false,
            isReset = false
        )
        is Action2.ShowVerifyEmail -> currentState.copy(
            screen = ViewState.Screen.VerifyEmail,
            isLoading = false,
            isError = false,
            isReset = false
        )
    }

    /**
     * The object cases carry no data. ExistingAccount and NewAccount carry the screen chosen by
     * checkForAccount, so reduce does not decide that target itself.
     */
    sealed class Action2: OnboardingMarker {
        object ShowEmail: Action2()
        object ShowVerifyEmail: Action2()
        object Loading: Action2()
        object Failed: Action2()
        object MagicLinkSent: Action2()
        class ExistingAccount(
            val email: String,
            val screen: ViewState.Screen
        ) : Action2()

        class NewAccount(
            val email: String,
            val screen: ViewState.Screen
        ) : Action2()

        class ResetRequest(
            val email: String
        ) : Action2()
        class AccountCreated(
            val showclixData: ShowclixAuthenticationResult.Data
        ) : Action2()
    }

    /**
     * isLoading defaults to true, so a fresh state shows loading on the Email screen until the
     * first action is reduced. email is nullable, but the code here only ever assigns it a
     * non-null String.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val email: String? = "",
        val showclixData: ShowclixAuthenticationResult.Data? = null,
        val isReset: Boolean = false,
        val screen: Screen = Screen.Email,
    ): OnboardingCallback {
        enum class Screen {
            Email,
            CheckEmail,
            CreateAccount,
            VerifyEmail
        }
    }
}
