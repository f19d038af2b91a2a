/*
 * An AccountView that ignores both state changes and favorite-text updates.
 * NoneAuthenticationProvider returns it, so callers get a view with no login UI reacting.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import android.text.Spanned
import com.allevan.android.goevent.modules.login.AccountView

class EmptyAccountView(context: Context): AccountView(context)
{
    override fun setState(state: AccountView.LoginState)
    {
    }

    override fun updateFavoriteText(text: Spanned)
    {
    }
}
