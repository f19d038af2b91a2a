package beacon.scan;

public class StartScanTask implements Runnable {

    public final BluetoothObserver observer;

    public StartScanTask(BluetoothObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        BluetoothObserver.startScanFromTask(observer);
    }

}
