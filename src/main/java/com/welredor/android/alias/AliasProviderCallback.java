/*
 * Forwards alias provider events to the alias store and the error logger. A cleared alias is
 * stored as None and an updated alias as Some of its value, both under the given key.
 */
package com.welredor.android.alias;

import com.welredor.android.logging.ErrorLogger;
import com.welredor.android.provider.AliasProvider;

public final class AliasProviderCallback implements AliasProvider.AliasProviderListener {

  private final AliasStore aliasStore;
  private final ErrorLogger logger;

  public AliasProviderCallback(final AliasStore aliasStore, final ErrorLogger logger) {

    this.aliasStore = aliasStore;
    this.logger = logger;
  }

  @Override
  public void onProviderError(String provider, Throwable t) {
    // Only the provider name and throwable are logged, and the store is left unchanged.
    logger.log("Error in alias provider '" + provider, t);
  }

  @Override
  public void onAliasCleared(String key) {
    aliasStore.updateAlias(arrow.core.None.INSTANCE, key, null);
  }

  @Override
  public void onAliasUpdated(String key, String value) {
    aliasStore.updateAlias(new arrow.core.Some<>(value), key, null);
  }
}
