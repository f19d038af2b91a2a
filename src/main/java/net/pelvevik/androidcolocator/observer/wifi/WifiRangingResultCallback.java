/*
 * Receives Wi-Fi RTT ranging results and pairs each successful one with the scan result stored
 * under the same MAC address. Access-point details from the scan, plus distance, distance spread
 * and measurement counts from the ranging, are packed into an Envelope2. That envelope is sent as
 * a WIFI_RTT message to the given handler. Dispatch runs handleMessage directly on the thread that
 * delivered the results, so the handler's work happens inline. The scan-result map must be filled
 * before ranging starts, keyed by each MAC address's toString() form.
 */
package net.pelvevik.androidcolocator.observer.wifi;

import app.belvovik.messaging.UrlUtils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.Keep;

import app.control.messages.ChannelConfig;
import app.control.messages.Envelope2;
import app.control.util.ClockUtils;
import app.control.util.LogLevel;
import app.control.util.LogTag;
import app.control.util.MessageType;

import java.util.List;
import java.util.Map;

/**
 * Handles Wi-Fi RTT ranging results and forwards each successful result to a handler.
 */
@Keep
public class WifiRangingResultCallback extends RangingResultCallback {
    public Context applicationContext;
    public Map<String, ScanResult> scanResults;
    public Handler handler;

    public WifiRangingResultCallback(Map<String, ScanResult> scanResults, Handler handler, Context applicationContext) {
        this.scanResults = scanResults;
        this.handler = handler;
        this.applicationContext = applicationContext;
    }

    /**
     * A failure of the whole request produces no message, so the handler receives nothing for that
     * ranging round.
     */
    @Override
    public void onRangingFailure(int i) {
    }

    @Override
    public void onRangingResults(List<RangingResult> list) {
        Message message;
        Envelope2 stats;

        for (RangingResult rangingResult : list) {
            // Status 0 is success; results with any other status are skipped without logging.
            if (rangingResult.getStatus() == 0) {

                // Every ranged MAC must have an entry here, because the scan result's fields are
                // read unconditionally below.
                ScanResult scanResult = scanResults.get(rangingResult.getMacAddress().toString());

                UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.WIFI_TAG.value, "Sending RTT result");

                // Ranging timestamp is shifted from elapsed realtime to the clock used by ClockUtils
                ChannelConfig deviceConfig = ChannelConfig.newBuilder()
                        .setName(scanResult.BSSID)
                        .setDescription(scanResult.SSID)
                        .setIndex(rangingResult.getRssi())
                        .setCount(scanResult.frequency)
                        .setTimestamp(rangingResult.getRangingTimestampMillis() + (ClockUtils.currentTimeMillis(applicationContext) - SystemClock.elapsedRealtime()))
                        .setPrimaryChannel(scanResult.centerFreq0)
                        .setSecondaryChannel(scanResult.centerFreq1)
                        .setChannelWidth(UrlUtils.channelWidthOf(scanResult.channelWidth))
                        .setEnabled(scanResult.is80211mcResponder())
                        .build();

                // Distance and its standard deviation are in millimetres. The attempted and
                // successful measurement counts go into the flags and mode fields.
                stats = Envelope2.defaultInstance.toBuilder()
                        .setHeader(deviceConfig)
                        .setMaxSize(rangingResult.getDistanceMm())
                        .setMinSize(rangingResult.getDistanceStdDevMm())
                        .setFlags(rangingResult.getNumAttemptedMeasurements())
                        .setMode(rangingResult.getNumSuccessfulMeasurements())
                        .build();

                // obtain() takes a message from the shared pool with the handler as its target;
                // the null check below guards dispatch when no handler was supplied.
                message = Message.obtain(handler, MessageType.WIFI_RTT.value, stats);

                if (handler != null && message != null) {
                    handler.dispatchMessage(message);
                }
            }
        }
    }
}
