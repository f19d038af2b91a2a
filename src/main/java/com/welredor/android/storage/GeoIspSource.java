package com.welredor.android.storage;

import com.welredor.android.event.api.model.GeoIspInformation;

import l.a.y;

public interface GeoIspSource {
    y<GeoIspInformation> getGeoIsp();
}
