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
import androidx.recyclerview.widget.RecyclerView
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

/** The app started with the sample content, the ordering route opened, the Square backend stand-in fed with [MENU]; the screens driven by their texts. */
abstract class OrderingHost {

    protected lateinit var activity: MainMobileActivity
    protected lateinit var square: SquareBackendServer

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppHost.startContentServer().use {
            activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
            AppHost.awaitContent(app)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the home screen settles
        }
        square = SquareBackendServer(JsonParser.parseString(MENU).asJsonObject, SquareBackendServer.PORT)
        activity.onLeftMenuFeatureSelected("ordering", 0)
        idle()
    }

    @After
    fun stop() = square.close()

    /** Begins ordering, consenting, unless an earlier case has already begun. */
    protected fun begin() {
        if (find("Begin") != null) {
            click("Begin")
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    protected fun fillBasket() {
        begin()
        waitFor { scrollTo("Coffee Cart") != null }
        click("Taco Stand")
        assertNull(find("Latte"))
        click("Taco")
        click("Three")
        click("Guacamole")
        activity.findViewById<View>(R.id.counter_add).performClick()
        idle()
        assertEquals("$23.00", text(R.id.current_price_text))
        activity.findViewById<View>(R.id.add_to_order_layout).performClick()
        idle()
    }

    protected fun pay(nonce: String?) {
        activity.findViewById<View>(R.id.view_cart_layout).performClick()
        idle()
        click("15%")
        CardEntry.setCardNonce(nonce)
        all(activity.window.decorView).first { it.javaClass == Button::class.java }.performClick()
        idle()
        val cardEntry = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CardEntry.DEFAULT_CARD_ENTRY_REQUEST_CODE, cardEntry.requestCode)
        shadowOf(activity).receiveResult(cardEntry.intent, Activity.RESULT_OK, Intent())
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment) is OrderingConfirmationFragment }
    }

    protected fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(50)
        }
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun all(view: View, out: MutableList<View> = ArrayList()): List<View> {
        if (view.isShown) {
            out.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) all(view.getChildAt(i), out)
        }
        return out
    }

    protected fun shownTexts(): List<String> =
        all(activity.window.decorView).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }

    protected fun find(text: String): View? =
        all(activity.window.decorView).firstOrNull { (it as? TextView)?.text?.toString() == text }

    private fun scrollTo(text: String): View? {
        find(text)?.let { return it }
        all(activity.window.decorView).filterIsInstance<RecyclerView>().forEach { list ->
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                idle()
                find(text)?.let { return it }
            }
        }
        return null
    }

    protected fun click(text: String) {
        var view: View? = scrollTo(text) ?: error("no \"$text\" shown in " + shownTexts())
        while (view != null && !view.hasOnClickListeners() && view !is CompoundButton) view = view.parent as? View
        (view ?: error("\"$text\" is not clickable")).performClick()
        idle()
    }

    companion object {
        /** The Square account "festival-food": two vendors (the taco stand at the Tent venue) and their menus. */
        val MENU = """
        { "festival-food": {
            "locations": [ { "id": "LOC-TENT", "name": "Taco Stand", "status": "ACTIVE" },
                           { "id": "LOC-CART", "name": "Coffee Cart", "status": "ACTIVE" } ],
            "objects": [
              { "type": "MODIFIER_LIST", "id": "ML-SAUCE", "modifier_list_data": { "name": "Sauce", "selection_type": "MULTIPLE",
                  "modifiers": [ { "type": "MODIFIER", "id": "MOD-SALSA", "modifier_data": { "name": "Salsa", "price_money": { "amount": 50, "currency": "USD" } } },
                                 { "type": "MODIFIER", "id": "MOD-GUAC", "modifier_data": { "name": "Guacamole", "price_money": { "amount": 150, "currency": "USD" } } } ] } },
              { "type": "ITEM", "id": "ITEM-TACO", "present_at_location_ids": [ "LOC-TENT" ], "item_data": { "name": "Taco", "description": "Corn tortilla",
                  "modifier_list_info": [ { "modifier_list_id": "ML-SAUCE", "enabled": true, "min_selected_modifiers": 0, "max_selected_modifiers": 2 } ],
                  "variations": [ { "type": "ITEM_VARIATION", "id": "VAR-TACO-1", "item_variation_data": { "name": "Single", "price_money": { "amount": 400, "currency": "USD" } } },
                                  { "type": "ITEM_VARIATION", "id": "VAR-TACO-3", "item_variation_data": { "name": "Three", "price_money": { "amount": 1000, "currency": "USD" } } } ] } },
              { "type": "ITEM", "id": "ITEM-LATTE", "present_at_location_ids": [ "LOC-CART" ], "item_data": { "name": "Latte",
                  "variations": [ { "type": "ITEM_VARIATION", "id": "VAR-LATTE", "item_variation_data": { "name": "Regular", "price_money": { "amount": 350, "currency": "USD" } } } ] } }
            ] } }
        """
    }
}
