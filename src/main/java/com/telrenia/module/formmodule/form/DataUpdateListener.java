/*
 * Callback told that data was updated, with a flag saying whether anything changed.
 */
package com.telrenia.module.formmodule.form;

public interface DataUpdateListener {

    void onDataUpdated(boolean hasChange);
}
