package com.allevan.android.goevent.goframework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import standin.content.ContentServer;

/**
 * Reminders before favourite shows. A favourite event's show gets an alarm at its start minus the reminder
 * delay of the settings; a new delay and a reboot schedule it again; the alarm posts a notification that opens the event.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static final String SHOW_1 = "content://com.allevan.signalfestival.schedule/shows/1";

    @Test
    public void favouriteShowIsRemindedBeforeItStarts() throws Exception {
        Application app = ModuleScreens.app();
        try (ContentServer content = ReminderContent.start()) {
            ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();
            ReminderContent.awaitUpdate(app);
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            // show 1 of event 1 ("Festival opening") starts at 19:00 on the first day
            long start = ReminderContent.FIRST_DAY.atTime(LocalTime.of(19, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            GOFavoriteManager.from(app).edit().addFavorite("Festival opening", 0, 1).commit();
            assertAlarm(alarms, start - ReminderContent.QUARTER);

            ReminderManager.getInstance(app).setDelayIndex(1);
            assertAlarm(alarms, start - ReminderContent.HOUR);

            // a reboot loses the alarms: BOOT_COMPLETED schedules them again
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                app.getSystemService(AlarmManager.class).cancel(alarm.operation);
            }
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            ModuleScreens.idle();
            assertAlarm(alarms, start - ReminderContent.HOUR);

            // "Disabled" (the last choice) cancels the reminders; a delay again schedules them
            ReminderManager.getInstance(app).setDelayIndex(ReminderManager.getInstance(app).getDelays().length - 1);
            assertEquals(0, alarms.getScheduledAlarms().size());
            ReminderManager.getInstance(app).setDelayIndex(1);
            assertAlarm(alarms, start - ReminderContent.HOUR);

            // the alarm goes off while the app is in the background: a system notification opens the event
            main.pause().stop();
            alarms.getScheduledAlarms().get(0).operation.send();
            ModuleScreens.idle();
            List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            assertEquals(1, posted.size());
            String text = shadowOf(posted.get(0)).getContentText().toString();
            assertTrue(text, text.startsWith("Festival opening starts in "));
            Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
            assertEquals(MainMobileActivity.class.getName(), open.getComponent().getClassName());
            main.start().resume();
            GONotificationManager.Companion.from(app).openNotification(open.getStringExtra(GONotificationManager.EXTRA_NOTIFICATION_ID), false);
            Intent event = shadowOf(app).getNextStartedActivity();
            assertEquals(GOOneFragmentActivity.class.getName(), event.getComponent().getClassName());
            assertEquals(1, event.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.GOEVENT_ID"));
        }
    }

    private static void assertAlarm(ShadowAlarmManager alarms, long at) {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(at, scheduled.get(0).getTriggerAtMs());
        assertEquals(SHOW_1, shadowOf(scheduled.get(0).operation).getSavedIntent().getDataString());
    }
}
