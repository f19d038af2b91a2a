/*
 * Gives ordering screens shared state that is set up in onCreate: a basket persistence built from
 * the context, or null when there is none, the host activity's ordering manager as the navigator,
 * and the shared Ordering.OrderBasket and Ordering.VendorCache objects.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle

import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.modules.ordering.delegates.OrderingNavigator
import com.allevan.android.goevent.root.mobile.MainMobileActivity

abstract class OrderingBaseFragment : GOFragment() {
    protected var basketPersistence: Ordering.BasketPersistence? = null
        private set

    protected lateinit var navigator: OrderingNavigator
    protected val orderingConfig = Ordering.OrderBasket
    protected val vendorFinder = Ordering.VendorCache

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basketPersistence = context?.run {
            Ordering.BasketPersistence.from(this)
        }

        // The cast requires the host activity to be a MainMobileActivity; with any other activity,
        // or none, this line throws.
        navigator = (activity as MainMobileActivity).orderingManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
