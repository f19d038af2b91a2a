/*
 * Exposes the SDK configuration as an RxJava Observable for subscribers.
 */
package com.welredor.android.config;

import com.welredor.android.config.api.model.SdkConfiguration;

import io.reactivex.Observable;

public interface SdkConfigProvider {
    Observable<SdkConfiguration> getConfig();
}
