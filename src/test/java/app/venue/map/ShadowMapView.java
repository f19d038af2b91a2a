package app.venue.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/** Keeps the callback the app hands to MapView.getMapAsync, so a test can give it a map (no renderer here). */
@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {

    private OnMapReadyCallback callback;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        this.callback = callback;
    }

    static void ready(MapView view, GoogleMap map) {
        ((ShadowMapView) Shadow.extract(view)).callback.onMapReady(map);
    }
}
