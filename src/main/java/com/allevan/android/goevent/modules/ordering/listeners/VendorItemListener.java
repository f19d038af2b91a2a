package com.allevan.android.goevent.modules.ordering.listeners;

import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;

/**
 * Listener notified about a vendor item and its vendor.
 */
public abstract class VendorItemListener {
   /**
    * Both the item and the vendor it belongs to are passed.
    */
   public abstract void onVendorItem(VendorItem vendorItem, Vendor vendor);
}
