package com.allevan.signalfestival;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import standin.content.ContentServer;

/**
 * What the device does for the app under Robolectric: runs the services the app starts, and serves the sample
 * content from the content stand-in.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ContentServer startContentServer() throws Exception {
        return new ContentServer(Paths.get("stubs/server/content/sample-content.json")).start(443);
    }

    /** Creates and starts each service the app asked for, as the system would. */
    public static void runStartedServices(Application app) throws Exception {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("not resolved: " + intent);
                continue;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
        }
    }

    /** What a new process of the app has: no AccountManager yet, so the next one is made with the installed content. */
    public static void newProcess() throws Exception {
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the started services until the content update has installed a content database. */
    public static void awaitContent(Application app) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (GOUpdateService.getDatabaseVersion(app) < 0 && System.currentTimeMillis() < end) {
            runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
