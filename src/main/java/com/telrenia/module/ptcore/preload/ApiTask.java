package com.telrenia.module.ptcore.preload;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.api.Session;
import com.telrenia.module.ptcore.media.MediaLoader;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
A task that runs against an API session, optionally selected by key.
*/
public abstract class ApiTask {
    private final PTCore core = PTCore.Companion.getInstance();

    public abstract Object run(Continuation<? super Unit> continuation);

    protected final Session api() {
        return api(null);
    }

    protected final PTCore getCore() {
        return this.core;
    }

    protected final MediaLoader ml() {
        return this.core.getMediaProvider();
    }

    protected final Session api(String key) {
        if (key != null) {
            return this.core.getSession(key);
        }
        return PTCore.getSession$default(this.core, null, 1, null);
    }
}
