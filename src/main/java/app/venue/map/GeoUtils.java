/*
 * Computes the point reached by travelling a distance in metres along a compass bearing in degrees
 * from a start point, using great-circle formulas on a sphere of radius 6371009 metres.
 */
package app.venue.map;

import com.google.android.gms.maps.model.LatLng;

public class GeoUtils {
    public static LatLng destinationPoint(LatLng point, double distance, double bearing) {
        double earthRadius = 6371009;
        // Distance over radius gives the arc angle in radians; for example, 1000 m north from the
        // equator gives about 0.000157 rad, so the result lies about 0.009 degrees north.
        double angularRadius = distance / earthRadius;
        double bearingRadius = Math.toRadians(bearing);
        
        double latitude = Math.toRadians(point.latitude);
        double longitude = Math.toRadians(point.longitude);
        
        double latitude2 = Math.asin(Math.sin(latitude) * Math.cos(angularRadius) + Math.cos(latitude)
                * Math.sin(angularRadius) * Math.cos(bearingRadius));
        double longitude2 = longitude + Math.atan2(Math.sin(bearingRadius) * Math.sin(angularRadius) * Math.cos(latitude),
                Math.cos(angularRadius) - Math.sin(latitude) * Math.sin(latitude2));

        return new LatLng(Math.toDegrees(latitude2), Math.toDegrees(longitude2));
    }
}
