package com.allevan.android.goevent.modules.ordering.listeners;

import com.allevan.android.goevent.modules.ordering.model.Vendor;

/**
 * Listener notified about a vendor.
 */
public abstract class VendorListener {
    /**
     * Implementations subclass this abstract class to receive the vendor.
     */
    public abstract void onVendor(Vendor vendor);
}
