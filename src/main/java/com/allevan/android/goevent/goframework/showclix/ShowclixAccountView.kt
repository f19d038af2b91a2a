/*
 * Builds an account panel that inflates showclix_account_layout, fills its welcome, description
 * and login-prompt text views from numbered TextManager entries, and tints them with the theme's
 * menubar_global colour. The three constructors run the same setup, so a change to one must be
 * copied to the other two. After construction, setState switches visibility between the logged-in
 * pair (welcome, status) and the logged-out pair (description, login prompt). updateFavoriteText
 * fills the status view and re-tints it.
 */
package com.allevan.android.goevent.goframework.showclix

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.databinding.ViewIds
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.modules.login.AccountView
import com.allevan.signalfestival.R
import kotlinx.coroutines.launch

class ShowclixAccountView : AccountView {
    constructor(context: Context) : super(context) {
        val colorMenu = ThemeManager.getInstance(getContext()).getColorValue("menubar_global")
        // Inflating with this view as the root attaches the layout's children here, which the
        // findViewById calls below need, so they must stay after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.showclix_account_layout, this)
        findViewById<AppCompatTextView>(ViewIds.service_description).setText(TextManager.getInstance(getContext()).getText(800003))
        findViewById<AppCompatTextView>(ViewIds.service_description).setTextColor(colorMenu)
        findViewById<AppCompatTextView>(ViewIds.service_welcome).setText(TextManager.getInstance(getContext()).getText(800002))
        findViewById<AppCompatTextView>(ViewIds.service_welcome).setTextColor(colorMenu)
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt).setText(TextManager.getInstance(getContext()).getText(800004))
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt).setTextColor(colorMenu)
        // Underlining must follow setText, because underlineText wraps whatever text the view
        // holds at that moment; a later setText on this view would drop the underline.
        underlineText(findViewById<AppCompatTextView>(ViewIds.service_login_prompt))

        // Entry 800016 becomes the whole panel's content description, read by accessibility
        // services.
        contentDescription = TextManager.getInstance(getContext()).getText(800016)
    }

    /**
     * LayoutInflater uses this two-argument form when the view is declared in an XML layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val colorMenu = ThemeManager.getInstance(getContext()).getColorValue("menubar_global")
        LayoutInflater.from(getContext()).inflate(R.layout.showclix_account_layout, this)
        findViewById<AppCompatTextView>(ViewIds.service_description).setText(TextManager.getInstance(getContext()).getText(800003))
        findViewById<AppCompatTextView>(ViewIds.service_description).setTextColor(colorMenu)
        findViewById<AppCompatTextView>(ViewIds.service_welcome).setText(TextManager.getInstance(getContext()).getText(800002))
        findViewById<AppCompatTextView>(ViewIds.service_welcome).setTextColor(colorMenu)
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt).setText(TextManager.getInstance(getContext()).getText(800004))
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt).setTextColor(colorMenu)
        underlineText(findViewById<AppCompatTextView>(ViewIds.service_login_prompt))
        contentDescription = TextManager.getInstance(getContext()).getText(800016)
    }

    /**
     * The third argument is passed to the superclass as its default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, attributeSetId: Int) : super(context, attrs, attributeSetId) {
        val colorMenu = ThemeManager.getInstance(getContext()).getColorValue("menubar_global")
        LayoutInflater.from(getContext()).inflate(R.layout.showclix_account_layout, this)
        findViewById<AppCompatTextView>(ViewIds.service_description).setText(TextManager.getInstance(getContext()).getText(800003))
        findViewById<AppCompatTextView>(ViewIds.service_description).setTextColor(colorMenu)
        findViewById<AppCompatTextView>(ViewIds.service_welcome).setText(TextManager.getInstance(getContext()).getText(800002))
        findViewById<AppCompatTextView>(ViewIds.service_welcome).setTextColor(colorMenu)
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt).setText(TextManager.getInstance(getContext()).getText(800004))
        findViewById<AppCompatTextView>(ViewIds.service_login_prompt).setTextColor(colorMenu)
        underlineText(findViewById<AppCompatTextView>(ViewIds.service_login_prompt))
        contentDescription = TextManager.getInstance(getContext()).getText(800016)
    }

    private fun underlineText(view: TextView) {
        val spannedString = SpannableString(view.getText())
        // The span runs from 0 to the text's full length, so the whole prompt is underlined; for
        // empty text the span is zero-length.
        spannedString.setSpan(UnderlineSpan(), 0, view.getText().length, 0)
        view.setText(spannedString)
    }

    override fun setState(state: AccountView.LoginState) {
        // The visibility and text changes run in a coroutine started with launch in the scope this
        // view inherits, so they follow that scope's dispatcher.
        launch {
            when (state) {
                AccountView.LoginState.LOGGED_IN -> {
                    findViewById<TextView>(ViewIds.service_welcome).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.service_status).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.service_description).visibility = View.GONE
                    findViewById<TextView>(ViewIds.service_login_prompt).visibility = View.GONE
                    // The welcome line is rebuilt as entry 800002, a space, then the account's
                    // user name; a greeting G and user name U give "G U", replacing the plain
                    // greeting set in the constructor.
                    findViewById<TextView>(ViewIds.service_welcome).text = TextManager.getInstance(context).getText(800002) + " " + AccountManager.getInstance(context).userName
                }
                AccountView.LoginState.LOGGED_OUT -> {
                    // The welcome text is left as it is here, since the logged-in branch rewrites
                    // it each time it runs.
                    findViewById<TextView>(ViewIds.service_welcome).visibility = View.GONE
                    findViewById<TextView>(ViewIds.service_status).visibility = View.GONE
                    findViewById<TextView>(ViewIds.service_description).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.service_login_prompt).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun updateFavoriteText(text: Spanned) {
        findViewById<TextView>(ViewIds.service_status).setText(text)
        // The theme colour is applied again on every call, in the same menubar_global colour the
        // constructors use.
        findViewById<TextView>(ViewIds.service_status).setTextColor(ThemeManager.getInstance(context).getColorValue("menubar_global"))
    }
}
