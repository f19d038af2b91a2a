package com.telrenia.module.ptcore.storage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
Key-value cache with suspending accessors.
*/
public interface CacheStore {
    Object putInt(String key, int value, Continuation<? super Unit> completion);

    Object putLong(String key, long value, Continuation<? super Unit> completion);

    Object putString(String key, String value, Continuation<? super Unit> completion);

    Object getString(String key, Continuation<? super String> completion);

    Object putBoolean(String key, boolean value, Continuation<? super Unit> completion);

    Object getInt(String key, Continuation<? super Integer> completion);

    Object getBoolean(String key, Continuation<? super Boolean> completion);

    Object hasKey(String key, Continuation<? super Boolean> completion);

    Object getLong(String key, Continuation<? super Long> completion);
}
