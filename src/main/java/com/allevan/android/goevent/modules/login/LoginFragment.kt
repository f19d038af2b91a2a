/*
 * Abstract login screen: subclasses supply the texts, image, colours and the actual login call,
 * and this class inflates one shared layout and fills it in onViewCreated. A tap on the login
 * button checks connectivity, swaps the button text for a progress bar, reads both fields and
 * hands them to login together with the subclass's resultHandler. onLoginSuccess and
 * onLoginFailure restore the button on the main thread and notify the listener held by
 * AccountManager. All launched UI work belongs to one job that is cancelled in onDestroy.
 */
package com.allevan.android.goevent.modules.login

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.allevan.android.goevent.gcframework.util.ConnectivityHelper
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.signalfestival.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

abstract class LoginFragment : GOFragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched here, so cancelling it in onDestroy drops UI updates
     * still queued from late login results.
     */
    private val job = Job()
    /**
     * Built on first use from context, so it must first be read while the fragment is attached.
     */
    private val textManagerInstance: TextManager by lazy { TextManager.getInstance(context) }
    private val colorManagerInstance: ThemeManager by lazy {
        // Colour lookups whose results are not used
        ThemeManager.getInstance(context).getColorValue("onboarding_background")
        ThemeManager.getInstance(context).getColorValue("button_background")
        ThemeManager.getInstance(context)
    }

    /**
     * Subclass values, each read once in onViewCreated, so they must be ready before the view is
     * created.
     */
    abstract val loginButtonColor: Int
    abstract val emailHint: String
    abstract val serviceImage: Drawable?
    abstract val passwordHint: String
    abstract val serviceDescription: String
    abstract val helpText: String
    abstract val loginButtonText: String
    /**
     * Receives the raw field text, possibly empty since nothing is validated here, and the handler
     * that should receive the outcome.
     */
    abstract fun login(
        email: String,
        password: String,
        resultHandler: (result: Result<LoginBase>) -> Unit
    )

    /**
     * Looked up from AccountManager on every result; if none is registered, the outcome is simply
     * not forwarded.
     */
    interface LoginListener {
        fun onServiceLoginSuccess(context: Context);
        fun onServiceLoginFailure();
    }

    private fun getLoginListener(): LoginListener? {
        return AccountManager.getInstance(context).getLoginProvider();
    }

    abstract val resultHandler: (result: Result<LoginBase>) -> Unit


    /**
     * When offline only the warning toast appears, and neither the loading state nor login is
     * triggered. The loading state is set before the call so the spinner is already visible while
     * the request runs.
     */
    private fun attemptLogin() {
        if (ConnectivityHelper.isOnline(context)) {
            setLoading(true)
            val email = requireView().findViewById<TextInputEditText>(R.id.email_field).text.toString()
            val password = requireView().findViewById<TextInputEditText>(R.id.password_field).text.toString()
            login(email, password, resultHandler)
        } else {
            showNetworkWarning()
        }
    }

    override val isFastBackgroundDrawingRequested: Boolean
        get() = false

    private fun showNetworkWarning() {
        showToast(createErrorToastView("button_background", 900013, "icon_warning"))
    }

    private fun showRedErrorToast() {
        showToast(createErrorToastView("red", 900010, "icon_error"))
    }

    /**
     * An invalid URL opens nothing.
     */
    private fun openUrl(url: String) {
        if (URLUtil.isValidUrl(url)) {
            context?.let { LinkOpener().openLink(it,url) }
        } else if (!URLUtil.isValidUrl(url)) {
            val errorMessage = "URL $url is invalid, check 800015"
        }
    }


    protected fun getColorManager(): ThemeManager {
        return colorManagerInstance
    }

    protected fun getTextManager(): TextManager{
        return textManagerInstance
    }



    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the email field regains focus and the keyboard after returning
        // to the screen.
        requireView().findViewById<TextInputEditText>(R.id.email_field).requestFocus()
        showKeyboard(requireView().findViewById(R.id.email_field))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.service_image).setImageDrawable(serviceImage)
        requireView().findViewById<TextInputEditText>(R.id.email_field).hint = emailHint
        requireView().findViewById<TextInputEditText>(R.id.password_field).hint = passwordHint
        requireView().findViewById<TextView>(R.id.login_button_text).text = loginButtonText
        requireView().findViewById<ConstraintLayout>(R.id.main_constraint_layout).setBackgroundColor(getBackgroundColor())
        requireView().findViewById<ConstraintLayout>(R.id.login_button).setBackgroundColor(loginButtonColor)
        requireView().findViewById<TextView>(R.id.service_description).text = serviceDescription
        requireView().findViewById<ConstraintLayout>(R.id.login_button).setOnClickListener { attemptLogin() }
        // The link target is looked up from the text manager at click time, while the visible
        // label is helpText.
        requireView().findViewById<TextView>(R.id.send_help_textview).setOnClickListener { openUrl(textManagerInstance.getText(800015)) }
        requireView().findViewById<TextView>(R.id.send_help_textview).text = helpText
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelled before super so pending launch blocks never touch a destroyed fragment.
        job.cancel()
        super.onDestroy()
    }

    /**
     * true hides the button label behind the progress bar; false reverses it.
     */
    private fun setLoading(state: Boolean) {
        if (state) {
            requireView().findViewById<ProgressBar>(R.id.loading_bar).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.login_button_text).visibility = View.GONE
        } else if (!state) {
            // The view may already be gone when a login result arrives
            view?.findViewById<ProgressBar>(R.id.loading_bar)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.login_button_text)?.visibility = View.VISIBLE
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The spinner is hidden asynchronously, but the listener is called at once on the caller's
     * thread, so it may run before the button is restored.
     */
    open fun onLoginSuccess(authenticationDetails: LoginBase) {
        launch {
            setLoading(false)
        }
        context?.let{getLoginListener()?.onServiceLoginSuccess((it))}
    }

    protected fun onLoginFailure(){
        // The red error toast is queued with the loading reset, so both happen together on the
        // main thread.
        launch {
            setLoading(false)
            showRedErrorToast()
        }
        getLoginListener()?.onServiceLoginFailure()
    }

    abstract fun getBackgroundColor():Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached here; the fragment framework adds the returned view to the container.
        return inflater.inflate(R.layout.login_layout, container, false)
    }

    private fun showToast(toastView:View?) {
        val toast = Toast(context)
        // Spans the full width at the bottom of the screen, using the custom view instead of plain
        // text.
        toast.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = toastView
        toast.show()
    }

    /**
     * The text id, colour name and icon name are resolved through the shared managers, so one
     * layout serves both the warning and the error toast.
     */
    private fun createErrorToastView(colorId:String,errorMessageId:Int,iconId: String): View? {
        val toastView= layoutInflater.inflate(R.layout.connection_error_toast, null)
        toastView?.findViewById<TextView>(R.id.error_text)?.text = TextManager.getInstance(context).getText(errorMessageId)
        toastView?.findViewById<LinearLayout>(R.id.inner_layout)?.setBackgroundColor(ThemeManager.getInstance(context).getColorValue(colorId))
        toastView?.findViewById<ImageView>(R.id.error_image)?.setImageDrawable(ImageLoader.getInstance(context).getFileDrawable(iconId))
        return toastView
    }


    private fun showKeyboard(view: View){
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

}
