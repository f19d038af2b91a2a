package app.venue.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.venue.map.tiles.TileOverlayProvider;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.ObjectRatingInfo;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The tiles of a festival map: the map's own stored tiles, blank where it has none (one test: MapManager keeps its Application). */
@RunWith(RobolectricTestRunner.class)
public class MapTilesTest {

    @Test
    public void tilesComeFromTheStoredMapElseBlank() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File tile = new File(AppStorage.getMapsPath(app), "map_7_20200701/tiles/16/39615/20487.png");
        tile.getParentFile().mkdirs();
        Files.write(tile.toPath(), new byte[]{4, 5, 6});
        MapManager.getInstance(app).flush(app);
        ObjectRatingInfo map = new ObjectRatingInfo(7, "Site plan", false, 55.7522, 37.6156, 300, 1, true,
                16, 18, "20200701", 16, true, 1, null);

        TileOverlayProvider base = new TileOverlayProvider(app, false, map, 2);
        assertArrayEquals(new byte[]{4, 5, 6}, base.getTile(39615, 20487, 16).data);
        assertEquals(512, base.getTile(39615, 20487, 16).width);
        // off the map, and a zoom the map has no tiles for
        assertSame(base.blankTile, base.getTile(39616, 20487, 16));
        assertSame(base.blankTile, base.getTile(39615, 20487, 17));
        // the overlay layer without a default overlay tile
        assertSame(TileProvider.NO_TILE, new TileOverlayProvider(app, true, map).getTile(39615, 20487, 16));
    }
}
