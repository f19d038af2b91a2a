package com.telrenia.module.ptcore.storage;

/**
 * Creates [CacheStore] instances, optionally namespaced.
 */
public interface CacheProvider {
    /** Returns a cache store for the given namespace. */
    CacheStore create(String namespace);
    /** Returns a cache store for the default namespace. */
    CacheStore create();
}
