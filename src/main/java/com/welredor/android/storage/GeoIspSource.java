/*
 * Supplies GeoIspInformation as an RxJava Single, which emits one value or an error.
 */
package com.welredor.android.storage;

import com.welredor.android.event.api.model.GeoIspInformation;

import io.reactivex.Single;

public interface GeoIspSource {
    Single<GeoIspInformation> getGeoIsp();
}
