/*
 * Adds the account's stored user JSON as auth_token and a fixed auth_type to a form being built.
 */
package com.allevan.android.goevent.goframework

import android.content.Context
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.FormBody

fun addAuthFields(builder: FormBody.Builder, ctx: Context) {
    val accountManager = AccountManager.getInstance(ctx)
    builder.add("auth_token", accountManager.userJson)
    builder.add("auth_type", "facebook-mobile")
}
