/*
 * Exposes the current user id as a stream that callers subscribe to.
 */
package com.welredor.android.alias;

import io.reactivex.Observable;

public interface UserIdProvider {
  Observable<String> observeUserId();
}
