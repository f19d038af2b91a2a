/*
 * Contract for storing query engine state by String key: an event stream, a map of QueryState by
 * name, a persist step driven by a QueryEngineSource, and an observable feed of id sets.
 */
package com.welredor.android.storage;

import com.welredor.android.engine.QueryEngineSource;
import com.welredor.android.engine.model.QueryState;
import com.welredor.android.storage.room.entity.CachedEvent;

import java.util.Map;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.Observable;
import kotlin.Pair;
import kotlin.sequences.Sequence;

public interface QueryStateStore {
    void saveEventStream(String key, Sequence<CachedEvent> stream);
    void saveQueryStates(String key, Map<String, QueryState> state);

    /**
     * Returns a Completable, so callers learn only whether persisting finished or failed, with no
     * value.
     */
    Completable persistQueries(QueryEngineSource queryEngineSource);

    Observable<Pair<String, Set<String>>> observeQueryIds();
}
