package com.allevan.android.goevent.goframework.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;

import kotlinx.coroutines.GlobalScope;

import net.pelvevik.androidcolocator.BelvoVik;
import net.pelvevik.androidcolocator.service.BelvoVikService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.content.ContentServer;

/**
 * The gate of J49 from the app's start: CrowdLocationManager takes the consent to the crowd-location vendor and the
 * app key from the content, and starts the colocation SDK only during the content's crowd-location dates
 * (2020-07-10..12). It reads the wall clock (new Date()), which is past those dates here.
 */
@RunWith(RobolectricTestRunner.class)
public class CrowdLocationTest {

    @Test
    public void consentIsReadButNothingStartsAfterTheFestivalDates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        try (ContentServer content = AppHost.startContentServer();
             ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            AppHost.awaitContent(app);
            CrowdLocationManager manager = CrowdLocationManager.getInstance(app);

            // the onboarding's skip keeps only the app's own analytics: no consent to crowd location
            ConsentProvider.Factory.from(app).saveSegmentConsent(GlobalScope.INSTANCE);
            assertFalse(manager.isEnabled());

            // consent to all vendors, onboarding finished (the app then asks CrowdLocationManager to start)
            ConsentProvider.Factory.from(app).saveAllVendors(GlobalScope.INSTANCE);
            assertTrue(manager.isEnabled());
            controller.get().onboardingIsFinished();

            assertNull(BelvoVik.instance());
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                assertFalse(started.toString(), started.getComponent() != null
                        && started.getComponent().getClassName().equals(BelvoVikService.class.getName()));
            }
        }
    }
}
