package com.welredor.android.storage;

import l.a.p_2;

public interface SourceProvider {
    p_2<CacheUpdateEvent> observeItems();
}
