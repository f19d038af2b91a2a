/*
 * Exposes CacheUpdateEvent values as an RxJava Observable stream for subscribers.
 */
package com.welredor.android.storage;

import io.reactivex.Observable;

public interface SourceProvider {
    Observable<CacheUpdateEvent> observeItems();
}
