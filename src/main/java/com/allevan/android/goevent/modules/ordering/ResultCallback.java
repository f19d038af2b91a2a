/*
 * Generic single-method callback that receives one result value of type T.
 */
package com.allevan.android.goevent.modules.ordering;

public interface ResultCallback<T> {
    void accept(T t);
}
