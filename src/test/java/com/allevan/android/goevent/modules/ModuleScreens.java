package com.allevan.android.goevent.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.artists.DeepLinkRouter;

/** The app started with the sample content, and screens opened the app's own way (a DeepLinkRouter route). */
public final class ModuleScreens {

    private ModuleScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainMobileActivity started, then the content update run until the sample content is installed. */
    public static MainMobileActivity startApp() throws Exception {
        MainMobileActivity main = Robolectric.buildActivity(MainMobileActivity.class).setup().get();
        AppHost.awaitContent(app());
        return main;
    }

    /** The route's destination, in the one-fragment activity the router's intent names. */
    public static GCOneFragmentActivity open(String route) {
        DeepLinkRouter.Destination destination = DeepLinkRouter.resolveDestination(app(), route);
        Intent intent = DeepLinkRouter.createIntentWithArgs(app(), destination.fragmentClass, destination.arguments);
        return show(intent);
    }

    public static GCOneFragmentActivity show(Intent intent) {
        GCOneFragmentActivity activity = Robolectric.buildActivity(GOOneFragmentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the background work (services, executors) and the main looper until the condition holds or 10 s pass. */
    public static void await(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("awaitMs", 10_000);
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            runStartedServices();
            idle();
            Thread.sleep(50);
        }
    }

    /**
     * Runs the services the app started. An IntentService's work is run on the main thread: under Robolectric a
     * ResultReceiver delivers at once on the sender's thread, where on a device it posts to the receiver's
     * (main) handler.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            if (service instanceof IntentService) {
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** The activity the app started last, shown as the system would. */
    public static GCOneFragmentActivity showNextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return show(next);
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page the screen's web view was last given: its HTML, or else its URL. */
    public static String webPage(android.app.Activity activity) {
        android.webkit.WebView web = find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        return shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data : shadow.getLastLoadedUrl();
    }

    public static List<String> texts(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts of a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
