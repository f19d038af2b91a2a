/*
 * Supplies a fixed, in-memory set of sample vendors through the VendorStore loading contract. The
 * constructor fills the map once, and loadVendors passes that same map to the callback
 * synchronously, with null as the second argument.
 */
package com.allevan.android.goevent.modules.ordering.sample;

import android.os.Bundle;

import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorStore;

import java.util.HashMap;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.venue.map.VenueMarker;

public final class SampleVendorProvider extends VendorStore {

    private final HashMap<String, Vendor> vendors = new HashMap<>();

    public SampleVendorProvider() {
        fillVendors(5, 8);
    }

    @Override
    public void loadVendors(Function2<? super HashMap<String, Vendor>, ? super String, Unit> callback) {
        callback.invoke(vendors, null);
    }

    private void fillVendors(int vendorTotal, int categoryTotal) {
        // The bound uses <=, so fillVendors(5, 8) builds six vendors with ids "0" through "5".
        for (int i = 0; i <= vendorTotal; i++) {
            HashMap categoryHashMap = new HashMap<>();

            // Even indices get one random value in [0, 1), and odd indices get null. The same
            // value is passed twice to VenueInfo and twice to Vendor, so vendors 1, 3 and 5 carry
            // nulls there.
            Double stageLatitude = i % 2 == 0 ? Double.valueOf(new Random().nextDouble()) : null;
            Bundle venueBundle = new Bundle();
            String vendorName = "Vendor " + i;
            String vendorDescription = "Vendor sub " + i;
            VenueMarker.VenueInfo info = new VenueMarker.VenueInfo(stageLatitude, stageLatitude, i,
                    vendorName, vendorDescription, null, null,
                    null, false);
            // The venue info travels inside the vendor through this bundle, under this key.
            venueBundle.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", info);
            Vendor vendor = new Vendor(String.valueOf(i), "0", vendorName, vendorDescription, null,
                    null, stageLatitude, stageLatitude, categoryHashMap, true, venueBundle, null);
            // Map keys equal the vendor id strings, so a lookup by id finds its vendor.
            vendors.put(String.valueOf(i), vendor);
        }
    }

}
