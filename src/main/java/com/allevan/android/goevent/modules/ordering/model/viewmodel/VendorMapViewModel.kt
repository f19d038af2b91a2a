/*
 * Holds a map of vendors keyed by string and publishes it as read-only LiveData; the
 * MutableLiveData is created and filled with the constructor's map only when vendorMap is first
 * read.
 */
package com.allevan.android.goevent.modules.ordering.model.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.allevan.android.goevent.modules.ordering.model.Vendor

class VendorMapViewModel(
    private var vendors: HashMap<String, Vendor>
) : ViewModel() {

    /**
     * setValue must run on the main thread, so the first read of vendorMap has to happen there.
     */
    private val vendorLiveData: MutableLiveData<HashMap<String, Vendor>> by lazy {
        MutableLiveData<HashMap<String, Vendor>>().apply {
            value = vendors
        }
    }

    val vendorMap: LiveData<HashMap<String, Vendor>> get() = vendorLiveData
}
