/*
 * Builds the endpoint strings the app calls, as static constants made by joining a host root with
 * path segments. Four host roots are each chosen once, when the class initializes, by
 * DatabaseUtils.isDebugEnabled(), and every derived constant inherits that choice. Many values are
 * String.format templates whose %d and %s slots the caller fills in path order. A few, such as the
 * register, ratings-add and account user paths, are complete URLs used as they are.
 */
package com.allevan.android.goevent.goframework.binding;

public class ApiUrls {

    /**
     * Read once when the class loads. Every constant below is built from it at that moment, so
     * changing the debug setting afterwards does not switch hosts within the running process.
     */
    public static final String apiBaseUrl = DatabaseUtils.isDebugEnabled() ?
            "https://api2.events-platform.example/" : "https://preprod-api2.events-platform.example/";

    public static final String alertsUrl = apiBaseUrl + "alerts/android/";

    public static final String registerUrl = alertsUrl + "register.php";
    public static final String unregisterUrl = alertsUrl + "unregister.php";


    // api1
    private static final String api1Url = DatabaseUtils.isDebugEnabled() ?
            "https://api1.events-platform.example/" : "https://preprod-api1.events-platform.example/";

    private static final String photosUrl = api1Url + "photos/festival-app/";

    /**
     * Template with an integer slot, then a string slot. For example, String.format(photoListUrl,
     * 2, "abc") ends in photos/festival-app/list/lang-2/abc/. Passing a String for %d throws
     * IllegalFormatConversionException.
     */
    public static final String photoListUrl = photosUrl + "list/lang-%d/%s/";

    /**
     * The slots run %s, %d, %s: the album value comes first, then the integer language, then the
     * trailing string.
     */
    public static final String albumPicturesListUrl = photosUrl + "album-%s/pictures/list/lang-%d/%s/";

    public static final String albumPicturesAddUrl = photosUrl + "album-%s/pictures/add/%s/";


    private static final String videosUrl = api1Url + "videos/festival-app/";

    public static final String videoListUrl = videosUrl + "list/lang-%d/%s/";


    private static final String newslettersUrl = api1Url + "newsletters/festival-app/";

    private static final String newslettersAddUrl = newslettersUrl + "add/%s/";

    public static final String newsRssUrl = api1Url + "news/festival-app/rss/lang-%d/%s/";

    public static final String formUrl = api1Url + "forms/%s/form-0/lang-%d/%s/";


    private static final String twitterUrl = api1Url + "twitter/festival-app/list/";

    /**
     * The limit-30 segment is fixed in the path, so no format argument can change the page size.
     */
    private static final String twitterUserUrl = twitterUrl + "userId-%s/limit-30/%s/";

    private static final String twitterSearchUrl = twitterUrl + "search-%s/limit-30/%s/";


    // api3

    private static final String api3Url = DatabaseUtils.isDebugEnabled() ? "https://api3.events-platform.example/"
                                                                  : "https://preprod-api3.events-platform.example/";

    /**
     * Has no trailing slash, so every suffix built from it below starts with one.
     */
    private static final String accountUrl = api3Url + "account/festival-app";
    public static final String accountUserUrl = accountUrl + "/user/";
    public static final String favoritesListUrl = accountUrl + "/user-%s/favorites/list/";
    public static final String favoritesUpdateUrl = accountUrl + "/user-%s/favorites/update/";
    public static final String friendsFavoritesUrl = accountUrl + "/user-%s/favorites/friends/";


    public static final String musicRecommenderUrl = api3Url + "musicrecommender/festival-app";
    /**
     * Uses %d for the user, unlike the favorites paths that use %s, so an integer must be passed
     * here.
     */
    public static final String likesUrl = musicRecommenderUrl + "/user-%d/likes/";
    public static final String recommendationsUrl = musicRecommenderUrl + "/user-%d/recommendations/";
    public static final String globalRecommendationsUrl = musicRecommenderUrl + "/recommendations/";

    /**
     * The %s slot sits inside this prefix, so the friends and location paths built from it still
     * need that one argument formatted in.
     */
    public static final String friendFinderUrl = api3Url + "friendfinder/festival-app/user/%s/";
    private static final String friendFinderFriendsUrl = friendFinderUrl + "friends/";
    private static final String friendFinderLocationUrl = friendFinderUrl + "location/";

    private static final String spotifyUrl = api3Url + "spotify/";
    /**
     * There is no trailing slash after the slot, unlike most templates here.
     */
    public static final String spotifySwapUrl = spotifyUrl + "swap/%s";
    public static final String spotifyRefreshUrl = spotifyUrl + "refresh/%s";

    public static final String ratingsUrl = api3Url + "ratings/festival-app/";
    public static final String ratingsAddUrl = ratingsUrl + "add/";

    // cdn-api1
    private static final String cdnUrl = DatabaseUtils.isDebugEnabled() ?
            "https://cdn-api1.events-platform.example/" : "https://preprod-api1.events-platform.example/";

    private static final String alertsApiUrl = cdnUrl + "alerts/festival-app/";
    public static final String alertsListUrl = alertsApiUrl + "list/lang-%d/%s/";
    public static final String alertUrl = alertsApiUrl + "alert-%s/lang-%d/%s/";

    private static final String showclixUrl = DatabaseUtils.isDebugEnabled() ?
            "https://api.events-platform.example"
            : "https://preprod-api.events-platform.example";
    /**
     * Formatted right away when the class loads, so the result holds no slots: it is showclixUrl
     * followed by /showclix/festival-app/tickets.
     */
    private static final String showclixTicketsUrl = String.format("%s/showclix/%s/tickets", showclixUrl, "festival-app");
}
