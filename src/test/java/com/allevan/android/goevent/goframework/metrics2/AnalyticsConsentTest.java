package com.allevan.android.goevent.goframework.metrics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.evidon.Vendor;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlinx.coroutines.GlobalScope;

/**
 * J10 analytics and crash reporting gated by consent: while no choice was saved every vendor counts as accepted;
 * once the user keeps Firebase and Crashlytics out, the app's events no longer reach Firebase Analytics and a new
 * crash tracker reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConsentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static boolean loggedEvent(String name) {
        for (String message : logged("FA")) {
            if (message.contains(",name=" + name + ",")) return true;
        }
        return false;
    }

    @Test
    public void analyticsAndCrashReportsFollowTheConsent() throws Exception {
        try (ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            // the app set up crash reporting at start
            assertTrue(logged("FirebaseCrashlytics").toString().contains("User id: "));

            GOFavoriteManager.from(app).edit().addFavorite("Vera Sol", 2, 2).commit();
            assertTrue(loggedEvent("user_favorites_add"));

            ConsentProvider.Factory.from(app).saveActiveVendors(Arrays.asList(Vendor.GMAPS, Vendor.SPOTIFY), GlobalScope.INSTANCE);
            ShadowLog.clear();
            GOFavoriteManager.from(app).edit().addFavorite("Kite Orchestra", 2, 8).commit();
            assertFalse(loggedEvent("user_favorites_add"));
            assertTrue(GOFavoriteManager.from(app).isArtistFavorite(8));

            GOCrashTracker tracker = new GOCrashTracker(app);
            tracker.setUpCrashlytics();
            tracker.recordError(new IllegalStateException("after consent"));
            assertEquals(0, logged("FirebaseCrashlytics").size());
            GOCrashTracker.Factory.from(app).recordError(new IllegalStateException("before consent"));
            assertEquals(1, logged("FirebaseCrashlytics").size());
        }
    }
}
