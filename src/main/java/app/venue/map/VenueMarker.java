/*
 * Wraps a Google Maps Marker together with a serializable VenueInfo record so that a venue can be
 * placed on a map, listed as a searchable located item and drawn with a generated pin bitmap. The
 * factory methods add the marker to the map first and then wrap it. Most setters write only into
 * VenueInfo, while setTitle and setVisible also forward to the Marker. refreshIcon builds a pin by
 * tinting a base pin resource, centring a circular tag or a white disc on it and laying a shadow
 * over it. It caches the result in BitmapCache under a name derived from the tag id, the pin
 * colour, the pin image and the selection state.
 */
package app.venue.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.search.location.LocatedSearchable;
import com.allevan.signalfestival.R;

import java.io.Serializable;
import java.util.Locale;

/**
 * Wrapper for {@link Marker}
 */
public class VenueMarker implements LocatedSearchable, Serializable {

    /**
     * Map Venue information
     */
    public static class VenueInfo implements Serializable {

        /**
         * The coordinates are boxed so that a record without them can be detected; createFromInfo
         * rejects nulls, and the double getters below unbox them, so both must be set before those
         * getters are called.
         */
        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        @SerializedName("venue_id")
        private Integer venueId;

        @SerializedName("venue_title")
        private String title;

        @SerializedName("venue_subtitle")
        private String subtitle;

        @SerializedName("venue_photosuffix")
        private String photoSuffix;

        /**
         * Lower values are meant to come first; both constructors start this at Integer.MAX_VALUE
         * so records without an order fall at the end of an ascending sort.
         */
        @SerializedName("venue_sortorder")
        private int sortOrder;

        @SerializedName("venue_pin_image")
        private String pinImage;

        @SerializedName("venue_pin_color")
        private String pinColor;
        
        @SerializedName("venue_is_rateable")
        private boolean rateable;

        public String getPinImage() {
            return pinImage;
        }

        public String getPinColor() {
            return pinColor;
        }

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public Integer getVenueId() {
			return venueId;
		}

		public boolean isRateable() {
			return rateable;
		}

		public VenueInfo(Double latitude, Double longitude, Integer venueId, String title, String subtitle, String photoSuffix, String pinImage, String pinColor, boolean rateable) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
			this.venueId = venueId;
			this.title = title;
			this.subtitle = subtitle;
			this.photoSuffix = photoSuffix;
			// The sort order is not a parameter here; setSortOrder changes it afterwards.
			this.sortOrder = Integer.MAX_VALUE;
			this.pinImage = pinImage;
			this.pinColor = pinColor;
			this.rateable = rateable;
		}

	    /**
	     * Gson can use this private no-argument constructor, so JSON that lacks venue_id or
	     * venue_sortorder keeps 0 and Integer.MAX_VALUE respectively.
	     */
	    private VenueInfo() {
	        this.venueId = 0;
	        this.sortOrder = Integer.MAX_VALUE;
		}

	}

    /**
     * Starts as the NONE detail view type until setDetailType changes it.
     */
    @SerializedName("venue_detail_type")
    private int detailType = DetailViewType.NONE.getType();

    @SerializedName("venue_infos")
    private VenueInfo venueInfo;

    @SerializedName("landmark")
    private boolean landmark;

    /**
     * Transient, so it is skipped by Java and Gson serialization; getId, remove, setVisible,
     * setTitle and refreshIcon all dereference it.
     */
    private transient final Marker marker;

    public int getDetailType() {
        return detailType;
    }

    /**
     * Writes into the VenueInfo object, so any other holder of the same object sees the new suffix
     * too.
     */
    public void setPhotoSuffix(String suffix) {
        venueInfo.photoSuffix = suffix;
    }

    public void setLandmark(boolean landmark) {
        this.landmark = landmark;
    }

    protected enum MarkerState {
        SELECTED,
        NORMAL
    }

    /**
     * One filter per colour int, shared across all instances and keyed by the ARGB value, so
     * repeated pin builds in one colour reuse a single object.
     */
    private static SparseArray<ColorFilter> colorFilterCache = new SparseArray<ColorFilter>();

    /**
     * Shared Paint reused by loadColoredPin, which replaces its colour filter on every call.
     */
    private static Paint paint = new Paint();

    /**
     * With SRC_IN the filter colour fills every visible pixel of the bitmap while keeping the
     * bitmap's alpha, so a pin shape is recoloured uniformly.
     */
    private static ColorFilter colorFilter(int color) {

        ColorFilter colorFilter = colorFilterCache.get(color);
        if (colorFilter == null) {
            colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            colorFilterCache.put(color, colorFilter);
        }

        return colorFilter;
    }

    /**
     * Load Tag Drawable with background in Circular form
     * @param context
     * @param venueId
     * @param categoryIconName
     * @return BitmapDrawable
     */
    public static final BitmapDrawable loadVenueTag(Context context, int venueId, String categoryIconName) {
        // The key joins the venue id and the icon name, so venue 12 with icon bar gives
        // venuetag_12_bar. The cast requires the loaded drawable to be a BitmapDrawable.
        String key = String.format(Locale.US, "venuetag_%s_%s", venueId, categoryIconName);
        return makeCircularTag(context, (BitmapDrawable) ImageLoader.getInstance(context).getFileDrawable(key));
    }

    /**
     * Load Tag Drawable with background in Circular form
     * @param context
     * @param iconName
     * @return BitmapDrawable
     */
    public static final BitmapDrawable loadVenueTagByName(Context context, String iconName) {
        // For example, icon name bar gives the key venuetag_bar.
        String key = String.format(Locale.US, "venuetag_%s", iconName);
        return makeCircularTag(context, (BitmapDrawable) ImageLoader.getInstance(context).getFileDrawable(key));
    }

    // used to convert a Square BitmapDrawable Tag to a circular Bitmap Drawable
    private static final BitmapDrawable makeCircularTag(Context context, BitmapDrawable squareTag) {
        // A null input yields null rather than a blank circle.
        if (squareTag != null) {

            Bitmap bitmap = squareTag.getBitmap();
            // The output size comes from the google_tags dimensions, not from the source bitmap.
            int pinHeight = (int) context.getResources().getDimension(R.dimen.google_tags_height);
            int pinWidth = (int) context.getResources().getDimension(R.dimen.google_tags_width);
            Bitmap dest = Bitmap.createBitmap(pinWidth, pinHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(dest);
            final RectF rectF = new RectF(0, 0, pinWidth, pinHeight);
            final Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            // The white oval is drawn first so that it can act as the mask for the next draw.
            canvas.drawOval(rectF, paint);
            // With SRC_ATOP the tag is painted only where the oval is already opaque, so it is
            // clipped to the circle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // The tag is drawn unscaled at the origin, so any part outside the oval or beyond the
            // destination size is cut off.
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return new BitmapDrawable(context.getResources(), dest);

        } else {
            return null;
        }
    }

    @Override
    public Drawable loadLocatedIcon(Context context) {
        // The large icon is returned only when a pin category is set; otherwise the result is
        // null.
        return getPinCategory() != null ? getLargeIcon(context) : null;
    }

    @Override
    public Drawable loadIcon(Context context) {

        ImageLoader imageLoader = ImageLoader.getInstance(context);
        // The photo suffix serves as the image reference; when it is null or empty, no thumbnail
        // is loaded and null is returned.
        String imageUrl = getPhotoSuffix();

        BitmapDrawable drawable = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = imageLoader.loadBitmap(ImageLoader.ImageType.THUMBNAIL, 4, getVenueId(), imageUrl, ImageLoader.PhotoVariant.PHOTO_1, "");
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    public Drawable getLargeIcon(Context context) {

    	if (getPinCategory() != null || getPinCategory() instanceof TagManager.MapTag) {
            ImageLoader imageLoader = ImageLoader.getInstance(context);
            // The large tag key uses the VenueInfo pin image name, so pin image music gives
            // venuetag_large_music.
            String key = String.format(Locale.US, "venuetag_large_%s", venueInfo.getPinImage());

            Drawable drawable = imageLoader.getFileDrawable(key);

            return drawable;

        } else {
            return null;
        }

    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof VenueMarker) {
            VenueMarker venueMarker = (VenueMarker) o;

            boolean sameTitle = false;
            // Titles match when both are null or equal ignoring case; the subtitles below follow
            // the same rule.
            if ((getTitle2() != null && getTitle2().equalsIgnoreCase(venueMarker.getTitle2())) || (getTitle2() == null && venueMarker.getTitle2() == null)) {
                sameTitle = true;
            }

            boolean sameSubtitle = false;
            if ((getSubtitle2() != null && getSubtitle2().equalsIgnoreCase(venueMarker.getSubtitle2()))
                || (getSubtitle2() == null && venueMarker.getSubtitle2() == null)) {
                sameSubtitle = true;
            }

            // The coordinates are compared with exact double equality, so positions that differ
            // only by rounding make the markers unequal.
            return (getVenueId() == venueMarker.getVenueId()
                    && sameTitle
                    && sameSubtitle
                    && getLatitude() == venueMarker.getLatitude()
                    && getLongitude() == venueMarker.getLongitude());

        } else {
            return super.equals(o);
        }
    }

    /**
     * Creates an empty VenueInfo and copies the marker's position into it, so the coordinate
     * getters work for markers made by create. The venue id stays 0 and the title and subtitle
     * stay null.
     */
    VenueMarker(Marker marker) {
        venueInfo = new VenueInfo();
       if (marker != null && marker.getPosition() != null ) {
    	    venueInfo.latitude = marker.getPosition().latitude;
            venueInfo.longitude = marker.getPosition().longitude;
        }
        this.marker = marker;
    }
    
    /**
     * Pushes the info's title and subtitle onto the Marker as its title and snippet; the marker
     * must be non-null here.
     */
    VenueMarker(Marker marker, VenueInfo venueInfo) {
        this.venueInfo = venueInfo;
        this.marker = marker;
        
        this.marker.setTitle(venueInfo.title);
        this.marker.setSnippet(venueInfo.subtitle);
    }

    @Override
    public String getKey() {
        // The search key is the venue id as text, so markers that share an id share a key.
        return String.valueOf(getVenueId());
    }

    @Override
    public int getCount() {
        // The count reports the sort order, which stays Integer.MAX_VALUE unless setSortOrder or
        // the JSON supplied a value.
        return getSortOrder();
    }

    @Override
    public int getRank() {
        return 0;
    }

    /**
     * Reads the id of the live Marker; PersonalVenueMarker overrides this with a stored copy.
     */
    public String getId() {
        return marker.getId();
    }

    public boolean isRateable() {
        return venueInfo.isRateable();
    }

    public double getLatitude() {
        return venueInfo.getLatitude();
    }

    public double getLongitude() {
        return venueInfo.getLongitude();
    }

    public Marker getMarker() {
        return marker;
    }

    public TagManager.Tag getPinCategory() {
        return pinCategory;
    }

    public int getVenueId() {
        return venueInfo.venueId;
    }

    public String getPhotoSuffix() {
        return venueInfo.photoSuffix;
    }

    public int getSortOrder() {
        return venueInfo.sortOrder;
    }

    public String getSubtitle2() {
        return venueInfo.subtitle;
    }

    public String getTitle2() {
        return venueInfo.title;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Takes the marker off the map; the wrapper keeps its VenueInfo.
     */
    public void remove() {
        marker.remove();
    }

    @Override
    public boolean isLocated() {
        return isRateable();
    }

    public void setRateable(boolean rateable) {
        venueInfo.rateable = rateable;
    }

    public void setSortOrder(int sortOrder) {
        venueInfo.sortOrder = sortOrder;
    }

    public void setPinColor(String pinColor) {
        venueInfo.pinColor = pinColor;
    }

    public void setPinImage(String pinImage) {
        venueInfo.pinImage = pinImage;
    }

    /**
     * Unlike setSubtitle, this also updates the Marker, so after setSubtitle the Marker snippet
     * keeps its old text.
     */
    public void setTitle(String title) {
        marker.setTitle(title);
        venueInfo.title = title;

    }

    public void setSubtitle(String subtitle) {
        venueInfo.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return getTitle2() != null ? getTitle2() : "";
    }

    public void setVenueId(int venueId) {
        this.venueInfo.venueId = venueId;
    }

    /**
     * Stored as a MapTag although getPinCategory exposes it as a Tag; buildPinName, getTagBitmap
     * and the icon loaders branch on whether it is set.
     */
    private TagManager.MapTag pinCategory;

    public void setPinCategory(TagManager.MapTag pinCategory) {
        this.pinCategory = pinCategory;
    }

    @Override
    public String getDescription() {
        return getSubtitle2() != null ? getSubtitle2() : "";
    }

    public void setVisible(boolean value) {
        marker.setVisible(value);
    }

    /**
     * Add a marker at the given position to the GoogleMap and wrap it in a VenueMarker
     * @param map GoogleMap
     * @param latlng LatLng
     * @return VenueMarker
     */
    public static VenueMarker create(GoogleMap map, LatLng latlng) {
        return new VenueMarker(map.addMarker(new MarkerOptions().position(latlng)));
    }

    public static VenueMarker createFromInfo(GoogleMap map, VenueInfo venueInfo) {
    	// Both coordinates must be present; otherwise nothing is added to the map and
    	// IllegalArgumentException is thrown.
    	if (venueInfo.latitude != null && venueInfo.longitude != null) {
    		Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(venueInfo.latitude, venueInfo.longitude)));
    		return new VenueMarker(marker, venueInfo);
    	} else {
    		throw new IllegalArgumentException("Latittude or Longitude cannot be null in VenueInfos");
    	}
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void refreshIcon(Context ctx, boolean selected) {

    	// Selection raises the z-index from 1 to 3 so that a selected pin draws above the normal
    	// ones.
    	this.marker.setZIndex(selected ? 3 : 1);

        this.marker.setFlat(false);

        String name = buildPinName(selected);
        BitmapCache bitmapCache = BitmapCache.getInstance();
        Bitmap iconBitmap;
        // The bitmap is rebuilt when it is missing from the cache or has been recycled, because a
        // recycled bitmap cannot be drawn. Markers with the same pin name share one cached bitmap.
        if ((iconBitmap = bitmapCache.get(name)) == null || iconBitmap.isRecycled()) {
            // An empty colour becomes 0, which buildPinBitmap replaces with the theme colour. A
            // non-empty value must be a form Color.parseColor accepts, such as #FF0000, or
            // parseColor throws IllegalArgumentException.
            int color = !TextUtils.isEmpty(venueInfo.getPinColor()) ? Color.parseColor(venueInfo.getPinColor()) : 0;
        	iconBitmap = buildPinBitmap(ctx, color, getTagBitmap(ctx), selected);
        	bitmapCache.put(name, iconBitmap);
        }

        this.marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
		// The anchor (0.5, 1) puts the bottom centre of the pin image on the coordinate.
		this.marker.setAnchor(0.5f, 1);
    }

    /**
     * Returns null when there is no pin category or no tag file, and buildPinBitmap then draws a
     * plain white disc instead.
     */
    protected Bitmap getTagBitmap(Context ctx) {
        if (this.pinCategory != null) {
            BitmapDrawable tagDrawable = loadVenueTagByName(ctx, venueInfo.getPinImage());
            if (tagDrawable != null) {
                return tagDrawable.getBitmap();
            }
        }
        return null;
    }

    /**
     * The name is the BitmapCache key, so it must include everything that changes the bitmap. For
     * example, tag id 5, colour #FF0000, image bar and unselected give map_pin_5_#FF0000_bar_1.
     */
    protected String buildPinName(boolean selected) {

        MarkerState state = selected ? MarkerState.SELECTED : MarkerState.NORMAL;
        TagManager.Tag tag = this.pinCategory;
        if (tag != null) {
            return String.format(Locale.US, "map_pin_%d_%s_%s_%d", tag.id, venueInfo.getPinColor(), venueInfo.getPinImage(), state.ordinal());
        } else {
            // Without a tag only the colour and the state matter, so a null colour with selection
            // gives map_pin_null_0.
            return String.format(Locale.US, "map_pin_%s_%d", venueInfo.getPinColor(), state.ordinal());
        }
    }

    /**
     * Decodes the resource and draws it through the shared paint and colour filter into a new
     * ARGB_8888 bitmap. It then recycles the decoded original, so only the tinted copy survives.
     */
    private static Bitmap loadColoredPin(Resources r, int id, int color) {
        Bitmap pin = BitmapFactory.decodeResource(r, id);

        paint.setColorFilter(colorFilter(color));
        Bitmap pinColored = Bitmap.createBitmap(pin.getWidth(), pin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pinColored);
        canvas.drawBitmap(pin, 0, 0, paint);

        pin.recycle();

        return pinColored;
    }

    /**
     * Draws the background, then the foreground, then the shadow at the origin into a new bitmap
     * the size of the background. It recycles the background and the foreground afterwards, so
     * callers must not reuse them; the shadow is not recycled.
     */
    private static Bitmap compositePin(Bitmap background, Bitmap foreground, Bitmap shadow, int xoffset, int yoffset) {
        Bitmap pinFinal = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pinFinal);
        canvas.drawBitmap(background, 0, 0, null);
        // The foreground is centred horizontally and then shifted by xoffset: a 60 px background
        // with a 30 px foreground and xoffset 0 places it at x = 15.
        canvas.drawBitmap(foreground, xoffset + (background.getWidth() / 2 - foreground.getWidth() / 2) , yoffset, null);
        canvas.drawBitmap(shadow, 0, 0, null);

        background.recycle();
        foreground.recycle();

        return pinFinal;
    }

    /**
     * Selected pins always use the theme's selected button colour and ignore the given colour.
     * Unselected pins use the given colour unless it is 0, and a parsed fully transparent
     * #00000000 is also 0, so it falls back to the theme button background as well.
     */
    private static Bitmap buildPinBitmap(Context ctx, int color,
            Bitmap tag, boolean selected) {
        int pinId = selected ? R.drawable.maps_default_pin_selected : R.drawable.maps_default_pin;
        if (selected) {
            color = ThemeManager.getInstance(ctx).getColorValue("button_background_selected");
        } else if (color == 0) {
            color = ThemeManager.getInstance(ctx).getColorValue("button_background");
        }
        Bitmap pin = loadColoredPin(ctx.getResources(), pinId, color);

        int pinTagYOffset = ctx.getResources().getDimensionPixelOffset(R.dimen.maps_pin_tag_foreground_offset);
        // Without a tag, a white disc of maps_pin_foreground_size stands in as the foreground, and
        // its own vertical offset replaces the tag offset.
        if (tag == null) {
            int size = ctx.getResources().getDimensionPixelSize(R.dimen.maps_pin_foreground_size);
            tag = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(tag);
            final RectF rectF = new RectF(0, 0, size, size);
            final Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            canvas.drawOval(rectF, p);
            pinTagYOffset = ctx.getResources().getDimensionPixelOffset(R.dimen.maps_pin_default_foreground_offset);
        }

        Bitmap shadow = BitmapFactory.decodeResource(ctx.getResources(), selected ? R.drawable.maps_pin_shadow_selected : R.drawable.maps_pin_shadow);
        // Unselected foregrounds are scaled to 75 percent, so a 40 px tag becomes 30 px. When the
        // pin is selected, the tag itself goes to compositePin and is recycled there; when
        // unselected, only the scaled copy is recycled.
        Bitmap tagFinal = selected ? tag : Bitmap.createScaledBitmap(tag, Math.round(0.75f * tag.getWidth()), Math.round(0.75f * tag.getHeight()), false);
        return compositePin(pin, tagFinal, shadow, 0, pinTagYOffset);
    }
    
}
