package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

public interface ManagerFlushable {
    public void flush(final Context context);
}
