/*
 * Contract for objects whose state is cleared by one no-argument reset call.
 */
package com.welredor.android.storage;

public interface StateResettable {
    void reset();
}
