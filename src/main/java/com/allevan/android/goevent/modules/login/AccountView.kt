/*
 * Abstract account view that subclasses render through setState and updateFavoriteText.
 * Authentication connect and disconnect callbacks map to the logged-in and logged-out states, and
 * the view serves as a coroutine scope on the main dispatcher. Its favoritesCountReceiver turns a
 * favourite count broadcast into formatted text with the count in bold.
 */
package com.allevan.android.goevent.modules.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import kotlin.coroutines.CoroutineContext

/**
 * A view related to an account, updated on login state changes.
 */
abstract class AccountView : ConstraintLayout, CoroutineScope, AuthenticationProviderInterface.OnLogin {

    enum class LoginState {
        LOGGED_IN,
        LOGGED_OUT
    }

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others launched in
     * this scope.
     */
    private val job = SupervisorJob()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    abstract fun setState(state: LoginState)

    override fun onServiceConnected() {
        setState(LoginState.LOGGED_IN)
    }

    override fun onServiceDisconnected() {
        setState(LoginState.LOGGED_OUT)
    }

    abstract fun updateFavoriteText(text: Spanned)

    var favoritesCountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Without the extra, the count is 0.
            val favCount = intent.getIntExtra("com.allevan.android.goevent.extras.BROADCAST_FAV_COUNT_KEY", 0)
            val favoriteCountString = GOTextManager.from(context).getFormattedTextOfType(
                100500,
                favCount,
                favCount
            )
            val favCountString = favCount.toString()
            // Every occurrence of the count's digits is wrapped, so count 1 in "1 of 10 favorites"
            // becomes "<b>1</b> of <b>1</b>0 favorites". Text without the digits is passed on
            // unchanged.
            val formattedText = if (favoriteCountString.contains(favCountString)) {
                favoriteCountString.replace(favCountString, "<b>$favCountString</b>")
            } else {
                favoriteCountString
            }
            // fromHtml interprets the markup, so the bold tag becomes styling in the Spanned
            // result.
            updateFavoriteText(Html.fromHtml(formattedText))
        }
    }
}
