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

import standin.content.ContentServer;

/**
 * Starts the app the way a launcher would (MAIN/LAUNCHER activity from the manifest) and prints the
 * visible text of the view tree. Not matched by Surefire's default includes, so it only runs when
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
        try (ContentServer content = AppHost.startContentServer();
             ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            AppHost.awaitContent(RuntimeEnvironment.getApplication());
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
