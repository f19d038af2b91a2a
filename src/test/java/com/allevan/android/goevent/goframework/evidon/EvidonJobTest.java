package com.allevan.android.goevent.goframework.evidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.audio.AudioHost;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;
import com.google.gson.JsonObject;

import standin.content.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

/** The Evidon screen records the vendors the user consents to and posts them to the consent API; only those may track afterwards. */
@RunWith(RobolectricTestRunner.class)
public class EvidonJobTest {

    @Test
    public void consentGivenOnTheEvidonScreenGatesEachVendor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer server = AppHost.startContentServer()) {
            MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
            AppHost.awaitContent(app);
            ConsentProvider consent = ConsentProvider.Factory.from(app);
            assertTrue(consent.isVendorActive(Vendor.CROWD_CONNECTED)); // nothing chosen yet

            EvidonLauncher.openEvidon(main);
            Activity evidon = AudioHost.startNext(main).get();
            RecyclerView vendors = evidon.findViewById(R.id.recycler_view);
            vendors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            vendors.layout(0, 0, 1080, 20000);
            // essential vendors cannot be switched off
            Switch maps = rowSwitch(vendors, "Google Maps");
            assertTrue(maps.isChecked());
            assertFalse(maps.isClickable());
            rowSwitch(vendors, "Segment").performClick();
            evidon.findViewById(R.id.submit_button).performClick();
            AudioHost.idle();

            assertEquals(EnumSet.of(Vendor.SEGMENT, Vendor.GMAPS, Vendor.CRASHLYTICS, Vendor.SPOTIFY), consent.getActiveVendors());
            assertTrue(consent.isVendorActive(Vendor.SEGMENT));
            assertFalse(consent.isVendorActive(Vendor.CROWD_CONNECTED));
            assertTrue(evidon.isFinishing());

            // the consent record posted to the consent API named by the content (text 501732) with its token (501609)
            for (long end = System.currentTimeMillis() + 10_000; server.consentRecords().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(50);
            JsonObject record = server.consentRecords().get(0);
            assertEquals("consent-token", record.get("token").getAsString());
            assertEquals("consentRecord", record.get("r").getAsString());
            assertEquals("[6423,3140,1816,1440]", record.getAsJsonObject("d").get("consentGiven").getAsString());
        }
    }

    private static Switch rowSwitch(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row.findViewById(R.id.evidon_switch);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
