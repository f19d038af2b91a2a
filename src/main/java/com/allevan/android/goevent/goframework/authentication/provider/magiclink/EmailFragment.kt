/*
 * Runs a multi-step email sign-in inside the onboarding flow: the user enters an email, the view
 * model checks for an account, and the UI moves between the Email, VerifyEmail, CreateAccount and
 * CheckEmail screens. setupComponents has to be called before onViewCreated, because setScreen
 * writes to the injected title, buttons and skipListener, and reading those lateinit fields
 * earlier throws. onViewCreated builds the view model and observes its state. stateObserver
 * records the email, redraws the screen when it changes, and when account data arrives it stores
 * that data, deposits the validation token and calls skipListener.onComplete. Each screen rebinds
 * onboardingClickListener with its own positive and negative actions.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.modules.base.onboarding.callbacks.EmailViewModel
import com.allevan.android.goevent.modules.base.onboarding.callbacks.EmailViewModel.ViewState
import com.allevan.android.goevent.modules.base.onboarding.callbacks.EmailViewModel.ViewState.Screen
import com.allevan.android.goevent.modules.base.onboarding.fragment.MagicLinkOnboardingStepFragment.Callback2
import com.allevan.signalfestival.R

class EmailFragment : Fragment(R.layout.email_layout) {

    /**
     * The two actions a screen exposes; which lambdas run depends on the most recent setScreen
     * call.
     */
    interface OnboardingClickListener {
        fun positiveClicked()
        fun negativeClicked()
    }

    /**
     * Public and lateinit, so reading it before the first setScreen throws;
     * setScreen(Screen.Email) in onViewCreated assigns it first.
     */
    lateinit var onboardingClickListener: OnboardingClickListener

    private fun isValidEmail(email: CharSequence?): Boolean {
        return (!email.isNullOrBlank() && !email.isNullOrEmpty() && android.util.Patterns.EMAIL_ADDRESS.matcher(email)
            .matches())
    }

    /**
     * Either action may be null; CheckEmail passes a null positive action while its positive
     * button is invisible.
     */
    private fun setOnboardingClickListener(
        positive: (() -> Unit)?,
        negative: (() -> Unit)?
    ) {
        onboardingClickListener = EmailFragmentSetOnboardingClickListenerClosure(positive, negative)
    }

    /**
     * Starts at Email to match the setScreen call in onViewCreated; stateObserver compares
     * incoming screens against it.
     */
    private var currentScreen = Screen.Email

    private fun checkForAccount() {
        // If the view is gone, text is null and toString yields "null", which fails validation and
        // falls through to the invalid-email dialog.
        view?.findViewById<TextInputEditText>(app.databinding.R.id.emailInput)?.text.let {
            val emailToCheck = it.toString()
            if (isValidEmail(emailToCheck)) {
                // noAccountCreation is forwarded so the view model can decide whether an unknown
                // email may lead to account creation.
                if (isNetworkAvailable()) viewModel.checkForAccount(emailToCheck, noAccountCreation)
                else showErrorDialog()
            } else {
                AlertDialog.Builder(requireContext())
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }.setMessage(GOTextManager.getStaticText(900011))
                    .show()
            }
        }
    }

    /**
     * Uses enteredEmail, which stateObserver captured from view-model state, not the input field;
     * an offline device or a missing email shows the generic error dialog.
     */
    private fun createAccount() {
        if (isNetworkAvailable() && !enteredEmail.isNullOrEmpty()
        ) viewModel.createAccount(enteredEmail!!)
        else showErrorDialog()
    }

    private fun isNetworkAvailable(): Boolean {
        // Returns false when the fragment is detached (context is null) or there is no active
        // network.
        val connMgr =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connMgr?.activeNetworkInfo
        return (networkInfo != null && networkInfo.isConnected)
    }

    /**
     * Only asks the view model to step back; the visible screen changes later, when the new state
     * reaches stateObserver. CheckEmail goes back to VerifyEmail, VerifyEmail and CreateAccount go
     * back to Email, and Email does nothing.
     */
    private fun navigateBack() {
        when (currentScreen) {
            Screen.VerifyEmail, Screen.CreateAccount -> {
                viewModel.showEmailScreen()
            }
            Screen.CheckEmail -> {
                viewModel.showVerifyEmailScreen()
            }
            else -> {}
        }
    }

    /**
     * Filled in onViewCreated from static text 800017; only a case-insensitive "true" turns it on,
     * and a missing text leaves it false.
     */
    private var noAccountCreation: Boolean = false
    /**
     * Holds the last non-empty email reported by the view model; the VerifyEmail and CreateAccount
     * screens display it.
     */
    private var enteredEmail: String? = null

    // Reacts to view model state: loading indicator, errors, screen switches and account completion
    private val stateObserver = Observer<ViewState> { state ->
        requireView().findViewById<ProgressBar>(app.databinding.R.id.progressBar).isVisible =
            state.isLoading
        // Runs on every emission flagged as an error, even while loading.
        if (state.isError) showErrorDialog()
        // Only settled states (not loading, not reset, not error) may update the email, switch the
        // screen or finish sign-in.
        if (!state.isLoading && !state.isReset && !state.isError) {
            // Set before setScreen runs, so the VerifyEmail and CreateAccount screens show the
            // email from this same state.
            if (!state.email.isNullOrEmpty()) enteredEmail = state.email
            // Skipping unchanged screens avoids rebinding texts and listeners on repeated states.
            if (state.screen != currentScreen) {
                setScreen(state.screen)
            }
            context?.let { androidContext ->
                state.showclixData?.let {
                    val jsonShowclixData: String = Gson().toJson(it)
                    val securePreferences =
                        SecurePreferences("goevent", androidContext)
                    // The account data is serialised to JSON and written under the Showclix
                    // account-info key in the "goevent" secure preferences.
                    securePreferences.migrateEntry(
                        PreferenceKeys.getShowclixAccountInfo(),
                        jsonShowclixData
                    )
                    // The token is deposited only when the attributes carry a validationToken;
                    // completion below happens either way.
                    it.attributes?.validationToken?.let { token ->
                        AuthenticationTokenBag.depositToken(
                            token,
                            AuthenticationTokenBag.TokenProviderKey.Showclix,
                            securePreferences
                        )
                    }
                    skipListener.onComplete()
                } ?: run {
                    // currentScreen still holds the previous screen here, so this dialog only
                    // appears when the state did not move the flow forward and noAccountCreation
                    // is on, which the message reports as "email not found".
                    if (state.screen == currentScreen && noAccountCreation) AlertDialog.Builder(
                        androidContext
                    ).setPositiveButton(android.R.string.ok, EmailFragmentStateObserverClosure1x1x2)
                        .setMessage("The email address ${state.email} was not found.").show()
                }
            }
        }
        // Updated for every emission, including loading and error states, so the next comparison
        // is against the latest emitted screen rather than the last one drawn.
        currentScreen = state.screen
    }

    /**
     * Send a link to the user
     */
    private fun sendMagicLink() {

        // Mirrors createAccount: it needs both a connection and a captured email, otherwise it
        // shows the generic error dialog.
        if (
            isNetworkAvailable() && !enteredEmail.isNullOrEmpty()
        ) viewModel.sendMagicLink2(enteredEmail!!)
        else showErrorDialog()
    }

    @SuppressLint("SetTextI18n")
    private fun setScreen(newScreen: Screen) {
        // Every branch resets the input and email-label visibility, description, button texts,
        // positive visibility, click actions and title, so no values from the earlier screen
        // remain.
        when (newScreen) {
            Screen.Email -> {
                requireView().findViewById<TextInputLayout>(app.databinding.R.id.emailInputLayout).isVisible =
                    true
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.email).isVisible =
                    false
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.description).text =
                    "Enter your email address below to setup your profile. If you already have an account, we'll look you up."
                negativeButton.text = GOTextManager.getStaticText(109007)
                positiveButton.text = GOTextManager.getStaticText(143)
                positiveButton.visibility = View.VISIBLE
                // The positive button validates the input and looks up the account; the negative
                // action is built from skipListener.
                setOnboardingClickListener(::checkForAccount, EmailFragmentSetScreenClosure2(skipListener))
                titleTextView.text = "Get Started"
            }

            Screen.CheckEmail -> {
                requireView().findViewById<TextInputLayout>(app.databinding.R.id.emailInputLayout).isVisible =
                    false
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.email).isVisible =
                    false
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.description).text =
                    "You should receive an email in 1-2 minutes. Just tap the link to continue. \n" +
                            " If you have not received the email, go back to confirm your email address" +
                            " or contact us for help."
                negativeButton.text = "Try Again"
                // INVISIBLE keeps the button's layout space while hiding it; the matching positive
                // action is null.
                positiveButton.visibility = View.INVISIBLE
                setOnboardingClickListener(null, ::navigateBack)
                titleTextView.text = "Check your email"
            }

            Screen.VerifyEmail -> {
                requireView().findViewById<TextInputLayout>(app.databinding.R.id.emailInputLayout).isVisible =
                    false
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.email).isVisible =
                    true
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.email).text = enteredEmail
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.description).text =
                    "You already have an account! \n" +
                            " Tap next to receive a link by email to confirm it's you."
                negativeButton.text = "Back"
                positiveButton.text = GOTextManager.getStaticText(700126)
                positiveButton.visibility = View.VISIBLE
                setOnboardingClickListener(::sendMagicLink, ::navigateBack)
                titleTextView.text = "Verify it's you"
            }

            Screen.CreateAccount -> {
                requireView().findViewById<TextInputLayout>(app.databinding.R.id.emailInputLayout).isVisible =
                    false
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.email).isVisible =
                    true
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.email).text = enteredEmail
                requireView().findViewById<MaterialTextView>(app.databinding.R.id.description).text =
                    "This looks like a new account. Tap confirm to use: "
                negativeButton.text = "Back"
                positiveButton.text = GOTextManager.getStaticText(700126)
                positiveButton.visibility = View.VISIBLE
                setOnboardingClickListener(::createAccount, ::navigateBack)
                titleTextView.text = "1-Click Confirmation"
            }

            else -> {}
        }
    }

    /**
     * requireContext throws if this runs while the fragment is detached.
     */
    private fun showErrorDialog() {
        AlertDialog.Builder(requireContext())
            .setPositiveButton(android.R.string.ok, EmailFragmentShowErrorDialogClosure)
            .setMessage(GOTextManager.getStaticText(900013))
            .show()
    }

    private lateinit var textManager: GOTextManager

    private lateinit var viewModel: EmailViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigns textManager from the view's context; the static texts below are read through the
        // GOTextManager companion.
        textManager = GOTextManager.from(view.context)
        val magicLinkProvider = MagicLinkProviderManager.getProvider(view.context)
        // Built directly rather than through a ViewModelProvider, so a new instance and a new
        // state stream are created each time the view is created.
        viewModel = EmailViewModel(magicLinkProvider)
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, which
        // stateObserver relies on when it calls requireView.
        viewModel.state2.observe(viewLifecycleOwner, stateObserver)
        noAccountCreation =
            GOTextManager.getStaticText(800017)?.toBoolean() ?: false
        view.findViewById<TextInputLayout>(app.databinding.R.id.emailInputLayout).hint =
            GOTextManager.getStaticText(800011)
        // Draws the Email screen, which also assigns onboardingClickListener for the first time.
        setScreen(Screen.Email)
    }

    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var titleTextView: TextView
    private lateinit var skipListener: Callback2

    /**
     * Must be called before onViewCreated; the first setScreen call reads these buttons, the title
     * and skipListener.
     */
    fun setupComponents(
        titleTextView: TextView,
        skipListener: Callback2,
        positiveButton: Button,
        negativeButton: Button
    ) {
        this.titleTextView = titleTextView
        this.skipListener = skipListener
        this.positiveButton = positiveButton
        this.negativeButton = negativeButton
    }
}
