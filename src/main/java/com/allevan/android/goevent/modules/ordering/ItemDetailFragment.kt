/*
 * Shows one vendor item with its variation choices and a quantity counter, prices the selection
 * live, and either adds it to the shared order or, when opened with an existing order item,
 * replaces or removes that item. onCreate reads the vendor, the vendor item and an optional order
 * item from the arguments, and the current order from orderingConfig, before any view exists.
 * onCreateView then builds a VariationView per variation, routes counter and variation changes to
 * updatePrice, and picks the add or replace action for the counter layout. updatePrice stores the
 * unit price including variations in money, which addToOrder and replaceInOrder need before they
 * act. Every change to the order is followed by saving the basket and navigating back.
 */
package com.allevan.android.goevent.modules.ordering

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import app.databinding2.CounterBaseBinding

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.ordering.model.ItemVariation
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData
import com.allevan.android.goevent.modules.ordering.view.CounterView
import com.allevan.android.goevent.modules.ordering.view.VariationView
import com.allevan.signalfestival.R

class ItemDetailFragment : OrderingBaseFragment() {

    // region Fields

    private lateinit var vendor: Vendor
    /**
     * Set in onCreate from the arguments, or from vendorFinder when editing; onCreateView reads
     * it, so reaching the view with neither source set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vendorItem: VendorItem
    /**
     * Only assigned when orderingConfig already holds an order; the edit path in onCreate and
     * replaceInOrder both read it.
     */
    private lateinit var order: Order
    private lateinit var counterView: CounterView
    private lateinit var currentPriceTextView: TextView
    /**
     * The matching item from the current order while editing; null in add mode or when no item in
     * the order matches the one passed in.
     */
    private var orderItem: OrderItem? = null
    /**
     * Unit price including the chosen variations, written by updatePrice; it stays null when the
     * vendor item has no price, and then add and replace return without doing anything.
     */
    private var money: Money? = null

    /**
     * Filled in the order rows are added, single-value variations first; pricing, collecting
     * selections and restoring selections all iterate it.
     */
    private val variationViews = ArrayList<VariationView>()
    /**
     * True only when an ORDER_ITEM argument was supplied; it shows the trash button, swaps the
     * counter layout action to replaceInOrder and replaces the menu bar's left button.
     */
    private var editing: Boolean = false

    // endregion

    // region Actions

    private fun addToOrder() {
        // With no computed price, tapping add does nothing.
        val money = money ?: return
        val qty = counterView.currentCount
        // The item stores the unit price with variations plus the quantity, not the total; e.g.
        // price 4.00, choices 1.50 and count 2 give money 5.50 and qty 2.
        val orderItem = OrderItem(vendorItem.id,
                vendorItem.title,
                getSelectedChoices(),
                qty,
                money)

        //Check if there is already an order for another vendor!
        val currentOrder = orderingConfig.order.value
        // The item is added straight away when the basket is empty or already belongs to this
        // vendor; any other vendor's basket needs confirmation first.
        if (currentOrder?.vendorId == vendor.id || orderingConfig.order.value == null) {
            //Add to the order
            orderingConfig.addItem(vendor.id, orderItem)
            //Save the basket immediately.
            basketPersistence?.saveBasket()
            // The add-to-cart event is only sent while the fragment still has a context; the
            // quantity is sent as a string.
            context?.let { c ->
                GOAnalyticsManager.from(c).trackEvent(
                    MetricEvent.OrderingEvents.trackAddToCart(
                        vendorItem.id,
                        vendorItem.title,
                        null,
                        counterView.currentCount.toString(),
                        vendor.id
                    )
                )
            }
            activity?.onBackPressed()
        } else {
            //Show dialog saying that that item is from another vendor
            val textManager = TextManager.getInstance(context)
            val context = this.context
            //create the dialog builder
            val builder = AlertDialog.Builder(context).apply {
                //Setup the title and content of dialog.
                setTitle(textManager.getText(250021))
                setMessage(textManager.getText(250022))
                // Confirming runs the same addItem and save as the direct path; what addItem does
                // with a basket from another vendor is decided inside orderingConfig.
                setPositiveButton(textManager.getText(250023)) { _, _ ->
                    //Add to the order
                    orderingConfig.addItem(vendor.id, orderItem)
                    //Save the basket immediately.
                    basketPersistence?.saveBasket()
                    activity?.onBackPressed()
                }
                //Close
                setNegativeButton(textManager.getText(250024)) { _, _ ->
                }
            }
            //Show the dialog
            builder.create().also { it.show() }
        }
    }

    /**
     * Builds the edited order on a copy and publishes it whole through setOrder, removing the
     * original item and adding one built from the current choices and count.
     */
    private fun replaceInOrder() {
        val money = money ?: return
        val newOrder = order.copy()

        //Remove item from current order
        newOrder.items.remove(orderItem)

        //Add the new item
        val newOrderItem = OrderItem(vendorItem.id,
                vendorItem.title,
                getSelectedChoices(),
                counterView.currentCount,
                money)

        //Now add the the new item to the order
        newOrder.items.add(newOrderItem)
        orderingConfig.setOrder(newOrder)
        //Save the basket immediately.
        basketPersistence?.saveBasket()
        activity?.onBackPressed()
    }

    /**
     * Gathers the choice of every checked entry across all variation views into one lazy sequence
     * for PriceCalculator; updatePrice treats a null sum as no surcharge.
     */
    private fun getVariationsPrice(): Money? {
        val priceChoiceFlow =
            variationViews
                .asSequence()
                .map { variationView -> variationView.checkedSequence.map { it.choice } }
                .flatten()

        return Ordering.PriceCalculator.sumChoicePrices(priceChoiceFlow)
    }

    /**
     * Maps each variation id to the ids of its checked choices, the same shape selectChoices reads
     * back; a variation with nothing checked maps to an empty list, and a variation without an id
     * is left out.
     */
    private fun getSelectedChoices(): HashMap<String, ArrayList<String>> {
        val results: HashMap<String, ArrayList<String>> = HashMap()
        variationViews.forEach {
            val selectedIds = ArrayList<String>()
            it.checkedSequence.forEach { moneyChoice ->
                moneyChoice.choice?.id?.let { choiceId ->
                    selectedIds.add(choiceId)
                }
            }
            it.variation.id?.let { id -> results[id] = selectedIds }
        }
        return results
    }

    private fun updatePrice() {
        val quantity = counterView.currentCount
        // Without a vendor item price it returns before touching money or the text, so money stays
        // null.
        val unitPrice = vendorItem.price ?: return

        // Example: price 3.00 plus 0.50 of choices gives money 3.50; with a count of 3 the text
        // shows 10.50.
        val totalPrice = getVariationsPrice()?.let { unitPrice + it } ?: unitPrice
        //Keep the unit price including the variations
        money = totalPrice

        //Show the price for the whole quantity
        val finalCost = totalPrice * quantity
        currentPriceTextView.text = finalCost.format()
    }

    /**
     * Rebuilds the centre title view on each call, from onCreateView, onResume and
     * onFragmentActive.
     */
    private fun updateMenuBar() {
        //Hide the menubars right button
        menuBar?.rightButton?.visibility = View.INVISIBLE
        //Vendor title
        menuBar?.apply {
            val title = TextView(this@ItemDetailFragment.context)
            title.text = vendor.title
            // The single-argument setTextAppearance exists only from API 23 (M); older versions
            // need the overload that takes a context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                @Suppress("DEPRECATION")
                title.setTextAppearance(title.context, R.style.FontTextReading_Bold)
            }
            title.setTextColor(ThemeManager.getInstance(title.context).getColorValue("button_text"))
            centerView = title
        }
    }



    // endregion

    // region Fragment lifecycle

    override fun getViewMetric(): MetricEvent =
        MetricEvent.OrderingEvents.trackItemDetailView(vendor.id, vendorItem.id)

    /**
     * Forwards hardware back to the menu bar's left button so both act the same, and returns true
     * to mark the event as handled.
     */
    override fun onBackPressed(): Boolean {
        menuBar?.leftButton?.callOnClick()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.getParcelable<Vendor>("com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR")?.let {
            vendor = it
        }
        arguments?.getParcelable<VendorItem>("com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR_ITEM")?.let {
            vendorItem = it
        }
        //Get the order!
        (orderingConfig.order.value)?.let {
            order = it
        }
        //Check if it is an Order Item the user is editing
        arguments?.getParcelable<OrderItem>("com.allevan.android.goevent.modules.ordering.OrderingCartFragment.ORDER_ITEM")?.let { orderIt ->
            orderItem = order.items.firstOrNull { it.isSameItem(orderIt) }
            //Now get the actual items
            val existingOrder = orderingConfig.order.value
            // In edit mode the vendor and vendor item are looked up again by the basket's vendor
            // id, overriding the argument values only when a lookup succeeds.
            vendorFinder.getVendor(existingOrder?.vendorId)?.let {
                vendor = it
            }
            findVendorItem(orderItem)?.let {
                vendorItem = it
            }
            //Switch to edit mode.
            editing = true
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent and not attached; the root is returned to the fragment
        // framework.
        val dataBinding: CounterBaseBinding = DataBindingUtil.inflate(inflater, R.layout.ordering_item_detail_view, null, false)
        val item = OrderingItemViewData(vendorItem)
        dataBinding.item = item
        currentPriceTextView = dataBinding.currentPriceText
        //--------------------------------------------------------------------------------------
        //First add the variation buttons.
        val (singleImageItems, multiImageItems) = vendorItem.variations
                .values
                .toList()
                .partition {
                    it.isSingleValue
                }
        addVariationRows(singleImageItems, dataBinding.requiredVariationLinearLayout)
        addVariationRows(multiImageItems, dataBinding.requiredVariationLinearLayout)

        //Do counter
        counterView = dataBinding.counter
        counterView.reset()
        counterView.onChange = {
            updatePrice()
        }

        //Set the add button text
        dataBinding.addToOrder.text = TextManager.getInstance(context).getText(250015)
        //Set description
        dataBinding.itemDetailDescription.text = vendorItem.subtitle

        // In add mode the whole counter layout acts as the add button; the edit branch replaces
        // this listener.
        dataBinding.counterLayout.setOnClickListener {
            addToOrder()
        }

        //Editing
        if (editing) {
            //Set up for editing
            dataBinding.trashButton.visibility = View.VISIBLE
            dataBinding.trashButton.setColorFilter(
                    ThemeManager.getInstance(context).getColorValue("application_general_background"),
                    PorterDuff.Mode.SRC_ATOP)
            // The removal event reports the counter's current count, which can differ from the
            // stored quantity if the user changed it before deleting.
            dataBinding.trashButton.setOnClickListener {
                //Remove Item
                orderItem?.let { orderingConfig.removeItem(it) }
                //Save the basket immediately.
                basketPersistence?.saveBasket()
                GOAnalyticsManager.from(it.context).trackEvent(
                    MetricEvent.OrderingEvents.trackRemoveFromCart(
                        vendorItem.id,
                        vendorItem.title,
                        null,
                        counterView.currentCount.toString(),
                        vendor.id
                    )
                )
                //Close
                activity?.onBackPressed()
            }
            //Update the view
            orderItem?.quantity?.let {
                // Restores the saved quantity and selections before the final updatePrice, so the
                // shown price and money match the edited item.
                counterView.setCount(it)
            }
            //Select the saved choices
            orderItem?.itemVariations?.let {
                selectChoices(it)
            }
            // Replaces the add listener set above, since a view keeps only one click listener.
            binding@ dataBinding.counterLayout.setOnClickListener {
                //Replace the item in the cart
                replaceInOrder()
            }
            dataBinding.addToOrder.text = TextManager.getInstance(context).getText(250033)
            menuBar?.let {
                val cancelView = TextView(context)
                cancelView.text = TextManager.getInstance(cancelView.context).getText(250024)
                cancelView.setTextColor(ThemeManager.getInstance(cancelView.context).getColorValue("button_text"))
                cancelView.gravity = Gravity.CENTER
                cancelView.setPadding(16, 16, 16, 16)
                // The original left button is captured before it is replaced, so the cancel view
                // still runs its original action.
                val leftButton = it.leftButton
                it.setLeftButtonWithAction(cancelView) { leftButton.callOnClick() }
            }
        }
        //update the price
        updatePrice()
        //Now the bar
        updateMenuBar()
        return dataBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Both hooks reapply the title and hidden right button whenever the screen becomes visible
     * again.
     */
    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }

    // endregion

    // region View


    private fun addVariationRows(items: List<ItemVariation>, layout: LinearLayout) {
        // Each view is registered in variationViews before it joins the layout, and any change to
        // its selection reprices the item.
        items.forEach { variation ->
            val variationView = VariationView(variation, layout.context).also {
                variationViews.add(it)
                it.onChange = {
                    updatePrice()
                }
            }
            layout.addView(variationView)
        }
    }

    private fun findVendorItem(orderItem: OrderItem?): VendorItem? {
        // Looks up the vendor item by the basket's vendor id and the order item's vendorItemId; a
        // null order item gives null.
        val vendorItemId = orderItem?.vendorItemId ?: return null
        val currentOrder = orderingConfig.order.value
        val itemVendor = vendorFinder.getVendorItem(currentOrder?.vendorId, vendorItemId)
        return itemVendor
    }

    //Selects the correct choices.
    private fun selectChoices(itemVars: HashMap<String, ArrayList<String>>) {
        variationViews.forEach {
            // Variations absent from the saved map get an empty list, so none of their choices are
            // selected.
            val selectedChoices = itemVars[it.variation.id] ?: emptyList()
            it.setSelected(selectedChoices)
        }
    }

    // endregion

    // region clean up

    private fun releaseResources() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the left button that edit mode replaced with the cancel view; this also runs in
        // add mode.
        menuBar?.restoreLeftButton()
    }

    // endregion




}
