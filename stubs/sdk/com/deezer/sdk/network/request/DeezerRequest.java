/* Stands in for the Deezer Android SDK (not served): one Deezer API call (path under api.deezer.com, parameters, HTTP method). */
package com.deezer.sdk.network.request;

import android.os.Bundle;

public class DeezerRequest {
    private final String path;
    private final Bundle params;
    private final String method;

    public DeezerRequest(String path, Bundle params) {
        this(path, params, "GET");
    }

    public DeezerRequest(String path, Bundle params, String method) {
        this.path = path;
        this.params = params == null ? new Bundle() : params;
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public Bundle getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }
}
