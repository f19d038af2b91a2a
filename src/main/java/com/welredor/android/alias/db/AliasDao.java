/*
 * Data access contract for the aliases table: batch inserts, deletes and property updates by tag,
 * and three live streams of summaries, unpublished aliases and stale aliases.
 */
package com.welredor.android.alias.db;

import com.welredor.android.alias.db.model.AliasEntity;
import com.welredor.android.alias.db.model.AliasInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

public interface AliasDao {
   List<Long> insertAliases(AliasEntity... aliases);

   Flowable<List<AliasInfo>> observeAliasSummaries();

   Flowable<List<AliasEntity>> observeUnpublishedAliases();

   void deleteAlias(String key);

   int updateProperties(String key, Map<String, ?> properties);

   Flowable<List<AliasEntity>> observeStaleAliases();
}
