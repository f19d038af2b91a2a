package com.welredor.android.alias.db;

import com.welredor.android.alias.db.model.AliasEntity;
import com.welredor.android.alias.db.model.AliasInfo;

import java.util.List;
import java.util.Map;

import l.a.g_2;

public interface AliasDao {
   List<Long> insertAliases(AliasEntity... aliases);

   g_2<List<AliasInfo>> observeAliasSummaries();

   g_2<List<AliasEntity>> observeUnpublishedAliases();

   void deleteAlias(String key);

   int updateProperties(String key, Map<String, ?> properties);

   g_2<List<AliasEntity>> observeStaleAliases();
}
