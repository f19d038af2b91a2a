package com.telrenia.module.ptcore.api.endpoint;

import com.telrenia.module.ptcore.api.Session;
import com.telrenia.module.ptcore.api.UpdateFlow;

import kotlin.coroutines.Continuation;

import retrofit2.Retrofit;

/**
 * Base class for API endpoint implementations. Provides access to the current API instance
 * and convenience methods to get device id, event id, OS, QR token, and the Retrofit instance.
 */
public abstract class ApiEndpointBase {
    private final Session api;

    /**
     * @param api the API session to use for requests
     */
    public ApiEndpointBase(Session api) {
        this.api = api;
    }

    protected final Object deviceId(Continuation<? super String> $completion) {
        return this.api.getDeviceSource().getDeviceId($completion);
    }

    public final UpdateFlow updTrigger() {
        return this.api.getUpdateFlow();
    }

    protected final String eventId() {
        return this.api.getEventId();
    }

    protected final String os() {
        return this.api.getOs();
    }

    protected final Object qr(Continuation<? super String> $completion) {
        return this.api.getQrToken($completion);
    }

    protected final Retrofit retrofit() {
        return this.api.getRetrofit();
    }
}
