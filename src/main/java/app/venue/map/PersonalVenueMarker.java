/*
 * A user-placed venue marker that reuses VenueMarker's wrapping of a map Marker but swaps in
 * personal pin artwork tinted black, a fixed rank and count, and an identity based on a stored
 * marker id and a map id. createPersonal adds a marker at the venue's coordinates and then records
 * that marker's id, which getId returns. Instances built directly through the constructor leave
 * markerId unset, so getId returns null for them. equals matches any VenueMarker with the same
 * title, ignoring case, and the exact same coordinates.
 */
package app.venue.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.search.location.LocatedSearchable;

import java.io.Serializable;
import java.util.Locale;

public class PersonalVenueMarker extends VenueMarker implements Serializable, LocatedSearchable {

    @SerializedName("marker_id")
    private String markerId;

    @SerializedName("map_id")
    private int mapId;

    public PersonalVenueMarker(Marker marker, VenueMarker.VenueInfo venueInfo, int mapId) {
        super(marker, venueInfo);

        this.mapId = mapId;
    }

    public static PersonalVenueMarker createPersonal(GoogleMap map, VenueMarker.VenueInfo venueInfo, int mapId) {
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(venueInfo.getLatitude(), venueInfo.getLongitude())));
        PersonalVenueMarker personal = new PersonalVenueMarker(marker, venueInfo, mapId);

        // The id is copied after construction because the Marker exists only once the map has
        // added it, and it is kept as a serialized field because the wrapped Marker itself is
        // transient.
        personal.markerId = personal.getMarker().getId();

        return personal;
    }

    @Override
    public Drawable loadIcon(Context context) {
        // Personal markers have no photo thumbnail; only the located and large icons are supplied.
        return null;
    }

    @Override
    public Drawable loadLocatedIcon(Context context) {
        Drawable icon = ImageLoader.getInstance(context).getFileDrawable("maps_personal_pin_center");
        // SRC_ATOP paints the theme's black over the visible pixels of the pin file while keeping
        // its shape.
        icon.setColorFilter(ThemeManager.getInstance(context).getColorValue("black"), PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

    @Override
    public int getRank() {
        return 2;
    }

    @Override
    public int getCount() {
        // The count is fixed at Integer.MAX_VALUE, the same value VenueInfo uses as its default
        // sort order.
        return Integer.MAX_VALUE;
    }

    @Override
    protected Bitmap getTagBitmap(Context ctx) {
        // This bitmap becomes the foreground that buildPinBitmap centres on the pin, so the
        // circular tag lookup of the parent is bypassed.
        return ImageLoader.getInstance(ctx).getBitmap("maps_personal_pin_center");
    }

    @Override
    public Drawable getLargeIcon(Context context) {
        Drawable icon = ImageLoader.getInstance(context).getFileDrawable("maps_personal_pin_center_large");
        icon.setColorFilter(ThemeManager.getInstance(context).getColorValue("black"), PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof VenueMarker) {
            VenueMarker personalvenue = (VenueMarker) o;
            return personalvenue.getTitle2().equalsIgnoreCase(getTitle2())
                    && personalvenue.getLatitude() == getLatitude()
                    && personalvenue.getLongitude() == getLongitude();

        } else {
            return super.equals(o);

        }
    }

    @Override
    public String getKey() {
        // The key is the coordinate's string form, so two personal markers at the same position
        // share a key.
        return this.getLatLng().toString();
    }

    @Override
    public String getId() {
        return markerId;
    }

    public int getMapId() {
        return mapId;
    }

    @Override
    protected String buildPinName(boolean selected) {
        MarkerState state = selected ? MarkerState.SELECTED : MarkerState.NORMAL;
        // Only the selection state varies the name: selected gives map_personal_pin_0 and normal
        // gives map_personal_pin_1 by ordinal. This name is the BitmapCache key in refreshIcon, so
        // every personal marker shares those two bitmaps.
        return String.format(Locale.US, "map_personal_pin_%d", state.ordinal());
    }

}
