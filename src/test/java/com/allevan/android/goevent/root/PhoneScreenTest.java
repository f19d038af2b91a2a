package com.allevan.android.goevent.root;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.content.ContentServer;

/**
 * On a phone of 360 by 740 dp, the screens reached by touch from the start (onboarding, home, both drawers and their
 * pages, a feature, an event page, the player) show each control with a size, on the screen, and reached by a touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void controlsFromTheStartAreOnTheScreenAndTakeATouch() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ActivityController<MainMobileActivity> first = Robolectric.buildActivity(MainMobileActivity.class).setup();
            Shell.idle(200);
            checkControls(startNext()); // the onboarding
            AppHost.awaitContent(app);
            long end = System.currentTimeMillis() + 30_000;
            while (GOUpdateService.getImageVersion(app) <= 112 && System.currentTimeMillis() < end) Shell.idle(100);
            first.pause().stop().destroy();
            while (shadowOf(app).getNextStartedActivity() != null) ;
            MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
            Shell.idle(1000);
            DrawerLayout drawers = main.findViewById(R.id.drawer_layout);
            checkControls(main);

            // the home list's first show opens its event page; the menu bar's left button goes back
            ListView shows = main.findViewById(android.R.id.list);
            touch(main, shows.getChildAt(shows.getHeaderViewsCount()));
            checkControls(main);
            touch(main, described(main.findViewById(R.id.toolbar), "Menu"));

            // the menu bar's right button opens the right drawer: favourites, and notifications
            touch(main, described(main.findViewById(R.id.toolbar), "My favourites"));
            checkControls(main);
            touch(main, described(main.findViewById(R.id.right_drawer), "Notifications"));
            checkControls(main);
            drawers.closeDrawers();
            settle(drawers);

            // the left button opens the left drawer, whose features open: a list, the player
            touch(main, described(main.findViewById(R.id.toolbar), "Menu"));
            checkControls(main);
            touch(main, main.findViewById(R.id.left_drawer).findViewWithTag("artists/R:100001"));
            checkControls(main);
            touch(main, described(main.findViewById(R.id.toolbar), "Menu"));
            touch(main, main.findViewById(R.id.left_drawer).findViewWithTag("playlist"));
            checkControls(startNext());
        }
    }

    /** Each control shown (and each text) has a size and lies whole on the screen, or in a list that scrolls; a tap at its middle reaches it. */
    private static void checkControls(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(activity.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) return;
        boolean scroller = view instanceof AbsListView || view instanceof ScrollView || view instanceof NestedScrollView || view instanceof RecyclerView || view instanceof ViewPager;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if ((view.isClickable() && !scroller) || text) {
            Rect shown = new Rect();
            String name = name(view);
            boolean seen = view.getGlobalVisibleRect(shown);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (scrolled && !seen) {
                return; // scrolled away
            } else if (!seen || !scrolled && (shown.width() < view.getWidth() || shown.height() < view.getHeight())) {
                faults.add(name + " is off the screen " + shown);
            } else if (view.isClickable()) {
                View target = target(root, shown.centerX(), shown.centerY());
                for (View v = target; v != null && v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.getParent() == null) faults.add(name + " is covered by " + name(target));
                }
                if (target == null) faults.add(name + " takes no touch");
            }
        }
        if (view instanceof DrawerLayout && (((DrawerLayout) view).isDrawerOpen(Gravity.START) || ((DrawerLayout) view).isDrawerOpen(Gravity.END))) {
            DrawerLayout drawers = (DrawerLayout) view; // an open drawer takes the touches
            check(root, drawers.findViewById(drawers.isDrawerOpen(Gravity.START) ? R.id.left_drawer : R.id.right_drawer), scrolled, faults);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(root, ((ViewGroup) view).getChildAt(i), scrolled || scroller, faults);
        }
    }

    /** The view a tap at the point goes to: the topmost clickable one there. */
    private static View target(View view, int x, int y) {
        Rect shown = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View target = target(((ViewGroup) view).getChildAt(i), x, y);
                if (target != null) return target;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static String name(View view) {
        String id = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        CharSequence word = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return view.getClass().getSimpleName() + id + (word == null ? "" : " \"" + word + "\"");
    }

    private static View described(View parent, String word) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no " + word, !found.isEmpty());
        return found.get(0);
    }

    private Activity startNext() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Shell.idle(500);
        return activity;
    }

    /** A tap at the middle of the view, through the window as the user's finger. */
    private static void touch(Activity activity, View view) throws Exception {
        assertNotNull(view);
        Rect shown = new Rect();
        assertTrue("not on the screen: " + view, view.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        settle(window);
    }

    private static void settle(View window) throws Exception {
        for (int i = 0; i < 60; i++) { // frames, as drawing drives the slide of a drawer or a page
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll(window);
        }
        Shell.idle(300);
    }

    private static void scroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
    }
}
