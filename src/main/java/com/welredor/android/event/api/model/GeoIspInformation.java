package com.welredor.android.event.api.model;

import java.util.HashMap;
import java.util.Map;

/** The device's geo location and ISP as the geo endpoint answers them (a Java class, so Moshi reads it as is). */
public final class GeoIspInformation {
    public String city;
    public String country;
    public String isp;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (city != null) map.put("city", city);
        if (country != null) map.put("country", country);
        if (isp != null) map.put("isp", isp);
        return map;
    }
}
