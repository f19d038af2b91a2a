package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.modules.ordering.adapter.VendorAdapter;
import com.allevan.android.goevent.modules.ordering.listeners.VendorListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.artists.DeepLinkRouter;
import app.databinding2.OnboardingBinding3;
import app.onboarding.OnboardingPageFragment;
import standin.content.ContentServer;

/**
 * The binding families as the app's screens inflate them (DataBindingUtil, DataBinderMapperImpl, LayoutBinderMapper,
 * the processed layouts): onboarding, tickets, ordering. The detail family: VenueDetailBindingTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingFamiliesTest {

    /** The Deezer VIP lounge step binds its OnboardingStep (onboarding_page, OnboardingBinding2): the content's texts. */
    @Test
    public void onboardingPageShowsItsStep() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            Activity page = ModuleScreens.show(DeepLinkRouter.createIntentWithArgs(ModuleScreens.app(), OnboardingPageFragment.class, null));
            List<String> texts = ModuleScreens.texts(page);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                    "Deezer VIP lounge", "The festival playlists in Deezer.", "Connect Deezer", "Not now")));
        }
    }

    /** The tickets page's binding (tickets_viewpager, TicketsFragmentBinding) as TicketsFragment inflates it. */
    @Test
    public void ticketsPageShowsItsTexts() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Activity main = ModuleScreens.startApp();
            OnboardingBinding3 binding = DataBindingUtil.inflate(LayoutInflater.from(main), R.layout.tickets_viewpager, null, false);
            binding.executePendingBindings();
            assertEquals("My tickets", binding.titleView.getText().toString());
            assertEquals("All my tickets", binding.skipButton.getText().toString());
            assertSame(binding.getRoot().findViewById(R.id.tickets_pager), binding.pager);
        }
    }

    /** A vendor list cell (ordering_vendor_cell, OrderingVendorCellBinding) shows its vendor and hands it on when tapped. */
    @Test
    public void vendorCellShowsItsVendorAndHandsItOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vendor vendor = new Vendor("v-1", "1", "Taco Stand", "Street food", null, null, null, null, new HashMap<>(), true, null, null);
        List<Vendor> picked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new VendorAdapter(Collections.singletonList(new OrderingVendorViewData(vendor)), new VendorListener() {
            @Override
            public void onVendor(Vendor v) {
                picked.add(v);
            }
        }, null));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        View cell = list.getChildAt(0);
        assertEquals(Arrays.asList("Taco Stand", "Street food"), ModuleScreens.texts(cell));
        cell.performClick();
        assertEquals(Collections.singletonList(vendor), picked);
    }
}
