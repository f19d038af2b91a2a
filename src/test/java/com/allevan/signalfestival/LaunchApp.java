package com.allevan.signalfestival;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import standin.content.ContentServer;

/**
 * Starts the app the way a launcher would (MAIN/LAUNCHER activity from the manifest) and prints the
 * visible text of the view tree, once the content of the stand-in is installed (a first start installs it, the
 * next start shows it, as on a phone). Not matched by Surefire's default includes, so it only runs when
 * asked for:  mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try (ContentServer content = AppHost.startContentServer()) {
            // The first start installs the content (database and image packs) from the stand-in ...
            try (ActivityController<? extends Activity> first = Robolectric.buildActivity(cls, intent).setup()) {
                AppHost.awaitContent(RuntimeEnvironment.getApplication());
                long end = System.currentTimeMillis() + 30_000;
                while (GOUpdateService.getImageVersion(app) <= 112 && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(100);
                }
                first.pause().stop();
            }
            // ... the next start shows the home feature of the day with it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Launched:    " + cls.getName());
            dump(controller.get().getWindow().getDecorView(), "");
        }
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + "\"" + text + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
