/*
 * Lists the user's saved orders. onCreate decodes a JSON list of Order from secure preferences
 * with Gson, and onCreateView then inflates either an empty-state layout or the history layout. In
 * the history case the orders are copied and sorted newest first. If the first order has ACTIVE
 * status, it is pulled out into a separate active-order panel, and the rest become cells in a
 * RecyclerView. A tap on the active panel or on a list cell hands the order to the
 * OrderRemoveRouter, and a support row opens an email chooser.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.modules.ordering.delegates.OrderRemoveRouter
import com.allevan.android.goevent.modules.ordering.listeners.OrderListener
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderActiveViewData
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryViewData
import com.allevan.android.goevent.modules.ordering.adapter.OrderHistoryAdapter
import com.allevan.signalfestival.R
import app.databinding2.EmptyOrderBaseBinding
import app.databinding2.OrderHistoryBaseBinding

class OrderHistoryFragment : OrderingBaseFragment() {

    /**
     * Listens for taps on the active order and forwards the order to the [coordinator].
     */
    private class ActiveOrderClickListener(
        private val order: Order,
        private val fragment: OrderHistoryFragment,
        list: List<Order>
    ) : View.OnClickListener {
        /**
         * Reads coordinator through the fragment reference, so it relies on the fragment's
         * onCreate having already set it, which holds once the view exists.
         */
        override fun onClick(v: View?) {
            fragment.coordinator.forwardOrderRemove(fragment, order)
        }
    }

    /**
     * Orders by dateCreated in descending order by passing the arguments to compareValues in
     * reverse; a null date counts as smaller than any date, so undated orders sort last. For
     * example, dates 1, 3, null, 2 become 3, 2, 1, null.
     */
    private class OrderDateComparator : Comparator<Order> {

        override fun compare(p0: Order?, p1: Order?): Int {
            return compareValues(p1?.dateCreated, p0?.dateCreated)
        }
    }

    private lateinit var coordinator: OrderRemoveRouter
    /**
     * Stays empty when no history is stored or the JSON decodes to null, and an empty list selects
     * the empty-state layout.
     */
    private var orders = listOf<Order>()

    // MARK: Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = OrderRemoveRouter(navigator)

        // The TypeToken keeps the generic List<Order> type that erasure would otherwise drop, so
        // Gson builds Order objects rather than maps.
        val orderType = object : TypeToken<List<Order>>() {}.type
        val gson = Gson()
        // json is null when the fragment has no context or nothing is stored under the history
        // key; Gson's fromJson returns null for null input, and the ?.let then leaves orders as
        // the empty list.
        val json = context?.let { SecurePreferences("goevent", it).getString(PreferenceKeys.getOrderingHistory(), null) }
        gson.fromJson<List<Order>>(json, orderType)?.let { orders = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val theme = ThemeManager.getInstance(requireContext())

        showHistoryMenuTitle()
        if (orders.isEmpty()) {
            val binding = DataBindingUtil.inflate<EmptyOrderBaseBinding>(
                inflater,
                R.layout.ordering_order_view,
                container,
                false
            )
            // The theme's hint colour is multiplied over the empty-state icon to tint it.
            binding.mIconView.setColorFilter(
                theme.getColorValue("text_hint"),
                PorterDuff.Mode.MULTIPLY
            );

            return binding.root
        } else {
            val binding = DataBindingUtil.inflate<OrderHistoryBaseBinding>(
                inflater,
                R.layout.ordering_order_history_layout,
                container,
                false
            )

            // Sorting a copy leaves orders itself in its stored order.
            val copiedList = ArrayList<Order>().apply { addAll(orders) }
            if (copiedList.size > 1) {
                copiedList.sortWith(OrderDateComparator())
            }

            // Only the newest order can fill the active panel, so an ACTIVE order that is not
            // first after sorting stays in the list. A chosen order is removed from copiedList so
            // that it is not shown twice; with sorted statuses ACTIVE, PAST, PAST, the panel shows
            // the first order and the list keeps two.
            if (copiedList.isNotEmpty() && copiedList.size >= 1 && copiedList[0].status != null && copiedList[0].status == Order.OrderStatus.ACTIVE.value) {
                val activeOrder = copiedList[0]
                copiedList.removeAt(0)
                binding.setItem(OrderActiveViewData(activeOrder))
                binding.activeOrderLayout.setOnClickListener(
                    ActiveOrderClickListener(
                        activeOrder,
                        this,
                        copiedList
                    )
                )
            } else {
                // With no active order, the panel and both section headers are hidden and only the
                // list remains.
                binding.activeOrderLayout.visibility = View.GONE
                binding.orderCategoryActiveTextview.visibility = View.GONE
                binding.orderPastCategoryTextview.visibility = View.GONE
            }

            binding.supportLayout.setOnClickListener {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
                // address comes from a text entry.
                val sendTo = Intent(Intent.ACTION_SENDTO)
                sendTo.data = Uri.parse(
                    "mailto:${TextManager.getInstance(requireContext()).getText(250054)}"
                )

                startActivity(
                    Intent.createChooser(
                        sendTo,
                        TextManager.getInstance(requireContext()).getText(250064)
                    )
                )
            }

            // Built from the list after any active order has been removed.
            val historyViewData = OrderHistoryViewData(copiedList)

            binding.orderHistoryRecycler.apply {
                // orderClickListener is a property that is set when the fragment is constructed,
                // so it is ready by the time the view is created.
                adapter = OrderHistoryAdapter(historyViewData.getCells(), orderClickListener)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                setHasFixedSize(false)
            }

            return binding.root
        }
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        showHistoryMenuTitle()
    }

    override fun onResume() {
        super.onResume()
        showHistoryMenuTitle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // region LISTENERS
    private val orderClickListener = object : OrderListener() {
        // Routes a tapped history cell the same way as the active panel: the order is passed to
        // coordinator.forwardOrderRemove together with this fragment.
        override fun onOrder(order: Order) {
            coordinator.forwardOrderRemove(this@OrderHistoryFragment, order)
        }
    }
    // endregion

    // region MENUBAR
    private fun showHistoryMenuTitle() {
        // Unlike the detail screen, this leaves the right button's visibility as it is and
        // replaces only the centre title.
        this.menuBar?.apply {
            val item = TextView(requireContext())
            item.text = TextManager.getInstance(requireContext()).getText(250025)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item.setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                @Suppress("DEPRECATION")
                item.setTextAppearance(requireContext(), R.style.FontTextReading_Bold)
            }
            item.setTextColor(
                ThemeManager.getInstance(requireContext())
                    .getColorValue("button_text")
            )
            setCenterView(item)
        }
    }
    // endregion
}
