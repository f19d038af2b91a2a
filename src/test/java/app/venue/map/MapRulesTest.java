package app.venue.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.venue.map.tiles.TileProjection;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Rules the festival map rests on: the tile grid, personal pins kept apart. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void positionsProjectOntoTheTileGridOfTheZoom() {
        TileProjection projection = new TileProjection();
        TileProjection.TilePoint centre = projection.toTilePoint(new LatLng(0, 0), 1);
        assertEquals(1.0, centre.x, 1e-9);
        assertEquals(1.0, centre.y, 1e-9);
        // north-west corner of the world and the festival ground at zoom 16
        TileProjection.TilePoint corner = projection.toTilePoint(new LatLng(85.0511, -180), 3);
        assertEquals(0.0, corner.x, 1e-9);
        assertEquals(0.0, corner.y, 1e-3);
        TileProjection.TilePoint ground = projection.toTilePoint(new LatLng(55.7522, 37.6156), 16);
        assertEquals(39615, (int) ground.x);
        assertEquals(20487, (int) ground.y);
    }

    @Test
    public void eachPersonalPinKeepsItsOwnId() {
        RecordingMap map = new RecordingMap();
        PersonalVenueMarker first = PersonalVenueMarker.createPersonal(map.map,
                new VenueMarker.VenueInfo(55.75, 37.61, -1, "Our tent", null, null, null, null, false), 1);
        PersonalVenueMarker second = PersonalVenueMarker.createPersonal(map.map,
                new VenueMarker.VenueInfo(55.76, 37.62, -1, "Car", null, null, null, null, false), 1);
        assertEquals(first.getMarker().getId(), first.getId());
        assertEquals(second.getMarker().getId(), second.getId());
        assertNotEquals(first.getId(), second.getId());
    }
}
