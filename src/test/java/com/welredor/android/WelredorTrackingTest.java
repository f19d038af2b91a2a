package com.welredor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;

import com.welredor.android.common.room.WelredorDb;
import com.welredor.android.storage.room.entity.CachedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

/** Analytics (Welredor part): an event the app tracks as WelredorMetricsProvider does waits in the SDK's event queue for upload. */
@RunWith(RobolectricTestRunner.class)
public class WelredorTrackingTest {

    @Test
    public void trackedEventIsStoredForUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UUID projectKey = UUID.fromString("00000000-0000-0000-0000-000000000001");
        UUID organizationKey = UUID.fromString("00000000-0000-0000-0000-000000000002");
        // WelredorMetricsProvider: Welredor(applicationContext, projectKey, organizationKey, identity = userId)
        Welredor welredor = new Welredor(context, projectKey, organizationKey, Collections.emptyList(), "user-7",
                Collections.emptyList());

        welredor.eventTracker().track("Login", EventProperties.from(
                new Pair<>("appName", "Signal Festival"), new Pair<>("login", "email"), new Pair<>("type", "magic_link")));

        WelredorDb db = Room.databaseBuilder(context, WelredorDb.class, projectKey + ".db").allowMainThreadQueries().build();
        List<CachedEvent> queued = Collections.emptyList();
        for (int i = 0; i < 100 && queued.isEmpty(); i++) {
            Thread.sleep(50);
            queued = db.eventDao().getUnassignedEvents().blockingGet();
        }
        db.close();
        welredor.close();

        assertEquals(1, queued.size());
        CachedEvent event = queued.get(0);
        assertEquals("Login", event.getName());
        assertEquals(CachedEvent.UNPUBLISHED, event.getWelredorId());
        assertNull(event.getUserId());
        Map<String, Object> properties = event.getProperties();
        assertEquals("Signal Festival", properties.get("appName"));
        assertEquals("magic_link", properties.get("type"));
    }
}
