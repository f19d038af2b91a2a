package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.signalfestival.AppHost;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.List;

import app.artists.DeepLinkRouter;
import standin.content.ContentServer;

/** Test host for the feature screens: the app started with the sample content, a screen opened the app's way. */
public final class Screens {

    private Screens() {
    }

    /** The content stand-in serving the sample content after the test's own changes to it. */
    public static ContentServer startContentServer(Consumer<JsonObject> change) throws Exception {
        JsonObject content;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/content/sample-content.json"))) {
            content = JsonParser.parseReader(reader).getAsJsonObject();
        }
        change.accept(content);
        Path file = Files.createTempFile("content", ".json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        return new ContentServer(file).start(443);
    }

    /** Starts the launcher activity and waits until the app's update service installed the sample content. */
    public static ActivityController<MainMobileActivity> startApp() throws Exception {
        ActivityController<MainMobileActivity> main = Robolectric.buildActivity(MainMobileActivity.class).setup();
        AppHost.awaitContent(app());
        // the image pack comes after the database: wait for the ad image the lists show
        long end = System.currentTimeMillis() + 20_000;
        while (ImageLoader.getInstance(app()).getFileDrawable("ad_1_1_1_eng") == null && System.currentTimeMillis() < end) {
            AppHost.runStartedServices(app());
            settle();
        }
        return main;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a route as the menus do: DeepLinkRouter's destination, shown in GOOneFragmentActivity. */
    public static GOOneFragmentActivity openRoute(String route) throws Exception {
        DeepLinkRouter.Destination destination = DeepLinkRouter.resolveDestination(app(), route);
        return open(DeepLinkRouter.createIntentWithArgs(app(), destination.fragmentClass, destination.arguments));
    }

    public static GOOneFragmentActivity open(Intent intent) throws Exception {
        GOOneFragmentActivity activity = Robolectric.buildActivity(GOOneFragmentActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the loaders (background threads) and the main looper finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Visible texts of the activity's views, lists laid out. */
    public static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The rows of the first list of the screen: a record's title, or the item itself (ads, spacers). */
    public static List<Object> rows(Activity activity) {
        List<Object> out = new ArrayList<>();
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        if (list == null || list.getAdapter() == null) return out;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Cursor) item = ((Cursor) item).getString(((Cursor) item).getColumnIndex("Title"));
            out.add(item instanceof ParsedRecord ? ((ParsedRecord) item).getString("Title") : item);
        }
        return out;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
