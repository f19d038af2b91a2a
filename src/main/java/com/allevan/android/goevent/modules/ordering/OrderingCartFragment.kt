/*
 * Shows the ordering cart: a list of order items with swipe-to-delete, a row of tip radio buttons,
 * and a confirm button that adds a tip line and opens the payment provider's checkout. The order
 * arrives as a parcelable argument and is replaced whenever the shared orderingConfig order
 * LiveData emits, rebinding the list each time. Checkout comes back through onActivityResult,
 * which passes a successful payment nonce to submitPayment; both success and failure are forwarded
 * through the OrderItemRouter as a bundle. onCreate must run before onCreateView, because the view
 * setup reads order and coordinator.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.OrderFormBaseBinding
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.widget.decoration.CellDividerDecoration
import com.allevan.android.goevent.modules.ordering.adapter.OrderingCartAdapter
import com.allevan.android.goevent.modules.ordering.delegates.OrderItemRouter
import com.allevan.android.goevent.modules.ordering.listeners.OrderItemListener
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.model.sum
import com.allevan.android.goevent.modules.ordering.model.times
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartViewData
import com.allevan.android.goevent.modules.ordering.touch.OrderingItemTouchCallback
import com.allevan.signalfestival.R

/**
 * Gets swipe events from OrderingItemTouchCallback through OrderingMoveListener. The lateinit
 * fields are set in onCreate and onCreateView before any handler can read them.
 */
class OrderingCartFragment : OrderingBaseFragment(), OrderingItemTouchCallback.OrderingMoveListener {

    /**
     * Current cart. It is first read from arguments in onCreate, then replaced by each non-null
     * value from orderingConfig.order, and changed in place by the tip and swipe handlers.
     */
    private lateinit var order: Order
    private lateinit var cartBinding: OrderFormBaseBinding
    /**
     * Holds the tip line most recently appended by addTipItem.
     */
    private lateinit var tipItem: OrderItem
    private lateinit var coordinator: OrderItemRouter
    /**
     * Tip as a fraction, such as 0.15 for 15%. It is set only through applyTipPercent.
     */
    private var tipPercentage: Float = 0f

    private val textManager: TextManager = TextManager.getInstance(context)

    /**
     * Passes row taps to the router, which navigates from this fragment with the tapped item.
     */
    private val cartItemListener = object : OrderItemListener() {
        override fun onOrderItem(orderItem: OrderItem) {
            coordinator.forwardOrderItem(this@OrderingCartFragment, orderItem)
        }
    }

    /**
     * Created on first use in onCreateView; the same instance is reused if the view is rebuilt.
     */
    private val cartItemAdapter: OrderingCartAdapter by lazy {
        OrderingCartAdapter(listener = cartItemListener)
    }

    /**
     * Runs on confirm. It prices the tip from the cart total before the tip line is added, appends
     * the tip as an ordinary item with quantity 1, then opens checkout for the whole order. If
     * calculateTotal returns null, no tip is added and checkout is not opened.
     */
    private fun addTipItem() {
        calculateTotal()?.let {
            val title = textManager.getText(250061)
            val itemAttributes = HashMap<String, ArrayList<String>>()
            // For example, a total that rounds to 40 with tipPercentage 0.15 gives a tip of 40 ×
            // 0.15 = 6. With the 0 option the tip line is still added, at zero cost.
            val tipCost = it.round() * tipPercentage
            tipItem = OrderItem("", title, itemAttributes, 1, tipCost)
            order.items.add(tipItem)
            context?.let {
                Ordering.getPaymentProvider(it)?.openCheckout(order, activity, it)
            }
        }
    }

    /**
     * Sums price times quantity over every item in the order, so a tip line already in the list
     * counts toward the total.
     */
    private fun calculateTotal(): Money? {
        return order.items.asSequence().map {
            it.price * it.quantity
        }.toList().sum()
    }

    /**
     * Hides the right button and sets a new title TextView as the centre view. It is called from
     * onCreateView, onResume and onFragmentActive, so the bar is reset each time the fragment
     * shows.
     */
    private fun updateMenuBar() {
        menuBar?.rightButton?.visibility = View.INVISIBLE
        menuBar?.centerView = TextView(context).apply {
            text = TextManager.getInstance(context).getText(250039)
            val font: Int = R.style.FontTextReading_Bold
            // setTextAppearance(int) exists only from API 23; older devices need the overload that
            // takes a Context.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.setTextAppearance(font)
            } else {
                this.setTextAppearance(context, font)
            }
            val titleColor = ThemeManager.getInstance(context).getColorValue("button_text")
            setTextColor(titleColor)
        }
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The provider reads the checkout result from data and reports it through the callback.
        context?.let { context ->
            Ordering.getPaymentProvider(context).let { paymentProvider ->
                paymentProvider?.handleIntent(data, object : ResultCallback<PaymentResult> {
                    override fun accept(value: PaymentResult) {
                        // On success, the stateful loading view replaces the list, tip options and
                        // confirm button while the transaction is requested with the nonce.
                        if (value.isSuccess) {
                            cartBinding.statefulView.apply {
                                state = 669
                                loadingText = TextManager.getInstance(this@OrderingCartFragment.context).getText(250069)
                            }.run {
                                visibility = View.VISIBLE
                            }
                            cartBinding.recyclerView.visibility = View.GONE
                            cartBinding.rootLayout.visibility = View.GONE
                            cartBinding.confirmButton.visibility = View.GONE

                            value.nonce?.let { nonce ->
                                submitPayment(nonce)
                            }
                        } else {
                            // On failure, removeItemsWithTitle runs on the order, then the router
                            // gets a bundle with the payment error type under ERROR_KEY.
                            this@OrderingCartFragment.context?.let { context ->
                                order.removeItemsWithTitle(context)
                            }
                            coordinator.forwardBundle(
                                    this@OrderingCartFragment,
                                    bundleOf("ERROR_KEY" to OrderingConfirmationFragment.ErrorType.Payment.toString())
                            )
                        }
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = OrderItemRouter(navigator)
        // If there is no ORDER_KEY argument, order stays uninitialised and the first read in
        // onCreateView throws.
        arguments?.let {
            it.getParcelable<Order?>("ORDER_KEY")?.let { order ->
                this.order = order
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        cartBinding = DataBindingUtil.inflate(
                inflater, R.layout.ordering_cart_layout, container, false
        )

        cartBinding.recyclerView?.let {
            it.adapter = cartItemAdapter
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.setHasFixedSize(false)
            it.addItemDecoration(CellDividerDecoration(it.context))
        }
        // Binds the list with a tip of 0; refreshCart later rebinds it with the current
        // tipPercentage.
        cartBinding.setItem(OrderingCartViewData(orders = order.items, tip = 0F))

        // Add swipe to delete function
        val itemTouchCallback = OrderingItemTouchCallback(0, ItemTouchHelper.LEFT, this)
        val touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper.attachToRecyclerView(cartBinding.recyclerView)

        // The text is a comma-separated list of tip fractions. Only the first four are used, one
        // per radio button. Fewer than four entries makes subList throw, and every entry must
        // parse as a Float.
        val tips = textManager.getText(250060).split(",").subList(0, 4)

        cartBinding.confirmButton?.setOnClickListener {
            addTipItem()
        }
        // Button i in optionGroup shows tip i. A 0 tip gets its own label; other tips show a
        // truncated percent, so 0.15 becomes 15%.
        for ((i, tip) in tips.withIndex()) {
            val tipValue = tip.toFloat()

            cartBinding.optionGroup?.let {
                it.getChildAt(i)?.let { view ->
                    view.visibility = View.VISIBLE
                    if (tipValue == 0f) {
                        (view as RadioButton).text = textManager.getText(250062)
                    } else {
                        (view as RadioButton).text = (tipValue * 100).toInt().toString() + "%"
                    }
                }
            }
        }

        // Add the listeners for the radio buttons when tips are selected
        val radioButtons = listOf(
                cartBinding.option1Radio,
                cartBinding.option2Radio,
                cartBinding.option3Radio,
                cartBinding.option4Radio)

        // Recolours every button by its checked state, and applies the tip whose index matches the
        // checked button's position in radioButtons. Null binding fields are skipped.
        cartBinding.optionGroup?.setOnCheckedChangeListener { _, checkedId ->
            var isChecked: Boolean?
            for ((i, button) in radioButtons.withIndex()) {
                isChecked = button?.let {
                    it.isChecked
                }
                when (isChecked) {
                    true -> button?.setTextColor(ThemeManager.getInstance(context).getColorValue("white"))
                    false -> button?.setTextColor(ThemeManager.getInstance(context).getColorValue("text"))
                    null -> {
                    }
                }
                if (button?.id == checkedId) {
                    applyTipPercent(tips[i])
                    orderingConfig.setTip(tips[i].toFloat())
                }
            }
        }
        // Starts with the first tip. Checking the first button also fires the listener above,
        // which sets the initial button colours.
        applyTipPercent(tips.first())
        radioButtons.first()?.let {
            cartBinding.optionGroup?.check(it.id)
        }
        updateMenuBar()

        // Sets the stateful view's state and keeps it hidden until a successful payment shows it.
        cartBinding.statefulView?.run {
            state = 666
        }
        cartBinding.statefulView?.visibility = View.GONE

        // Each non-null value replaces order and rebinds the list; refreshCart then rebinds with
        // the tip and redraws the whole list. A null value changes nothing.
        orderingConfig.order.observe(this@OrderingCartFragment, Observer {
            if (it != null) {
                order = it
                cartBinding.setItem(OrderingCartViewData(orders = order.items, tip = 0F))
            }
            refreshCart(it)
        })

        return cartBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the Ordering cache whenever this fragment is destroyed.
        Ordering.clearCache()
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }

    /**
     * Sends the order and nonce to the provider. A null response, or one with an errorType,
     * forwards an ERROR_KEY bundle, falling back to the Payment type when errorType is null.
     * Otherwise the order and response are forwarded under ORDER_KEY and TRANSACTION_PAYLOAD_KEY.
     * In both cases removeItemsWithTitle runs before navigation.
     */
    private fun submitPayment(nonce: String) {
        context?.let { context ->
            Ordering.getPaymentProvider(context).let { paymentProvider ->
                paymentProvider?.requestTransaction(order, nonce, object : Function1<TransactionResponse?, Unit> {
                    override fun invoke(response: TransactionResponse?) {
                        val bundle = Bundle()
                        val errorType = response?.errorType
                        if (response == null || errorType != null) {
                            bundle.putString("ERROR_KEY", errorType?.toString() ?: OrderingConfirmationFragment.ErrorType.Payment.toString())
                        } else {
                            bundle.putParcelable("ORDER_KEY", order)
                            bundle.putParcelable("TRANSACTION_PAYLOAD_KEY", response)
                        }
                        order.removeItemsWithTitle(context)
                        coordinator.forwardBundle(this@OrderingCartFragment, bundle)
                    }
                })
            }
        }
    }

    /**
     * Keeps the field, the shared config and the order's own tipPercentage in step; the string
     * must parse as a Float.
     */
    private fun applyTipPercent(tip: String) {
        tipPercentage = tip.toFloat()
        orderingConfig.setTip(tipPercentage)
        order.tipPercentage = tipPercentage
    }

    /**
     * Does nothing for a null order.
     */
    private fun refreshCart(order: Order?) {
        order?.let {
            cartBinding.setItem(OrderingCartViewData(it.items, tipPercentage))
            cartItemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Assumes adapter rows map one-to-one onto order.items, so the adapter position indexes the
     * list directly.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if (viewHolder is OrderingCartAdapter.CartItemViewHolder) {
            // Get the removed item
            val removedItem = order.items[viewHolder.adapterPosition]

            // Delete the item
            order.items.removeAt(viewHolder.adapterPosition)
            orderingConfig.removeItem(item = removedItem)

            // Analytics
            GOAnalyticsManager.from(viewHolder.itemView.context)
                    .trackEvent(MetricEvent.OrderingEvents.trackRemoveFromCart(
                            id = removedItem.vendorItemId,
                            name = removedItem.title,
                            category = null,
                            quantity = removedItem.quantity.toString(),
                            itemLocationId = order.vendorId
                    ))

            // Saves the basket after the removal, then notifies the adapter using the holder's
            // position, which still points at the removed row.
            basketPersistence?.saveBasket()
            cartItemAdapter.notifyItemRemoved(viewHolder.adapterPosition)

            // If it's the last item in the basket, go back
            if (order.items.isEmpty()) {
                // When the cart becomes empty, the screen is left instead of showing an empty
                // list.
                activity?.onBackPressed()
            }
        }
    }
}
