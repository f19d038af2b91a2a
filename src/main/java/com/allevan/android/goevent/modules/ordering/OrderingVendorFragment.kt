/*
 * Shows the vendor list for ordering and switches between a shimmer loading view, a stateful error
 * view and a RecyclerView, driven by vendor results and network changes. onCreateView builds the
 * views, sets the loading state and registers a network callback. That callback re-runs
 * observeVendors when a network becomes available and shows the error state when it is lost.
 * observeVendors watches the LiveData on the store returned by Ordering.getVendorsProvider and
 * then asks that store to load; VendorResultSetter posts the (map, error) pair back into the same
 * LiveData. Row selections and taps go to the VendorRouter made in onCreate, and onDestroy
 * unregisters the callback and clears the Ordering cache.
 */
package com.allevan.android.goevent.modules.ordering

import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.allevan.android.goevent.gcframework.util.ConnectivityHelper
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.ordering.delegates.VendorRouter
import com.allevan.android.goevent.modules.ordering.listeners.VendorListener
import com.allevan.android.goevent.modules.ordering.listeners.VendorSelectionListener
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorStore
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData
import com.allevan.android.goevent.modules.ordering.model.viewmodel.VendorMapViewModel
import com.allevan.android.goevent.modules.ordering.adapter.VendorAdapter
import com.allevan.signalfestival.R
import com.allevan.android.goevent.databinding.OrderingVendorViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class OrderingVendorFragment : OrderFooterFragment() {

    private lateinit var statefulView: StatefulView
    private lateinit var coordinator: VendorRouter

    private var adapter: VendorAdapter? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var dataBinding: OrderingVendorViewBinding
    private lateinit var shimmerViewContainer: ShimmerFrameLayout
    private var viewModel: VendorMapViewModel? = null

    /**
     * Replaced on every onCreateView; the isInitialized check there unregisters the previous
     * callback first, so each fragment instance keeps at most one registered.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    /**
     * Fits the store's (result map, error message) callback shape and writes the pair into
     * store.result with postValue, so the load may finish on any thread while observers still
     * receive it on the main thread.
     */
    private class VendorResultSetter(private val store: VendorStore) :
        (HashMap<String, Vendor>?, String?) -> Unit {

        override fun invoke(result: HashMap<String, Vendor>?, err: String?) {
            setVendorResult(result, err)
        }

        private fun setVendorResult(result: HashMap<String, Vendor>?, err: String?) {
            store.result.postValue(Pair(result, err))
        }
    }

    /**
     * Passes this fragment along with the vendor so the router can navigate from it; the tap
     * listener below passes only the vendor.
     */
    private val vendorSelectListener = object : VendorListener() {
        override fun onVendor(vendor: Vendor) {
            coordinator.forwardVendorSelect(this@OrderingVendorFragment, vendor)
        }
    }

    private val vendorTapListener = object : VendorSelectionListener() {
        override fun onVendorSelected(vendor: Vendor) {
            coordinator.forwardVendorTap(vendor)
        }
    }

    /**
     * Returns a VendorMapViewModel whatever class is asked for, so it fits only
     * get(VendorMapViewModel::class.java) calls.
     */
    class VendorViewModelFactory(private val map: HashMap<String, Vendor>) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VendorMapViewModel(map) as T
        }
    }


    /**
     * Runs from onViewCreated and again each time the network callback reports an available
     * network.
     */
    private fun observeVendors() {
        context?.let {
            val vendorStore = Ordering.getVendorsProvider(it)

            vendorStore.result.observe(this, Observer {
                // A non-empty error wins over any map: Pair(map, "timeout") shows ERROR and drops
                // the map, while Pair(map, null) or Pair(null, "") both go to LOADED; a null pair
                // also reaches LOADED but then shows no rows.
                if (it != null && !it.second.isNullOrEmpty()) {
                    applyState(ViewState.ERROR)
                    return@Observer
                } else {
                    applyState(ViewState.LOADED)
                }

                val vendorMap = it?.first
                if (vendorMap != null) {
                    // ViewModelProviders hands back the ViewModel already stored for this fragment
                    // if there is one, so the factory, with this map, is used only on the first
                    // result.
                    viewModel =
                        ViewModelProviders.of(this, VendorViewModelFactory(vendorMap)).get(VendorMapViewModel::class.java)

                    // Rows follow HashMap value iteration order, not load order; with no map value
                    // in the ViewModel the list is empty.
                    val vendors = viewModel?.vendorMap?.value
                        ?.values
                        ?.toList() ?: emptyList()

                    val viewData = OrderingVendorsViewData(vendorsList = vendors)

                    applyVendorItems(viewData)

                    // Receives the map from this result directly, not the ViewModel's copy.
                    vendorFinder.setVendors(vendorMap)
                }
            })

            // The observer is attached before loading starts, so the pair posted by the setter
            // reaches it.
            vendorStore.loadVendors(VendorResultSetter(vendorStore))
        }
    }

    /**
     * Called from onCreateView, onFragmentActive and onResume, so the visible right button and the
     * title are reapplied whenever this screen returns to the front.
     */
    private fun updateMenuBar() {

        val context = context ?: return

        menuBar?.rightButton?.visibility = View.VISIBLE

        menuBar?.apply {
            val tm = GOTextManager.getInstance(context)
            val title = tm.getText(250025)

            this.addCenterTitle(context, title)
        }
    }

    override fun getViewMetric(): MetricEvent {
        return MetricEvent.OrderingEvents.trackVendorListView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here, before any view exists, because both row listeners call into it.
        coordinator = VendorRouter(navigator)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflated without a parent; the binding's LiveData then follows the activity's lifecycle,
        // not the fragment's.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.ordering_vendor_view, null, false)
        dataBinding.lifecycleOwner = this.activity

        // loading state
        this.shimmerViewContainer = dataBinding.shimmerViewContainer

        statefulView = dataBinding.statefulView

        // The error view's icon and texts are set once here, before any ERROR state can show it.
        val textManager = GOTextManager.getInstance(context)
        statefulView.setImageResources("ordering_no_internet_connection_icon")
        statefulView.setErrorTitle(textManager.getText(50701))
        statefulView.setErrorSubtitle(textManager.getText(250075))


        // set loading state
        applyState(ViewState.LOADING)

        // Rows reach the adapter through the binding's data in applyVendorItems, not through a
        // direct call on the adapter.
        adapter = VendorAdapter(vendorListener = vendorSelectListener, callback = vendorTapListener)
        recyclerView = dataBinding.list

        recyclerView?.apply {
            adapter = this@OrderingVendorFragment.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
        }

        updateMenuBar()

        if (this::networkCallback.isInitialized) {
            context?.let {
                ConnectivityHelper.unregisterNetworkCallback(it, networkCallback)
            }
        }

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // ConnectivityManager callbacks can arrive off the main thread, so the view work is
            // launched on Dispatchers.Main; SupervisorJob keeps one failed launch from cancelling
            // later ones.
            private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

            override fun onAvailable(network: Network) {
                super.onAvailable(network)

                scope.launch {
                    observeVendors()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)

                scope.launch { applyState(ViewState.ERROR) }
            }
        }

        context?.let {
            ConnectivityHelper.registerNetworkCallback(it, networkCallback)
        }

        return dataBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        context?.let {
            ConnectivityHelper.unregisterNetworkCallback(it, networkCallback)
        }

        // Runs after the callback is unregistered, so a late onAvailable cannot start a new load
        // from this fragment.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first load waits until the views exist, since the observer changes statefulView, the
        // shimmer and the list.
        observeVendors()

        dataBinding.let {
            setFooterView(it.root)
        }
    }

    /**
     * LOADING only hides the error view and starts the shimmer, leaving the other views'
     * visibility unchanged; LOADED and ERROR both stop and hide the shimmer, then show the list or
     * the error view and hide the other.
     */
    private fun applyState(state: ViewState) {
        when (state) {
            ViewState.LOADED -> {
                statefulView.visibility = View.GONE
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
            ViewState.LOADING -> {
                statefulView.visibility = View.GONE
                shimmerViewContainer.startShimmer()
            }
            ViewState.ERROR -> {
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE

                statefulView.setState(668)
                statefulView.visibility = View.VISIBLE

                recyclerView?.visibility = View.GONE
            }
        }
    }

    /**
     * The binding sets the new rows, and notifyDataSetChanged then rebinds every row, since no
     * finer change set is computed.
     */
    private fun applyVendorItems(vendors: OrderingVendorsViewData?) {
        dataBinding.setData(vendors)
        adapter?.notifyDataSetChanged()
    }

    enum class ViewState(val value: String) {
        LOADING("loading"),
        LOADED("loaded"),
        ERROR("error"),
    }
}
