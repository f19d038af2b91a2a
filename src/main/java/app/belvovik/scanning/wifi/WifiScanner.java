package app.belvovik.scanning.wifi;

import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.control.util.LogLevel.WARN;
import static app.control.util.LogTag.WIFI_TAG;
import static app.control.util.MessageType.WIFI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.rtt.RangingRequest;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.belvovik.messaging.ConnectorThread;
import app.belvovik.messaging.UrlUtils;
import app.control.messages.ChannelConfig;
import app.control.util.ClockUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelvevik.androidcolocator.observer.wifi.WifiRangingResultCallback;

/**
 * Scans Wi-Fi access points at an interval on its own thread, queues each one as a WIFI message and
 * ranges the 802.11mc responders (Wi-Fi RTT).
 */
public class WifiScanner implements Runnable {
    public static final long SCAN_INTERVAL = 30000L;

    public final Context context;
    public final ConnectorThread connectorThread;
    public final WifiManager wifiManager;
    public Looper looper;
    public Handler handler;
    public BroadcastReceiver receiver;

    public WifiScanner(Context context, ConnectorThread connectorThread) {
        this.context = context;
        this.connectorThread = connectorThread;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public final Runnable scan = new Runnable() {
        @Override
        public void run() {
            try {
                wifiManager.startScan();
            } catch (SecurityException e) {
                logDebug(WARN, WIFI_TAG.value, "Wi-Fi scan not allowed");
            }
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            handler = new Handler(looper);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleResults();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler);
        }
        scan.run();
        Looper.loop();
    }

    public void handleResults() {
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return;
        }
        Handler target = connectorThread.handler;
        if (results == null || target == null) {
            return;
        }
        long bootTime = ClockUtils.currentTimeMillis(context) - SystemClock.elapsedRealtime();
        Map<String, ScanResult> responders = new HashMap<>();
        for (ScanResult result : results) {
            ChannelConfig.ChannelConfigBuilder config = ChannelConfig.newBuilder()
                    .setName(result.BSSID)
                    .setDescription(result.SSID)
                    .setIndex(result.level)
                    .setCount(result.frequency)
                    .setTimestamp(bootTime + result.timestamp / 1000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                config.setPrimaryChannel(result.centerFreq0)
                        .setSecondaryChannel(result.centerFreq1)
                        .setChannelWidth(UrlUtils.channelWidthOf(result.channelWidth))
                        .setEnabled(result.is80211mcResponder());
                if (result.is80211mcResponder()) {
                    responders.put(result.BSSID, result);
                }
            }
            target.sendMessage(Message.obtain(target, WIFI.value, config.build()));
        }
        if (!responders.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WifiRttManager rttManager = (WifiRttManager) context.getSystemService(Context.WIFI_RTT_RANGING_SERVICE);
            if (rttManager != null && rttManager.isAvailable()) {
                RangingRequest.Builder request = new RangingRequest.Builder();
                for (ScanResult responder : responders.values()) {
                    request.addAccessPoint(responder);
                }
                try {
                    rttManager.startRanging(request.build(), target::post,
                            new WifiRangingResultCallback(responders, target, context));
                } catch (SecurityException e) {
                    logDebug(WARN, WIFI_TAG.value, "Wi-Fi RTT not allowed");
                }
            }
        }
    }

    public synchronized void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (looper != null) {
            handler.removeCallbacksAndMessages(null);
            looper.quit();
        }
    }
}
