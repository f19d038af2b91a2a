package com.welredor.android.storage;

import com.welredor.android.engine.QueryEngineSource;
import com.welredor.android.engine.model.QueryState;
import com.welredor.android.storage.room.entity.CachedEvent;

import java.util.Map;
import java.util.Set;

import l.a.p_2;

public interface QueryStateStore {
    void saveEventStream(String key, kotlin.m0.h_2<CachedEvent> stream);
    void saveQueryStates(String key, Map<String, QueryState> state);

    l.a.b persistQueries(QueryEngineSource queryEngineSource);

    p_2<kotlin.p_2<String, Set<String>>> observeQueryIds();
}
