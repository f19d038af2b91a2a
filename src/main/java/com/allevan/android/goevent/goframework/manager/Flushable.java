package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

public interface Flushable extends GOManager {
    public void flush(final Context context);
}
