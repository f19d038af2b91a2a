/*
 * Writes a batch of aliases into the alias store one at a time, keyed by each alias's tag.
 */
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
      // A null identity becomes None, so it is stored exactly as onAliasCleared in
      // AliasProviderCallback would store it.
      aliasStore.updateAlias(arrow.core.OptionKt.toOption(alias.getIdentity()), alias.getTag(), null);
    }
  }
}
