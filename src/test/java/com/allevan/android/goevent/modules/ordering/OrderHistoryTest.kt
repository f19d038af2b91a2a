package com.allevan.android.goevent.modules.ordering

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.binding.LazyHolder
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.AppHost
import com.allevan.signalfestival.R
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.square.SquareBackendServer
import sqip.CardEntry
import java.time.Duration

/** An order placed from the app's start is listed under Orders and opens its receipt. Its own JVM: the basket persistence keeps the first Application it is made with, so each test makes it anew. */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryTest : OrderingHost() {

    /** As in a new process: the basket persistence (which writes the history) made with this test's Application. */
    @Before
    fun newBasketPersistence() {
        val persistence = Ordering.BasketPersistence::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        LazyHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .set(Ordering.BasketPersistence, persistence.newInstance(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun placedOrderIsListedInTheHistoryWithItsReceipt() {
        fillBasket()
        pay("cnon:card-ok")
        val code = square.orders.single()
            .getAsJsonArray("fulfillments")[0].asJsonObject.getAsJsonObject("pickup_details")
            .getAsJsonObject("recipient")["display_name"].asString

        activity.onLeftMenuFeatureSelected("ordering", 0)
        idle()
        click("Orders")
        click("ORDER $code")
        val receipt = shownTexts()
        assertTrue(receipt.toString(), receipt.containsAll(listOf("Taco Stand", "Taco", "x2", "$23.00", "$3.45", "$26.45")))
    }

    @Test
    fun pastOrderReceiptShowsTheItemsChoiceWithTheBasketEmpty() {
        fillBasket() // a Taco with Guacamole
        pay("cnon:card-ok")
        val code = square.orders.single()
            .getAsJsonArray("fulfillments")[0].asJsonObject.getAsJsonObject("pickup_details")
            .getAsJsonObject("recipient")["display_name"].asString
        assertNull(Ordering.OrderBasket.order.value)

        activity.onLeftMenuFeatureSelected("ordering", 0)
        idle()
        click("Orders")
        click("ORDER $code")
        assertTrue(shownTexts().toString(), shownTexts().contains("Guacamole"))
    }
}
