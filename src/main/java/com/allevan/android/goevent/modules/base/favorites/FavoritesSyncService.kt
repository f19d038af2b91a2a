/*
 * Background service that syncs favorites with the server. onHandleIntent keeps an optional
 * ResultReceiver and makes sure the account has a upid, refreshing user data when connected. It
 * then posts pending changes through SYNC when the account is unsynced or a force flag is set, and
 * otherwise only fetches the LIST. Either response body is imported into AccountManager with the
 * server's reference time, the receiver gets code 0 on success, and endSync runs before every
 * normal return.
 */
package com.allevan.android.goevent.modules.base.favorites

import android.content.Intent
import android.os.ResultReceiver
import com.allevan.android.goevent.goframework.GOAccountService
import com.allevan.android.goevent.goframework.manager.AccountManager
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

internal class FavoritesSyncService : GOAccountService(TAG) {
    private var statusReceiver: ResultReceiver? = null

    /**
     * A missing header throws RuntimeException, which the catch blocks of both sync methods
     * swallow, so nothing is imported.
     */
    private val Response.referenceDateHeader: String
        get() = header("Gc-Reference-Date", null) ?: throw RuntimeException("Http no header returned from Gc-Reference-Date")

    /**
     * The header holds seconds, so "1700000000" becomes 1700000000000 ms. A non-numeric value
     * throws NumberFormatException, a RuntimeException that is also swallowed.
     */
    private val Response.referenceDateMillis: Long
        get() = referenceDateHeader.toLong() * 1000

    private fun buildAuthBody() {
        val am = AccountManager.getInstance(this)
        if(am.hasUpid()) {
            try {
                val response = httpClient.newCall(FavoritesRequest.LIST.request(this)).execute()

                // A non-success status is turned into a RuntimeException so that it lands in the
                // same ignored catch. On any failure the receiver is never sent a result.
                if(response.isSuccessful) {
                    am.importFavoritesJson(response.body?.string(), response.referenceDateMillis)

                    statusReceiver?.send(0, null)
                } else {
                    throw RuntimeException("Http error " + response.code + " " + response.message)
                }
            } catch(e: IOException) {
                // Sync errors are ignored.
            } catch(e: JSONException) {
                // Sync errors are ignored.
            } catch(e: RuntimeException) {
                // Sync errors are ignored.
            }
        }
    }

    private fun buildRequest() {
        val am = AccountManager.getInstance(this)
        if(am.hasUpid()) {
            try {
                val response = httpClient.newCall(FavoritesRequest.SYNC.request(this)).execute()

                if(response.isSuccessful) {
                    am.importFavoritesJson(response.body?.string(), response.referenceDateMillis)

                    statusReceiver?.send(0, null)
                } else {
                    throw RuntimeException("Http error " + response.code + "  " + response.message)
                }
            } catch(e: IOException) {
                // Sync errors are ignored.
            } catch(e: JSONException) {
                // Sync errors are ignored.
            } catch(e: RuntimeException) {
                // Sync errors are ignored.
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // The receiver is optional. When it is absent, success is not reported to anyone.
        statusReceiver = intent?.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER")

        var forceSync = false
        intent?.getBooleanExtra("extra_send_share_favorites", false)

        val am = AccountManager.getInstance(this)

        // Without a upid, the service tries refreshUserData only when connected. If it is not
        // connected or the refresh fails, it ends the sync and returns from onHandleIntent.
        if(am.hasNoUpid()) {
            if(am.isConnected()) {
                if(!refreshUserData())
                    am.endSync().also { return }
            } else
                am.endSync().also { return }
        }

        // A null intent counts as not forced, so only the unsynced state can choose SYNC in that
        // case.
        if(AccountManager.getInstance(this).isUnsynced() || (intent?.getBooleanExtra("extra_force_sync", false) ?: false)) {
            forceSync = true
        }

        if(forceSync)
            buildRequest()
        else
            buildAuthBody()

        am.endSync()
    }

    private companion object {
        private val TAG = FavoritesSyncService::class.java.simpleName
    }
}
