package com.allevan.android.goevent.modules.store

import android.os.Looper
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.modules.store.substate.Camera
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.AppHost
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Date

/**
 * Rules of the UserState sync: a change the API did not take stays dirty and goes with the next sync; once the
 * user is logged in the state goes to the account (auth fields), not to the anonymous record.
 * (A class of its own: the store is a singleton that keeps the Application of the first test of a JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class StoreSyncTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A change the API did not take stays dirty and goes with the next sync; once logged in, the state goes to the account. */
    @Test
    fun changesStayDirtyUntilTheUserStateApiTakesThemAndFollowTheLogin() {
        val store = StoreManager.from(app).store
        AppHost.startContentServer().use {
            Robolectric.buildActivity(MainMobileActivity::class.java).setup()
            AppHost.awaitContent(app)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            until { !store.state.infoState!!.isDirty }
            assertFalse(store.state.infoState!!.isDirty)
        }

        // the API is out of reach: the changed sub-state stays dirty
        store.dispatch(SetGender("female"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        until { false }
        assertTrue(store.state.infoState!!.isDirty)

        AppHost.startContentServer().use {
            val account = AccountManager.getInstance(app)
            AccessToken.setCurrentAccessToken(AccessToken("token-7", "YOUR_FACEBOOK_APP_ID", "fb-7", emptyList(), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000L), null, null))
            account.requestSyncNow(true)
            until { account.hasUpid() }

            store.dispatch(UpdateCameraPermission(Camera.DENIED))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            until { !store.state.infoState!!.isDirty && !store.state.settingsState!!.isDirty }
            val sent = userState(account.userJson)
            assertEquals("female", sent.get("gender").asString)
            assertEquals("denied", sent.get("permissions_camera").asString)
            assertFalse(userState().has("gender"))
        }
    }
}
