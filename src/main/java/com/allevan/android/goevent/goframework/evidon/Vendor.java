/*
 * Fixed list of third-party services, each with a numeric id, a display title and a flag for
 * whether it is essential; the getters return these values as given.
 */
package com.allevan.android.goevent.goframework.evidon;

public enum Vendor {

    FIREBASE(5250, "Firebase Analytics", false),
    SEGMENT(1440, "Segment", false),
    QUANTCAST(139, "Quantcast", false ),
    WELREDOR(5088, "Welredor", false),
    CROWD_CONNECTED(6387, "Crowd Connected", false),
    ADMOB(464, "AdMob", false),
    GMAPS(6423, "Google Maps", true),
    CRASHLYTICS(3140, "Crashlytics", true),
    /**
     * Only the last three constants are essential; the first six are not.
     */
    SPOTIFY(1816, "Spotify", true);

    private final int id;
    private final String title;
    private final boolean essential;

    private Vendor(int id, String title, boolean essential) {
        this.id = id;
        this.title = title;
        this.essential = essential;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isEssential() {
        return this.essential;
    }
}
