package com.telrenia.module.ptcore.api.loader;

import kotlin.coroutines.Continuation;

public interface ResourceLoader<T> {
    Object load(Continuation<? super T> $completion);
}
