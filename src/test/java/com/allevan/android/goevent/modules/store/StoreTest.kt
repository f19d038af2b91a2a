package com.allevan.android.goevent.modules.store

import android.os.Looper
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.AppHost
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J40: a favourite the user adds goes into the app's state store, which persists the state after its quiet time. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    @Test
    fun favouriteAddedIsPersistedWithTheStateAfterTheQuietTime() {
        val app = RuntimeEnvironment.getApplication()
        AppHost.startContentServer().use {
            Robolectric.buildActivity(MainMobileActivity::class.java).setup()
            AppHost.awaitContent(app)
        }
        val store = StoreManager.from(app).store
        GOFavoriteManager.from(app).edit().addFavorite("Vera Sol", 2, 2).commit()
        assertEquals(setOf(2), store.state.favoritesState!!.favoriteArtists)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val early = SecurePreferences("goevent", app).getString(PreferenceKeys.getRootState(), null)
        assertNull(early?.let { JsonParser.parseString(it).asJsonObject.getAsJsonObject("favoritesState") }
            ?.getAsJsonArray("favoriteArtists")?.takeIf { it.size() > 0 })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val saved = JsonParser.parseString(SecurePreferences("goevent", app).getString(PreferenceKeys.getRootState(), null)).asJsonObject
        assertEquals(2, saved.getAsJsonObject("favoritesState").getAsJsonArray("favoriteArtists")[0].asInt)
    }
}
