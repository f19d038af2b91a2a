package beacon.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.control.util.ClockUtils;

public class LegacyLeScanCallback implements BluetoothAdapter.LeScanCallback {

    public final BluetoothObserver observer;

    @Override
    public void onLeScan(final BluetoothDevice incomingDevice,
                         final int signalStrength,
                         final byte[] scanRecord) {
        this.observer.handler.post(new Runnable() {
            @Override
            public void run() {
                observer.handleIBeacon(signalStrength,
                        scanRecord,
                        ClockUtils.currentTimeMillis(observer.context));
            }
        });
    }

    public LegacyLeScanCallback(BluetoothObserver observer) {
        this.observer = observer;
    }
}
