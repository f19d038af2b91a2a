package app.control.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colocation SDK's messages, written and parsed back as it sends and caches them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesRoundTripTest {

    @Test
    public void trackingModeAndStepCountSurviveTheWire() throws Exception {
        TrackingSettings.TrackingSettingsBuilder builder = TrackingSettings.newBuilder();
        builder.setMode(TrackingSettings.TrackingMode.ONGOING);
        TrackingSettings parsed = TrackingSettings.parseFrom(builder.build().toByteArray());
        assertTrue(parsed.hasMode());
        assertEquals(TrackingSettings.TrackingMode.ONGOING, parsed.getMode());
        assertFalse(TrackingSettings.parseFrom(new byte[0]).hasMode());

        NumberMessage steps = NumberMessage.newBuilder().setCount(1234L).build();
        assertEquals(1234L, NumberMessage.parseFrom(steps.toByteArray()).count_);
    }
}
