package com.welredor.android.thirdparty.api.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** A usage report of third-party data: what was used (provider -> segment -> values) by [name] at [time]. */
public final class ThirdPartyDataUsageBody {
    public final String name;
    public final long time;
    public final Map<String, Map<String, List<String>>> data;

    public ThirdPartyDataUsageBody(String name, Date date, Map<String, Map<String, List<String>>> data) {
        this.name = name;
        this.time = date.getTime();
        this.data = data;
    }
}
