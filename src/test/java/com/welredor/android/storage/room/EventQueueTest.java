package com.welredor.android.storage.room;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.welredor.android.common.room.WelredorDb;
import com.welredor.android.storage.room.entity.CachedEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;

/** The analytics SDK's event queue (Room table `events`) that tracked events wait in until they are published. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    private final WelredorDb db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    private static CachedEvent event(String name, long time) {
        Map<String, Object> properties = Collections.singletonMap("appName", "Signal Festival");
        return new CachedEvent(0, "user-1", name, new Date(time), "session-1", null, Arrays.asList(3, 5), properties,
                CachedEvent.UNPUBLISHED);
    }

    @Test
    public void fullQueueDropsTheOldestEventsAndKeepsTheirContent() {
        EventDao events = db.eventDao();
        events.insertEventsLimited(3, event("Login", 1000), event("ViewArtist", 2000));
        events.insertEventsLimited(3, event("Favorite", 3000), event("Notification", 4000));

        List<CachedEvent> queued = events.getUnpublishedEvents().blockingGet();
        assertEquals(3, events.getEventCount());
        assertEquals("ViewArtist", queued.get(0).getName());
        assertEquals("Notification", queued.get(2).getName());
        assertEquals(Arrays.asList(3, 5), queued.get(0).getSegments());
        assertEquals("Signal Festival", queued.get(0).getProperties().get("appName"));
    }

    @Test
    public void unpublishedCountFollowsPublishing() throws Exception {
        EventDao events = db.eventDao();
        TestSubscriber<Integer> unpublished = events.countUnpublished().test();
        unpublished.awaitCount(1);

        long id = events.insertEventsLimited(10, event("Login", 1000)).get(0);
        unpublished.awaitCount(2);
        events.updateEventWelredorId(id, new Date(2000), "server-id-1");
        unpublished.awaitCount(3);

        unpublished.awaitDone(0, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(0, 1, 0), unpublished.values());
        assertEquals(0, events.getUnpublishedEvents().blockingGet().size());
    }
}
