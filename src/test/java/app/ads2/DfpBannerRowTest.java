package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.list.RecordAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.ads.Ad;

/** The DFP banner row a filterable list gets in place of its ad spacer; it takes no room while no ad fills it. */
@RunWith(RobolectricTestRunner.class)
public class DfpBannerRowTest {

    @Test
    public void spacerBecomesABannerRowOfTheListsAdUnitThatStaysEmptyWithoutAnAd() {
        Context context = RuntimeEnvironment.getApplication();
        RecordAdapter adapter = new RecordAdapter(context, new ArrayList<PreferenceKeys.IdProvider>(Arrays.asList(new SpacerItem())), new Handler()) {
            @Override
            public Ad.Screen getScreen() {
                return Ad.Screen.Events;
            }
        };
        ViewGroup parent = new ListView(context);
        View row = adapter.getView(0, null, parent);
        PublisherAdView banner = (PublisherAdView) ((ViewGroup) row).getChildAt(0);
        assertEquals(AdSize.BANNER, banner.getAdSizes()[0]);
        assertEquals(AdSettings.INSTANCE.getAdTitle(context, Ad.Screen.Events), banner.getAdUnitId());

        // the ad service answers "no fill": the banner stays empty and takes no room in the list
        shadowOf(Looper.getMainLooper()).idle();
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, banner.getChildCount());
        assertEquals(0, row.getMeasuredHeight());
    }
}
