package beacon.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import app.belvovik.messaging.UrlUtils;

import app.control.util.LogLevel;
import app.control.util.LogTag;

import java.util.List;

public class ScanCallbackHandler extends ScanCallback {

    public final BluetoothObserver observer;

    public ScanCallbackHandler(BluetoothObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onBatchScanResults(List<ScanResult> scanResults) {
        this.observer.handler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanResult scanResult : scanResults) {
                    if (scanResult != null) {
                        if (scanResult.getScanRecord() != null) {
                            BluetoothObserver.handleScanResult(observer, scanResult);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onScanFailed(int errorCode) {
        UrlUtils.logDebug(LogLevel.WARN,
                LogTag.BT_OBSERVER_TAG.value,
                "Bluetooth scan callback failed. Error Code: "
                        + errorCode);
    }

    @Override
    public void onScanResult(int callbackType, final ScanResult result) {
        if (result != null && result.getScanRecord() != null) {
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothObserver.handleScanResult(observer, result);
                }
            });
        }
    }


}
