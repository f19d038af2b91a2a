/*
 * Supplies the API key, user agent string and client details to callers.
 */
package com.welredor.android.client;

import com.welredor.android.event.api.model.ClientInfo;

public interface ClientInfoProvider {
    String getApiKey();
    String getUserAgent();
    ClientInfo getClientInfo();
}
