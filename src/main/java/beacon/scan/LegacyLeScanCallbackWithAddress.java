package beacon.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.control.util.ClockUtils;

public class LegacyLeScanCallbackWithAddress implements BluetoothAdapter.LeScanCallback {

    public final BluetoothObserver observer;

    @Override
    public void onLeScan(final BluetoothDevice device,
                         final int rssi,
                         final byte[] advertisedData) {
        this.observer.handler.post(new Runnable() {
            @Override
            public void run() {
                observer.handleBluetoothResult(rssi,
                        advertisedData,
                        device.getAddress(),
                        ClockUtils.currentTimeMillis(observer.context));
            }
        });
    }

    public LegacyLeScanCallbackWithAddress(BluetoothObserver observer) {
        this.observer = observer;
    }

}
