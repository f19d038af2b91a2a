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
    logger.log("Error in alias provider '" + provider, t);
  }

  @Override
  public void onAliasCleared(String key) {
    // mask 4: the properties argument takes its default value
    AliasStore.DefaultImpls.updateAlias$default(aliasStore, arrow.core.e_2.b, key, null, 4, null);
  }

  @Override
  public void onAliasUpdated(String key, String value) {
    AliasStore.DefaultImpls.updateAlias$default(aliasStore, new arrow.core.i_2<>(value), key, null, 4, null);
  }
}
