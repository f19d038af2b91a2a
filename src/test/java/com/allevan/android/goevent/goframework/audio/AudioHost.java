package com.allevan.android.goevent.goframework.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the system does for the audio jobs under Robolectric: binds the app's own GOAudioService, starts the activities the app asked for. */
public final class AudioHost {

    private AudioHost() {
    }

    /** Creates the app's playback service and hands its binder to whoever binds it, as the system would. */
    public static GOAudioService bindAudioService(Application app) {
        GOAudioService service = Robolectric.buildService(GOAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GOAudioService.class), service.onBind(null));
        return service;
    }

    /** Starts the activity the given one asked for last. */
    public static ActivityController<? extends Activity> startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
