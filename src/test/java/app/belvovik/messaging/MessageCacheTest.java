package app.belvovik.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import app.control.messages.BinaryPayload;
import app.control.messages.Bundle2;
import app.control.messages.Sample;
import app.control.messages.SettingsFlags;
import app.control.util.MessageType;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the SDK caches offline comes back out of the SQLite cache as it went in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCacheTest {

    @Test
    public void cachedMessagesComeBackAsTheyWentIn() {
        MessageCache cache = new MessageCache(RuntimeEnvironment.getApplication(), null);
        Sample beacon = Sample.newBuilder().setData("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setSequence(65535)
                .setOffset(2).setDelta(-70).setTimestamp(3000L).build();
        BinaryPayload device = BinaryPayload.newBuilder().setSignature("00:11:22:33:44:55").setSequence(-80)
                .setTimestamp(2000L).setData(ByteString.copyFrom(new byte[]{2, 1, 6})).build();
        Bundle2 client = Bundle2.newBuilder().addRecord(beacon).setCapabilities(
                SettingsFlags.newBuilder().setBluetooth(true).setWifi(false).build()).build();
        cache.addMessage(Message.obtain(null, MessageType.IBEACON.value, beacon));
        cache.addMessage(Message.obtain(null, MessageType.BLUETOOTH.value, device));
        cache.addMessage(Message.obtain(null, MessageType.CLIENT.value, client));
        assertEquals(3, cache.getSize());

        Map<Integer, Message> batch = cache.getNextBatch();
        List<Integer> ids = new ArrayList<>(batch.keySet());
        // keyed by cache row, in the order they were stored
        Sample cachedBeacon = (Sample) batch.get(1).obj;
        assertEquals(beacon.getData(), cachedBeacon.getData());
        assertEquals(65535, cachedBeacon.getSequence());
        assertEquals(-70, cachedBeacon.delta);
        BinaryPayload cachedDevice = (BinaryPayload) batch.get(2).obj;
        assertEquals("00:11:22:33:44:55", cachedDevice.signature);
        assertEquals(-80, cachedDevice.sequence);
        Bundle2 cachedClient = (Bundle2) batch.get(3).obj;
        assertEquals(beacon.getData(), cachedClient.getRecords().get(0).getData());
        assertTrue(cachedClient.getCapabilities().bluetooth);
        assertTrue(cachedClient.getCapabilities().hasWifi());

        cache.deleteMessages(ids, false);
        assertEquals(0, cache.getSize());
    }
}
