package com.allevan.android.goevent.goframework

import android.content.Context
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.FormBody

fun FormBody.Builder.addAuthFields(ctx: Context) {
    val accountManager = AccountManager.getInstance(ctx)
    add("auth_token", accountManager.userJson)
    add("auth_type", "facebook-mobile")
}
