package com.telrenia.module.ptcore.api.identity;

import kotlin.coroutines.Continuation;

/**
 * Supplies the device identifier.
 */
public interface DeviceSource {
    /**
     * Returns the device id.
     * @param completion coroutine completion, result is the device id string
     */
    Object getDeviceId(Continuation<? super String> completion);
}
