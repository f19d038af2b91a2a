package beacon.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.google.protobuf.ByteString;

import app.belvovik.messaging.ConnectorThread;
import app.belvovik.messaging.UrlUtils;
import app.control.messages.BinaryPayload;
import app.control.messages.DeviceSnapshot;
import app.control.messages.ItemList2;
import app.control.messages.RecordMessage;
import app.control.messages.Sample;
import app.control.messages.StringMessage;

import app.control.util.ClockUtils;
import app.control.util.LogLevel;
import app.control.util.LogTag;
import app.control.util.MessageType;
import app.control.util.ObserverMessage;
import e.a.a.observer.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothObserver implements Handler.Callback, Observer {

    public final ConnectorThread host;
    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public final Queue<Sample> ibeaconQueue = new ConcurrentLinkedQueue<Sample>();
    public final Queue<BinaryPayload> bluetoothDeviceQueue = new ConcurrentLinkedQueue<BinaryPayload>();
    public final Queue<RecordMessage> eddystoneQueue = new ConcurrentLinkedQueue<RecordMessage>();
    public final Handler handler = new Handler(this);
    public ItemList2 settings;

    public ScanCallback unfilteredScanCallback;
    public ScanCallback scanCallback;
    public BluetoothAdapter.LeScanCallback unfilteredLeScanCallback;
    public BluetoothAdapter.LeScanCallback leScanCallback;

    public static void startScanFromTask(BluetoothObserver bluetoothObserver) {
        bluetoothObserver.startScan2();
    }

    public static void scheduleScanRestart(BluetoothObserver bluetoothObserver) {
        bluetoothObserver.stopScan2();
        if (BeaconScanFilters.validateSettings(bluetoothObserver.settings)) {
            bluetoothObserver.handler.postDelayed(new StartScanTask(bluetoothObserver),
                    bluetoothObserver.settings.getSummary().endTime_);
        }
    }

    public static void dispatchQueuedResults(BluetoothObserver bluetoothObserver) {
        if (bluetoothObserver.isBatchEnabled()) {

            if (bluetoothObserver.ibeaconQueue.size() > 0) {

                Queue<Sample> ibeaconQueue = bluetoothObserver.ibeaconQueue;
                int maxResults = bluetoothObserver.settings.getSummary().getNetwork().sequence_;
                Handler targetHandler = bluetoothObserver.host.handler;
                Map<String, Sample> filteredResults = new HashMap<String, Sample>();

                while (true) {
                    Sample detection = ibeaconQueue.poll();

                    if (detection != null) {
                        filteredResults.put(detection.getData() + ":"
                                        + detection.getSequence() + ":"
                                        + detection.getOffset(),
                                detection);
                    } else {
                        break;
                    }
                }

                Collection<Sample> collection = filteredResults.values();
                List<Sample> orderedResults = new ArrayList<Sample>();
                orderedResults.addAll(collection);
                Collections.sort(orderedResults, new IBeaconComparator());
                int resultCount = orderedResults.size();
                int sendLimit = (resultCount > maxResults ? maxResults : resultCount);

                for (int i = 0; i < sendLimit; i++) {
                    Message message = Message.obtain(targetHandler,
                            MessageType.IBEACON.value,
                            orderedResults.get(i));
                    targetHandler.dispatchMessage(message);
                }
            }

            if (bluetoothObserver.bluetoothDeviceQueue.size() > 0) {

                Queue<BinaryPayload> bleQueue = bluetoothObserver.bluetoothDeviceQueue;
                int maxResults = bluetoothObserver.settings.getSummary().getNetwork().sequence_;
                Handler targetHandler = bluetoothObserver.host.handler;
                Map<String, BinaryPayload> filteredResults = new HashMap<String, BinaryPayload>();

                while (true) {
                    BinaryPayload detection = bleQueue.poll();

                    if (detection != null) {
                        filteredResults.put(detection.signature.toString(),
                                detection);
                    } else {
                        break;
                    }
                }

                Collection<BinaryPayload> collection = filteredResults.values();
                List<BinaryPayload> orderedResults = new ArrayList<BinaryPayload>();
                orderedResults.addAll(collection);
                Collections.sort(orderedResults, new TxPowerComparator());
                int resultCount = orderedResults.size();
                int sendLimit = (resultCount > maxResults ? maxResults : resultCount);

                for (int i = 0; i < sendLimit; i++) {
                    Message message = Message.obtain(targetHandler,
                            MessageType.BLUETOOTH.value,
                            orderedResults.get(i));
                    targetHandler.dispatchMessage(message);
                }
            }

            if (bluetoothObserver.eddystoneQueue.size() > 0) {

                Queue<RecordMessage> eddystoneQueue = bluetoothObserver.eddystoneQueue;
                int maxResults = bluetoothObserver.settings.getSummary().getNetwork().sequence_;
                Handler targetHandler = bluetoothObserver.host.handler;
                Map<String, RecordMessage> filteredResults = new HashMap<String, RecordMessage>();

                while (true) {
                    RecordMessage detection = eddystoneQueue.poll();

                    if (detection != null) {
                        filteredResults.put(detection.data_.toString(), detection);
                    } else {
                        break;
                    }
                }

                Collection<RecordMessage> collection = filteredResults.values();
                List<RecordMessage> orderedResults = new ArrayList<RecordMessage>();
                orderedResults.addAll(collection);
                Collections.sort(orderedResults, new EddystoneComparator());
                int resultCount = orderedResults.size();
                int sendLimit = (resultCount > maxResults ? maxResults : resultCount);

                for (int i = 0; i < sendLimit; i++) {
                    Message message = Message.obtain(targetHandler,
                            MessageType.EDDYSTONE.value,
                            orderedResults.get(i));
                    targetHandler.dispatchMessage(message);
                }
            }

            bluetoothObserver.ibeaconQueue.clear();
            bluetoothObserver.bluetoothDeviceQueue.clear();
            bluetoothObserver.eddystoneQueue.clear();
        }
    }

    public BluetoothObserver(Context context, ConnectorThread connectorThread) {
        this.host = connectorThread;
        this.context = context;
        this.host.listeners.add(this);

        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = ((BluetoothManager) context
                    .getApplicationContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE));
            this.bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        UrlUtils.logDebug(LogLevel.VERBOSE,
                LogTag.BT_OBSERVER_TAG.value,
                "Bluetooth Observer Initialized");
    }

    public final void startScan2() {
        try {
            if (BeaconScanFilters.validateSettings(this.settings)) {
                if (this.bluetoothAdapter.isEnabled()) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        this.scanCallback = new ScanCallbackHandler(this);
                        BluetoothLeScanner bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
                        List<ScanFilter> filterList = BeaconScanFilters.buildScanFilters(this.settings);
                        ScanSettings scanSettings = BeaconScanFilters.buildScanSettings();
                        bluetoothLeScanner.startScan(filterList, scanSettings, this.scanCallback);
                    } else if (Build.VERSION.SDK_INT >= 18) {
                        this.leScanCallback = new LegacyLeScanCallback(this);
                        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
                        DeviceSnapshot filterData = this.settings.getSummary();
                        UUID[] uuidFilters = new UUID[filterData.entries_.size()];
                        int i = 0;
                        for (StringMessage filter : filterData.entries_) {
                            uuidFilters[i] = UUID.fromString(filter.text_);
                            i++;
                        }
                        bluetoothAdapter.startLeScan(uuidFilters, this.leScanCallback);
                    }

                    if (this.settings.getSummary().hasActive() && this.settings.getSummary().active_) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            this.unfilteredScanCallback = new ScanCallbackDelegate(this);
                            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                            bluetoothLeScanner.startScan(null,
                                    BeaconScanFilters.buildScanSettings(),
                                    this.unfilteredScanCallback);

                        } else if (Build.VERSION.SDK_INT >= 18) {
                            this.unfilteredLeScanCallback = new LegacyLeScanCallbackWithAddress(this);
                            BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
                            bluetoothAdapter.startLeScan(null, this.unfilteredLeScanCallback);
                        }
                    }

                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scheduleScanRestart(BluetoothObserver.this);
                        }
                    }, this.settings.getSummary().startTime_);
                }
            }
        } catch (Exception e) {
            UrlUtils.logDebug(LogLevel.WARN,
                    LogTag.BT_OBSERVER_TAG.value,
                    "Bluetooth scan failed to start");
        }
    }

    public void destroy() {
        UrlUtils.logDebug(LogLevel.INFO,
                LogTag.BT_OBSERVER_TAG.value,
                "Bluetooth Observer Destroy Called");
        stopScan2();
    }

    public final void scheduleFlush() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchQueuedResults(BluetoothObserver.this);
                    if (isBatchEnabled()) {
                        scheduleFlush();
                    }
                }
            }, this.settings.getSummary().getNetwork().startTime_);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        int msgType = msg.what;

        if (msgType == ObserverMessage.BT_SETTINGS_MESSAGE.value) {
            UrlUtils.logDebug(LogLevel.VERBOSE,
                    LogTag.BT_OBSERVER_TAG.value,
                    "BeaconSettings received");
            this.settings = (ItemList2) msg.obj;
            stopScan2();
            startScan2();
            if (isBatchEnabled()) {
                scheduleFlush();
            }
        } else if (msgType == ObserverMessage.STOP_BT.value || msgType == ObserverMessage.STOP_ALL.value) {
            stopScan2();
        }

        return true;
    }

    public static void handleScanResult(BluetoothObserver bluetoothObserver, ScanResult scanResult) {
        byte[] advertisedData = scanResult.getScanRecord().getBytes();
        int rssi = scanResult.getRssi();
        long elapsedTime = (SystemClock.elapsedRealtimeNanos() - scanResult.getTimestampNanos()) / 1000000L;
        long timestamp = ClockUtils.currentTimeMillis(bluetoothObserver.context) - elapsedTime;
        bluetoothObserver.handleIBeacon(rssi, advertisedData, timestamp);
        ScanRecord scanRecord = scanResult.getScanRecord();
        RecordMessage eddystoneResult = RecordMessage.newBuilder().build();

        try {
            if (scanRecord.getServiceData(BeaconScanFilters.EDDYSTONE_SERVICE_UUID) != null) {
                byte[] serviceData = scanRecord.getServiceData(BeaconScanFilters.EDDYSTONE_SERVICE_UUID);

                switch (serviceData[0]) {

                    case (byte) 0x00:
                        byte txPower = serviceData[1];
                        byte[] eddystoneNamespace = Arrays.copyOfRange(serviceData, 2, 18);
                        RecordMessage.Builder builder = RecordMessage.newBuilder();
                        builder.setLabel(ByteString.copyFrom(eddystoneNamespace));
                        builder.setData(ByteString.copyFromUtf8(scanResult.getDevice().getAddress()));
                        builder.setLength(scanResult.getRssi());
                        builder.setStartTime(timestamp);
                        builder.setOffset(txPower);
                        eddystoneResult = builder.build();
                        break;

                    case (byte) 0x30:
                        byte eddystonePower = serviceData[1];
                        byte[] eddystoneInstance = Arrays.copyOfRange(serviceData, 2, 10);
                        RecordMessage.Builder ntbuilder = RecordMessage.newBuilder();
                        ntbuilder.setLabel(ByteString.copyFrom(eddystoneInstance));
                        ntbuilder.setData(ByteString.copyFromUtf8(scanResult.getDevice().getAddress()));
                        ntbuilder.setLength(scanResult.getRssi());
                        ntbuilder.setStartTime(timestamp);
                        ntbuilder.setOffset(eddystonePower);
                        eddystoneResult = ntbuilder.build();
                        break;

                    default:
                        break;
                }
            }
        } catch (NullPointerException ex) {
            // Incomplete scan data keeps the empty result
        }

        if (bluetoothObserver.host.handler != null) {
            if (bluetoothObserver.isBatchEnabled()) {
                bluetoothObserver.eddystoneQueue.offer(eddystoneResult);
            } else {
                if (scanResult.getScanRecord().getServiceData(BeaconScanFilters.EDDYSTONE_SERVICE_UUID) != null) {
                    Handler targetHandler = bluetoothObserver.host.handler;
                    Message message = Message.obtain(targetHandler, MessageType.EDDYSTONE.value, eddystoneResult);
                    targetHandler.dispatchMessage(message);
                }
            }
        }
    }

    public final void handleIBeacon(int rssi, byte[] advertisedData, long timestamp) {
        Sample sample = BeaconScanFilters.parseBeacon(rssi, advertisedData, timestamp);
        boolean result = true;
        ItemList2 settings = this.settings;

        if (settings.hasSummary() && settings.getSummary().hasNetwork() && settings.getSummary().getNetwork().getPointsList() != null) {
            for (StringMessage bluetoothMessage : settings.getSummary().getNetwork().getPointsList()) {
                if (sample.getData().toString().equals(bluetoothMessage.text_)
                        && (!bluetoothMessage.hasPriority() || sample.getSequence() == bluetoothMessage.priority_)
                        && (!bluetoothMessage.hasRank() || sample.getOffset() == bluetoothMessage.rank_)) {
                    result = false;
                    break;
                }
            }
        }

        if (result) {
            if (this.host.handler != null) {
                if (isBatchEnabled()) {
                    this.ibeaconQueue.offer(sample);
                } else {
                    Handler targetHandler = this.host.handler;
                    Message message = Message.obtain(targetHandler, MessageType.IBEACON.value, sample);
                    targetHandler.dispatchMessage(message);
                }
            }
        }
    }

    public final void handleBluetoothResult(int rssi, byte[] advertisedData, String address, long timestamp) {
        BinaryPayload bluetoothMessage = BeaconScanFilters.buildScanReport(rssi, advertisedData, address, timestamp);

        if (this.host.handler != null) {
            if (isBatchEnabled()) {
                this.bluetoothDeviceQueue.offer(bluetoothMessage);
            } else {
                Handler targetHandler = this.host.handler;
                Message message = Message.obtain(targetHandler, MessageType.BLUETOOTH.value, bluetoothMessage);
                targetHandler.dispatchMessage(message);
            }
        }
    }

    @Override
    public void stopScan2() {
        UrlUtils.logDebug(LogLevel.INFO,
                LogTag.BT_OBSERVER_TAG.value,
                "Bluetooth Observer Stop Called");
        try {
            this.handler.removeCallbacksAndMessages(null);
            if (this.bluetoothAdapter != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    this.bluetoothAdapter
                            .getBluetoothLeScanner()
                            .stopScan(scanCallback);
                    this.bluetoothAdapter
                            .getBluetoothLeScanner()
                            .stopScan(unfilteredScanCallback);
                } else if (Build.VERSION.SDK_INT >= 18) {
                    this.bluetoothAdapter.stopLeScan(leScanCallback);
                    this.bluetoothAdapter.stopLeScan(unfilteredLeScanCallback);
                }
            }
        } catch (Exception e) {
            UrlUtils.logDebug(LogLevel.ERROR,
                    LogTag.BT_OBSERVER_TAG.value,
                    "Failed to stop Bluetooth Observer");
        }
    }

    public boolean isBatchEnabled() {
        boolean result = false;
        ItemList2 bluetoothSettings = this.settings;

        if (bluetoothSettings != null && bluetoothSettings.hasSummary()) {
            result = (this.settings.getSummary().bitField0_ & 4) == 4
                    && this.settings.getSummary().getNetwork().hasSequence()
                    && this.settings.getSummary().getNetwork().sequence_ != 0 && this.settings
                    .getSummary()
                    .getNetwork()
                    .hasStartTime()
                    && this.settings.getSummary().getNetwork().startTime_ != 0;
        }

        return result;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

}
