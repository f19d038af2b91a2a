package com.allevan.android.goevent.modules.store

import android.os.Looper
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.AppHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * A favourite the user adds goes into the app's state store, which persists the state after its quiet time and
 * sends the changed sub-states to the UserState API (config user_state_enabled), then marks them clean.
 */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun favouriteAddedIsPersistedAndSentToTheUserStateApiAfterTheQuietTime() {
        AppHost.startContentServer().use {
            Robolectric.buildActivity(MainMobileActivity::class.java).setup()
            AppHost.awaitContent(app)
            val store = StoreManager.from(app).store
            GOFavoriteManager.from(app).edit().addFavorite("Vera Sol", 2, 2).commit()
            assertEquals(setOf(2), store.state.favoritesState!!.favoriteArtists)

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            val early = SecurePreferences("goevent", app).getString(PreferenceKeys.getRootState(), null)
            assertNull(early?.let { JsonParser.parseString(it).asJsonObject.getAsJsonObject("favoritesState") }
                ?.getAsJsonArray("favoriteArtists")?.takeIf { it.size() > 0 })
            assertFalse(userState().has("favorite_artists"))

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            val saved = JsonParser.parseString(SecurePreferences("goevent", app).getString(PreferenceKeys.getRootState(), null)).asJsonObject
            assertEquals(2, saved.getAsJsonObject("favoritesState").getAsJsonArray("favoriteArtists")[0].asInt)

            until { !store.state.favoritesState!!.isDirty }
            assertEquals("[2]", userState().get("favorite_artists").toString())
            // the device facts sent with it carry the app's version (the manifest's versionName)
            assertEquals("1.0", userState().get("app_version").asString)
            assertFalse(store.state.favoritesState!!.isDirty)
        }
    }
}

/** What the UserState API holds for a user (auth token, none when logged out). */
internal fun userState(authToken: String? = null): JsonObject {
    val connection = URL("https://api3.events-platform.example/account/festival-app/user/state/").openConnection() as HttpURLConnection
    connection.doOutput = true
    connection.outputStream.use { out -> out.write((authToken?.let { "auth_token=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: "").toByteArray()) }
    return JsonParser.parseString(connection.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
}

/** Runs the main looper (and the background calls it waits for) until [done]. */
internal fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        AppHost.runStartedServices(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
