package beacon.scan;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import com.google.protobuf.ByteString;

import app.control.messages.BinaryPayload;
import app.control.messages.DeviceSnapshot;
import app.control.messages.ItemList2;
import app.control.messages.Sample;
import app.control.messages.StringMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Scan filters and settings built from the server's beacon settings, and parsing of what the scan finds.
 */
public class BeaconScanFilters {

    public static final ParcelUuid EDDYSTONE_SERVICE_UUID = ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB");
    public static final int APPLE_MANUFACTURER_ID = 0x004C;
    // iBeacon manufacturer data: 0x02 0x15, proximity UUID (16), major (2), minor (2), measured power (1)
    public static final byte[] IBEACON_PREFIX = {0x4C, 0x00, 0x02, 0x15};

    /**
     * Scanning needs settings with a scan period.
     */
    public static boolean validateSettings(ItemList2 settings) {
        return settings != null && settings.hasSummary() && settings.getSummary().hasStartTime()
                && settings.getSummary().startTime_ > 0;
    }

    /**
     * One filter per iBeacon proximity UUID the settings list, and one for Eddystone frames.
     */
    public static List<ScanFilter> buildScanFilters(ItemList2 settings) {
        List<ScanFilter> filters = new ArrayList<>();
        DeviceSnapshot summary = settings.getSummary();
        for (StringMessage entry : summary.entries_) {
            UUID uuid = UUID.fromString(entry.text_);
            byte[] data = new byte[18];
            byte[] mask = new byte[18];
            data[0] = 0x02;
            data[1] = 0x15;
            ByteBuffer.wrap(data, 2, 16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
            for (int i = 0; i < mask.length; i++) {
                mask[i] = (byte) 0xFF;
            }
            filters.add(new ScanFilter.Builder().setManufacturerData(APPLE_MANUFACTURER_ID, data, mask).build());
        }
        filters.add(new ScanFilter.Builder().setServiceUuid(EDDYSTONE_SERVICE_UUID).build());
        return filters;
    }

    public static ScanSettings buildScanSettings() {
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    /**
     * Reads an iBeacon (UUID, major, minor) out of the advertised bytes; no iBeacon gives an empty sample
     * with only RSSI and time.
     */
    public static Sample parseBeacon(int rssi, byte[] advertisedData, long timestamp) {
        Sample.Builder sample = Sample.newBuilder().setDelta(rssi).setTimestamp(timestamp);
        int start = indexOf(advertisedData, IBEACON_PREFIX);
        if (start >= 0 && advertisedData.length >= start + IBEACON_PREFIX.length + 20) {
            ByteBuffer buffer = ByteBuffer.wrap(advertisedData, start + IBEACON_PREFIX.length, 20);
            sample.setData(new UUID(buffer.getLong(), buffer.getLong()).toString())
                    .setSequence(buffer.getShort() & 0xFFFF)
                    .setOffset(buffer.getShort() & 0xFFFF);
        }
        return sample.build();
    }

    public static BinaryPayload buildScanReport(int rssi, byte[] advertisedData, String address, long timestamp) {
        return BinaryPayload.newBuilder()
                .setSignature(address)
                .setSequence(rssi)
                .setTimestamp(timestamp)
                .setData(ByteString.copyFrom(advertisedData))
                .build();
    }

    public static int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; data != null && i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
