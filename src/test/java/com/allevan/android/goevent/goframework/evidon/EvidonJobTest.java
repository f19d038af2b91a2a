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
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** J37: the Evidon screen records the vendors the user consents to; only those may track afterwards. */
@RunWith(RobolectricTestRunner.class)
public class EvidonJobTest {

    @Test
    public void consentGivenOnTheEvidonScreenGatesEachVendor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        ConsentProvider consent = ConsentProvider.Factory.from(app);
        assertTrue(consent.isVendorActive(Vendor.CROWD_CONNECTED)); // nothing chosen yet

        EvidonLauncher.openEvidon(main);
        Activity evidon = AudioHost.startNext(main).get();
        RecyclerView vendors = evidon.findViewById(R.id.recycler_view);
        vendors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        vendors.layout(0, 0, 1080, 20000);
        rowSwitch(vendors, "Segment").performClick();
        evidon.findViewById(R.id.submit_button).performClick();
        AudioHost.idle();

        assertEquals(Collections.singleton(Vendor.SEGMENT), consent.getActiveVendors());
        assertTrue(consent.isVendorActive(Vendor.SEGMENT));
        assertFalse(consent.isVendorActive(Vendor.CROWD_CONNECTED));
        assertTrue(evidon.isFinishing());
    }

    @Test
    public void essentialVendorsCannotBeSwitchedOff() throws Exception {
        Activity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        EvidonLauncher.openEvidon(main);
        Activity evidon = AudioHost.startNext(main).get();
        RecyclerView vendors = evidon.findViewById(R.id.recycler_view);
        vendors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        vendors.layout(0, 0, 1080, 20000);
        Switch maps = rowSwitch(vendors, "Google Maps");
        assertTrue(maps.isChecked());
        assertFalse(maps.isClickable());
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
