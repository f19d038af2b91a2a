package com.welredor.android.thirdparty.api.model;

import java.util.Map;

/** The request for the third-party data of aliases (tag -> id). */
public final class ThirdPartyDataBody {
    public final Map<String, String> aliases;

    public ThirdPartyDataBody(Map<String, String> aliases) {
        this.aliases = aliases;
    }
}
