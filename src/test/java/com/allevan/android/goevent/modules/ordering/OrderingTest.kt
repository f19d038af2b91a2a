package com.allevan.android.goevent.modules.ordering

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.root.GoeventApplication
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

/** From the app's start: the `ordering` route of the left menu, the Square backend stand-in fed with two vendors. */
@RunWith(RobolectricTestRunner::class)
class OrderingTest : OrderingHost() {

    @Test
    fun consentThenVendorMenuOptionsAndQuantityFillTheBasket() {
        assertNotNull(find("Skip the queue"))
        assertNull(find("Taco Stand"))
        fillBasket()

        assertEquals("$23.00", text(R.id.cart_price_textview))
        assertEquals("2", text(R.id.item_quantity_textview))
        val item = Ordering.OrderBasket.order.value!!.items.single()
        assertEquals("LOC-TENT", Ordering.OrderBasket.order.value!!.vendorId)
        assertEquals(listOf("MOD-GUAC"), item.itemVariations["ML-SAUCE"])
        assertEquals(1150, item.price.amount)
    }

    @Test
    fun cartWithTipIsPaidByCardAndPlacedAtTheVendor() {
        fillBasket()
        pay("cnon:card-ok")

        val order = square.orders.single()
        assertEquals("LOC-TENT", order["location_id"].asString)
        val lines = order.getAsJsonArray("line_items")
        assertEquals("VAR-TACO-3", lines[0].asJsonObject["catalog_object_id"].asString)
        assertEquals("2", lines[0].asJsonObject["quantity"].asString)
        assertEquals(345, lines[1].asJsonObject.getAsJsonObject("base_price_money")["amount"].asInt) // 15% of $23.00
        val transaction = square.transactions.single()
        assertEquals("cnon:card-ok", transaction["card_nonce"].asString)
        assertEquals(order["id"], transaction["order_id"])
        assertEquals(2645, transaction.getAsJsonObject("amount_money")["amount"].asInt)
        val code = order.getAsJsonArray("fulfillments")[0].asJsonObject.getAsJsonObject("pickup_details")
            .getAsJsonObject("recipient")["display_name"].asString
        assertNotNull(find(code))
        assertNotNull(find("Taco Stand"))
        assertNull(Ordering.OrderBasket.order.value)
    }

    @Test
    fun cardEntryWithoutNonceIsAPaymentFailureAndPlacesNothing() {
        fillBasket()
        pay(null)

        assertTrue(square.orders.isEmpty() && square.transactions.isEmpty())
        assertNull(find("Taco Stand"))
        // the basket stays, without the tip line
        assertEquals(listOf("Taco"), Ordering.OrderBasket.order.value!!.items.map { it.title })
    }

    @Test
    fun paymentWithTheBackendUnreachableIsAPaymentFailure() {
        fillBasket()
        square.close()
        pay("cnon:card-ok")

        assertNull(find("Taco Stand"))
        assertEquals(listOf("Taco"), Ordering.OrderBasket.order.value!!.items.map { it.title })
    }

    @Test
    fun vendorListWithTheBackendUnreachableShowsTheErrorAndLoadsWhenOpenedAgain() {
        square.close()
        begin()
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        waitFor { fragments(activity.supportFragmentManager).filterIsInstance<OrderingVendorFragment>().firstOrNull()?.view?.findViewById<View>(R.id.stateful_view)?.visibility == View.VISIBLE }

        square = SquareBackendServer(JsonParser.parseString(MENU).asJsonObject, SquareBackendServer.PORT)
        activity.onLeftMenuFeatureSelected("ordering", 0)
        idle()
        fillBasket()
        Ordering.OrderBasket.setOrder(null) // the basket is kept in memory for the tests after
    }

    @Test
    fun payingWithNoOrderingProviderSetStartsNoPayment() {
        Ordering.clearCache() // as in a new process: no payment provider chosen yet (the carts of the tests before keep theirs)
        fillBasket()
        // the installed content now names no "ordering_provider"; the app reloads its managers, as after an update
        provider(null)
        try {
            activity.findViewById<View>(R.id.view_cart_layout).performClick()
            idle()
            click("15%")
            activity.findViewById<View>(R.id.cart_confirm_button).performClick()
            idle()
            // no card entry opened (the onboarding the main screen asks for aside), nothing placed
            assertTrue(generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .none { it.requestCode == CardEntry.DEFAULT_CARD_ENTRY_REQUEST_CODE })
            assertTrue(square.orders.isEmpty() && square.transactions.isEmpty())
        } finally {
            provider("square")
            Ordering.OrderBasket.setOrder(null) // the basket is kept in memory for the tests after
        }
    }

    private fun provider(name: String?) {
        val app = RuntimeEnvironment.getApplication() as GoeventApplication
        ContentCache.getInstance(app).database.execSQL("UPDATE AppConfiguration SET value = ? WHERE config_key = 'ordering_provider'", arrayOf<Any?>(name))
        app.flushManagers()
    }
}
