package com.allevan.android.goevent.modules.store.userState

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.gcframework.util.GCSyncService
import com.allevan.android.goevent.goframework.addAuthFields
import com.allevan.android.goevent.goframework.binding.ApiUrls
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Sends the changed (dirty) sub-states of the user's state to the UserState API of the account service,
 * signed like the other account calls once the user is logged in (anonymous before); [onSuccess] runs on the main thread once the server accepted them.
 */
fun callUserState(context: Context, jsonState: String, onSuccess: () -> Unit) {
    val body = FormBody.Builder().apply {
        if (AccountManager.getInstance(context).upid > 0) addAuthFields(this, context)
        addEncoded("data", jsonState)
    }.build()
    val request = Request.Builder()
        .url(ApiUrls.accountUserUrl + "state/")
        .post(body)
        .build()
    GCSyncService.getHttpClient(context).newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // kept dirty: sent again with the next change
        }

        override fun onResponse(call: Call, response: Response) {
            response.use {
                if (it.isSuccessful) Handler(Looper.getMainLooper()).post { onSuccess() }
            }
        }
    })
}
