/*
 * Builds the venue SQL request and post-processes its rows before passing them on through
 * AdInsertingProvider, which uses the Venues ad settings and offset. With distance sort it drops
 * rows lacking coordinates and sorts the rest by distance from the tracker's last location, or
 * empties the list when there is no location. With title sort it stamps a one-character section
 * header on each record whose initial differs from the previous record's. Both the loader id and
 * the default object type are 4.
 */
package app.venue.list;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.util.CharUtils;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader.DataListener;
import com.allevan.android.goevent.goframework.provider.AdInsertingProvider;

import app.ads.Ad;
import app.ads2.AdSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class VenueLoader extends AdInsertingProvider {

    public VenueLoader(FragmentActivity activity, DataListener listener) {
        super(activity, listener);
    }

    @Override
    public int getLoaderId() {
        return 4;
    }

    @Override
    public boolean isAdEnabled(Context context) {
        return AdSettings.INSTANCE.isAdEnabled(context, AdSettings.AdSection.Venues);
    }

    @Override
    public int getAdOffset(Context context) {
        // Reads the ad offset as an integer parsed from text 501504.
        return Integer.parseInt(TextManager.getInstance(context).getText(501504));
    }

    @Override
    public Ad.Screen getAdType() {
        return Ad.Screen.Venues;
    }

    @Override
    public int getDefaultObjectType() {
        return 4;
    }

    private Location userLocation = null;
    private String filterClause = "";

    @Override
    public String getRequest() {
        // When userLocation is null, 0.0 is supplied for both coordinates.
        Double lat = userLocation != null ? userLocation.getLatitude() : 0.0;
        Double lng = userLocation != null ? userLocation.getLongitude() : 0.0;

        // Locale.US keeps number formatting fixed, %% produces the literal % for LIKE, and
        // ##TAG_FILTER## and ##SORT_ORDER## stay in the returned text as placeholders. TitleOrder
        // lowercases the title and drops "the ", so "The Hall" sorts as "hall". DetailViewType is
        // 0 when any of link1, link2, description or photo_suffix is set, and 1 otherwise.
        return String.format(
                Locale.US,
                "SELECT "
                + "Venues._id                 AS Id, "
                + "Venues.title             AS Title, "
                + "Venues.subtitle         AS Subtitle, "
                + "Venues.photo_suffix AS PhotoSuffix, "
                + "Venues.gps_latitude     AS Latitude, "
                + "Venues.gps_longitude    AS Longitude, "
                + "Venues.pin_image     AS PinImage, "
                + "Venues.pin_color     AS PinColor, "
                + "Venues.is_rateable AS Rateable, "
                + "CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS TitleOrder, "
                + "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, "
                + "0    AS VenueDistance, "
                + "Venues.tags AS Tags, "
                + "CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN 0 ELSE 1 END AS DetailViewType "
                + "FROM Venues %3$s ##TAG_FILTER## "
                + "ORDER BY ##SORT_ORDER##",
                lat, lng, filterClause
        );
    }

    @Override
    public void onDataReady(ArrayList<IdProvider> data) {
        LocationTracker tracker = LocationTracker.getInstance(activity);

        // Null and empty results skip all processing and go straight to super.
        if (data != null && data.size() > 0) {
            if (getSortOrder().labelResId == 50902) {
                Location location = tracker.getLastLocation();
                // With no known location the list is emptied, and the fragment treats an empty
                // distance result as an error state.
                if (location == null) {
                    data.clear();
                }
                else {
                    // Rows missing Latitude or Longitude are removed before sorting because the
                    // comparator reads both with getDouble. Entries that are not ParsedRecord stay
                    // in the list.
                    ArrayList<IdProvider> crap = new ArrayList<IdProvider>();
                    for (IdProvider entry : data) {
                        if (entry instanceof ParsedRecord && (((ParsedRecord) entry).get("Latitude") == null || ((ParsedRecord) entry).get("Longitude") == null))
                            crap.add(entry);
                    }
                    data.removeAll(crap);

                    final Location l = location;
                    // Each comparison recomputes both distances in whole meters. For example,
                    // 1200.7 m against 950.2 m gives 1200 − 950 = 250, so the first record sorts
                    // after the second. Pairs that are not both ParsedRecord compare as equal.
                    Collections.sort(data, new Comparator<IdProvider>() {
                        @SuppressWarnings("rawtypes")
                        @Override
                        public int compare(IdProvider o1, IdProvider o2) {
                            if (o1 instanceof ParsedRecord && o2 instanceof ParsedRecord) {
                                int item1Distance = 0, item2Distance = 0;
                                float[] result = new float[2];

                                ParsedRecord item1 = (ParsedRecord) o1;
                                ParsedRecord item2 = (ParsedRecord) o2;

                                Location.distanceBetween(l.getLatitude(), l.getLongitude(), item1.getDouble("Latitude"), item1.getDouble("Longitude"), result);
                                item1Distance = (int) result[0];

                                Location.distanceBetween(l.getLatitude(), l.getLongitude(), item2.getDouble("Latitude"), item2.getDouble("Longitude"), result);
                                item2Distance = (int) result[0];

                                return item1Distance - item2Distance;
                            }
                            else
                                return 0;
                        }
                    });
                }
            }
            else if (getSortOrder().labelResId == 50903) {
                // a record gets its initial as section header when it differs from the previous record's
                for (IdProvider object : data) {
                    if (object instanceof ParsedRecord) {
                        ParsedRecord record = (ParsedRecord) object;
                        String title = record.getString("TitleOrder");
                        char[] header = null;
                        // An empty title gets '#'. Otherwise the first character is passed through
                        // CharUtils.normalize, and any result outside A–Z and '#' becomes '#'.
                        if (TextUtils.isEmpty(title))
                            header = new char[] {'#'};
                        else
                            header = new char[] {CharUtils.normalize(title.charAt(0))};
                        if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(header[0]) < 0)
                            header[0] = '#';

                        boolean setHeader = false;
                        // The record's position is looked up with indexOf on every pass.
                        int pos = data.indexOf(object);

                        if (pos == 0)
                            setHeader = true;
                        else if (pos > 0) {
                            ParsedRecord previous = null;

                            // Walks backwards past entries that are not ParsedRecord to find the
                            // nearest earlier record. If none exists, previous stays null and a
                            // header is set.
                            do {
                                Object obj = data.get(--pos);
                                if (obj instanceof ParsedRecord)
                                    previous = (ParsedRecord) obj;
                            } while (pos > 0 && previous == null);

                            char[] prevHeader = new char[0];

                            if (previous != null) {
                                String prevTitle = previous.getString("TitleOrder");
                                if (!TextUtils.isEmpty(prevTitle))
                                    prevHeader = new char[] {CharUtils.normalize(prevTitle.charAt(0))};
                                else
                                    prevHeader = new char[] {'#'};
                                if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(prevHeader[0]) < 0)
                                    prevHeader[0] = '#';
                            }

                            // Headers X, X, Y on three consecutive records put a title on the
                            // first and third record only.
                            if (previous == null || !(new String(prevHeader)).equals(new String(header)))
                                setHeader = true;
                        }

                        if (setHeader)
                            record.setTitle(new String(header));
                    }
                }
            }
        }

        // The processed list, possibly emptied or reordered, is always handed to the base
        // provider.
        super.onDataReady(data);
    }
}
