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

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.content.ContentServer;

/**
 * The detail bindings as the app inflates them: the intent the app builds for a venue opens
 * VenueDetailFragment, whose RatingDetailBinding (venue_details_view, through DataBinderMapperImpl and
 * LayoutBinderMapper) shows the venue of the content and its shows (details_venue_show_item bindings);
 * the event detail lists the friends who favour the event (detail_friend_item bindings).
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

    /** The friends' answer of the account API names a friend without a picture: the friend cell shows the name. */
    @Test
    public void eventDetailListsTheFriendsWhoFavourIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer content = AppHost.startContentServer();
             ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            AppHost.awaitContent(app);
            AccessToken.setCurrentAccessToken(new AccessToken("token-7", "YOUR_FACEBOOK_APP_ID", "fb-7", Collections.emptyList(),
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000L), null, null));
            AccountManager account = AccountManager.getInstance(app);
            account.requestSyncNow(true);
            runServicesUntil(app, account::hasUpid);
            account.syncFriendsFavorites(true);
            runServicesUntil(app, () -> GOFavoriteManager.from(app).getFavoritesFor(0, 1) != null);
            Intent intent = GoeventIntentFactory.createIntent(main.get(), 0, 1);
            try (ActivityController<GOOneFragmentActivity> detail = Robolectric.buildActivity(GOOneFragmentActivity.class, intent).setup()) {
                List<String> texts = texts(detail.get());
                assertTrue(texts.toString(), texts.contains("Festival opening"));
                assertTrue(texts.toString(), texts.contains("Anna"));
            }
        }
    }

    private static void runServicesUntil(Application app, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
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
