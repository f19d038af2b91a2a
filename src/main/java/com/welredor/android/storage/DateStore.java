/*
 * Contract for saving and reading a Date under a String type key.
 */
package com.welredor.android.storage;

import java.util.Date;

public interface DateStore {
    void setDate(String type, Date date);

    Date getDate(String type);
}
