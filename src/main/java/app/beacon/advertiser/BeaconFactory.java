/*
 * Builds the transmitter and beacon for one PowerSettings item, checks a whole settings list, and
 * computes a time-based identifier and toggle delays for the advertiser. An item with a profile
 * yields three fixed identifiers, and one without yields a single 8-byte identifier encrypted from
 * its extras and the clock. createTransmitter and createBeacon branch on the same hasProfile test,
 * so the layout matches the identifiers only when both get the same item.
 */
package app.beacon.advertiser;

import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import app.control.messages.ItemList2;
import app.control.messages.PowerSettings;
import app.control.messages.Payload;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;

import static app.control.util.ClockUtils.currentTimeMillis;

public class BeaconFactory {

    /**
     * With a profile the layout has identifiers of 16, 2 and 2 bytes plus a power byte; without
     * one it is service data with a power byte and one 8-byte identifier.
     */
    public static BeaconTransmitter createTransmitter(PowerSettings settings, Context context) {

        String beaconLayout;
        if (settings.hasProfile()) {
            beaconLayout = "m:2-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24";
        } else {
            beaconLayout = "s:0-1=feaa,m:2-2=30,p:3-3:-41,i:4-11";
        }
        BeaconParser beaconParser = new BeaconParser().setBeaconLayout(beaconLayout);
        BeaconTransmitter beaconTransmitter = new BeaconTransmitter(context, beaconParser);
        // Advertise mode comes from the powerLevel number, and an unrecognised number falls back
        // to LOW_FREQUENCY, the low-power mode.
        final PowerSettings.FrequencyMode powerModeProfile = PowerSettings.FrequencyMode.forNumber(settings.powerLevel);
        switch ((powerModeProfile == null ? PowerSettings.FrequencyMode.LOW_FREQUENCY : powerModeProfile)) {
            case LOW_FREQUENCY:
                beaconTransmitter.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER);
                break;
            case BALANCED_FREQUENCY:
                beaconTransmitter.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
                break;
            case HIGH_FREQUENCY:
                beaconTransmitter.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
                break;

        }

        // Transmit power comes from the frequency number with an ultra-low fallback, the same
        // lookup getTxPowerDbm uses, so the advertised calibration matches the real power.
        final PowerSettings.PowerLevel powerMode = PowerSettings.PowerLevel.forNumber(settings.frequency);
        switch ((powerMode == null ? PowerSettings.PowerLevel.ULTRALOW_POWER : powerMode)) {
            case ULTRALOW_POWER:
                beaconTransmitter.setAdvertiseTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW);
                break;
            case LOW_POWER:
                beaconTransmitter.setAdvertiseTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_LOW);
                break;
            case MEDIUM_POWER:
                beaconTransmitter.setAdvertiseTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM);
                break;
            case HIGH_POWER:
                beaconTransmitter.setAdvertiseTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
                break;

        }
        return beaconTransmitter;
    }

    /**
     * Only the branch without a profile can throw the declared crypto exceptions, and a missing
     * major or minor is sent as 0.
     */
    public static Beacon createBeacon(PowerSettings settings, Context context) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Beacon beacon;
        if (settings.hasProfile()) {
            beacon = new Beacon.Builder()
                    .setId1(settings.getProfile().uuid)
                    .setId2(!settings.getProfile().hasMajor() ? "0" : String.valueOf(settings.getProfile().major))
                    .setId3(settings.getProfile().hasMinor() ? String.valueOf(settings.getProfile().minor) : "0")
                    .setManufacturer(0x004c)
                    .setTxPower(getTxPowerDbm(settings))
                    .setDataFields(Collections.<Long>singletonList(0L))
                    .build();
        } else {
            beacon = new Beacon.Builder()
                    .setId1(computeEncryptedId(settings.getExtras(), context))
                    .setManufacturer(0x004c)
                    .setTxPower(getTxPowerDbm(settings))
                    .build();
        }
        return beacon;
    }

    public static final char[] HEX_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Ultra-low or an unrecognised number gives -100 dBm, low gives -75, medium -66 and high -56;
     * any other constant leaves 0.
     */
    public static int getTxPowerDbm(PowerSettings settings) {
        int txPowerLevel = 0;

        final PowerSettings.PowerLevel powerMode = PowerSettings.PowerLevel.forNumber(settings.frequency);
        switch ((powerMode == null ? PowerSettings.PowerLevel.ULTRALOW_POWER : powerMode)) {
            case ULTRALOW_POWER:
                txPowerLevel = -100;
                break;
            case LOW_POWER:
                txPowerLevel = -75;
                break;
            case MEDIUM_POWER:
                txPowerLevel = -66;
                break;
            case HIGH_POWER:
                txPowerLevel = -56;
                break;

        }
        return txPowerLevel;
    }

    /**
     * The list passes only if it is non-null and non-empty and every item passes, so the first
     * failing item rejects all of it.
     */
    public static boolean hasValidSettings(ItemList2 list, Context context) {

        if (list == null) {
            return false;
        }
        final List<PowerSettings> items = list.items_;

        if (items == null || items.isEmpty()) {
            return false;
        }

        for (final PowerSettings item : items) {

            // An item without a profile needs bit 7 of presenceBits set: 0x81 passes and 0x01
            // fails.
            if (!item.hasProfile() && ((item.presenceBits & (0x1 << 7)) != (0x1 << 7))) {
                return false;
            }

            if (!item.hasPowerLevel() || !item.hasFrequency()) {
                return false;
            }

            // A sample interval, when present, must be positive and no larger than the current
            // clock in milliseconds.
            if (item.hasSampleInterval() && (item.sampleIntervalMs <= 0 || item.sampleIntervalMs > currentTimeMillis(context))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encrypts a block holding the high 16 bits of the seconds clock under the first 16 bytes of
     * payload.data (fewer bytes make SecretKeySpec throw), uses that result as a second key, then
     * encrypts a block holding the size and the time rounded down to 2^size seconds.
     */
    public static String computeEncryptedId(Payload payload, Context context) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes;
        byte[] rtn;

        //compute k1
        final Cipher aesCipher = Cipher.getInstance("AES/ECB/NoPadding");
        final byte[] encryptionKey = payload.data.toByteArray();
        aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, 0, 16, "AES"));

        final long time = currentTimeMillis(context);
        final int atTimeSec = (int) (time / 1000);
        bytes = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xff, 0, 0,
                (byte) ((atTimeSec >>> 24) & 0xff), (byte) ((atTimeSec >>> 16) & 0xff)};
        byte[] k1Bytes = aesCipher.doFinal(bytes);

        // The shifts clear the low payload.size bits: with size 10 and 1,000,000 s, >>> gives 976
        // and << gives 999,424, so the value changes only every 1,024 s.
        long atTime = atTimeSec >>> payload.size << payload.size;
        aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1Bytes, "AES"));
        bytes = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                Integer.valueOf(payload.size).byteValue(),
                (byte) ((atTime >>> 24) & 0xff), (byte) ((atTime >>> 16) & 0xff),
                (byte) ((atTime >>> 8) & 0xff), (byte) (atTime & 0xff)};

        rtn = aesCipher.doFinal(bytes);

        final int count = 8;
        // Keeping 8 of the 16 encrypted bytes gives 16 hex digits, which makes 18 characters with
        // the 0x prefix.
        rtn = Arrays.copyOf(rtn, count);

        final char[] hexChars = new char[rtn.length * 2];
        for (int j = 0; j < rtn.length; j++) {
            final int v = rtn[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return "0x" + new String(hexChars);
    }

    /**
     * Returns the wait until the next point a whole number of sampleInterval periods past
     * powerTime: with now 10,500, powerTime 0 and period 3,000, 10,500 % 3,000 = 1,500, so the
     * delay is 1,500.
     */
    public static long computeNextDelay(long powerTime, long sampleInterval, Context context) {
        final long time = currentTimeMillis(context);
        long diff = time - powerTime;
        diff %= sampleInterval;
        // An exact boundary yields a full period, never 0. A clock before powerTime leaves a
        // negative remainder and a delay above the period, and a zero period throws
        // ArithmeticException.
        diff = sampleInterval - diff;
        return diff;
    }
}
