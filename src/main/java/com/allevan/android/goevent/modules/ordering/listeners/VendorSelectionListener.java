package com.allevan.android.goevent.modules.ordering.listeners;

import com.allevan.android.goevent.modules.ordering.model.Vendor;

/**
 * Listener notified about a vendor selection.
 */
public abstract class VendorSelectionListener {
    /**
     * Called with the vendor the user selected.
     */
    public abstract void onVendorSelected(Vendor vendor);
}
