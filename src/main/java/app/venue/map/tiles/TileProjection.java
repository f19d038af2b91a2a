package app.venue.map.tiles;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator projection of a position onto the tile grid of a zoom level (the grid Google Maps asks tiles of).
 */
public class TileProjection {

    public static class TilePoint {
        public final double x;
        public final double y;

        public TilePoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public TilePoint toTilePoint(LatLng position, int zoom) {
        double tiles = Math.pow(2, zoom);
        double lat = Math.toRadians(position.latitude);
        double x = (position.longitude + 180.0) / 360.0 * tiles;
        double y = (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * tiles;
        return new TilePoint(x, y);
    }
}
