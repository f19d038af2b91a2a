package com.welredor.android.alias;

import com.welredor.android.Alias;

import java.util.List;

public final class AliasSynchronizer {
  private final AliasStore aliasStore;

  public AliasSynchronizer(final AliasStore aliasStore) {
    this.aliasStore = aliasStore;
  }

  public final void addAliases(final List<Alias> aliases) {
    for (final Alias alias : aliases) {
      // mask 4: the properties argument takes its default value
      AliasStore.DefaultImpls.updateAlias$default(aliasStore, arrow.core.g_2.a(alias.getIdentity()), alias.getTag(), null, 4, null);
    }
  }
}
