/*
 * Builds an in-memory catalog of maps. reload, run by the constructor and by flush, first moves
 * maps from a waiting-for-merge folder into app storage. It then indexes stored and bundled-asset
 * folders named map_<id>_<version> into tileDirs, thumbnailPaths and mapIds, and last loadMapData
 * joins these with Maps and VenuesLocations rows and with personal markers kept as JSON in
 * SecurePreferences. That order matters because the tile checks and zoom bounds read the folder
 * indexes. Tile and thumbnail streams come from stored folders when known, else from assets. sync
 * starts MapSyncingService only when idle and, unless forced, 24 hours after the last finished
 * sync.
 */
package com.allevan.android.goevent.goframework.manager.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.manager.Flushable;
import com.allevan.android.goevent.goframework.manager.map.model.ObjectRatingInfo;
import com.allevan.android.goevent.goframework.manager.map.model.RatingPoint;
import com.allevan.android.goevent.goframework.map.MapSyncingService;

import app.venue.map.PersonalVenueMarker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapManager implements Flushable {

    public interface MapListener {
    }

    private static final long SYNC_INTERVAL = TimeConstants.HOUR_MILLIS * 24L;
    /**
     * Formats to Maps/map_<id>_<suffix>/<last part>; for id 4 with suffix 12 and last part tiles
     * this gives Maps/map_4_12/tiles, using the platform separator.
     */
    private static final String TILE_PATH_FORMAT = "Maps" + File.separator + "map_%d_%s" + File.separator + "%s";
    /**
     * Appends zoom, column and row to a tiles base path, so base/15/3/7.png for zoom 15, column 3,
     * row 7.
     */
    private static final String TILE_FILE_FORMAT = "%s" + File.separator + "%d" + File.separator + "%d" + File.separator + "%d.png";
    private static final String DEFAULT_OVERLAY_PATH = "Maps" + File.separator + "overlay_default_tile.png";

    /**
     * Group 1 is the map id and group 2 the version digits; find() lets the name also match inside
     * a longer file name.
     */
    private static Pattern MAP_DIR_PATTERN = Pattern.compile("map_([0-9]+)_([0-9]+)");
    /**
     * Used both on mapIds entries such as 4_12 and on folder names such as map_4_12, where the
     * first match is the same id_version pair.
     */
    private static Pattern VERSION_PATTERN = Pattern.compile("([0-9]+)_([0-9]+)");
    /**
     * Matches a 20-digit version whose first 14 digits are read as year, month, day, hour, minute
     * and second; the last six digits are matched but dropped.
     */
    private static Pattern DATE_PATTERN = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\d{6}");

    private static MapManager instance;

    private Context context;
    /**
     * Starts at 0 rather than -1, so the first sync is not throttled: 0 plus 24 hours is already
     * in the past.
     */
    private long lastSyncTime;
    /**
     * Map id to the absolute path of a stored tiles folder; an id with no entry is served from
     * assets.
     */
    private SparseArray<String> tileDirs;
    /**
     * Map id to the absolute path of a stored thumbnail.png; an id with no entry falls back to
     * assets.
     */
    private SparseArray<String> thumbnailPaths;
    /**
     * Data zoom levels 1 to 10 mapped to Google Maps zoom values, filled by initZoomLevels.
     */
    private SparseIntArray zoomLevels;
    /**
     * Replaced with a new map on every loadMapData call.
     */
    private HashMap<Integer, ObjectRatingInfo> mapsById;
    // -1 idle, 0 finished, 1 running, 2 cancelled
    private int syncState = -1;
    /**
     * Entries of the form <id>_<version>, taken from folder names with map_ removed, from storage
     * and then from assets.
     */
    private HashSet<String> mapIds;
    private ArrayList<MapListener> listeners;

    private MapManager(Context context) {
        this.tileDirs = new SparseArray<String>();
        this.thumbnailPaths = new SparseArray<String>();
        this.zoomLevels = new SparseIntArray();
        this.mapIds = new HashSet<String>();
        this.listeners = new ArrayList<MapManager.MapListener>();
        this.context = context.getApplicationContext();

        // Loading happens in the constructor, so the first getInstance call does file and database
        // work on the calling thread.
        reload();
    }

    public static MapManager from(Context context) {
        return getInstance(context);
    }

    public static MapManager getInstance(Context context) {
        if (instance == null)
            instance = new MapManager(context);

        return instance;
    }

    /**
     * Overwrites the whole marker list as JSON under the personal-markers key of the goevent
     * SecurePreferences; loadFavorites and loadMapData read the same key.
     */
    private void saveFavorites(ArrayList<PersonalVenueMarker> favorites) {
        SecurePreferences pref = new SecurePreferences("goevent", context);
        pref.edit().putString(PreferenceKeys.getMapPersonalMarkers(),
                new Gson().toJson(favorites, new TypeToken<ArrayList<PersonalVenueMarker>>() {
                }.getType())).apply();
    }


    /**
     * Tile folders are named by zoom number and listTiles sorts them ascending, so the last one is
     * the highest zoom; folders 14, 15 and 16 give 16. loadMapData only calls this once hasTiles
     * is true.
     */
    private float getMaxZoom(int mapId) {
        String[] tiles = listTiles(mapId);

        String lastTile = tiles[tiles.length - 1];
        return Float.parseFloat(lastTile);
    }

    /**
     * The first sorted folder is the lowest zoom; folders 14, 15 and 16 give 14.
     */
    private float getMinZoom(int mapId) {
        String[] tiles = listTiles(mapId);
        String firstTile = tiles[0];
        return Float.parseFloat(firstTile);
    }

    /**
     * List all tiles for the given mapId, in order of zoom (lowest to highest)
     *
     * @return array of directory names
     */
    private String[] listTiles(int mapId) {

        // A stored tiles folder takes precedence over the asset copy.
        String tilePath = tileDirs.get(mapId);

        String[] tiles = null;
        try {
            if (tilePath == null) {
                tiles = context.getAssets().list(String.format(Locale.US, TILE_PATH_FORMAT, mapId, getMapSuffix(mapId), "tiles"));
            } else {
                tiles = new File(tilePath).list(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // Hidden entries and entries starting with __ are left out, since the
                        // numeric sort below would fail on them.
                        return !(filename.startsWith("__") || filename.startsWith("."));
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sorting by integer value puts 9 before 10, which plain string order would reverse; a
        // folder name that is not an integer makes Integer.valueOf throw.
        Arrays.sort(tiles, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                final Integer l = Integer.valueOf(lhs);
                final Integer r = Integer.valueOf(rhs);
                return l.compareTo(r);
            }
        });

        return tiles;
    }

    /**
     * Adds each asset map folder to mapIds unless a stored entry for the same id has an equal or
     * higher version. When the stored version is lower, the stored entry and its tile and
     * thumbnail paths are dropped, so the asset copy is used instead.
     */
    private void scanAssetMaps() {
        AssetManager assets = context.getAssets();

        try {
            String[] folders = assets.list("Maps");

            for (String folder : folders) {
                if (MAP_DIR_PATTERN.matcher(folder).find()) {
                    String toRemove = "";
                    boolean doRemove = false;
                    for (String currentMap : mapIds) {
                        final Matcher matcher1 = VERSION_PATTERN.matcher(currentMap);
                        final Matcher matcher2 = VERSION_PATTERN.matcher(folder);
                        if (matcher1.find() && matcher2.find() && matcher1.groupCount() >= 2 && matcher2.groupCount() >= 2) {
                            // doRemove at this point means that an entry with the same map id was
                            // found.
                            if (matcher2.group(1).equalsIgnoreCase(matcher1.group(1))) {
                                doRemove = true;
                            }
                        }
                        if (!doRemove)
                            continue;
                        // Versions are compared as strings, so stored 4_12 against asset map_4_13
                        // drops the stored entry, while 9 against 10 would count 9 as newer.
                        if (matcher1.group(2).compareToIgnoreCase(matcher2.group(2)) < 0) {
                            toRemove = currentMap;
                            // The matched id is removed from tileDirs and thumbnailPaths so
                            // openTileStream and openThumbnail fall back to assets.
                            int remId = Integer.valueOf(matcher1.group(1));
                            thumbnailPaths.remove(remId);
                            tileDirs.remove(remId);
                            doRemove = false;
                        }
                        break;
                    }
                    // The removal waits until after the loop, so mapIds is not changed while it is
                    // being iterated.
                    if (toRemove.length() > 0)
                        mapIds.remove(toRemove);

                    // A doRemove still true means that a stored version at least as new exists, so
                    // the asset folder is not added.
                    if (!doRemove)
                        mapIds.add(folder.replace("map_", ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<PersonalVenueMarker> loadFavorites() {
        SecurePreferences pref = new SecurePreferences("goevent", context);
        // The default "[]" makes a missing key give an empty list, so callers can add to it
        // directly.
        String json = pref.getString(PreferenceKeys.getMapPersonalMarkers(), "[]");

        return new Gson().fromJson(json,
                new TypeToken<ArrayList<PersonalVenueMarker>>() {
                }.getType());
    }

    /*
     * Scans current map data, from storage and from the assets
     */
    private synchronized void reload() {
        System.currentTimeMillis();

        // The zoom table is reset before loadMapData reads it. Pending merges are then applied,
        // the folder indexes rebuilt from storage and assets, and the database data loaded last.
        initZoomLevels();

        // Process any pending merges
        final File mapsWaitingForMerge = new File(AppStorage.getWaitingForMergePath(context));
        if (mapsWaitingForMerge.exists() && mapsWaitingForMerge.isDirectory()) {
            for (File mapZip : mapsWaitingForMerge.listFiles()) {
                // Each waiting entry is handled on its own, and any exception is swallowed, so one
                // failed entry does not stop the others.
                try {
                    final Matcher matcher1 = MAP_DIR_PATTERN.matcher(mapZip.getName());
                    if (matcher1.find()) {
                        // The matched map_<id>_<version> text becomes the stored folder name for
                        // this version.
                        final String filter = matcher1.group(0);
                        final String mapDirName = AppStorage.getMapsPath(context) + File.separator + filter + File.separator;

                        // First remove every stored version of this map
                        final File mapsDir = new File(AppStorage.getMapsPath(context));
                        if (mapsDir.exists() && mapsDir.isDirectory()) {
                            // Prefix map_<id>_ selects every stored version of the same id, so
                            // merging map_4_13 removes both map_4_12 and any older map_4_13
                            // folder; map_14_ names do not contain it.
                            final String query = "map_" + matcher1.group(1) + "_";
                            HashSet<File> mapsToRemove = new HashSet<File>();
                            for (File mapToRemove : mapsDir.listFiles()) {
                                if (!mapToRemove.exists() || !mapToRemove.isDirectory())
                                    continue;
                                if (mapToRemove.getName().contains(query)) {
                                    mapsToRemove.add(mapToRemove);
                                }
                            }
                            for (File removable : mapsToRemove) {
                                AppStorage.deleteTree(removable, true);
                            }
                        }


                        // Thumbnail
                        File thumbnail = new File(mapZip.getAbsolutePath() + File.separator + "thumbnail.png");
                        // The thumbnail moves into the new versioned folder under the maps path.
                        AppStorage.moveFileInto(thumbnail, new File(mapDirName));

                        // Tiles
                        File tilesSourceDir = new File(mapZip.getAbsolutePath() + File.separator + "tiles");
                        File tilesDestDir = new File(mapDirName + "tiles" + File.separator);

                        if (tilesSourceDir.exists() && tilesDestDir.exists()) {
                            // Copying across an existing folder, get rid of the old ones first
                            AppStorage.deleteTree(tilesDestDir, false);
                        }
                        // Moves the tiles tree into the new versioned folder.
                        AppStorage.moveDirectory(tilesSourceDir, tilesDestDir);
                    }
                } catch (Exception e) {
                }
            }

            // Remove the processed merge directory
            AppStorage.deleteTree(mapsWaitingForMerge, true);
        }

        // The indexes are rebuilt from scratch, so maps deleted during the merge no longer appear.
        tileDirs.clear();
        thumbnailPaths.clear();
        mapIds = new HashSet<String>();

        // Scan for maps stored locally
        final File mapsDir = new File(AppStorage.getMapsPath(context));
        if (mapsDir.exists() && mapsDir.isDirectory()) {
            for (final File mapDir : mapsDir.listFiles()) {
                try {
                    final Matcher matcher1 = MAP_DIR_PATTERN.matcher(mapDir.getName());
                    if (matcher1.find()) {
                        // An id too large for int throws here, and the catch below skips that
                        // folder.
                        final int mapId = Integer.parseInt(matcher1.group(1));
                        // The folder map_4_12 is recorded as 4_12.
                        mapIds.add(mapDir.getName().replace("map_", ""));

                        // Tiles
                        File tileDir = new File(mapDir.getAbsolutePath() + File.separator + "tiles");
                        // Only an existing tiles folder is recorded; otherwise the map's tiles
                        // come from assets.
                        if (tileDir.exists()) {
                            tileDirs.put(mapId, tileDir.getAbsolutePath());
                        }

                        // Thumbnail
                        File thumbnail = new File(mapDir.getAbsolutePath() + File.separator + "thumbnail.png");
                        if (thumbnail.exists()) {
                            thumbnailPaths.put(mapId, thumbnail.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Assets are scanned after storage so that they can be compared against the stored
        // versions just indexed.
        scanAssetMaps();
        loadMapData();
    }

    private void loadMapData() {
        mapsById = new HashMap<Integer, ObjectRatingInfo>();
        SQLiteDatabase database = ContentCache.getInstance(context).getDatabase();

        // When this 13-column query gives a null cursor, a 10-column query is tried, and the
        // column-count checks below fill defaults for the missing columns.
        final Cursor mapCursor = DateFormatter.rawQuery(database, "SELECT _id, name, show_google_map, center_latitude, center_longitude, " +
                "center_radius, sort_order, has_overlay, overlay_suffix, zoom_level, " +
                "display_in_list, display_google_markers, background_color FROM Maps ORDER BY sort_order ASC");

        Cursor cursor = mapCursor;

        if (cursor == null) {
            cursor = DateFormatter.rawQuery(database, "SELECT _id, name, show_google_map, center_latitude, " +
                    "center_longitude, center_radius, sort_order, has_overlay, overlay_suffix, zoom_level " +
                    "FROM Maps ORDER BY sort_order ASC");
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int mapId = cursor.getInt(0);
                String mapName = cursor.getString(1);
                Boolean showGoogleFromData = cursor.getInt(2) != 0;
                double lat = cursor.getDouble(3);
                double lng = cursor.getDouble(4);
                int radius = cursor.getInt(5);
                // True when column 10 (display_in_list) is absent, null or 1; any other value
                // gives false.
                boolean hasMarkers = cursor.getColumnCount() <= 10 || cursor.isNull(10) || (cursor.getInt(10) == 1);
                // Column 11 (display_google_markers) is read as an int, 0 when absent; column 12
                // (background_color) is read as a string, null when absent.
                int backgroundColor = cursor.getColumnCount() > 11 ? cursor.getInt(11) : 0;
                String bgColorStr = cursor.getColumnCount() > 12 ? cursor.getString(12) : null;
                int sort = cursor.getInt(6);
                String overlaySuffix = cursor.getString(8);
                // The overlay needs both the database flag and tiles, so the zoom bounds below are
                // only read for maps whose tiles exist.
                Boolean hasOverlay = (cursor.getInt(7) != 0 && hasTiles(mapId));
                float minZoom = hasOverlay ? getMinZoom(mapId) : 0;
                float maxZoom = hasOverlay ? getMaxZoom(mapId) : 0;
                // Level 6 is used unless both show_google_map and zoom_level are non-null.
                int defaultMapZoom = 6;
                if (!cursor.isNull(2) && !cursor.isNull(9))
                    defaultMapZoom = cursor.getInt(9);
                // Converts the data level to a Google zoom: 6 gives 15 and 9 gives 19, while a
                // level outside 1 to 10 gets SparseIntArray's default 0.
                int googleMapZoom = zoomLevels.get(defaultMapZoom);
                // The maximum zoom is raised by 2, so a top tile folder of 16 gives 18, and a map
                // without an overlay gets 0 to 2.
                ObjectRatingInfo map = new ObjectRatingInfo(mapId, mapName, showGoogleFromData, lat,
                        lng, radius, sort, hasOverlay, minZoom, maxZoom + 2, overlaySuffix, googleMapZoom,
                        hasMarkers, backgroundColor, bgColorStr);
                // A repeated _id replaces the earlier map.
                mapsById.put(mapId, map);
            }
            cursor.close();
        }


        cursor = DateFormatter.rawQuery(database,
                "SELECT map_id, venue_id," +
                        " latitude, longitude" +
                        " FROM VenuesLocations");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int mapId = cursor.getInt(0);
                int venueId = cursor.getInt(1);
                double lat = cursor.getDouble(2);
                double lng = cursor.getDouble(3);

                // Locations whose map_id matches no loaded map are dropped.
                if (mapsById.get(mapId) != null) {
                    RatingPoint ratingPoint = new RatingPoint(mapId, venueId, lat, lng);
                    // SparseArray.append falls back to put when keys arrive out of order, so a
                    // venue listed twice for one map keeps its last row.
                    mapsById.get(mapId).getRatingsByKey().append(venueId, ratingPoint);
                }
            }
            cursor.close();
        }

        final String favsJson = new SecurePreferences("goevent", context)
                .getString(PreferenceKeys.getMapPersonalMarkers(), null);
        final Gson gson = new Gson();

        // Without stored markers the key reads as null and this step is skipped.
        if (favsJson != null) {
            ArrayList<PersonalVenueMarker> favorites;
            favorites = (ArrayList<PersonalVenueMarker>) gson.fromJson(favsJson,
                    new TypeToken<ArrayList<PersonalVenueMarker>>() {
                    }.getType());

            for (PersonalVenueMarker favorite : favorites) {
                int mapId = favorite.getMapId();
                // Markers for unknown maps are skipped, and contains keeps a marker already in the
                // list from being added twice.
                if (mapsById.get(mapId) == null || mapsById.get(mapId).getRatingItems().contains(favorite)) {
                    continue;
                } else {
                    mapsById.get(mapId).getRatingItems().add(favorite);
                }
            }
        }
    }

    /**
     * Fixed table from data zoom level to Google Maps zoom, read by loadMapData and
     * getDefaultZoom.
     */
    private void initZoomLevels() {
        zoomLevels.clear();
        zoomLevels.put(1, 5);
        zoomLevels.put(2, 9);
        zoomLevels.put(3, 11);
        zoomLevels.put(4, 13);
        zoomLevels.put(5, 14);
        zoomLevels.put(6, 15);
        zoomLevels.put(7, 16);
        zoomLevels.put(8, 17);
        zoomLevels.put(9, 19);
        zoomLevels.put(10, 21);
    }

    /**
     * Only acts for a loaded map: the marker is removed from that map's in-memory list and from
     * the stored list, which is then saved again. Both removals match by equals.
     */
    public void removeFavorite(PersonalVenueMarker item, int mapId) {
        final ObjectRatingInfo map = getInstance(context).getMaps().get(mapId);
        if (map != null) {
            map.getRatingItems().remove(item);
            ArrayList<PersonalVenueMarker> favorites = loadFavorites();
            favorites.remove(item);
            saveFavorites(favorites);
        }
    }

    /**
     * @return map of current maps, by ids
     */
    public HashMap<Integer, ObjectRatingInfo> getMaps() {
        // Returns the live map, not a copy; reload swaps in a new object, so a reference held
        // across a flush keeps the old data.
        return mapsById;
    }

    @Override
    public void flush(Context context) {
        // Runs the full reload, including any pending merges and the database queries.
        reload();
    }

    public List<ObjectRatingInfo> getMapList() {
        // Built from HashMap values, so the result does not follow the sort_order used by the
        // query.
        return new ArrayList<ObjectRatingInfo>(getMaps().values());
    }

    public void requestSync() {
        // Keeps the 24-hour interval check.
        sync(false);
    }

    /**
     * The query is <id>_ because map_suffix is still empty when it is built; the first mapIds
     * entry with that prefix supplies its version. With mapIds {4_12}, id 4 gives 12, and no match
     * gives "".
     */
    private String getMapSuffix(int mapId) {
        String map_suffix = "";
        for (String map : mapIds) {
            String query = String.format(Locale.US, "%d_%s", mapId, map_suffix);
            if (map.startsWith(query)) {
                map_suffix = map.split("_")[1];
                break;
            }
        }
        return map_suffix;
    }

    /**
     * Whether tiles for mapId exist in storage or in the assets.
     */
    private boolean hasTiles(int mapId) {
        // True when a stored tiles folder is recorded or the asset tiles folder lists at least one
        // entry; the stored check is evaluated first.
        String[] tiles = null;
        try {
            tiles = context.getAssets().list(String.format(Locale.US,
                    TILE_PATH_FORMAT, mapId, getMapSuffix(mapId), "tiles"));
        } catch (IOException e) {
        }
        return tileDirs.get(mapId) != null || tiles.length > 0;
    }

    public String getVenueNamesHtml() {
        // Lists the mapIds entries through formatDates, separated by HTML line breaks.
        return formatDates("<br />");
    }

    public String getVenueNames() {
        // Lists the mapIds entries through formatDates, one per line.
        return formatDates("\n");
    }

    public int getDefaultZoom() {
        // Level 6 in the zoom table, which is 15.
        return zoomLevels.get(6);
    }

    /**
     * @return ids of labelled maps whose label is newer than the last matching local version, or that have no local version
     */
    public ArrayList<Integer> getDownloadableMapIds() {
        // Each labelled map is offered unless a local entry <id>_<version> has a version at or
        // above its label, compared as strings. Label 13 against local 4_12 is offered; against
        // 4_13 it is not. The loop does not break, so the last matching entry decides, and an
        // entry such as 4_ with no version part is skipped.
        ArrayList<Integer> mapsAvailableToDownload = new ArrayList<Integer>();

        for (ObjectRatingInfo map : getMapList()) {
            if (!map.hasLabel())
                continue;
            String query = String.format(Locale.US, "%d_%s", map.getObjectId(), "");
            boolean offer = true;
            for (String mapId : mapIds) {
                if (mapId.startsWith(query)) {
                    String[] dateSpan = mapId.split("_");
                    if (dateSpan.length < 2)
                        continue;

                    offer = map.getLabel().compareToIgnoreCase(dateSpan[1]) > 0;
                }
            }
            if (offer)
                mapsAvailableToDownload.add(map.getObjectId());
        }
        return mapsAvailableToDownload;
    }

    /**
     * Add a personal favorite to the map with the given id
     */
    public void addFavorite(PersonalVenueMarker item, int mapId) {
        // Only acts for a loaded map. There is no duplicate check here, so adding a marker twice
        // stores it twice in both lists; after a reload, loadMapData's contains check keeps one
        // copy in memory.
        final ObjectRatingInfo map = getInstance(context).getMaps().get(mapId);
        if (map != null) {
            map.getRatingItems().add(item);
            ArrayList<PersonalVenueMarker> favorites = loadFavorites();
            favorites.add(item);
            saveFavorites(favorites);
        }
    }

    /**
     * Finishing (0) records the time unless the run was cancelled and then returns the state to
     * -1, so 0 is not stored. Running (1) is only accepted from idle, cancel (2) is always
     * accepted, and any other value resets to idle. After a cancel and then a finish, lastSyncTime
     * is unchanged, so the next sync is not held back by that run.
     */
    public synchronized void setSyncState(int newState) {
        switch (newState) {
            case 0: // finished
                if (syncState != 2) {
                    lastSyncTime = System.currentTimeMillis();
                }
                syncState = -1;
                break;
            case 1: // running
                if (syncState == -1) {
                    syncState = newState;
                }
                break;
            case 2: // cancelled
                syncState = newState;
                break;
            default:
                syncState = -1;
                break;
        }
    }

    /**
     * @param venueId the id of the venue we're searching for
     * @return the first map that has a location for the venue, else null if none are known
     */
    public ObjectRatingInfo findMapByVenue(int venueId) {
        // Iteration follows HashMap order, so when several maps hold the venue, which one is
        // returned is not tied to sort_order.
        for (ObjectRatingInfo mapObj : getMapList()) {
            if (mapObj.getRatingsByKey().get(venueId) != null) {
                return mapObj;
            }
        }
        return null;
    }


    /**
     * Joins the venue ids in ascending key order; keys 3 and 8 give "3,8", and a map with no
     * venues gives null. The leading comma is cut off by substring(1).
     */
    public String formatVenueIds(ObjectRatingInfo map) {
        StringBuilder venueIds = new StringBuilder();
        SparseArray<RatingPoint> venues = map.getRatingsByKey();
        if ((venues == null) || (venues.size() <= 0))
            return null;
        for (int j = 0; j < map.getRatingsByKey().size(); j++) {
            venueIds.append(',');
            venueIds.append(String.valueOf(venues.keyAt(j)));
        }
        return venueIds.substring(1);
    }

    /**
     * Opens a tile image from local storage, or from the assets when the map has no stored tiles.
     */
    public synchronized InputStream openTileStream(int mapId, int zoom, int col, int row) throws IOException {
        // A recorded stored folder is read from disk; otherwise the asset path is built, for
        // example Maps/map_4_12/tiles/15/3/7.png. The caller owns the returned stream.
        String tilePath = tileDirs.get(mapId);

        if (tilePath == null) {
            return context.getAssets().open(
                    String.format(Locale.US, TILE_FILE_FORMAT,
                            String.format(Locale.US, TILE_PATH_FORMAT, mapId,
                                    getMapSuffix(mapId), "tiles"), zoom, col, row));
        } else {
            return new FileInputStream(String.format(Locale.US, TILE_FILE_FORMAT, tilePath, zoom, col, row));
        }
    }

    public synchronized Bitmap getTileBitmap(int mapId, int zoom, int col, int row) throws IOException {
        // BitmapFactory.decodeStream returns null when the data cannot be decoded.
        return BitmapFactory.decodeStream(openTileStream(mapId, zoom, col, row));
    }

    public synchronized InputStream openDefaultOverlay() {
        try {
            // Returns null when the asset is missing.
            return context.getAssets().open(DEFAULT_OVERLAY_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Open thumbnail for the given mapId
     */
    public synchronized InputStream openThumbnail(Context context, int mapId) throws IOException {
        // Assets are opened with the Context passed in, not the stored application context; the
        // asset path is Maps/map_<id>_<suffix>/thumbnail.png.
        String thumbPath = thumbnailPaths.get(mapId);
        if (thumbPath == null) {
            return context.getAssets().open(String.format(Locale.US,
                    TILE_PATH_FORMAT, mapId, getMapSuffix(mapId), "thumbnail.png"));
        } else {
            return new FileInputStream(thumbPath);
        }
    }

    public void sync(boolean overrideInterval) {
        // Any state other than idle blocks a new run; after a cancel (2), syncs stay blocked until
        // setSyncState receives 0 or another reset value.
        if (syncState == 1 || syncState == 0
                || syncState == 2)
            return;

        // Check the time between this request and the last sync
        if (!overrideInterval && lastSyncTime != -1) {
            // For a sync that finished at T, a call at T+23 hours returns, and a call at T+25
            // hours goes on.
            if (lastSyncTime + SYNC_INTERVAL >= System.currentTimeMillis()) {
                return;
            }
        }

        // Goes through setSyncState, which only moves from idle to running.
        setSyncState(1);

        Intent sync = new Intent(Intent.ACTION_SYNC, null, context, MapSyncingService.class);
        context.startService(sync);
    }

    /**
     * Each mapIds entry <id>_<version> becomes the id, a space and the version; a 20-digit version
     * is reformatted with dashes and colons, and any other version, such as the 12 in 4_12, is
     * kept as it is. appendReplacement keeps text before the match, but nothing after it is
     * appended. Order follows HashSet iteration.
     */
    public String formatDates(String separator) {
        StringBuilder result = new StringBuilder();
        for (String siteMap : mapIds) {
            if (result.length() > 0)
                result.append(separator);
            String[] mapname = siteMap.split("_");
            String id2 = mapname[1];
            Matcher matcher = DATE_PATTERN.matcher(id2);
            result.append(mapname[0]);
            result.append(" ");
            if (matcher.find()) {
                StringBuffer parsed = new StringBuffer();
                matcher.appendReplacement(parsed, "$1-$2-$3 $4:$5:$6");
                result.append(parsed.toString());
            } else {
                result.append(id2);
            }
        }
        return result.toString();
    }

    public void addListener(MapListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MapListener venueFavoriteListener) {
        listeners.remove(venueFavoriteListener);
    }

}
