package com.allevan.android.goevent.root;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user does: a first start installs the content from the stand-in, the next start shows it. */
public final class Shell {

    private Shell() {
    }

    public static ActivityController<MainMobileActivity> startWithContent(Application app) throws Exception {
        ActivityController<MainMobileActivity> first = Robolectric.buildActivity(MainMobileActivity.class).setup();
        AppHost.awaitContent(app);
        long end = System.currentTimeMillis() + 30_000;
        while (GOUpdateService.getImageVersion(app) <= 112 && System.currentTimeMillis() < end) {
            idle(100);
        }
        first.pause().stop().destroy();
        ActivityController<MainMobileActivity> next = Robolectric.buildActivity(MainMobileActivity.class).setup();
        idle(1000);
        return next;
    }

    /** Runs the main looper while background work (loaders, downloads) finishes. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the user sees in a view tree. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
