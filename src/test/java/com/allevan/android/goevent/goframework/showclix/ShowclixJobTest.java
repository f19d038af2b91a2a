package com.allevan.android.goevent.goframework.showclix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.audio.AudioHost;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import app.artists.DeepLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.content.ContentServer;
import standin.showclix.ShowclixServer;

/** With Showclix on in the content, the tickets feature asks for the Showclix login, then shows the account and its tickets. */
@RunWith(RobolectricTestRunner.class)
public class ShowclixJobTest {

    private static final String MEMBERS = "{members: [{id: 'm-1', email: 'fan@example.com', password: 'secret', "
            + "tickets: [{event_name: 'Signal Friday', qr_code: 'QR-FRI-1', void: false}]}]}";

    @Test
    public void loginFromTheAccountZoneShowsAccountHeaderAndTickets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainMobileActivity main = nextStartWithContent(app);
        try (ShowclixServer showclix = new ShowclixServer(MEMBERS).start(443)) {
            ShowclixAccountView header = find(main.getWindow().getDecorView(), ShowclixAccountView.class);
            header.performClick();
            Activity login = AudioHost.startNext(main).get();
            ((TextView) login.findViewById(R.id.email_field)).setText("fan@example.com");
            ((TextView) login.findViewById(R.id.password_field)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            await(() -> login.isFinishing());
            assertTrue(AccountManager.getInstance(app).isConnected());
            await(() -> shows(header, ", fan")); // the login thread tells the header after it finishes the activity
            assertTrue(shows(header, ", fan")); // the welcome text (800002) and the account name

            DeepLinkRouter.Destination tickets = DeepLinkRouter.resolveDestination(main, "showclix_tickets");
            main.startActivity(DeepLinkRouter.createIntentWithArgs(main, tickets.fragmentClass, tickets.arguments));
            Activity page = AudioHost.startNext(main).get();
            await(() -> shows(page.getWindow().getDecorView(), "QR-FRI-1"));
            assertTrue(shows(page.getWindow().getDecorView(), "Signal Friday"));
        }
    }

    @Test
    public void wrongPasswordKeepsTheAccountSignedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainMobileActivity main = nextStartWithContent(app);
        try (ShowclixServer showclix = new ShowclixServer(MEMBERS).start(443)) {
            find(main.getWindow().getDecorView(), ShowclixAccountView.class).performClick();
            Activity login = AudioHost.startNext(main).get();
            ((TextView) login.findViewById(R.id.email_field)).setText("fan@example.com");
            ((TextView) login.findViewById(R.id.password_field)).setText("wrong");
            login.findViewById(R.id.login_button).performClick();
            await(() -> login.findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE);
            assertFalse(login.isFinishing());
            assertFalse(AccountManager.getInstance(app).isConnected());
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Installs the sample content, then starts the app again as a new process would: managers made with the content. */
    static MainMobileActivity nextStartWithContent(Application app) throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Robolectric.buildActivity(MainMobileActivity.class).setup();
            AppHost.awaitContent(app);
        }
        AppHost.newProcess();
        return Robolectric.buildActivity(MainMobileActivity.class).setup().get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AudioHost.idle();
            Thread.sleep(50);
        }
        AudioHost.idle();
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
