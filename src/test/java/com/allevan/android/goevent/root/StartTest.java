package com.allevan.android.goevent.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;

import app.schedule.venueshows.VenueShowsFragment;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.content.ContentServer;

/** The start opens the home feature of the day (MobileHomeScreen) with the content of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheHomeFeatureOfTheDayWithContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity activity = Shell.startWithContent(app).get();

            // MobileHomeScreen: "showsdaily" from 2020-07-10 on
            Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            assertEquals(VenueShowsFragment.class, home.getClass());
            assertTrue(Shell.texts(home.getView()), Shell.texts(home.getView()).contains("Festival opening"));
        }
    }
}
