package beacon.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import app.belvovik.messaging.UrlUtils;

import app.control.util.ClockUtils;
import app.control.util.LogLevel;
import app.control.util.LogTag;

import java.util.List;

public class ScanCallbackDelegate extends ScanCallback {

    public final BluetoothObserver observer;

    @Override
    public void onBatchScanResults(List<ScanResult> scanResults) {
        this.observer.handler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanResult result : scanResults) {
                    if (result != null && result.getScanRecord() != null) {
                        long elapsedTime =
                                (SystemClock.elapsedRealtimeNanos() - result.getTimestampNanos())
                                        / 1000000L;
                        long timestamp = ClockUtils.currentTimeMillis(observer.context) - elapsedTime;
                        observer.handleBluetoothResult(result.getRssi(),
                                result.getScanRecord().getBytes(),
                                result.getDevice().getAddress(),
                                timestamp);
                    }
                }
            }
        });
    }

    @Override
    public void onScanFailed(int errorCode) {
        UrlUtils.logDebug(LogLevel.WARN,
                LogTag.BT_OBSERVER_TAG.value,
                "Bluetooth scan callback failed. Error Code: " + errorCode);
    }

    @Override
    public void onScanResult(final int callbackType, final ScanResult result) {
        if (result != null && result.getScanRecord() != null) {
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsedTime =
                            (SystemClock.elapsedRealtimeNanos() - result.getTimestampNanos())
                                    / 1000000L;
                    long timestamp = ClockUtils.currentTimeMillis(observer.context) - elapsedTime;
                    observer.handleBluetoothResult(result.getRssi(),
                            result.getScanRecord().getBytes(),
                            result.getDevice().getAddress(),
                            timestamp);
                }
            });
        }
    }

    public ScanCallbackDelegate(BluetoothObserver observer) {
        this.observer = observer;
    }
}
