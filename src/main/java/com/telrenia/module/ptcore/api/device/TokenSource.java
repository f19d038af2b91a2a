package com.telrenia.module.ptcore.api.device;

import kotlin.coroutines.Continuation;

public interface TokenSource {
    Object getToken(Continuation<? super String> $completion);
}
