/*
 * Turns a deep-link path such as "shows/F:300" into one of two results. resolveDestination returns
 * a Destination, which is a GOFragment class plus its argument Bundle, and resolveIntent returns a
 * ready Intent for audio, external URLs and tickets. Both split the parameter at the first slash
 * into a main path, matched ignoring case, and an optional remainder. Some branches parse that
 * remainder further through putTagFilters, putIdArray or resolveMapsDestination. Many branches
 * read ConfigManager and TextManager, so the same path can resolve differently from one install to
 * another. The static lastPath is written by resolveDestination and read back through getLastPath,
 * while the createIntent family builds intents for the single-fragment modal activity.
 */
package app.artists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.ui.favorites.FavoritesFragment;
import app.artist.detail.EventListFragment;
import app.schedule.venueshows.VenueShowsFragment;
import app.schedule.filter.ScheduleFilterFragment;
import app.venue.list.VenueListFragment;
import app.ui.list.ItemListFragment;
import social.facebook.FacebookFragment;
import social.instagram.InstagramFragment;
import social.twitter.TwitterFragment;
import deezer.vip.WebContentFragment;
import app.venue.map.MapFragment;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.goframework.EmptyStateFragment;
import com.allevan.android.goevent.goframework.GOBlurModalActivity;
import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.metrics.TicketEvents;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.binding.LinkOpener;
import com.allevan.android.goevent.goframework.binding.LinkResolver;
import com.allevan.android.goevent.goframework.binding.SegmentedTabHelper;
import com.allevan.android.goevent.goframework.binding.UrlUtils;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.FetchState;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.PartnerType;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.ObjectRatingInfo;
import com.allevan.android.goevent.goframework.showclix.ShowclixLoginFragment;
import com.allevan.android.goevent.goframework.tickets.TicketsFragment;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.android.goevent.modules.base.audio.player.providers.AudioPlayerFragment;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.discover.DiscoverFragment;
import com.allevan.android.goevent.modules.base.discover.VenuesDiscoverFragment;
import com.allevan.android.goevent.modules.editorial.DeezerVipLoungeFragment;
import com.allevan.android.goevent.modules.editorial.EditorialListFragment;
import com.allevan.android.goevent.modules.journey.FanJourneyWebFragment;
import com.allevan.android.goevent.modules.musicquiz.MusicQuizFragment;
import com.allevan.android.goevent.modules.ordering.OrderingEntryFragment;
import com.allevan.android.goevent.modules.photobooth.PhotoBoothFragment;
import com.allevan.android.goevent.modules.photos.AlbumsFragment;
import com.allevan.android.goevent.modules.quickresponse.QrCodeFragment;
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderIntroFragment;
import com.allevan.android.goevent.modules.rssfeed.FeedFragment;
import com.allevan.android.goevent.modules.rssfeed.FeedType;
import com.allevan.android.goevent.modules.videos.VideosFragment;
import com.allevan.android.goevent.modules.videos.web.VideoWebFragment;
import com.telrenia.PTGOFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkRouter {

    /**
     * Pairs the fragment to show with its arguments, which may be null, as the one-argument
     * constructor passes.
     */
    public static class Destination {

        public Class<? extends GOFragment> fragmentClass;
        public Bundle arguments;

        public Destination(final Class<? extends GOFragment> fragmentClass) {
            this(fragmentClass, null);
        }

        public Destination(final Class<? extends GOFragment> fragmentClass, final Bundle arguments) {
            this(fragmentClass, arguments, Bundle.EMPTY);
        }

        public Destination(final Class<? extends GOFragment> fragmentClass, final Bundle arguments, final Bundle usefulInfo) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }

        public Class<? extends GOFragment> getFragmentClass() {
            return fragmentClass;
        }

    }

    /**
     * Maps a name from the social_media_order config to its fragment and to the text id used for
     * its tab title. Anything unrecognised becomes error, which shows EmptyStateFragment.
     */
    enum SocialNetwork {
        instagram(134, InstagramFragment.class),
        twitter(133, TwitterFragment.class),
        facebook(132, FacebookFragment.class),
        error(112, EmptyStateFragment.class);

        int networkId;
        Class networkClass;

        SocialNetwork(int networkId, Class networkClass) {
            this.networkId = networkId;
            this.networkClass = networkClass;
        }

        /**
         * Matches ignoring case but without trimming. In a config list written as "instagram,
         * twitter", the second entry is " twitter" with a leading space, and it falls through to
         * error.
         */
        public static SocialNetwork getType(String value) {
            if ("instagram".equalsIgnoreCase(value)) {
                return SocialNetwork.instagram;
            }
            if ("twitter".equalsIgnoreCase(value)) {
                return SocialNetwork.twitter;
            }
            if ("facebook".equalsIgnoreCase(value)) {
                return SocialNetwork.facebook;
            }

            return SocialNetwork.error;
        }

        public Class getNetworkClass() {
            return networkClass;
        }

        /**
         * The title also serves as the tab key in the network branch of resolveDestination, so
         * networks with equal titles share one tab.
         */
        public String getTitle(final Context context) {
            return TextManager.getInstance(context).getText(networkId);
        }

    }

    /**
     * Set on each non-null resolveDestination call before any branch is matched, so it also holds
     * paths that resolved to null. resolveIntent never writes it, and it is static, so all callers
     * share it.
     */
    private static String lastPath;
    /**
     * Main paths that isRoutable rejects. They are compared exactly, not ignoring case.
     */
    public final static ArrayList<String> excludedPaths = new ArrayList<>(Arrays.asList(
            "wayfinding",
            "stickers"));

    /**
     * Returns null for a null parameter, for a main path no branch matches, and for a branch that
     * declines, as quizaudio does without a usable URL. Branch order matters: the PTGOFactory
     * check runs before ordering and showclix_tickets, so a path it claims never reaches those
     * branches.
     */
    public static Destination resolveDestination(final Context context, final String parameter) {
        Destination destination = null;

        if (parameter == null) {
            return null;
        }

        lastPath = parameter;

        String mainPath = parameter;
        String segmentedPath = null;
        // The limit of 2 keeps later slashes in the remainder. "maps/2/venue/15" gives main path
        // "maps" and remainder "2/venue/15", while "videos" gives main path "videos" and a null
        // remainder.
        final String[] parts = parameter.split("/", 2);
        if (parts.length > 1) {
            mainPath = parts[0];
            segmentedPath = parts[1];
        }

        final TextManager textManager = TextManager.getInstance(context);

        if("discover".equalsIgnoreCase(mainPath)) {
            destination = new Destination(DiscoverFragment.class);
        } else if("venue_discover".equalsIgnoreCase(mainPath)) {
            destination = new Destination(VenuesDiscoverFragment.class);
        } else if("discovers".equalsIgnoreCase(mainPath)) {
            // LinkedHashMap keeps insertion order, so the tab index 0 passed below selects the
            // first tab, DiscoverFragment.
            final LinkedHashMap<String, Class> tabs = new LinkedHashMap<>();
            tabs.put(TextManager.getInstance(context).getText(106430), DiscoverFragment.class);
            tabs.put(TextManager.getInstance(context).getText(106429), VenuesDiscoverFragment.class);
            destination = SegmentedTabHelper.createTabFragment(tabs, "discovers".equalsIgnoreCase(mainPath) ? 0 : 1, null);
        } else if("shows".equalsIgnoreCase(mainPath) || "showsdaily".equalsIgnoreCase(mainPath) ||
                    "showsfull".equalsIgnoreCase(mainPath) || "timeline".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();
            // Only the timeline path sets this flag true; shows, showsdaily and showsfull all send
            // false.
            arguments.putBoolean("com.allevan.android.goevent.goframework.args.SHOW_TIMELINE", "timeline".equalsIgnoreCase(mainPath));

            // The remainder is a tag-filter spec such as "F:300|E:301", parsed by putTagFilters.
            // Without a remainder the fragment gets only the timeline flag.
            if (segmentedPath != null) {
                putTagFilters(context, arguments, segmentedPath);
            }
            // showsfull differs from the other schedule paths only in the fragment class; the
            // arguments are built the same way.
            if("showsfull".equalsIgnoreCase(mainPath)) {
                destination = new Destination(ScheduleFilterFragment.class, arguments);
            } else {
                destination = new Destination(VenueShowsFragment.class, arguments);
            }
        } else if("venues".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();

            if (segmentedPath != null) {
                putTagFilters(context, arguments, segmentedPath);
            }

            destination = new Destination(VenueListFragment.class, arguments);
        } else if("events".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();

            if (segmentedPath != null) {
                putTagFilters(context, arguments, segmentedPath);
            }

            destination = new Destination(EventListFragment.class, arguments);
        } else if("artists".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();

            if (segmentedPath != null) {
                putTagFilters(context, arguments, segmentedPath);
            }

            // The artists path opens FavoritesFragment, using the same tag filtering as the venues
            // and events paths.
            destination = new Destination(FavoritesFragment.class, arguments);
        } else if("rss".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();
            // The rss and news paths both open FeedFragment; only the serialized FeedType differs.
            arguments.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.RSS_2);
            destination = new Destination(FeedFragment.class, arguments);
        } else if("news".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();
            arguments.putSerializable("com.allevan.android.goevent.extra.FEED_TYPE", FeedType.GO_MANAGER_NEWS);
            destination = new Destination(FeedFragment.class, arguments);
        } else if("html".equalsIgnoreCase(mainPath)) {
            // The remainder must be a text id, so "html/42" passes 42. A missing or non-numeric
            // remainder makes Integer.parseInt throw NumberFormatException out of this method.
            final int textId = Integer.parseInt(segmentedPath);
            final Bundle arguments = new Bundle();
            arguments.putInt("com.allevan.android.goevent.extra.ID", textId);
            destination = new Destination(WebViewFragment.class, arguments);
        } else if("htmllist".equalsIgnoreCase(mainPath) ||
                    "infos".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();
            // infos always uses list id 1 and ignores any remainder. htmllist needs a numeric
            // remainder, so "htmllist/7" gives 7, and otherwise parseInt throws.
            arguments.putInt("com.allevan.android.goevent.extra.LIST_ID", "infos".equalsIgnoreCase(mainPath) ? 1 : Integer.parseInt(segmentedPath));
            destination = new Destination(EditorialListFragment.class, arguments);
        } else if("videos".equalsIgnoreCase(mainPath)) {
            destination = new Destination(VideosFragment.class);
        } else if("albums".equalsIgnoreCase(mainPath)) {
            destination = new Destination(AlbumsFragment.class);
        } else if("twitter".equalsIgnoreCase(mainPath)) {

            destination = new Destination(TwitterFragment.class);

        } else if("facebook".equalsIgnoreCase(mainPath)) {

            destination = new Destination(FacebookFragment.class);

        } else if("instagram".equalsIgnoreCase(mainPath)) {

            destination = new Destination(InstagramFragment.class);

        } else if("qrcode".equalsIgnoreCase(mainPath)) {

            destination = new Destination(QrCodeFragment.class);

        } else if("form".equalsIgnoreCase(mainPath)) {

            destination = new Destination(WebContentFragment.class);

        } else if("quizaudio".equalsIgnoreCase(mainPath)) {
            final Bundle arguments = new Bundle();
            final String engineUrl = ConfigManager.getInstance(context).getValue("music_quiz_url");

            // If music_quiz_url is missing, or DeezerUrls classifies it as a radio URL,
            // destination stays null and the method returns null.
            if (engineUrl != null && !DeezerUrls.isRadioUrl(engineUrl)) {
                arguments.putString("com.allevan.android.goevent.quizaudio.engine.URL", engineUrl);
                destination = new Destination(MusicQuizFragment.class, arguments);
            }
        } else if("musicrecommender".equalsIgnoreCase(mainPath)){
            destination = new Destination(MusicRecommenderIntroFragment.class);
        } else if("photoframe".equalsIgnoreCase(mainPath)) {
            destination = new Destination(PhotoBoothFragment.class);
        } else if("maps".equalsIgnoreCase(mainPath)) {
            destination = resolveMapsDestination(context, segmentedPath);
        } else if("network".equalsIgnoreCase(mainPath)) {
            final LinkedHashMap<String, Class> social = new LinkedHashMap<>();
            // Each comma-separated name becomes one tab keyed by its title. Repeated names
            // collapse onto one key, so "facebook,facebook" yields a single entry and opens
            // FacebookFragment directly rather than tabs.
            final String[] names = ConfigManager.getInstance(context).getValue("social_media_order").split(",");

            for (String name : names) {
                SocialNetwork network = SocialNetwork.getType(name);
                social.put(network.getTitle(context), network.getNetworkClass());
            }

            // Two or more distinct titles give a tab fragment opened on the first tab. Exactly one
            // title skips the tabs and opens that fragment directly.
            if (social.size() > 1) {
                destination = SegmentedTabHelper.createTabFragment(social, 0, null);
            } else if (social.size() == 1) {
                destination = new Destination((Class) social.values().toArray()[0]);
            } else {
                destination = new Destination(EmptyStateFragment.class);
            }
        } else if("medias".equalsIgnoreCase(mainPath)) {
            // The video tab switches to VideoWebFragment whenever video_webview_url has any value,
            // even an empty one.
            final boolean isVWS = ConfigManager.getInstance(context).getValue("video_webview_url") != null;

            // Photos & Videos
            final LinkedHashMap<String, Class> medias = new LinkedHashMap<>();
            medias.put(textManager.getText(102000), AlbumsFragment.class);
            medias.put(textManager.getText(102001), isVWS ? VideoWebFragment.class : VideosFragment.class);

            destination = SegmentedTabHelper.createTabFragment(medias, 0, null);

        } else if("deezerviplounge".equalsIgnoreCase(mainPath)) {
            // Boolean.valueOf is true only for text equal to "true" ignoring case. Any other text,
            // or null, leads to EmptyStateFragment.
            if (PartnerType.isDeezer() && Boolean.valueOf(textManager.getText(502105))) {
                destination = new Destination(DeezerVipLoungeFragment.class);
            } else {
                destination = new Destination(EmptyStateFragment.class);
            }
        } else if("journey".equalsIgnoreCase(mainPath)) {
            destination = new Destination(FanJourneyWebFragment.class);
        } else if("url".equalsIgnoreCase(mainPath) && ConfigManager.getInstance(context).getBoolean("webview_links_samepage_android") && segmentedPath != null) {
            // An all-digit remainder is a text id whose text holds the address, so "url/512" loads
            // text 512. Any other remainder is used as the address itself, with its slashes kept
            // because of the split limit.
            final String url = segmentedPath.matches("[0-9]+") ? textManager.getText(Integer.parseInt(segmentedPath)) : segmentedPath;
            destination = UrlUtils.createWebPage(context, url, true);
        } else if (PTGOFactory.Companion.from(context).canHandle(mainPath)) {
            // Paths that PTGOFactory claims are resolved there, using the raw remainder.
            destination = PTGOFactory.Companion.from(context).createDestination(mainPath, segmentedPath);
        } else if("ordering".equalsIgnoreCase(mainPath)) {
            destination = new Destination(OrderingEntryFragment.class);
        } else if ("showclix_tickets".equalsIgnoreCase(mainPath)) {
            // A signed-out user gets the login fragment, and feature_after_login records which
            // feature was asked for.
            if (!AccountManager.getInstance(context).isConnected()) {
                Bundle b = new Bundle();
                b.putString("feature_after_login", "showclix_tickets");
                destination = new Destination(ShowclixLoginFragment.class, b);
            } else {
                destination = new Destination(TicketsFragment.class);
            }
        }

        return destination;
    }

    /**
     * Reads the remainder as "<mapId>" or "<mapId>/venue/<venueId>". For "2/venue/15", the map
     * looked up by id 2 opens focused on venue 15. Any other three-part form, or more than three
     * segments, drops the venue.
     */
    public static Destination resolveMapsDestination(Context context, String segmentedPath) {
        // Without any map data the item list is shown
        Destination destination = new Destination(ItemListFragment.class);
        String mapId = null;
        String venueId = null;

        final MapManager mapManager = MapManager.getInstance(context);
        // Stays empty when there is no remainder, so mapId stays null below.
        String[] futureParts = new String[0];

        if (segmentedPath != null) {
            futureParts = segmentedPath.split("/");
        }

        // With no maps at all, the default ItemListFragment without arguments is returned whatever
        // the path.
        if (mapManager.getMaps().size() > 0) {
            if(futureParts.length > 0) {
                mapId = futureParts[0];
            }

            if (futureParts.length == 3 && futureParts[1].equals("venue")) {
                venueId = futureParts[2];
            }

            final Bundle arguments = new Bundle();
            ObjectRatingInfo mapInfo = null;

            // Without a map id, several maps lead to the item list, and a single map opens
            // directly from the first entry of getMapList.
            if (mapId == null) {
                if(MapManager.getInstance(context).getMaps().size() > 1) {
                    destination = new Destination(ItemListFragment.class, arguments);
                } else {
                    mapInfo = (ObjectRatingInfo) mapManager.getMapList().get(0);
                }
            } else {
                // mapId must parse as an int, or NumberFormatException escapes. The cast expects
                // getMaps to hold ObjectRatingInfo values.
                mapInfo = (ObjectRatingInfo) mapManager.getMaps().get(Integer.parseInt(mapId));
            }

            // mapInfo is null only in the several-maps case, so the item list chosen above is
            // kept.
            if (mapInfo != null) {
                arguments.putInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", mapInfo.getObjectId());

                if (venueId != null) {
                    // venueId must also be numeric, so "2/venue/x" throws NumberFormatException
                    // here.
                    arguments.putInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", Integer.parseInt(venueId));
                }

                destination = new Destination(MapFragment.class, arguments);
            }
        }

        return destination;
    }

    /**
     * Handles the paths that open audio players, external URLs and the ticket provider. Returns
     * null for a null parameter or for any other main path.
     */
    public static Intent resolveIntent(final Context context, final String parameter) {
        Intent intent = null;

        if(parameter == null) {
            return null;
        }

        final TextManager textManager = TextManager.getInstance(context);

        String mainPath = parameter;
        String segmentedPath = null;
        final String[] parts = parameter.split("/", 2);
        if(parts.length > 1) {
            mainPath = parts[0];
            segmentedPath = parts[1];
        }

        if("playlist".equalsIgnoreCase(mainPath) || "radio".equalsIgnoreCase(mainPath)) {
            String url = null;

            if("playlist".equalsIgnoreCase(mainPath)) {
                url = ConfigManager.getInstance(context).getValue("playlist_url");
            } else if("radio".equalsIgnoreCase(mainPath)) {
                url = ConfigManager.getInstance(context).getValue("radio_url");
            }

            Bundle args = new Bundle();
            args.putBoolean("com.allevan.android.goevent.args.PLAYING", false);
            args.putString("com.allevan.android.goevent.args.AUDIO_URL", url);

            // LinkResolver sorts the URL by service. Each recognised service opens
            // AudioPlayerFragment in GOBlurModalActivity with its own AudioType, while any other
            // result hands the URL to UrlUtils.
            final LinkResolver.LinkType typeUrl = new LinkResolver().classify((CharSequence) url);

            switch (typeUrl) {
                case DEEZER:
                    // The same service can be live or a playlist, and DeezerUrls.isRadioUrl tells
                    // the two apart.
                    if (DeezerUrls.isRadioUrl(url)) {
                        args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerLive);
                    } else {
                        args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeDeezerPlaylist);
                    }

                    intent = createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, args);
                    // The blur flag is added on top of the modal extras that createModalIntent
                    // already set.
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    break;

                case QOBUZ:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeQobuz);

                    intent = createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    break;

                case SOUNDCLOUD:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSoundcloud);

                    intent = createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    break;

                case SPOTIFY:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeSpotify);

                    intent = createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    break;

                case APPLEMUSIC:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeAppleMusic);

                    intent = createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    break;

                case TIDAL:
                    args.putSerializable("com.allevan.android.goevent.args.AUDIO_TYPE", AudioType.AudioTypeTidal);

                    intent = createModalIntent(context, GOBlurModalActivity.class, AudioPlayerFragment.class, args);
                    intent.putExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", true);
                    break;

                default:
                    intent = UrlUtils.createIntentForUrl(context, url);
                    break;
            }
        } else if("url".equalsIgnoreCase(mainPath) && segmentedPath != null) {
            // Uses the same text-id rule as the url branch of resolveDestination, but builds the
            // UrlUtils intent without checking the same-page config flag.
            final String url = segmentedPath.matches("[0-9]+") ? textManager.getText(Integer.parseInt(segmentedPath)) : segmentedPath;
            intent = UrlUtils.createIntentForUrl(context, url);
        } else if("tickets".equalsIgnoreCase(mainPath)) {
            // ticketing_provider_info is expected to be JSON with a url field. A missing or empty
            // value leaves intent null.
            final String stringJSONTicketProviderInfos = ConfigManager.getInstance(context).getValue("ticketing_provider_info");
            if (stringJSONTicketProviderInfos != null && !stringJSONTicketProviderInfos.isEmpty()) {
                try {
                    final JSONObject ticketProviderInfo = new JSONObject(stringJSONTicketProviderInfos);
                    // getString throws JSONException when url is absent, and that case, like
                    // malformed JSON, is caught below and returns null.
                    final String url = ticketProviderInfo.getString("url");
                    intent = new LinkOpener().getLinkIntent(context, url);
                    // The ticket screen view is tracked once the intent is built, before any
                    // caller starts it.
                    GOAnalyticsManager.Companion.from(context).trackEvent(TicketEvents.Companion.trackScreenView(url));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return intent;
    }

    /**
     * Checks only the part before the first slash against excludedPaths. "wayfinding/3" is not
     * routable, but "Wayfinding" is, because contains compares with case.
     */
    public static boolean isRoutable(final Context context, final String parameter) {
        final String[] splitted = parameter.split("/", 2);
        final String thePath = splitted.length > 1 ? splitted[0] : parameter;

        return !excludedPaths.contains(thePath);
    }

    /**
     * Uses an empty Bundle and GOOneFragmentActivity.
     */
    public static Intent createIntent(final Context context, final Class<? extends Fragment> fragmentClass) {
        return createIntentWithArgs(context, fragmentClass, Bundle.EMPTY);
    }

    public static Intent createIntentWithArgs(final Context context, final Class<? extends Fragment> fragmentClass, final Bundle arguments) {
        // A theme id of -1 fails the themeId > 0 check, so no theme extra is set.
        return createModalIntentWithTheme(context, GOOneFragmentActivity.class, fragmentClass, arguments, -1);
    }

    public static Intent createModalIntent(final Context context, final Class<? extends GCOneFragmentActivity> activityClass, final Class<? extends Fragment> fragmentClass, final Bundle arguments) {
        return createModalIntentWithTheme(context, activityClass, fragmentClass, arguments, -1);
    }

    /**
     * Every intent built here carries PRESENT_AS_MODAL true, the fragment class and its arguments.
     * The theme extra is added only for positive ids, so 0 and -1 leave it unset.
     */
    public static Intent createModalIntentWithTheme(final Context context, final Class<? extends GCOneFragmentActivity> activityClass, final Class<? extends Fragment> fragmentClass, final Bundle arguments, final int themeId) {
        final Intent intent = new Intent(context, activityClass);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_CLASS", fragmentClass);
        intent.putExtra("com.allevan.android.goevent.activity.EXTRA_ARGS", arguments);

        if (themeId > 0) {
            intent.putExtra("com.allevan.android.goevent.gcframework.extra.THEME", themeId);
        }

        return intent;
    }

    /**
     * Reads a comma-separated id list from the text with the given id and stores it as an int
     * array, so text "12,40,7" gives {12, 40, 7}. Entries are not trimmed, so "12, 40" throws
     * NumberFormatException on " 40". Empty or null text leaves the Bundle untouched, and the same
     * Bundle is returned.
     */
    public static Bundle putIdArray(final Context context, final Bundle arguments, final String key, final int stringId) {
        String idArrayString = TextManager.getInstance(context).getText(stringId);

        if (!TextUtils.isEmpty(idArrayString)) {
            final String[] idsArrayString = idArrayString.split(",");
            final int[] ids = new int[idsArrayString.length];
            for (int i = 0; i < idsArrayString.length; i++) {
                final int identifier = Integer.parseInt(idsArrayString[i]);
                ids[i] = identifier;
            }
            // A text made only of commas, such as ",", splits into zero entries; this check keeps
            // an empty array from being stored.
            if (ids.length > 0) {
                arguments.putIntArray(key, ids);
            }
        }
        return arguments;
    }

    /**
     * The remainder is a |-separated list of prefix:textId pairs, so "F:300|E:301" stores
     * FILTER_TAG_IDS from text 300 and EXCLUDE_TAG_IDS from text 301. A pair is skipped if its
     * prefix is not exactly the FetchState name E, F or R, or if it lacks exactly one colon. A
     * repeated prefix overwrites the earlier array unless the later text is empty.
     */
    public static void putTagFilters(final Context context, final Bundle arguments, final String segmentedPath) {
        // The pipe is escaped because split takes a regular expression.
        final String[] idsString = segmentedPath.split("\\|");
        for(int i = 0; i < idsString.length; i++) {
            final String[] idTypeString = idsString[i].split(":");
            if (idTypeString.length == 2) {
                String key = null;
                if(idTypeString[0].equals(FetchState.E.name())) {
                    key = "com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS";
                } else if (idTypeString[0].equals(FetchState.F.name())) {
                    key = "com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS";
                } else if (idTypeString[0].equals(FetchState.R.name())) {
                    key = "com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS";
                }
                if (key != null) {
                    // A non-numeric text id throws NumberFormatException here and ends the loop.
                    putIdArray(context, arguments, key, Integer.parseInt(idTypeString[1]));
                }
            }
        }
    }

    /**
     * Null until resolveDestination first receives a non-null parameter.
     */
    public static String getLastPath() {
        return lastPath;
    }

}
