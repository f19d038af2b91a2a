/* Stands in for the Deezer Android SDK (not served): result of an asynchronous Deezer API call. */
package com.deezer.sdk.network.request.event;

public interface RequestListener {
    void onComplete(String response, Object requestId);

    void onException(Exception e, Object requestId);
}
