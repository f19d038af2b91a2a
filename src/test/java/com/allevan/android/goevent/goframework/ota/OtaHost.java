package com.allevan.android.goevent.goframework.ota;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Content files derived from the sample, and one run of the update the app started, as the device runs it. */
public final class OtaHost {

    private OtaHost() {
    }

    /** The sample content published as another version, with image packs of these versions. */
    public static Path content(int version, int... imagePacks) throws Exception {
        JsonObject content = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/content/sample-content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        content.addProperty("version", version);
        JsonObject images = new JsonObject();
        for (int pack : imagePacks) {
            JsonArray names = new JsonArray();
            names.add("Design/pack_" + pack + ".png");
            names.add("Design/leftmenu_background@2x.png");
            names.add("Design/leftmenu_background.png");
            for (String language : new String[]{"rus", "eng"}) {
                names.add("Design/leftmenu_features_button_0_" + language + ".png");
                names.add("Design/leftmenu_features_button_1_" + language + ".png");
            }
            images.add(String.valueOf(pack), names);
        }
        content.add("images", images);
        // the left menu's feature names
        JsonObject names = new JsonObject();
        names.addProperty("rus", "Информация,Расписание");
        names.addProperty("eng", "Information,Schedule");
        JsonObject text = new JsonObject();
        text.addProperty("foreign_id", 100400);
        text.addProperty("type", 0);
        text.add("value", names);
        JsonArray texts = content.getAsJsonObject("tables").getAsJsonArray("Texts");
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (texts.get(i).getAsJsonObject().get("foreign_id").getAsInt() == 100400) texts.remove(i);
        }
        texts.add(text);
        Path file = Files.createTempFile("content", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Runs the services the app started until the update reports it has finished; returns the OTA broadcasts the
     * screens heard, the finishing one last.
     */
    public static List<Intent> runUpdate(Application app) throws Exception {
        List<Intent> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("com.allevan.android.goevent.gcframework.action.OTA"));
        long end = System.currentTimeMillis() + 30_000;
        while (!finished(heard) && System.currentTimeMillis() < end) {
            AppHost.runStartedServices(app);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return heard;
    }

    /** The features the left menu offers: the names of its enabled feature cells. */
    public static List<String> leftMenuFeatures(Activity activity) {
        List<String> features = new ArrayList<>();
        collect(activity.findViewById(R.id.left_drawer), features);
        return features;
    }

    private static void collect(View view, List<String> features) {
        if (view instanceof ImageView && view.isEnabled() && view.getContentDescription() != null
                && view.getContentDescription().length() > 0) {
            features.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), features);
        }
    }

    private static boolean finished(List<Intent> heard) {
        return !heard.isEmpty() && heard.get(heard.size() - 1).getBooleanExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED", false);
    }
}
