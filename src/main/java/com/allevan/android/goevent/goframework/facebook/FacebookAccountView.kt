/*
 * Account panel for Facebook login. The init block runs for every constructor; it inflates the
 * layout into this view and applies cached images, theme colors and a login button chosen by
 * language. setState switches between a profile block and the login button. The profile block
 * shows the name from the current Facebook profile and a picture loaded through FacebookHelper.
 * When the user is logged out, the login button is shown only if FacebookFeatureGate reports a
 * feature as active. updateFavoriteText fills in the favorites line separately.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.facebook.Profile
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.modules.login.AccountView
import com.allevan.signalfestival.R
import kotlinx.coroutines.launch
import java.util.Locale

class FacebookAccountView : com.allevan.android.goevent.modules.login.AccountView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, attributeSetId: Int) : super(
        context,
        attrs,
        attributeSetId
    )

    /**
     * Runs after the superclass constructor in each of the three constructors, so the child views
     * exist before setState or updateFavoriteText looks them up.
     */
    init {
        LayoutInflater.from(
            getContext()
        ).inflate(R.layout.facebook_account_layout, this)
        // The language name picks the drawable: for a name X the key becomes
        // rightmenu_userinfozone_button_facebooklogin_X.
        val currentLanguage =
            LocaleManager.getInstance(context).currentLanguageName

        findViewById<AppCompatImageView>(R.id.user_image_overlay).setImageDrawable(
            ImageLoader.getInstance(context)
                .getCachedDrawable("rightmenu_userinfozone_userimageborder")
        )
        findViewById<AppCompatTextView>(R.id.user_name).setTextColor(
            ThemeManager.getInstance(context)
                .getColorValue("rightMenu_userInfoZone_text")
        )
        findViewById<AppCompatTextView>(R.id.user_favorites).setTextColor(
            ThemeManager.getInstance(context)
                .getColorValue("rightMenu_userInfoZone_text")
        )

        findViewById<AppCompatImageView>(R.id.facebook_login_button).let {
            it.setImageDrawable(
                ImageLoader.getInstance(it.context)
                    .getAutoColorDrawable(
                        String.format(
                            Locale.US,
                            "rightmenu_userinfozone_button_facebooklogin_%s",
                            currentLanguage
                        )
                    )
            )
            // The image-only button gets its accessibility label from the text manager by numeric
            // key.
            it.contentDescription = GOTextManager.from(it.context).getString(
                100518
            )
        }
    }

    override fun setState(state: AccountView.LoginState) {
        // The whole state switch runs inside launch, called on this view.
        launch {
            when (state) {
                AccountView.LoginState.LOGGED_IN -> {
                    findViewById<ConstraintLayout>(R.id.image_frame_layout).isVisible = true
                    findViewById<AppCompatTextView>(R.id.user_favorites).isVisible = true
                    findViewById<AppCompatTextView>(R.id.user_name).isVisible = true
                    findViewById<AppCompatImageView>(R.id.facebook_login_button).isGone = true

                    // getCurrentProfile can return null; the name then keeps its current text,
                    // which the LOGGED_OUT branch clears to null.
                    val profile = Profile.getCurrentProfile()
                    val textView = findViewById<AppCompatTextView>(R.id.user_name)

                    profile?.let {
                        textView.text = it.name
                    }

                    val imageView =
                        findViewById<AppCompatImageView>(R.id.user_image)
                    // Loading the picture is left to FacebookHelper, which is given the target
                    // image view.
                    FacebookHelper.loadProfilePicture(imageView)
                }
                AccountView.LoginState.LOGGED_OUT -> {
                    findViewById<ConstraintLayout>(R.id.image_frame_layout).isGone = true
                    // Clearing the picture and both texts keeps a later login from showing the
                    // previous user's data before the new data is set.
                    findViewById<AppCompatImageView>(R.id.user_image).setImageDrawable(null)
                    findViewById<AppCompatTextView>(R.id.user_name).apply {
                        isGone = true
                        text = null
                    }
                    findViewById<AppCompatTextView>(R.id.user_favorites).apply {
                        isGone = true
                        // The lookup starts from the favorites view itself, whose id matches, so
                        // this clears that view's own text.
                        findViewById<TextView>(R.id.user_favorites).text = null

                    }


                    // With no feature active, the logged-out panel hides the login button too, so
                    // the panel shows nothing.
                    val isEnabled = FacebookFeatureGate(context).hasActiveFeature()

                    findViewById<AppCompatImageView>(R.id.facebook_login_button).isVisible =
                        isEnabled
                }
                else -> { }
            }
        }
    }

    /**
     * Runs directly, not inside launch; it replaces the init color of the favorites text with the
     * menubar_global color.
     */
    override fun updateFavoriteText(text: Spanned) {
        findViewById<AppCompatTextView>(R.id.user_favorites).text = text
        findViewById<AppCompatTextView>(R.id.user_favorites).setTextColor(
            ThemeManager.getInstance(context).getColorValue("menubar_global")
        )
    }
}
