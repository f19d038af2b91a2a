/*
 * Routes the ordering screens for one MainMobileActivity. Most methods wrap a model in a Bundle
 * under a fixed string key and pass it to the activity's pushFragment, always anchored on the
 * outermost GOFragment that top() finds by walking parentFragment. Two methods instead swap the
 * content container for a new OrderingSegmentFragment and drop the whole back stack. Two more
 * leave the app through intents, one for a map location and one for email. No state is kept beyond
 * the activity reference.
 */
package com.allevan.android.goevent.modules.ordering.delegates

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.favorites.toggle.FavoriteHandler
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.ItemDetailFragment
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.OrderDetailFragment
import com.allevan.android.goevent.modules.ordering.OrderingCartFragment
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment
import com.allevan.android.goevent.modules.ordering.OrderingSegmentFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.R

class OrderingNavigator(
    private val activity: MainMobileActivity
) {

    // The activity pushes over its own fragment: the one holding a screen shown inside the ordering tabs
    private fun GOFragment.top(): GOFragment = (parentFragment as? GOFragment)?.top() ?: this

    fun openVendorItems(fragment: GOFragment, vendor: Vendor) {
        // The same VENDOR key is reused by openVendorItem, so both screens receive the vendor in
        // the same way.
        val bundle = bundleOf("com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR" to vendor)
        activity.pushFragment(fragment.top(), OrderingVendorItemsFragment::class.java, bundle)
    }

    fun openOrderVendorItems(fragment: GOFragment, order: Order) {
        val bundle = bundleOf("ORDER_BUNDLE_KEY" to order)
        activity.pushFragment(fragment.top(), OrderDetailFragment::class.java, bundle)
    }

    /**
     * The vendor is turned into an event through Ordering.loadVendorDetails; when
     * createLocationIntent returns null, nothing is started and no message is shown.
     */
    fun openVendorLocation(vendor: Vendor) {
        val event = Ordering.loadVendorDetails(activity, vendor)
        FavoriteHandler.createLocationIntent(activity, event)?.let {
            activity.startActivity(it)
        }
    }

    // Replaces the current screen with the vendor orders and clears the back stack
    fun showVendorOrders(fragment: GOFragment) {
        // Every call on the manager goes through a safe call, so a fragment with no
        // fragmentManager skips both the replace and the pops.
        val transaction = fragment.fragmentManager?.beginTransaction()
        val orderingSegmentFragment = OrderingSegmentFragment::class.java.newInstance()
        // The new OrderingSegmentFragment is tagged with OrderingVendorFragment's class name, so a
        // findFragmentByTag lookup must use that name to find it.
        transaction?.replace(R.id.fragment, orderingSegmentFragment, OrderingVendorFragment::class.java.name)
        transaction?.commit()
        // Popping the id of entry 0 with POP_BACK_STACK_INCLUSIVE removes that entry and every
        // entry above it, which empties the stack; getBackStackEntryAt(0) throws on an empty
        // stack, so at least one entry is expected.
        fragment.fragmentManager?.getBackStackEntryAt(0)?.id?.let {
            fragment.fragmentManager?.popBackStack(it, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Both the chosen item and its vendor are sent. ItemDetailFragment is also opened by
     * openOrderItem, which passes an OrderItem under a different key instead.
     */
    fun openVendorItem(fragment: GOFragment, vendor: Vendor, item: VendorItem) {
        val bundle = bundleOf(
            "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR_ITEM" to item,
            "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR" to vendor
        )
        activity.pushFragment(fragment.top(), ItemDetailFragment::class.java, bundle)
    }

    fun openOrderItem(fragment: GOFragment, item: OrderItem) {
        val bundle = bundleOf("com.allevan.android.goevent.modules.ordering.OrderingCartFragment.ORDER_ITEM" to item)
        activity.pushFragment(fragment.top(), ItemDetailFragment::class.java, bundle)
    }

    fun openCart(fragment: GOFragment, order: Order) {
        val cartFragment = OrderingCartFragment::class.java.newInstance()
        val bundle = bundleOf("ORDER_KEY" to order)
        // Unlike the other screens, the cart is started through the calling fragment's own
        // startFragment, still anchored at top(), with the order under ORDER_KEY.
        fragment.startFragment(fragment.top(), OrderingCartFragment::class.java, bundle)
    }

    /**
     * The caller builds the bundle, and it reaches the confirmation screen unchanged.
     */
    fun openConfirmation(fragment: GOFragment, bundle: Bundle) {
        activity.pushFragment(fragment.top(), OrderingConfirmationFragment::class.java, bundle)
    }

    fun showVendorOrdersAndRefresh(fragment: GOFragment) {
        val transaction: FragmentTransaction? = fragment.fragmentManager?.beginTransaction()
        val orderingSegmentFragment = OrderingSegmentFragment::class.java.newInstance()
        transaction?.replace(R.id.fragment, orderingSegmentFragment, OrderingVendorFragment::class.java.name)
        transaction?.commit()
        fragment.fragmentManager?.getBackStackEntryAt(0)?.id?.let {
            fragment.fragmentManager?.popBackStack(it, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // This is the only step that differs from showVendorOrders: the segment fragment just
        // handed to the transaction is told to select its next segment.
        orderingSegmentFragment.selectNextSegment()
    }

    fun contactSupport() {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email; both the
        // address and the chooser title are looked up in TextManager by numeric key.
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:" + TextManager.getInstance(activity).getText(250054))
        }
        activity.startActivity(
            Intent.createChooser(
                emailIntent,
                TextManager.getInstance(activity).getText(250064)
            )
        )
    }
}
