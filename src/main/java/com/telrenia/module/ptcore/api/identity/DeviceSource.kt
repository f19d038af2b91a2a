package com.telrenia.module.ptcore.api.identity

/**
 * Supplies the device identifier.
 */
interface DeviceSource {
    /**
     * Returns the device id.
     */
    suspend fun getDeviceId(): String
}
