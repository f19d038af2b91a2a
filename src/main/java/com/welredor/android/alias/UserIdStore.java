/*
 * A user id source that also accepts a new id through setUserId.
 */
package com.welredor.android.alias;

public interface UserIdStore extends UserIdProvider {
  void setUserId(String userId);
}
