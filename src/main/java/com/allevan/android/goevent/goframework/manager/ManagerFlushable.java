/*
 * Extends Flushable with a flush method that receives an Android Context.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

public interface ManagerFlushable extends Flushable {
    public void flush(final Context context);
}
