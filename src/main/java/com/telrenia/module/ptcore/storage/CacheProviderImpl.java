package com.telrenia.module.ptcore.storage;

import android.content.Context;

/**
 * Default [CacheProvider] implementation that returns [SharedPrefsStore] instances for the given [context].
 */
public final class CacheProviderImpl implements CacheProvider {
    private final Context context;

    public CacheProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public CacheStore create(String namespace) {
        // Each call returns a new store over the given namespace, and the provider holds the
        // context for its whole lifetime.
        return new SharedPrefsStore(this.context, namespace);
    }

    @Override
    public CacheStore create() {
        // Uses the namespace "CACHE", so this store shares its data with create("CACHE").
        return create("CACHE");
    }
}
