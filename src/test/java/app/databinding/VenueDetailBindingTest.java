package app.databinding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.content.ContentServer;

/**
 * The binding of the venue detail (J17) as the app inflates it: the intent the app builds for a venue opens
 * VenueDetailFragment, whose RatingDetailBinding (venue_details_view, through DataBinderMapperImpl and
 * LayoutBinderMapper) shows the venue of the content and its shows (details_venue_show_item bindings).
 */
@RunWith(RobolectricTestRunner.class)
public class VenueDetailBindingTest {

    @Test
    public void venueDetailShowsTheBoundVenueAndItsShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer content = AppHost.startContentServer();
             ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            AppHost.awaitContent(app);
            Intent intent = GoeventIntentFactory.createIntent(main.get(), 4, 1);
            Class<? extends Activity> host = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            try (ActivityController<? extends Activity> detail = Robolectric.buildActivity(host, intent).setup()) {
                shadowOf(Looper.getMainLooper()).idle();
                View root = detail.get().getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, 1080, root.getMeasuredHeight());
                List<String> texts = new ArrayList<>();
                collect(root, texts);
                assertTrue(texts.toString(), texts.contains("Main Stage"));
                assertTrue(texts.toString(), texts.contains("The big stage by the river."));
                assertTrue(texts.toString(), texts.contains("Festival opening"));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
