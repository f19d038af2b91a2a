/*
 * Retrofit interface with one POST call that submits a scanned QR value for a scan-to-win campaign
 * and returns the raw result as a Deferred.
 */
package com.telrenia.module.scantowin.api;

import com.telrenia.module.scantowin.models.ScanToWinResultRaw;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ScanToWinApi {
    /**
     * The three path values fill the URL template by name and eventId goes into the query string.
     * The OS, device id and QR header values are sent as request headers, so qr in the path and
     * thuziQr in the header are set independently.
     */
    @POST("services/MobileApp/{mobileAppid}/ScanToWin/{stwID}/QR/{qr}")
    @Headers("Content-type: application/json")
    Deferred<ScanToWinResultRaw> checkResult(@Path("mobileAppid") String mobileAppId,
                                       @Path("stwID") String stwId,
                                       @Path("qr") String qr,
                                       @Query("eventId") String eventId,
                                       @Header("Thuzi-OS") String thuziOs,
                                       @Header("DeviceId") String deviceId,
                                       @Header("Thuzi-QR") String thuziQr);
}
