package app.venue.map;

import static com.allevan.android.goevent.modules.ModuleScreens.find;
import static com.allevan.android.goevent.root.Shell.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.list.ItemListFragment;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.filterpicker.FilterButton;
import com.allevan.android.goevent.goframework.filterpicker.FilterItem;
import com.allevan.android.goevent.goframework.filterpicker.FilterOption;
import com.allevan.android.goevent.root.Shell;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.content.ContentServer;

/** Festival maps from the left drawer: map list, tiles, category pins, filter, personal pins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapView.class)
public class FestivalMapTest {

    private static final byte[] TILE = {1, 2, 3};

    @Test
    public void mapsFromTheDrawerShowPinsFilterAndPersonalPins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the site plan's tiles as the map download leaves them for the next start
        File download = new File(AppStorage.getWaitingForMergePath(app), "map_2_20200701");
        write(new File(download, "thumbnail.png"), TILE);
        write(new File(download, "tiles/16/39615/20487.png"), TILE);
        try (ContentServer content = AppHost.startContentServer()) {
            MainMobileActivity activity = Shell.startWithContent(app).get();
            activity.showLeftMenu();
            idle(200);
            activity.findViewById(R.id.left_drawer).findViewWithTag("maps").performClick();
            idle(500);

            // two maps: the list, in their order
            Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            assertEquals(ItemListFragment.class, list.getClass());
            ListView rows = list.getView().findViewById(android.R.id.list);
            assertEquals(2, rows.getAdapter().getCount());
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
            idle(500);

            MapFragment screen = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            RecordingMap map = new RecordingMap();
            ShadowMapView.ready((MapView) screen.getView().findViewById(R.id.mapview), map.map);
            idle(1000);

            // the site plan's own tiles over the map, a blank tile off it
            TileProvider tiles = map.tileOverlays.get(0).getTileProvider();
            Tile tile = tiles.getTile(39615, 20487, 16);
            assertArrayEquals(TILE, tile.data);
            assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 16));

            // a pin per venue of the map; the two stages share a category, but only the main stage has a pin colour
            RecordingMap.Pin main = map.shown("Main Stage"), tent = map.shown("Tent"), hall = map.shown("Lecture Hall");
            assertEquals(3, map.shown().size());
            assertEquals(new LatLng(55.7530, 37.6170), tent.position);
            assertNotSame(main.icon, tent.icon);
            assertNotSame(main.icon, hall.icon);

            // filter on the stages (the pick the filter screen hands back): the hall's pin goes
            find(activity.getWindow().getDecorView(), FilterButton.class).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            FilterItem filter = (FilterItem) picker.getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS")
                    .getSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
            for (FilterOption option : filter.getOptions()) {
                if (option != null && "Stages".equals(option.getText())) filter.setOption(option);
            }
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST", filter));
            idle(1000);
            assertEquals(2, map.shown().size());
            assertNotNull(map.shown("Main Stage"));
            assertNotNull(map.shown("Tent"));

            // a personal pin: long press, name it; it is on the map and kept
            LatLng spot = new LatLng(55.7525, 37.6160);
            map.fire("setOnMapLongClickListener", spot);
            answer("Our tent", DialogInterface.BUTTON_POSITIVE);
            assertEquals(spot, map.shown("Our tent").position);
            assertTrue(personalPins(app).contains("Our tent"));

            // edited from the footer
            screen.getView().findViewById(R.id.map_footer).performClick();
            answer("Meeting point", DialogInterface.BUTTON_POSITIVE);
            assertEquals(spot, map.shown("Meeting point").position);
            assertTrue(personalPins(app).contains("Meeting point"));
            assertFalse(personalPins(app).contains("Our tent"));

            // deleted from the footer
            screen.getView().findViewById(R.id.map_footer).performClick();
            answer(null, DialogInterface.BUTTON_NEGATIVE);
            assertNull(map.shown("Meeting point"));
            assertFalse(personalPins(app).contains("Meeting point"));
        }
    }

    /** Types the name into the dialog the map shows, then presses the button. */
    private static void answer(String name, int button) throws Exception {
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(button).performClick();
        idle(500);
    }

    private static String personalPins(Application app) {
        return new SecurePreferences("goevent", app).getString(PreferenceKeys.getMapPersonalMarkers(), "");
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
