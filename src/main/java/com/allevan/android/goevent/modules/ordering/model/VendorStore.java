/*
 * Base for vendor loaders; subclasses implement loadVendors, which reports a map of vendors keyed
 * by string plus a string through its callback.
 */
package com.allevan.android.goevent.modules.ordering.model;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class VendorStore {
    /**
     * Holds the same pair shape as the loadVendors callback; the instance is created once and
     * exposed by getResult.
     */
    private final MutableLiveData<Pair<HashMap<String, Vendor>, String>> result = new MutableLiveData<>();


    public final MutableLiveData<Pair<HashMap<String, Vendor>, String>> getResult() {
        return result;
    }

    public abstract void loadVendors(Function2<? super HashMap<String, Vendor>, ? super String, Unit> callback);
}
