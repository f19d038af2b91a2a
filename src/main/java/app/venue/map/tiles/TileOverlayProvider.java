package app.venue.map.tiles;

import android.content.Context;

import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.ObjectRatingInfo;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tiles of a festival map for Google Maps: the map's own tiles (blankTile where the map has none), or, as the
 * overlay, the default overlay tile everywhere.
 */
public class TileOverlayProvider implements TileProvider {

    private static final int TILE_SIZE = 256;

    public final Tile blankTile = NO_TILE;

    private final MapManager mapManager;
    private final boolean overlay;
    private final ObjectRatingInfo map;
    private final int scale;

    public TileOverlayProvider(Context context, boolean overlay, ObjectRatingInfo map, int scale) {
        this.mapManager = MapManager.getInstance(context);
        this.overlay = overlay;
        this.map = map;
        this.scale = scale;
    }

    public TileOverlayProvider(Context context, boolean overlay, ObjectRatingInfo map) {
        this(context, overlay, map, 1);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        try {
            InputStream in = overlay ? mapManager.openDefaultOverlay() : mapManager.openTileStream(map.getObjectId(), zoom, x, y);
            if (in == null) {
                return blankTile;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Tile(TILE_SIZE * scale, TILE_SIZE * scale, out.toByteArray());
        } catch (IOException e) {
            return blankTile;
        }
    }
}
