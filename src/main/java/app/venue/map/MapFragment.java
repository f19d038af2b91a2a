/*
 * Shows a venue map in a fragment, either for a configured map (ARGS_MAP_ID) or for a single venue
 * passed in ARGS_VENUE_INFOS. onCreateView builds the MapView and the sliding footer, and
 * onActivityCreated waits for the GoogleMap to be ready before setupMap sets the map type, tile
 * overlays and venue tag filter and starts the venue loader. onLoadFinished turns cursor rows and
 * saved favorites into markers. onMarkerClick fills the footer that leads to detail screens or an
 * edit dialog. Camera placement runs through onCameraChange, updateCamera and animateBetween,
 * which share the cameraMoving flag that cameraCallback clears. A venue chosen in search is kept
 * in secure preferences and restored on resume.
 */
package app.venue.map;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.gcframework.colorfilter.GlobalColorDrawable;
import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BackgroundHelper;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.filterpicker.FilterActivity;
import com.allevan.android.goevent.goframework.filterpicker.FilterButton;
import com.allevan.android.goevent.goframework.filterpicker.FilterItem;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.ObjectRatingInfo;
import com.allevan.android.goevent.goframework.manager.map.model.RatingPoint;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.search.location.LocatedSearchItem;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.tags.VenueTagFilter;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;
import com.allevan.signalfestival.R;
import app.artists.ArtistTabFragments;
import app.artists.DeepLinkRouter;
import app.venue.list.VenueListActivity;
import app.venue.map.tiles.TileOverlayProvider;
import app.venue.map.tiles.TileProjection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is itself the marker-click, tag-filter, loader, map-manager, location and
 * camera-change listener, so every callback below runs on this instance and reads and writes its
 * fields directly, on the main thread.
 */
public class MapFragment extends GOFragment implements GoogleMap.OnMarkerClickListener, BaseTagFilter.FilterListener, LoaderManager.LoaderCallbacks<Cursor>, MapManager.MapListener, LocationTracker.LocationCallback2, GoogleMap.OnCameraChangeListener {
    private static final String TAG = MapFragment.class.getSimpleName();

    private MapFooterView venueInfoView;
    private LinearLayout rightFooterView;
    private MapView mapView;
    private GoogleMap map;
    /**
     * Configuration of the map named by ARGS_MAP_ID. It is null when that argument is missing or
     * unknown, and then the fragment works in single-venue mode from venueInfo. Many methods
     * branch on this null.
     */
    private ObjectRatingInfo mapConfig;
    /**
     * Tile providers are built in onActivityCreated before the map is ready. tilesBase is also
     * queried in onCameraChange to detect when the camera has left the tiled area.
     */
    private TileOverlayProvider tilesBase;
    private TileOverlayProvider tilesOverlay;
    private VenueTagFilter venueFilter;
    /**
     * Tag applied to venueFilter on the next onCreateLoader. Null means no category restriction.
     */
    private TagManager.Tag activeFilter;
    /**
     * Boxed flag read from the "map_is_advanced" config in setupMap. It stays null until then, so
     * code that unboxes it must run after setupMap.
     */
    private Boolean isAdvanced;
    private Location lastLocation;
    /**
     * Null until the first updateCamera call fixes the initial framing. After that it is the zoom
     * that onCameraChange restores when the user zooms out past the minimum.
     */
    private Float lastZoom;
    /**
     * Loaded marker whose venue id matches focusedVenue, set in addVenueFromCursor and clicked on
     * the first camera change.
     */
    private VenueMarker focusedItem;
    private FrameLayout footer;
    private ImageView footerWebIcon;
    /**
     * Search result that is not among the currently loaded (filtered) markers. A reload without a
     * filter is started, and onLoadFinished then focuses it.
     */
    private VenueMarker pendingVenue;

    /**
     * Marker currently drawn highlighted. Any code that replaces it first refreshes the old icon
     * with false so only one pin stays highlighted.
     */
    protected VenueMarker selectedItem;
    /**
     * Copy of loadedVenues taken from the first completed load only. Later filtered loads don't
     * replace it, so search and restore still see venues that a filter has hidden.
     */
    protected HashMap<String, VenueMarker> venues = null;
    /**
     * Keyed by the same id that onMarkerClick reads from the clicked Marker, so a pin is only
     * recognised if its VenueMarker was stored here or in userMarkers under that id.
     */
    protected final HashMap<String, VenueMarker> loadedVenues = new HashMap<>();
    protected HashMap<String, PersonalVenueMarker> userMarkers = new HashMap<>();
    /**
     * Venue id list from MapManager.formatVenueIds, placed into the SQL IN clause in
     * onCreateLoader.
     */
    private String venueIds;
    /**
     * Collects the positions of the markers from the last load so updateCamera can fit them all.
     * It stays null when the query returned no rows, and then saved favorites are not added to it
     * either.
     */
    private LatLngBounds.Builder boundsBuilder = null;
    private VenueMarker.VenueInfo venueInfo;
    /**
     * Point the camera should centre on. Its getWeight() and getValue() are passed to LatLng as
     * latitude and longitude. focusMarker sets it only for the length of one updateCamera call.
     */
    private RatingPoint focusedVenue;
    /**
     * Only the first onCameraChange runs updateCamera; later changes only enforce the zoom and
     * tile limits.
     */
    private Boolean initialCameraSet = false;
    private StatefulView statefulView;
    private ImageView searchButton;
    private FilterButton filterButton;
    /**
     * True only in advanced mode when the venue filter has at least one tag. It controls whether
     * the filter button is built and placed in the menu bar.
     */
    private boolean showFilterButton = false;
    private LocationTracker trackingManager;
    private FilterItem filterList;
    /**
     * Makes sure the user-and-venue framing from animateBetween happens at most once, whether it
     * is triggered by updateCamera or by the first location update.
     */
    private boolean centeredOnUser = false;
    /**
     * False until the first onResume, so requestPermission gets true only on that first resume.
     */
    private boolean firstResume = false;
    /**
     * Set before programmatic camera moves so onCameraChange skips its limit checks while they
     * run. cameraCallback clears it on finish or cancel, and animateBetween clears it when it
     * decides not to animate.
     */
    private Boolean cameraMoving = false;

    @Override
    public MetricEvent getViewMetric() {
        // Falls back to id 0 when no map configuration was resolved.
        int mapId = mapConfig != null ? mapConfig.getObjectId() : 0;
        return MetricEvent.MapEvents.trackDetailView(Integer.toString(mapId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.map_layout, container, false);

        trackingManager = LocationTracker.getInstance(getActivity());

        statefulView = (StatefulView) layout.findViewById(R.id.stateful_view);

        // get the venue to locate
        venueInfo = (VenueMarker.VenueInfo) getArguments().getSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS");

        // retrieve map info
        int mapId = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", -1);
        // -1 is the default used when ARGS_MAP_ID is absent. mapConfig then stays null, which
        // selects single-venue mode.
        if (mapId != -1) {

            mapConfig = MapManager.getInstance(getContext()).getMaps().get(mapId);
            if (mapConfig == null) {
                String msg = "Map with id " + mapId + " doesn't exist";
            } else {
                // The focused venue id defaults to -1 when absent, and the get then finds no
                // RatingPoint, so focusedVenue stays null unless a matching key exists.
                focusedVenue = mapConfig.getRatingsByKey().get(getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", -1));
            }
        }

        mapView = (MapView) layout.findViewById(R.id.mapview);

        // initialize the map view with its saved state
        Bundle mapData = (savedInstanceState != null) ? savedInstanceState.getBundle("mapStateData") : null;
        // MapView needs onCreate before getMapAsync and before the other lifecycle calls this
        // fragment forwards (onResume, onPause, onLowMemory, onSaveInstanceState, onDestroy). The
        // bundle is the one onSaveInstanceState stores under "mapStateData".
        mapView.onCreate(mapData);

        footer = (FrameLayout) layout.findViewById(R.id.map_footer);

        // swallow touches on the footer while it isn't clickable
        footer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while the footer is not clickable, taps on
                // it neither reach the map underneath nor trigger the click listener. When it is
                // clickable, false lets normal click handling run.
                return !footer.isClickable();
            }
        });
        footerWebIcon = (ImageView) layout.findViewById(R.id.map_footer_is_clickable);
        footerWebIcon.setImageDrawable(new AutoColorDrawable(getContext(), "maps_clickable_icon", "list_cell_text_pressed", "list_cell_text"));

        venueInfoView = new MapFooterView(getContext());

        // Index 0 draws the venue view first, so the footer's other children, such as the
        // clickable icon from the layout, stay on top of it.
        footer.addView(venueInfoView, 0);

        rightFooterView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.map_right_footer_view, null);

        ((TextView) rightFooterView.findViewById(R.id.map_footer_right_distance_time_text)).setTextColor(ThemeManager.getInstance(getContext()).getColorStateListPair("list_cell_text", "list_cell_text_pressed"));

        ImageView footerRightIcon = ((ImageView) rightFooterView.findViewById(R.id.map_footer_right_footer_view_image));
        footerRightIcon.setImageDrawable(new AutoColorDrawable(getContext(), "map_footer_right_distance_icon", "list_cell_text_pressed", "list_cell_text"));
        venueInfoView.setRightAccessoryView(rightFooterView);

        // Kept hidden until onMarkerClick has a distance text to show.
        rightFooterView.setVisibility(View.GONE);

        int bg = ThemeManager.getInstance(getContext()).getColorValue("application_general_background");
        // Alpha 230 of 255 makes the footer about 90% opaque so the map shows faintly through it.
        ColorDrawable cd = new ColorDrawable(ColorUtils.setAlphaComponent(bg, 230));
        footer.setBackground(cd);

        // venueInfoView's tag holds the venue last shown by onMarkerClick. The detail type chosen
        // in the SQL (DetailViewType column) decides whether a detail tab or the venue list opens,
        // and personal markers instead get a rename or delete dialog.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (venueInfoView.getTag() != null) {
                    final VenueMarker venue = (VenueMarker) venueInfoView.getTag();
                    Bundle venueArgs = new Bundle();
                    if (venue.getDetailType() == DetailViewType.DETAIL.getType()) {
                        venueArgs.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", venue.getVenueId());
                        venueArgs.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
                        venueArgs.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);
                        Intent intent = DeepLinkRouter.createIntentWithArgs(getContext(), ArtistTabFragments.fragmentClassForPosition(4), venueArgs);
                        startActivity(intent);
                    } else if (venue.getDetailType() == DetailViewType.SCHEDULE.getType()) {
                        venueArgs.putInt(VenueListActivity.Extras.getIdKey(), venue.getVenueId());
                        venueArgs.putBoolean(VenueListActivity.Extras.getFlagKey(), true);
                        venueArgs.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);
                        Intent intent = DeepLinkRouter.createIntentWithArgs(getContext(), VenueListActivity.class, venueArgs);
                        startActivity(intent);
                    } else if (venue instanceof PersonalVenueMarker) {
                        // manage edit and delete
                        TextManager textManager = TextManager.getInstance(getContext());
                        final PersonalVenueMarker userTag = (PersonalVenueMarker) venueInfoView.getTag();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final EditText input = addInputToDialog(getActivity(), builder);
                        input.setText(venue.getTitle2());
                        builder.setTitle(textManager.getText(102722));
                        builder.setMessage(textManager.getText(102723));

                        // Rename: the favorite is removed while the marker still carries its old
                        // title, then retitled, re-keyed in userMarkers and added again, and
                        // onMarkerClick refreshes the footer with the new name.
                        builder.setPositiveButton(textManager.getText(100), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // get the name
                                MapManager.getInstance(getContext()).removeFavorite(userTag, mapConfig.getObjectId());
                                userMarkers.remove(userTag.getId());
                                userTag.setTitle(input.getText().toString());
                                final PersonalVenueMarker newTag = userTag;
                                newTag.refreshIcon(getActivity(), true);
                                userMarkers.put(newTag.getId(), newTag);
                                MapManager.getInstance(getContext()).addFavorite(newTag, mapConfig.getObjectId());
                                onMarkerClick(newTag.getMarker());
                                showFooter();
                            }
                        });
                        // Delete: removes the stored favorite, clears the selection and footer,
                        // and removes the marker from the map.
                        builder.setNegativeButton(textManager.getText(102), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MapManager.getInstance(getContext()).removeFavorite(userTag, mapConfig.getObjectId());
                                userTag.refreshIcon(getContext(), false);
                                selectedItem = null;
                                userMarkers.remove(userTag.getId());
                                hideFooter();
                                userTag.remove();
                            }
                        });
                        builder.setNeutralButton(textManager.getText(101), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //cancel
                            }
                        });

                        AlertDialog alert = builder.create();
                        // AlertDialog creates its buttons only when it is shown, so getButton must
                        // come after showDialog or it would return null.
                        showDialog(alert);
                        final Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);

                        // The field is prefilled with the current title, so the save button starts
                        // enabled unless that title is empty.
                        if (button != null) button.setEnabled(!TextUtils.isEmpty(input.getText()));

                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // NOP
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (button != null) {
                                    // Requires text that is not blank after trimming. For example
                                    // "  " trims to "" and keeps the button disabled, so a
                                    // whitespace-only name cannot be saved.
                                    button.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim()));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // NOP
                            }
                        });
                    }
                }
            }
        });

        // At this point showFilterButton is still false, so only the itinerary button can be
        // added. setupMap calls this again once the filter state is known.
        updateMenuBar();

        return layout;
    }

    /**
     * Called from onMapReady only when the map has more than one rated point. The button must be
     * created after the map exists because its offset depends on the my-location button.
     */
    private void addSearchButton() {
        searchButton = new ImageView(getContext());
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.maps_search_button_size);
        ImageLoader loader = ImageLoader.getInstance(getContext());
        Drawable searchDrawable = loader.getFileDrawable("maps_search_icon");
        searchDrawable.setColorFilter(ThemeManager.getInstance(getContext()).getColorValue("master_dark_grey_2"), PorterDuff.Mode.SRC_ATOP);
        searchButton.setImageDrawable(searchDrawable);
        searchButton.setScaleType(ImageView.ScaleType.CENTER);
        searchButton.setContentDescription(TextManager.getInstance(getContext()).getText(51102));
        ViewUtils.setBackground(searchButton, getResources().getDrawable(R.drawable.mapbutton_background));
        searchButton.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchRequested();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(searchButton.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // A full-size RelativeLayout is added to the MapView so ALIGN_PARENT_RIGHT can pin the
        // button to the map's right edge.
        RelativeLayout parentLayout = new RelativeLayout(getContext());
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        int position = getResources().getDimensionPixelSize(R.dimen.maps_search_button_margin);
        // When the my-location button is shown, the search button is pushed below it. For example,
        // size 48 and margin 8 give top 48 + 16 = 64, otherwise top 8.
        int top = (map.isMyLocationEnabled() ? buttonSize + (position * 2) : position);
        params.setMargins(0, top, position, 0);
        parentLayout.addView(searchButton, params);
        mapView.addView(parentLayout);
    }

    /**
     * Re-selects the venue stored by search in the "goevent" secure preferences. Type 2 is looked
     * up among personal markers and any other type among loaded venues. focusMarker both selects
     * the marker and clears the stored result, so it is handled only once.
     */
    private void restoreSelectedVenue() {
        SharedPreferences mPreferences = new SecurePreferences("goevent", getContext());
        String venueId = mPreferences.getString(PreferenceKeys.getMapSearchResultId(), null);
        int venueType = mPreferences.getInt(PreferenceKeys.getMapSearchResultType(), -1);

        // restore the venue selected from the search
        if (venueId != null) {
            if (selectedItem != null)
                selectedItem.refreshIcon(getContext(), false);

            ArrayList<VenueMarker> items = new ArrayList<>(((venueType == 2) ? userMarkers : loadedVenues).values());

            // Cleared so the type-0 check below can tell whether any loaded marker matched.
            selectedItem = null;
            Iterator it = items.iterator();
            while (it.hasNext()) {
                VenueMarker offset = (VenueMarker) it.next();
                if (offset.getKey().equalsIgnoreCase(venueId))
                    focusMarker(offset.getMarker());
            }
            // if no venue found for found item > restore from map
            if (venueType == 0 && selectedItem == null) {
                // When the snapshot holds the same entries as the current load, the venue cannot
                // be hidden by a filter and there is nothing more to search.
                if (venues != null && !venues.equals(loadedVenues)) {
                    it = venues.values().iterator();
                    while (it.hasNext()) {
                        VenueMarker offset = (VenueMarker) it.next();
                        if (offset.getKey().equalsIgnoreCase(venueId)) {
                            pendingVenue = offset;
                            // applyActiveFilter restarts the loader only when venueFilter exists,
                            // so without a filter the restart is done here. Either way the reload
                            // runs without a category, and onLoadFinished then focuses
                            // pendingVenue.
                            if (venueFilter == null)
                                getLoaderManager().restartLoader(768, null, this);
                            applyActiveFilter(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The itinerary button appears in single-venue mode (no mapConfig) or when a venue was passed
     * and ratings are enabled. The filter button replaces the default menu-bar logo once setupMap
     * has built it.
     */
    private void updateMenuBar() {
        if (getActivity() != null) {
            if (mapConfig == null || (venueInfo != null && mapConfig.getRatingEnabled())) {
                Context context = getContext();
                ImageView itineraryButton = new ImageView(context);
                itineraryButton.setImageDrawable(new GlobalColorDrawable(context, "ic_action_bar_itinerary", "menubar_global"));
                itineraryButton.setId(R.id.action_bar_itinerary);
                itineraryButton.setContentDescription(TextManager.getInstance(context).getText(100602));
                itineraryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDirections();
                    }
                });
                getMenuBar().addItem(itineraryButton);
            }
        }
        if (showFilterButton) {
            filterButton.setPressedMode(FilterButton.ButtonMode.TEXT);
            getMenuBar().setCenterView(filterButton);
            setDisplayDefaultLogoInMenubar(false);
        }
    }

    /**
     * Writes back the "nothing saved" values that restoreSelectedVenue checks (null id, type -1).
     * It also drops pendingVenue so a later load does not refocus it.
     */
    private void clearSavedSelection() {
        SecurePreferences mPreferences = new SecurePreferences("goevent", getContext());

        // forget the venue selected from the search
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PreferenceKeys.getMapSearchResultId(), null);
        editor.putInt(PreferenceKeys.getMapSearchResultType(), -1);

        editor.apply();
        pendingVenue = null;
    }

    /**
     * Needs the map's my-location fix. The destination is venueInfo in single-venue mode,
     * otherwise the first entry of loadedVenues in HashMap iteration order. With no loaded venues
     * the method returns without showing the error.
     */
    private void openDirections() {

        Location requestedLocation = (map.isMyLocationEnabled()) ? map.getMyLocation() : null;
        boolean isError = true;
        if (requestedLocation != null) {
            double venueLatitude;
            double venueLongitude;
            if (mapConfig == null) {
                venueLatitude = venueInfo.getLatitude();
                venueLongitude = venueInfo.getLongitude();
            } else {
                if (loadedVenues.isEmpty()) return;
                Marker marker = loadedVenues.values().iterator().next().getMarker();
                venueLatitude = marker.getPosition().latitude;
                venueLongitude = marker.getPosition().longitude;
            }

            // Construct the Uri object
            String uri = String.format(Locale.US,
                    "http://maps.google.com/maps?f=d&source=s_d&saddr=%f,%f&daddr=%f,%f&hl=%s&mra=ltm&ttype=dep&noexp=0&noal=0&sort=def&ie=UTF8",
                    requestedLocation.getLatitude(),
                    requestedLocation.getLongitude(),
                    venueLatitude,
                    venueLongitude,
                    LocaleManager.Companion.getInstance(getContext()).getCurrentIndex());

            String navigation = String.format(Locale.US, "google.navigation:q=%f,%f&mode=d", venueLatitude, venueLongitude);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigation));

                // The navigation intent is used when an app can handle it; otherwise the web
                // directions URL is opened in the browser. Only a thrown ActivityNotFoundException
                // or a missing location leaves isError true.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent2);
                }
                isError = false;
            } catch (ActivityNotFoundException anfe) {

            }
        }
        if (isError)
            DialogHelper.showError(getContext(), TextManager.getInstance(getContext()).getText(102716), "ERROR_DEFAULT");
    }

    /**
     * The first call (lastZoom null) fixes the initial framing and records its zoom. Each call
     * then picks one target: the user and focused venue together once, then the focused venue,
     * then the bounds of the loaded markers, and otherwise the map centre when both coordinates
     * are nonzero.
     */
    private void updateCamera() {
        cameraMoving = true;
        // Constraint the camera to the map bounds
        CameraUpdate cameraUpdate;
        if (lastZoom == null) {
            if (focusedVenue != null) {
                // With tiles visible, getTotal() is used as the zoom level; otherwise the same
                // value is the distance passed to boundsAround with zero padding.
                if (mapConfig != null && mapConfig.getVisible()) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(focusedVenue.getWeight(), focusedVenue.getValue()), mapConfig.getTotal());
                    map.animateCamera(cameraUpdate, cameraCallback);
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsAround(new LatLng(focusedVenue.getWeight(), focusedVenue.getValue()), mapConfig.getTotal()), 0);
                    map.moveCamera(cameraUpdate);
                }
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsAround(new LatLng(mapConfig.getLatitude(), mapConfig.getLongitude()), mapConfig.getScore()), 0);
                map.moveCamera(cameraUpdate);
            }
            // moveCamera applies at once, so this reads the new framing. After animateCamera it
            // reads the zoom at the start of the animation.
            lastZoom = map.getCameraPosition().zoom;
        }

        // animateBetween frames the user and the venue only when they are within 1000 m; otherwise
        // it does nothing and clears cameraMoving.
        if (focusedVenue != null && lastLocation != null && !centeredOnUser) {
            animateBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), focusedVenue.getWeight(), focusedVenue.getValue());
            centeredOnUser = true;
        } else if (focusedVenue != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(focusedVenue.getWeight(), focusedVenue.getValue()), mapConfig.getTotal());
            map.animateCamera(cameraUpdate, cameraCallback);
        } else if (boundsBuilder != null) {
            LatLngBounds bounds = boundsBuilder.build();
            // 100 px padding keeps edge markers from sitting on the screen border.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
            map.animateCamera(cameraUpdate, cameraCallback);
        } else if (mapConfig.getLatitude() != 0.0d && mapConfig.getLongitude() != 0.0d) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mapConfig.getLatitude(), mapConfig.getLongitude()), lastZoom);
            map.animateCamera(cameraUpdate, cameraCallback);
        }
    }

    private void hideFooter() {
        // Runs only from the VISIBLE state so repeated calls don't restart the animation. The
        // footer slides to y = view height + footer height while the map's bottom padding shrinks
        // to 0, both over 300 ms, and the footer becomes INVISIBLE at the end.
        if (footer.getVisibility() == View.VISIBLE) {
            ObjectAnimator primaryAnimation = ObjectAnimator.ofFloat(footer, "y", getView().getHeight() + footer.getHeight());
            primaryAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    footer.setVisibility(View.INVISIBLE);
                }
            });

            ValueAnimator paddingAnimation = ValueAnimator.ofInt(footer.getHeight(), 0);
            paddingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The int animator yields an Integer, which is turned into the bottom padding
                    // so map controls move together with the footer.
                    map.setPadding(0, 0, 0, Integer.parseInt(animation.getAnimatedValue().toString()));
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            // The set's duration overrides the durations of the animators it plays.
            animatorSet.setDuration(300).play(primaryAnimation).with(paddingAnimation);

            animatorSet.start();
        }
    }

    private void showFooter() {
        // Runs only from INVISIBLE, the state hideFooter leaves. For example, with view height
        // 1000 and footer 120, the footer starts at y 1000, ends at 880, and the map's bottom
        // padding grows from 0 to 120.
        if (footer.getVisibility() == View.INVISIBLE) {
            ObjectAnimator primaryAnimation = ObjectAnimator.ofFloat(footer, "y", getView().getHeight() - footer.getHeight());
            primaryAnimation.setDuration(300);

            footer.setY(getView().getHeight());
            footer.setVisibility(View.VISIBLE);

            ValueAnimator paddingAnimation = ValueAnimator.ofInt(0, footer.getHeight());
            paddingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    map.setPadding(0, 0, 0, Integer.parseInt(animation.getAnimatedValue().toString()));
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300).play(primaryAnimation).with(paddingAnimation);

            animatorSet.start();
        }
    }

    private void updateMyLocation() {
        // Applies only when a map exists and either no mapConfig is set or ratings are enabled.
        // Enabling the my-location layer without the fine-location grant would throw a
        // SecurityException, so both settings follow the permission check.
        if (map != null && (mapConfig == null || mapConfig.getRatingEnabled())) {
            boolean isLocationPermitted = (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED);
            map.getUiSettings().setMyLocationButtonEnabled(isLocationPermitted);
            map.setMyLocationEnabled(isLocationPermitted);

        }
    }

    /**
     * Recomputes the search button's top margin on resume because the my-location button may have
     * appeared or disappeared while the app was paused. It uses the same formula as
     * addSearchButton.
     */
    private void updateSearchButtonLayout() {
        if (searchButton != null) {
            int searchButtonSize = getResources().getDimensionPixelSize(R.dimen.maps_search_button_size);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(searchButton.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            int position = getResources().getDimensionPixelSize(R.dimen.maps_search_button_margin);
            int top = (map.isMyLocationEnabled() ? searchButtonSize + (position * 2) : position);
            params.setMargins(0, top, position, 0);
            searchButton.setLayoutParams(params);
            searchButton.invalidate();
        }
    }

    // initialize things that don't have to change
    public void setupMap() {
        // Called from onMapReady after map is assigned; every step below uses it.
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMarkerClickListener(this);

        if (mapConfig != null) {
            isAdvanced = ConfigManager.getInstance(getContext()).getBoolean("map_is_advanced");

            // Maps with ratings enabled use the normal base map with a compass. Other maps either
            // show no base map (no background colour) or a normal map styled by the raw resource,
            // whose FFFFFF text is replaced with getDescription().
            if (mapConfig.getRatingEnabled()) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.getUiSettings().setCompassEnabled(true);
            } else {
                String backgroundColor = mapConfig.getDescription();
                if (backgroundColor == null)
                    map.setMapType(GoogleMap.MAP_TYPE_NONE);
                else {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    String basicMapData = MapFragment.readRawResource(getContext(), R.raw.google_background_color);
                    basicMapData = basicMapData.replace("FFFFFF", backgroundColor);
                    map.setMapStyle(new MapStyleOptions(basicMapData));
                }
                map.getUiSettings().setCompassEnabled(false);
            }

            // When getOrder() is 0, the google_markers_hide raw style is applied.
            int pinType = mapConfig.getOrder();
            if (pinType == 0) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.google_markers_hide));
            }

            // Registered here and removed in onDestroy.
            MapManager.getInstance(getContext()).addListener(this);
            venueIds = MapManager.getInstance(getContext()).formatVenueIds(mapConfig);

            // Tag id arguments narrow the filter to those tags; the excluded list may be null.
            // Without them the filter is built from the venue ids alone.
            int[] filterTagIds = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_FILTER_TAG_IDS");
            if (filterTagIds != null) {
                int[] excludedFilterTagIds = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_EXCLUDED_FROM_LIST_TAG_IDS");
                venueFilter = new VenueTagFilter(getContext(), this, filterTagIds, excludedFilterTagIds, venueIds, isAdvanced);
            } else {
                venueFilter = new VenueTagFilter(getContext(), this, venueIds, isAdvanced);
            }
            showFilterButton = isAdvanced && (venueFilter.getTags().size() != 0);


            // For tiled maps, tilesBase is drawn at z-index 2 over tilesOverlay at 1. The overlay
            // provider is added with transparency 1, which is fully transparent, and only when
            // ratings are off. Non-advanced maps also drop the base map so only tiles show.
            if (mapConfig.getVisible()) {

                if (!isAdvanced) {
                    map.setMapType(GoogleMap.MAP_TYPE_NONE);
                }

                map.addTileOverlay(new TileOverlayOptions().tileProvider(tilesBase).zIndex(2f));

                if (!mapConfig.getRatingEnabled())
                    map.addTileOverlay(new TileOverlayOptions().tileProvider(tilesOverlay).zIndex(1f).transparency(1));
            }
            statefulView.setState(667);
            statefulView.setEmptyTitle(TextManager.getInstance(getContext()).getText(50715));
            statefulView.setImageResources("design_general_empty");
            // The empty state is shown when the map has neither tiles nor ratings.
            showEmptyState(!mapConfig.getVisible() && !mapConfig.getRatingEnabled());
        } else {
            String msg = "Map with id " + getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID") + " doesn't exist";
        }

        // Single-venue mode: centre on the venue at the default zoom, register its marker so
        // onMarkerClick recognises it, and click it once the map has finished loading so the
        // footer appears.
        if (venueInfo != null && mapConfig == null) {
            mapView.setVisibility(View.VISIBLE);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(venueInfo.getLatitude(), venueInfo.getLongitude())).zoom(MapManager.getInstance(getContext()).getDefaultZoom()).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            map.moveCamera(cameraUpdate);

            final VenueMarker marker = VenueMarker.createFromInfo(map, venueInfo);

            loadedVenues.put(marker.getId(), marker);
            marker.refreshIcon(getContext(), true);
            selectedItem = marker;

            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    onMarkerClick(marker.getMarker());
                }
            });
        }

        if (mapConfig != null) {

            int filterTag = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SELECTED_TAG_ID", -1);

            // With a preselected tag, only the filter's selected tag is set here and the loader is
            // not restarted directly. Without one, the loader starts at once.
            if (filterTag != -1) {
                venueFilter.setSelectedTag(TagManager.getInstance(getContext()).getTag(4, filterTag));
            } else {
                getLoaderManager().restartLoader(768, null, this);
            }
        }

        if (showFilterButton) {
            // The title shows the selected tag's text, or default text when no tag is selected.
            String buttonTitle = venueFilter.getSelectedTag() == null ? TextManager.getInstance(getContext()).getText(51301) : venueFilter.getSelectedTag().getText();
            filterButton = new FilterButton(getContext(), "menubar_global", "barcontainer_background", "barcontainer_background_pressed");
            filterButton.setText(buttonTitle);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFilterList(filterList);
                }
            });
        }
        updateMenuBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearSavedSelection();
        if (map != null)
            map.clear();
        userMarkers.clear();
        loadedVenues.clear();
        if (venues != null)
            venues.clear();
        if (selectedItem != null)
            selectedItem = null;
        BitmapCache.getInstance().clear();
        MapManager.getInstance(getContext()).removeListener(this);
        mapView.onDestroy();
        if (getActivity() instanceof MenuBarHost) {
            ((MenuBarHost) getActivity()).resetMenuBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location callbacks stop while the fragment is paused; onResume asks again through
        // requestPermission.
        trackingManager.removeCallback(this);
        mapView.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
        updateMyLocation();

        trackingManager.requestPermission(this, !firstResume);
        firstResume = true;

        updateMyLocation();
        updateSearchButtonLayout();

        // check if venue has to be selected
        restoreSelectedVenue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BackgroundHelper.applyActivityBackground(getActivity());

        // try to make the overlays
        tilesBase = new TileOverlayProvider(getContext(), false, mapConfig, 2);
        tilesOverlay = new TileOverlayProvider(getContext(), true, mapConfig);

        // set up the map when it's ready
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // make the map
                map = googleMap;
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap on empty map closes the footer and un-highlights the selected pin.
                        hideFooter();
                        if (selectedItem != null) {
                            selectedItem.refreshIcon(getActivity(), false);
                            selectedItem = null;
                        }
                    }
                });
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(final LatLng latLng) {
                        // Long press adds a personal marker, but only for configured maps since
                        // the favorite is stored under mapConfig's id.
                        if (mapConfig == null) return;
                        TextManager textManager = TextManager.getInstance(getContext());
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        final EditText input = addInputToDialog(getActivity(), builder);
                        builder.setTitle(textManager.getText(102720));
                        builder.setMessage(textManager.getText(102721));
                        builder.setPositiveButton(textManager.getText(100), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // get the name
                                VenueMarker.VenueInfo infos = new VenueMarker.VenueInfo(latLng.latitude, latLng.longitude, -1, input.getText().toString(), null, null, null, null, false);
                                final PersonalVenueMarker tag = PersonalVenueMarker.createPersonal(map, infos, mapConfig.getObjectId());
                                tag.refreshIcon(getActivity(), true);
                                userMarkers.put(tag.getId(), tag);
                                MapManager.getInstance(getContext()).addFavorite(tag, mapConfig.getObjectId());
                                onMarkerClick(tag.getMarker());
                                showFooter();
                            }
                        });
                        builder.setNegativeButton(textManager.getText(101), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //cancel
                            }
                        });
                        AlertDialog alert = builder.create();

                        showDialog(alert);
                        final Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);

                        // The field starts empty, so saving is disabled until a non-blank name is
                        // typed.
                        if (button != null) button.setEnabled(false);


                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // NOP
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (button != null) {
                                    button.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim()));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // NOP
                            }
                        });
                    }
                });
                // setupMap comes after the camera listener is set, so the camera change caused by
                // its moveCamera in single-venue mode reaches onCameraChange.
                map.setOnCameraChangeListener(MapFragment.this);
                setupMap();
                updateMyLocation();
                // The search button appears only when the map has more than one rated point.
                if (mapConfig != null && mapConfig.getRatingsByKey() != null && mapConfig.getRatingsByKey().size() > 1)
                    addSearchButton();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 99 is the request code used by openFilterList. The returned FilterItem replaces
        // filterList, and its chosen option becomes the active tag.
        if (requestCode == 99 && intent != null) {
            filterList = (FilterItem) intent.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
            applyActiveFilter((TagManager.Tag) filterList.getOption());
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mapConfig != null) {
            if (!initialCameraSet) {
                initialCameraSet = true;

                updateCamera();

                if (focusedItem != null) {
                    onMarkerClick(focusedItem.getMarker());
                    focusedItem.refreshIcon(getContext(), true);
                }
            } else if (mapConfig.getVisible() && !cameraMoving) {
                if (cameraPosition.zoom > mapConfig.getMaxScore()) {
                    // For example, zoom 14.7 with a maximum of 14 animates back to 14 over 1000
                    // ms.
                    map.animateCamera(CameraUpdateFactory.zoomTo(mapConfig.getMaxScore()), 1000, cameraCallback);
                } else {
                    CameraUpdate cameraUpdate;
                    if (!mapConfig.getRatingEnabled() && mapConfig.getVisible()) {
                        TileProjection tm = new TileProjection();
                        // The zoom is truncated for the tile lookup, so 15.8 checks the tile at
                        // zoom 15 under the camera target.
                        TileProjection.TilePoint point = tm.toTilePoint(cameraPosition.target, (int) cameraPosition.zoom);
                        Tile tile = tilesBase.getTile((int) point.x, (int) point.y, (int) cameraPosition.zoom);

                        CameraPosition camPos = null;
                        Boolean blindMove = false;
                        // Zooming out past the minimum keeps the target but restores lastZoom.
                        if (cameraPosition.zoom < mapConfig.getMinScore()) {
                            // don't change the zoom, restore the old one
                            blindMove = true;
                            camPos = new CameraPosition.Builder().target(cameraPosition.target).zoom(lastZoom).build();
                        }
                        // Compared by reference, so only the provider's own blankTile instance
                        // means the target is outside the tiled area. The camera then returns to
                        // the map centre, keeping the current zoom or lastZoom if the minimum was
                        // also broken.
                        if (tile == tilesBase.blankTile) { // restore offset
                            // Blocks these checks while the corrective animation runs;
                            // cameraCallback clears the flag.
                            cameraMoving = true;
                            if (!blindMove) {
                                camPos = new CameraPosition.Builder().target(new LatLng(mapConfig.getLatitude(), mapConfig.getLongitude())).zoom(cameraPosition.zoom).build();
                            } else {
                                camPos = new CameraPosition.Builder().target(new LatLng(mapConfig.getLatitude(), mapConfig.getLongitude())).zoom(lastZoom).build();
                            }
                        }
                        if (camPos != null) {
                            cameraUpdate = CameraUpdateFactory.newCameraPosition(camPos);
                            map.animateCamera(cameraUpdate, cameraCallback);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (activeFilter != null)
            venueFilter.setSelectedTag(activeFilter);
        RowCursorLoader loader = new RowCursorLoader(getContext(),
                String.format(Locale.US,
                        "SELECT Venues._id              AS Id, " +
                                "Venues.title            AS Title, " +
                                "Venues.subtitle         AS Subtitle, " +
                                "Venues.description      AS Description, " +
                                "Venues.sort_order       AS SortOrder, " +
                                "Venues.photo_suffix     AS PhotoSuffix, " +
                                "Venues.gps_latitude     AS Latitude, " +
                                "Venues.gps_longitude    AS Longitude, " +
                                "0            AS VenueDistance, " +
                                "Venues.tags AS Tags, " +
                                "1 AS Landmark, " +
                                "Venues.pin_image AS PinImage, " +
                                "Venues.pin_color AS PinColor, " +
                                "Venues.is_rateable AS Rateable, " +
                                "CASE WHEN Venues.photo_suffix IS NOT NULL OR Venues.description IS NOT NULL OR Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL THEN 0 ELSE CASE WHEN Venues.can_associate_shows = 1 THEN 1 ELSE -1 END END AS DetailViewType FROM Venues WHERE Venues._id IN (%3$s) " +
                                "##TAG_FILTER##",
                        0, 0, venueIds),
                venueFilter, true, null, null);
        return loader;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        // track
        if (mapConfig != null) {
            GOAnalyticsManager.Companion.from(getContext()).trackEvent(MetricEvent.MapEvents.trackPinClick(marker.getTitle(), null, Integer.toString(mapConfig.getObjectId())));
        }
        if (map.isMyLocationEnabled() && map.getMyLocation() != null) {
            TextView distanceTimeText = ((TextView) rightFooterView.findViewById(R.id.map_footer_right_distance_time_text));
            rightFooterView.setVisibility(View.VISIBLE);
            // An empty result hides the distance area instead of showing a blank label.
            String distanceTime = LocationTracker.getInstance(getContext()).formatDistance(map.getMyLocation(), marker.getPosition(), getActivity());
            if (distanceTime.length() != 0)
                distanceTimeText.setText(distanceTime);
            else
                rightFooterView.setVisibility(View.GONE);

        } else {
            rightFooterView.setVisibility(View.GONE);
        }

        // verify the validity of the marker
        if (loadedVenues.get(marker.getId()) == null && userMarkers.get(marker.getId()) == null)
            return false;

        VenueMarker venue = loadedVenues.get(marker.getId());
        // Ratings are shown only for loaded venues that are rateable while "object_rating_enabled"
        // is on; personal markers never show them.
        boolean hasRating = ConfigManager.getInstance(getContext()).getBoolean("object_rating_enabled");
        if (venue == null) {
            venue = userMarkers.get(marker.getId());
            venueInfoView.getRatingView().setVisibility(View.GONE);
        } else {
            if (hasRating && venue.isRateable()) {
                venueInfoView.setRating(4, venue.getVenueId());
            } else {
                venueInfoView.getRatingView().setVisibility(View.GONE);
            }
        }

        // The previous pin is un-highlighted before the new one is highlighted, so only one pin
        // shows as selected.
        if (selectedItem != null) {
            selectedItem.refreshIcon(getContext(), false);
        }
        selectedItem = venue;
        venue.refreshIcon(getContext(), true);

        showFooter();

        venueInfoView.setTitle(venue.getTitle2());
        venueInfoView.setSubtitle(venue.getSubtitle2());
        // The tag is what the footer click listener reads to decide what to open.
        venueInfoView.setTag(venue);
        venueInfoView.setImageMode(MapFooterView.ImageMode.Photo);

        // Image priority: the venue photo thumbnail, else the venue's large icon in Tag mode, else
        // the default footer image.
        if (!TextUtils.isEmpty(venue.getPhotoSuffix())) {
            ImageLoader.getInstance(getContext()).loadThumbnail(venueInfoView.getImageView(), 4, venue.getVenueId(), venue.getPhotoSuffix());
        } else {
            Drawable drawable = venue.getLargeIcon(getContext());
            if (drawable != null) {
                venueInfoView.setImageMode(MapFooterView.ImageMode.Tag);
                venueInfoView.getImageView().setImageDrawable(drawable);
            } else {
                venueInfoView.getImageView().setImageDrawable(ImageLoader.getInstance(getContext()).getFileDrawable("maps_footer_venue_default_image"));
            }
        }

        footerWebIcon.setVisibility(venue.getDetailType() != DetailViewType.NONE.getType() && venueInfo == null ? View.VISIBLE : View.GONE);
        // The footer opens something only for venues with a detail type other than NONE outside
        // single-venue mode, or for personal markers, which open the edit dialog.
        footer.setClickable(venue.getDetailType() != DetailViewType.NONE.getType() && venueInfo == null || venue instanceof PersonalVenueMarker);

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapState = new Bundle();
        // Stored under the key onCreateView reads back for mapView.onCreate.
        mapView.onSaveInstanceState(mapState);
        outState.putBundle("mapStateData", mapState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle searchArguments = new Bundle();
        searchArguments.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1284);

        // add all markers
        ArrayList<LocatedSearchItem> list = new ArrayList<>();
        if (venues != null)
            for (VenueMarker venue : venues.values())
                list.add(new LocatedSearchItem(venue));
        if (userMarkers != null)
            for (PersonalVenueMarker venue : userMarkers.values())
                list.add(new LocatedSearchItem(venue));

        if (mapConfig != null)
            searchArguments.putInt("com.allevan.android.goevent.extra.MAP_ID", mapConfig.getObjectId());
        searchArguments.putSerializable("com.allevan.android.goevent.extra.MAP_VENUES", list);
        getActivity().startSearch(null, false, searchArguments, false);
        return true;
    }

    @Override
    public void onLocationUpdate(int requestCode, Location location) {
        switch (requestCode) {
            case 1027:
                lastLocation = location;
                if (!centeredOnUser && focusedVenue != null && map != null) {
                    animateBetween(location.getLatitude(), location.getLongitude(), focusedVenue.getWeight(), focusedVenue.getValue());
                    centeredOnUser = true;
                }
                break;
        }
    }

    public void animateBetween(double lat1, double lng1, double lat2, double lng2) {
        // Location.distanceBetween gives metres. For example, 600 m apart animates to bounds
        // holding both with 100 px padding, while 2500 m leaves the camera alone and clears
        // cameraMoving.
        float[] distance = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
        if (distance[0] <= 1000) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(lat1, lng1));
            builder.include(new LatLng(lat2, lng2));
            LatLngBounds bounds = builder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
            map.animateCamera(cameraUpdate, cameraCallback);
        } else {
            cameraMoving = false;
        }
    }

    /**
     * Wraps a new EditText in a padded TextInputLayout set as the dialog's view, and returns the
     * field so callers can prefill, watch and read it.
     */
    private EditText addInputToDialog(Context context, AlertDialog.Builder dialog) {
        final EditText input = new EditText(context);
        input.setFocusable(true);
        TextInputLayout textInputLayout = new TextInputLayout(context);
        textInputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = getResources().getDimensionPixelOffset(R.dimen.maps_edittext_dialog_padding);
        textInputLayout.setPadding(padding, 0, padding, 0);
        textInputLayout.addView(input);
        dialog.setView(textInputLayout);
        return input;
    }

    private void showDialog(AlertDialog dialog) {
        // The flags can only be cleared after show() creates the window. Clearing NOT_FOCUSABLE
        // and ALT_FOCUSABLE_IM lets the EditText get the keyboard, which is then forced visible.
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void focusMarker(Marker marker) {
        // Selects the pin, forgets the saved search result and lets updateCamera centre on it.
        // focusedVenue is reset afterwards so later camera updates fall back to the marker bounds.
        onMarkerClick(marker);
        clearSavedSelection();
        focusedVenue = new RatingPoint(mapConfig.getObjectId(), 0, marker.getPosition().latitude, marker.getPosition().longitude);
        updateCamera();
        focusedVenue = null;
    }

    /* BaseTagFilter.FilterListener */

    @Override
    public void onTagFilterChanged(TagFilter filter) {
        List<TagManager.Tag> tags = filter.getTags();
        if (tags != null && tags.size() > 0) {
            tags.add(1, new TagManager.Tag(-2, "", TextManager.getInstance(getContext()).getText(51305), null, true, true));

            filterList = new FilterItem(filter.getTitle(getContext()),
                    TextManager.getInstance(getContext()).getText(51302),
                    tags);

            if (filter.getSelectedTag() != null)
                filterList.setOption(filter.getSelectedTag());
        }

    }

    /* LoaderManager.LoaderCallbacks */

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rebuilds every marker from scratch: old venue and personal markers are removed from the
        // map first, so a reload never leaves duplicates. A closed cursor is ignored.
        if (!data.isClosed()) {

            for (VenueMarker offset : loadedVenues.values())
                offset.remove();
            for (PersonalVenueMarker offset : userMarkers.values())
                offset.remove();
            userMarkers.clear();
            loadedVenues.clear();
            selectedItem = null;
            boundsBuilder = null;

            // create the marker on the map
            if (data.getCount() > 0) {

                boundsBuilder = new LatLngBounds.Builder();

                if (data.moveToFirst()) {
                    do {
                        int venueId = CursorUtils.getInt(data, "Id");
                        // restrict only to allowed venue id
                        if (venueInfo == null || venueInfo.getVenueId() == null) {
                            addVenueFromCursor(venueId, data);
                        } else if (venueId == venueInfo.getVenueId()) {
                            addVenueFromCursor(venueId, data);
                            break;
                        }
                    } while (data.moveToNext());
                }
                data.close();
            }

            if (mapConfig != null) {
                // Saved favorites are recreated as personal markers after the venues and included
                // in the bounds only if a builder exists.
                for (PersonalVenueMarker marker : mapConfig.getRatingItems()) { // load personalized favorite
                    VenueMarker.VenueInfo info = new VenueMarker.VenueInfo(marker.getLatitude(), marker.getLongitude(), -1, marker.getTitle2(), null, null, null, null, false);
                    final PersonalVenueMarker tag2 = PersonalVenueMarker.createPersonal(map, info, mapConfig.getObjectId());
                    userMarkers.put(tag2.getId(), tag2);
                    tag2.refreshIcon(getContext(), false);
                    if (this.boundsBuilder != null) {

                        this.boundsBuilder.include(new LatLng(tag2.getLatitude(), tag2.getLongitude()));
                    }
                }
            }

            // Before the first camera change, updateCamera is left to onCameraChange so it runs
            // once the map has its size.
            if (initialCameraSet)
                updateCamera();

            // Single-venue mode makes the footer visible at once before clicking the venue's pin,
            // since showFooter only animates from INVISIBLE.
            if (venueInfo != null && venueInfo.getVenueId() != null && loadedVenues.values().size() > 0) {
                footer.setVisibility(View.VISIBLE);
                onMarkerClick(loadedVenues.values().iterator().next().getMarker());
            } else {
                hideFooter();
            }
            if (mapView.getVisibility() == View.GONE)
                showEmptyState(!mapConfig.getVisible() && !mapConfig.getRatingEnabled());
            // Only the first load fills the snapshot used by search and restore.
            if (venues == null) {
                venues = new HashMap<>();
                venues.putAll(loadedVenues);
            }

            if (pendingVenue != null) {
                for (VenueMarker offset : loadedVenues.values()) {
                    // The reload created new marker objects, so the equal one from this load
                    // replaces pendingVenue before focusing it. Otherwise a removed marker would
                    // be focused.
                    if (offset.equals(pendingVenue))
                        pendingVenue = offset;
                }
                focusMarker(pendingVenue.getMarker());
            }
        }
    }

    private void addVenueFromCursor(int venueId, final Cursor data) {
        // The pin position comes from the map configuration's point for this venue id, not from
        // the cursor's Latitude and Longitude columns. boundsBuilder must already exist, which
        // onLoadFinished ensures before the loop.
        RatingPoint venuePoint = mapConfig.getRatingsByKey().get(venueId);
        LatLng position = new LatLng(venuePoint.getWeight(), venuePoint.getValue());
        boundsBuilder.include(position);
        VenueMarker marker = VenueMarker.create(map, position);
        marker.setVenueId(venueId);
        marker.setTitle(CursorUtils.getString(data, "Title"));
        String subtitle = CursorUtils.getString(data, "Subtitle");
        String description = CursorUtils.getString(data, "Description");
        // Falls back to the description with its HTML markup converted to plain text when there is
        // no subtitle.
        if (subtitle != null && !subtitle.isEmpty()) {
            marker.setSubtitle(subtitle);
        } else if (description != null && !description.isEmpty()) {
            marker.setSubtitle(Html.fromHtml(description).toString());
        }
        marker.setPhotoSuffix(CursorUtils.getString(data, "PhotoSuffix"));
        marker.setDetailType(CursorUtils.getInt(data, "DetailViewType"));
        marker.setLandmark(CursorUtils.getInt(data, "Landmark") == 1);
        marker.setPinCategory((TagManager.MapTag) venueFilter.resolveTag(getContext(), data));
        marker.setPinImage(CursorUtils.getString(data, "PinImage"));
        marker.setPinColor(CursorUtils.getString(data, "PinColor"));
        marker.setRateable(CursorUtils.getBoolean(data, "Rateable"));
        marker.setVisible(true);

        loadedVenues.put(marker.getId(), marker);

        // Remembers the pin for the venue given as focused in the arguments, so the first camera
        // change can select it.
        if (focusedVenue != null && focusedVenue.getRowId() == venueId) {
            focusedItem = marker;
        }

        if (!CursorUtils.isNull(data, "SortOrder"))
            marker.setSortOrder(CursorUtils.getInt(data, "SortOrder"));

        marker.refreshIcon(getContext(), false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /* Misc */
    private LatLngBounds boundsAround(LatLng latLng, double distance) {
        // Bounds built from GeoUtils.destinationPoint for bearings 0, 90, 180 and 270 around the
        // centre at the given distance.
        return new LatLngBounds.Builder()
                .include(GeoUtils.destinationPoint(latLng, distance, 0.0))
                .include(GeoUtils.destinationPoint(latLng, distance, 90.0))
                .include(GeoUtils.destinationPoint(latLng, distance, 180.0))
                .include(GeoUtils.destinationPoint(latLng, distance, 270.0))
                .build();
    }

    private void showEmptyState(Boolean empty) {
        // The footer is hidden in both cases; exactly one of the empty view and the map is shown.
        hideFooter();
        if (empty) {
            statefulView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
        } else {
            statefulView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
        }
    }

    private void applyActiveFilter(TagManager.Tag tag) {
        // Stored for onCreateLoader, which reapplies it when the restarted loader is created. A
        // null tag means no category, and the button then shows filterList's title.
        activeFilter = tag;
        if (venueFilter != null) {
            venueFilter.setSelectedTag(activeFilter);
            getLoaderManager().restartLoader(768, null, this);
        }
        if (filterButton != null) {
            String title = tag != null ? tag.getText() : filterList.getTitle();
            filterButton.setText(title);
            GOAnalyticsManager.Companion.from(getContext()).trackEvent(MetricEvent.MapEvents.trackCategoryFilter(title));
        }
    }

    private void openFilterList(FilterItem list) {
        Bundle extras = new Bundle();
        extras.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST", list);
        // The filter screen gets the list and a no-colour flag that is the inverse of
        // list.getSelected(). Its result returns to onActivityResult under request code 99.
        extras.putBoolean("com.allevan.android.goevent.goframework.args.ARGS_NO_COLOR_VIEW", !list.getSelected());
        Intent intent = DeepLinkRouter.createIntentWithArgs(getContext(), FilterActivity.class, extras);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        startActivityForResult(intent, 99);
    }

    /**
     * Passed to every programmatic animateCamera so cameraMoving is cleared whether the animation
     * ends or is interrupted.
     */
    GoogleMap.CancelableCallback cameraCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onCancel() {
            cameraMoving = false;
        }

        @Override
        public void onFinish() {
            cameraMoving = false;
        }
    };

    /**
     * Joins the resource's lines without separators, which suits the style JSON used here. It
     * returns null if reading fails.
     */
    public static String readRawResource(Context context, int resource_id) {
        InputStream is = context.getResources().openRawResource(resource_id);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        String line;

        StringBuilder text = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            return null;
        }

        return text.toString();
    }
}
