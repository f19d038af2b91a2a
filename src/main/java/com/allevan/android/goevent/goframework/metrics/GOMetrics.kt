/*
 * Builds analytics event values. Each MetricEvent pairs a Feature category with an event type
 * string and a map of string parameters. The nested objects hold factory functions, one object per
 * feature, that fill in the type string and the parameter keys for a given user action or screen.
 * Screen views share the type "screenView" and carry their location as a path-like "screen_name"
 * parameter. Actions use their own type strings, with keys such as item_id, item_name, origin or
 * search_term. Every call builds a new HashMap, and the only shared state is the date formatter
 * used for schedule screen names. Nothing in this file sends an event; the functions only build
 * and return values.
 */
package com.allevan.android.goevent.goframework.metrics

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Because this is a data class, two events with equal feature, type and params compare equal, and
 * toString prints all three fields. The event holds the HashMap it was given, and that map is
 * mutable, so anyone holding the event can still add, change or remove parameters after the
 * factory returns it.
 */
data class MetricEvent(val feature: Feature, val type: String, val params: HashMap<String, String>) {

    /**
     * This is the category each event is filed under. Each factory below fixes one constant per
     * object. Enum ordinals follow declaration order, so inserting a constant in the middle shifts
     * the ordinal of every constant after it.
     */
    enum class Feature {
        Favorites, Permissions, Onboarding, Authentication, CallaRo, Sharing, Notifications,
        Streaming, Recommender, Wayfinding, Menu, Map, Journey, Discover, Artist, Event, Venue,
        Schedule, Ad, Social, Photoframe, Quiz, Teaser, FriendFinder, Battery, Beacon,
        Tickets, Webview, Photo, RSS, Ordering, Wristband, Youtube, Amex, Partner, Mastercard, Fragment,
        Deezer, Redirecting, Showclix, Search, Video, HTML, Settings
    }

    /**
     * The suppression only silences unused-symbol warnings for factories that have no caller in
     * the analysed code. It has no effect at runtime.
     */
    @Suppress("unused")
    object ScheduleEvents {

        /**
         * A single formatter instance is shared by every trackShowsView call. The lint suppression
         * accepts the constructor that uses the device's default locale. The pattern gives a
         * four-digit year, a two-digit month and a two-digit day joined by dashes.
         */
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        @JvmStatic fun trackShowsView(date: Date?): MetricEvent {
            // A null date does not suppress the event. It becomes the literal text "null", so the
            // screen name reads "/schedule/shows/null". A non-null Date is formatted in the
            // default time zone, so the same instant can map to different days on devices with
            // different zone settings.
            val dateString = date?.let { dateFormat.format(it) } ?: "null"

            // Screen views across these objects all use the type "screenView", and only the
            // screen_name value tells them apart. Keeping the path prefix stable matters more than
            // the type string.
            return MetricEvent(Feature.Schedule, "screenView", hashMapOf(
                "screen_name" to "/schedule/shows/" + dateString
            ))
        }
    }

    @Suppress("unused")
    object DiscoverEvents {

        /**
         * Track the screen view for the Discover screen
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            return MetricEvent(Feature.Discover, "screenView", hashMapOf(
                "screen_name" to "/discover"
            ))
        }

        /**
         * Track a click on the Discover header
         *
         * @param destination String
         * @param contentType String
         * @return MetricEvent
         */
        @JvmStatic fun trackHeaderClick(destination: String, contentType: String): MetricEvent {
            // Both values are required non-null strings and are stored unchanged. destination
            // records where the tap led, and content_type records what kind of header content was
            // tapped.
            return MetricEvent(Feature.Discover, "discover_header_click",
                hashMapOf(
                "destination" to destination,
                "content_type"    to contentType
            ))
        }
    }

    @Suppress("unused")
    object ArtistEvents {

        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the list-level artist screen. The per-artist screen is built by
            // trackDetailView further down, under the same Feature and type string.
            return MetricEvent(Feature.Artist, "screenView", hashMapOf(
                "screen_name" to "/artists"
            ))
        }

        @JvmStatic fun trackDetails(itemId: String, itemName: String, origin: String?): MetricEvent {
            // origin is optional, and a null origin is stored as an empty string, so the key is
            // present in every artist_details event. trackDetailLink below handles a missing value
            // differently: it stores a null item name as the four-letter text "null".
            return MetricEvent(
                Feature.Artist, "artist_details", hashMapOf(
                    "item_id"   to itemId,
                    "item_name" to itemName,
                    "origin"   to (origin ?: "")
                )
            )
        }

        @JvmStatic fun trackDetailLink(itemName: String?, destination: String, origin: String): MetricEvent {
            // A null itemName becomes the text "null" rather than being omitted, so consumers
            // always see the same three keys. destination and origin must be supplied.
            return MetricEvent(
                Feature.Artist, "artist_detail_link", hashMapOf(
                    "item_name" to (itemName ?: "null"),
                    "destination" to destination,
                    "origin" to origin
                )
            )
        }

        @JvmStatic fun trackSearch(searchTerm: String): MetricEvent {
            // The term is recorded exactly as passed, including an empty or whitespace-only
            // string. No trimming or lower-casing happens here.
            return MetricEvent(Feature.Artist, "artist_search",
                hashMapOf("search_term" to searchTerm)
            )
        }

        @JvmStatic fun trackDetailView(artistId: String, slug: String): MetricEvent {
            // Both values are inserted into the path verbatim. A value containing a slash
            // therefore adds path segments; for example, id "12" with slug "a/b" yields
            // "/detail/artist/12/a/b".
            return MetricEvent(Feature.Artist, "screenView", hashMapOf(
                "screen_name" to "/detail/artist/$artistId/$slug"
            ))
        }
    }

    /**
     * These factories follow the same shapes as ArtistEvents under Feature.Venue. The one
     * difference is that trackDetails takes no origin and so emits only item_id and item_name.
     */
    @Suppress("unused")
    object VenueEvents {

        @JvmStatic fun trackScreenView(): MetricEvent {
            return MetricEvent(Feature.Venue, "screenView", hashMapOf(
                "screen_name" to "/venue"
            ))
        }

        @JvmStatic fun trackDetails(itemId: String, itemName: String): MetricEvent {
            // There is no origin key at all here, unlike the artist and event detail factories. A
            // consumer grouping detail events by origin will find none for venues.
            return MetricEvent(Feature.Venue, "venue_details", hashMapOf(
                "item_id"   to itemId,
                "item_name" to itemName
            ))
        }

        @JvmStatic fun trackDetailLink(itemName: String?, destination: String, origin: String): MetricEvent {
            // A null itemName is stored as the text "null". The other two values are required and
            // stored unchanged.
            return MetricEvent(
                Feature.Venue, "venue_detail_link", hashMapOf(
                    "item_name" to (itemName ?: "null"),
                    "destination" to destination,
                    "origin" to origin
                )
            )
        }

        @JvmStatic fun trackSearch(searchTerm: String): MetricEvent {
            // This records the raw term under search_term with the venue-specific type string.
            return MetricEvent(Feature.Venue, "venue_search",
                hashMapOf("search_term" to searchTerm))
        }

        @JvmStatic fun trackDetailView(venueId: String, slug: String): MetricEvent {
            // Ids and slugs become path segments unchanged, so the slash rule described for
            // artists applies here too.
            return MetricEvent(Feature.Venue, "screenView", hashMapOf(
                "screen_name" to "/detail/venue/$venueId/$slug"
            ))
        }
    }

    /**
     * These factories are the event-level counterpart of ArtistEvents. They use Feature.Event with
     * the type prefix "event_", and they share the same null handling: origin becomes "", and
     * itemName becomes "null".
     */
    @Suppress("unused")
    object EventTracking {

        @JvmStatic fun trackScreenView(): MetricEvent {
            return MetricEvent(Feature.Event, "screenView", hashMapOf(
                "screen_name" to "/events"
            ))
        }

        @JvmStatic fun trackDetails(itemId: String, itemName: String, origin: String?): MetricEvent {
            // A null origin becomes an empty string, so the three keys are present in every
            // event_details event.
            return MetricEvent(
                Feature.Event, "event_details", hashMapOf(
                    "item_id"   to itemId,
                    "item_name" to itemName,
                    "origin"   to (origin ?: "")
                )
            )
        }

        @JvmStatic fun trackDetailLink(itemName: String?, destination: String, origin: String): MetricEvent {
            // A missing item name becomes the text "null", matching the artist and venue link
            // factories.
            return MetricEvent(
                Feature.Event, "event_detail_link", hashMapOf(
                    "item_name" to (itemName ?: "null"),
                    "destination" to destination,
                    "origin" to origin
                )
            )
        }

        @JvmStatic fun trackSearch(searchTerm: String): MetricEvent {
            return MetricEvent(Feature.Event, "event_search",
                hashMapOf("search_term" to searchTerm))
        }

        @JvmStatic fun trackDetailView(eventId: String, slug: String): MetricEvent {
            // This produces "/detail/event/<eventId>/<slug>". For example, id "7" with slug
            // "opening" gives "/detail/event/7/opening".
            return MetricEvent(Feature.Event, "screenView", hashMapOf(
                "screen_name" to "/detail/event/$eventId/$slug"
            ))
        }
    }

    @Suppress("unused")
    object MapEvents {

        @JvmStatic fun searchMapId(mapId: String): MetricEvent {
            // This shares the type "map_search" with trackSearch below but uses the key map_id
            // instead of search_term. Consumers can tell the two apart only by which key is
            // present.
            return MetricEvent(Feature.Map, "map_search", hashMapOf("map_id" to mapId))
        }

        @JvmStatic fun trackListView(): MetricEvent {
            // This is the list form of the map screen. Detail and search screens use
            // "/map/detail/" and "/map/search/" prefixes instead.
            return MetricEvent(
                Feature.Map, "screenView",
                hashMapOf("screen_name" to "/map/list")
            )
        }

        @JvmStatic fun trackDetailView(detailId: String): MetricEvent {
            // The detail id is appended after "/map/detail/" unchanged.
            return MetricEvent(
                Feature.Map, "screenView",
                hashMapOf("screen_name" to "/map/detail/$detailId")
            )
        }

        @JvmStatic fun trackSearch(searchTerm: String): MetricEvent {
            // This uses the same type string as searchMapId, with the search term under
            // search_term.
            return MetricEvent(Feature.Map, "map_search",
                hashMapOf("search_term" to searchTerm)
            )
        }

        @JvmStatic fun trackSearchView(query: String): MetricEvent {
            // The query text itself becomes the last path segment. A query "food court" gives
            // "/map/search/food court", with the space kept as is and no encoding.
            return MetricEvent(
                Feature.Map, "screenView", hashMapOf(
                    "screen_name" to "/map/search/$query"
                )
            )
        }

        @JvmStatic fun trackPinClick(itemName: String?, searchTerm: String?, itemLocationId: String): MetricEvent {
            // The item name and search term are optional, and each null becomes the text "null".
            // The location id is required, so every pin click is tied to a location.
            return MetricEvent(
                Feature.Map, "map_pin_clicked", hashMapOf(
                    "item_name" to (itemName ?: "null"),
                    "search_term" to (searchTerm ?: "null"),
                    "item_location_id" to itemLocationId
                )
            )
        }

        @JvmStatic fun trackCategoryFilter(itemName: String): MetricEvent {
            // The selected category name is recorded under the generic item_name key.
            return MetricEvent(
                Feature.Map, "map_category_filter", hashMapOf(
                    "item_name" to itemName
                )
            )
        }
    }

    @Suppress("unused")
    object SettingsEvents {

        /**
         * Track the screen view for the Settings
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the settings screen view; the two other factories in this object record
            // specific setting changes.
            return MetricEvent(Feature.Settings, "screenView", hashMapOf(
                "screen_name" to "/settings"
            ))
        }

        @JvmStatic fun trackLanguage(language: String): MetricEvent {
            // The chosen language is stored under item_name, not a dedicated language key. The
            // type string is what identifies the setting.
            return MetricEvent(Feature.Settings, "settings_language", hashMapOf(
               "item_name" to language
            ))
        }

        @JvmStatic fun trackBelvovik(enabled: Boolean): MetricEvent {
            // The Boolean is converted with toString, so the parameter is exactly "true" or
            // "false".
            return MetricEvent(Feature.Settings, "settings_belvovik", hashMapOf(
                "item_name" to enabled.toString()
            ))
        }
    }

    @Suppress("unused")
    object AdEvents {

        @JvmStatic fun trackScreenView(adId: String): MetricEvent {
            // The ad id becomes the path segment after "/ad/".
            return MetricEvent(Feature.Ad, "screenView", hashMapOf(
                "screen_name" to "/ad/$adId"
            ))
        }

        @JvmStatic fun trackFeatureClick(itemId: String, itemName: String, origin: String?): MetricEvent {
            // A null origin becomes "". The key set matches trackBannerView, so the two differ
            // only in type string: a click versus an impression.
            return MetricEvent(
                Feature.Ad, "feature_ad_click", hashMapOf(
                    "item_id"   to itemId,
                    "item_name" to itemName,
                    "origin"   to (origin ?: "")
                )
            )
        }

        @JvmStatic fun trackBannerView(itemId: String, itemName: String, origin: String?): MetricEvent {
            // This uses the same three keys and the same empty-string default for origin as
            // trackFeatureClick.
            return MetricEvent(
                Feature.Ad, "banner_ad_view", hashMapOf(
                    "item_id"   to itemId,
                    "item_name" to itemName,
                    "origin"   to (origin ?: "")
                )
            )
        }
    }

    @Suppress("unused")
    object PhotoframeEvents {

        @JvmStatic fun trackCaptureView(): MetricEvent {
            // The capture screen and the share screen below differ only in the last path segment.
            return MetricEvent(Feature.Photoframe, "screenView", hashMapOf(
                "screen_name" to "/feature/photoframe/capture"
            ))
        }

        @JvmStatic fun trackShareView(): MetricEvent {
            return MetricEvent(Feature.Photoframe, "screenView", hashMapOf(
                "screen_name" to "/feature/photoframe/share"
            ))
        }

        @JvmStatic fun trackCapture(itemId: String?, itemName: String?): MetricEvent {
            // Both values are optional, and each null becomes an empty string. A capture with
            // neither value still emits both keys.
            return MetricEvent(
                Feature.Photoframe, "photoframe_capture", hashMapOf(
                    "item_id"   to (itemId   ?: ""),
                    "item_name" to (itemName ?: "")
                )
            )
        }
    }

    @Suppress("unused")
    object QuizEvents {

        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the quiz landing screen. The factories below record the quiz's start,
            // selections, quitting and completion as separate types.
            return MetricEvent(Feature.Quiz, "screenView", hashMapOf(
                "screen_name" to "/audio_quiz"
            ))
        }

        @JvmStatic fun trackStart(): MetricEvent {
            // An empty map is passed, so params is non-null even for an event with no parameters.
            return MetricEvent(Feature.Quiz, "audio_quiz_start", hashMapOf())
        }

        @JvmStatic fun trackSelection(itemId: String, levelName: String?): MetricEvent {
            // A null levelName becomes the text "null". itemId is required.
            return MetricEvent(
                Feature.Quiz, "audio_quiz_selection", hashMapOf(
                "item_id" to itemId,
                "level_name" to (levelName ?: "null")
            ))
        }

        @JvmStatic fun trackQuit(level: String, levelName: String?): MetricEvent {
            // Both the level and its name are recorded, and a missing name becomes "null".
            return MetricEvent(
                Feature.Quiz, "audio_quiz_quit", hashMapOf(
                "level" to level,
                "level_name" to (levelName ?: "null")
            ))
        }

        @JvmStatic fun trackComplete(value: String): MetricEvent {
            // The result is stored under the generic key "value" as whatever string the caller
            // formats.
            return MetricEvent(
                Feature.Quiz, "audio_quiz_complete", hashMapOf(
                "value" to value
            ))
        }
    }

    @Suppress("unused")
    object TeaserEvents {

        @JvmStatic fun trackVideoStart(teaserId: String, itemName: String): MetricEvent {
            // The event carries a single item_name parameter.
            return MetricEvent(
                Feature.Teaser, "video_teaser_start", hashMapOf(
                "item_name" to itemName
            ))
        }

    }

    @Suppress("unused")
    object TicketEvents {

        @JvmStatic fun trackScreenView(ticketsId: String): MetricEvent {
            // The tickets id becomes the last path segment.
            return MetricEvent(Feature.Tickets, "screenView", hashMapOf(
                "screen_name" to "/tickets/$ticketsId"
            ))
        }

    }

    @Suppress("unused")
    object WebviewEvents {

        @JvmStatic fun trackScreenView(url: String): MetricEvent {
            // The URL is appended after "/external_url/" without encoding, so its own slashes and
            // scheme separator become part of the screen name.
            return MetricEvent(Feature.Webview, "screenView", hashMapOf(
                "screen_name" to "/external_url/$url"
            ))
        }

    }

    @Suppress("unused")
    object PhotoEvents {

        @JvmStatic fun trackAlbumsView(): MetricEvent {
            // The albums overview screen, a single album and a single photo each get their own
            // path under "/media/".
            return MetricEvent(Feature.Photo, "screenView", hashMapOf(
                "screen_name" to "/media/albums"
            ))
        }

        @JvmStatic fun trackPhotoView(albumId: String, photoId: String): MetricEvent {
            // This produces "/media/album/<albumId>/photo/<photoId>", so photo views are grouped
            // under their album in the path.
            return MetricEvent(Feature.Photo, "screenView", hashMapOf(
                "screen_name" to "/media/album/$albumId/photo/$photoId"
            ))
        }

        @JvmStatic fun trackAlbumView(albumId: String, slug: String): MetricEvent {
            // For an album, the slug follows the album id, as in the artist and venue detail
            // paths.
            return MetricEvent(Feature.Photo, "screenView", hashMapOf(
                "screen_name" to "/media/album/$albumId/$slug"
            ))
        }
    }

    @Suppress("unused")
    object RssEvents {

        @JvmStatic fun trackNewsView(newsId: String): MetricEvent {
            // This is the news screen for a given id. trackNewsItemView differs only by the extra
            // "item" segment.
            return MetricEvent(Feature.RSS, "screenView", hashMapOf(
                "screen_name" to "/rss/news/$newsId"
            ))
        }

        @JvmStatic fun trackNewsItemView(newsId: String): MetricEvent {
            // This produces "/rss/news/item/<newsId>". For example, id "5" gives
            // "/rss/news/item/5".
            return MetricEvent(Feature.RSS, "screenView", hashMapOf(
                "screen_name" to "/rss/news/item/$newsId"
            ))
        }
    }

    @Suppress("unused")
    object OnboardingEvents {

        /**
         * Each provider carries a lowercase title. FINDER is the one constant whose title,
         * "friendfinder", is not its constant name in lowercase.
         */
        enum class OnboardingProvider(val title: String) {
            DEEZER("deezer"),
            FACEBOOK("facebook"),
            LOCATION("location"),
            LIVENATION("livenation"),
            SUBSCRIBE("subscribe"),
            NOTIFICATION("notification"),
            PRIVACY("privacy"),
            SPOTIFY("spotify"),
            SHOWCLIX("showclix"),
            WRISTBAND("wristband"),
            FINDER("friendfinder")
        }

        /**
         * Track skipping a given provider.
         *
         * @param contentType String
         * @return MetricEvent
         */
        @JvmStatic fun trackSkip(contentType: String): MetricEvent {
            // The skipped provider is recorded exactly as passed under content_type. Passing an
            // OnboardingProvider title keeps the values consistent.
            return MetricEvent(
                Feature.Onboarding,
                "onboarding_skip",
                hashMapOf("content_type" to contentType)
            )
        }

        /**
         * Track onboarding screen view.
         *
         * @param screen String
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(screen: String): MetricEvent {
            // The screen argument becomes the path segment after "/onboarding/".
            return MetricEvent(Feature.Onboarding, "screenView", hashMapOf(
                "screen_name" to "/onboarding/$screen")
            )
        }
    }

    @Suppress("unused")
    object PermissionEvents {

        /**
         * Each setting carries a "set_"-prefixed key. trackPermissionChange takes a plain String,
         * so the key has to be passed as text.
         */
        enum class PermissionSetting(val key: String) {
            LOCATION("set_location"),
            CAMERA("set_camera"),
            BLUETOOTH("set_bluetooth"),
            NOTIFICATION("set_notification")
        }

        @JvmStatic fun trackPermissionChange(permission: String, enabled: Boolean, extra: String?): MetricEvent {
            // The if-expression is the right operand of +, so content_type is the permission, a
            // slash, then "on" or "off". For example, "set_camera" with enabled false gives
            // "set_camera/off".
            return MetricEvent(Feature.Permissions, "permission", hashMapOf(
                "content_type" to "$permission/" + if (enabled) "on" else "off"))
        }

    }

    @Suppress("unused")
    object SharingEvents {

        /**
         * Track item shared
         *
         * @param itemId String
         * @param quantity String?
         * @param method String
         */
        @JvmStatic fun trackShareFavorite(itemId: String, quantity: String?, method: String): MetricEvent {
            // content_type is fixed to "user_favorites" for every favorite share. A null quantity
            // becomes the text "null".
            return MetricEvent(Feature.Sharing, "share_favorite", hashMapOf(
                "content_type" to "user_favorites",
                "item_id" to itemId,
                "quantity" to (quantity ?: "null"),
                "method" to method
                ))
        }

        /**
         * Track generic content sharing
         *
         * @param contentType String
         * @param itemId String
         * @param itemName String
         * @param method String
         * @return MetricEvent
         */
        @JvmStatic fun trackShareTrack(contentType: String, itemId: String, itemName: String, method: String): MetricEvent {
            // All four values are required and stored unchanged. Unlike trackShareFavorite, the
            // content type comes from the caller.
            return MetricEvent(Feature.Sharing, "share_track", hashMapOf(
                "content_type" to contentType,
                "item_id" to itemId,
                "item_name" to itemName,
                "method" to method
            ))
        }
    }

    object StreamingEvents {

        /**
         * Each provider carries a lowercase name. APPLE maps to "applemusic", not to "apple".
         */
        enum class StreamingProvider(val providerName: String) {
            DEEEZER("deezer"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify"),
            SOUNDCLOUD("soundcloud"),
            APPLE("applemusic")
        }

        /**
         * Track playing a playlist
         *
         * @param playlistId String
         * @return MetricEvent
         */
        @JvmStatic fun trackPlaylistView(playlistId: String): MetricEvent {
            // The playlist id becomes the last segment of "/media/player/playlist/".
            return MetricEvent(Feature.Streaming, "screenView", hashMapOf(
                "screen_name" to "/media/player/playlist/$playlistId"
            ))
        }

        /**
         * Tracking player events
         *
         * @param contentType String
         * @param label String
         * @param itemId String
         * @param itemName String
         * @return MetricEvent
         */
        @JvmStatic fun trackPlayerEvent(contentType: String, label: String?, itemId: String, itemName: String?): MetricEvent {
            // itemName and label are optional, and each null becomes an empty string. All four
            // keys are always present.
            return MetricEvent(Feature.Streaming, "track_player", hashMapOf(
                "content_type" to contentType,
                "item_id" to itemId,
                "item_name" to (itemName ?: ""),
                "label" to (label ?: "")
            ))
        }
    }

    object RecommenderEvents {

        /**
         * Track screen view
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the welcome screen of the recommender.
            return MetricEvent(Feature.Recommender, "screenView", hashMapOf(
                "screen_name" to "/feature/music_recommender/welcome"
            ))
        }

        /**
         * Track music recommender start
         *
         * @param streamingProviders List<String>
         * @return MetricEvent
         */
        @JvmStatic fun trackStart(streamingProviders: List<String>): MetricEvent {
            // The provider names are joined with bare commas, so ["spotify", "deezer"] gives
            // "spotify,deezer" and an empty list gives an empty string. The order of the list is
            // kept.
            return MetricEvent(Feature.Recommender, "music_recommender_start", hashMapOf(
                "method" to streamingProviders.joinToString(",")
            ))
        }
    }

    @Suppress("unused")
    object MenuEvents {

        /**
         * Track clicking on a menu item
         *
         * @param itemName String
         * @param index Int
         * @return MetricEvent
         */
        @JvmStatic fun trackItemSelected(itemName: String, index: Int): MetricEvent {
            // The index is converted with toString and not range-checked, so 3 becomes "3" and -1
            // becomes "-1".
            return MetricEvent(Feature.Menu, "menu_item_selected", hashMapOf(
                "item_name" to itemName, "index" to index.toString()))
        }

        /**
         * Track the screen view for the current menu
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the menu screen view; menu item taps are recorded separately by
            // trackItemSelected.
            return MetricEvent(Feature.Menu, "screenView", hashMapOf(
                "screen_name" to "/menu"
            ))
        }
    }

    @Suppress("unused")
    object JourneyEvents {

        /**
         * Track the screen view for the Journey
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the journey screen view; adding to and removing from the journey are
            // separate event types below.
            return MetricEvent(Feature.Journey, "screenView", hashMapOf(
                "screen_name" to "/feature/fanjourney"
            ))
        }

        /**
         * Track removing an element from the journey
         *
         * @param itemId String
         * @param item String
         * @return MetricEvent
         */
        @JvmStatic fun trackRemove(itemId: String, item: String): MetricEvent {
            // The removed element is recorded by id and name only, with no quantity.
            return MetricEvent(Feature.Journey, "fan_journey_remove", hashMapOf(
                "item_id"  to itemId,
                "item_name" to item
            ))
        }

        /**
         * Track adding something a to the journey
         *
         * @param itemId String
         * @param item String
         * @param quantity String
         * @return MetricEvent
         */
        @JvmStatic fun trackAdd(itemId: String, item: String, quantity: String): MetricEvent {
            // The quantity is a caller-formatted string stored as is. Remove events carry no
            // quantity, so totals cannot be rebuilt from these events alone.
            return MetricEvent(Feature.Journey, "fan_journey_add", hashMapOf(
                "item_id"  to itemId,
                "item_name" to item,
                "quantity" to quantity
            ))
        }
    }

    @Suppress("unused")
    object OrderingEvents {

        /**
         * Item detail screen view
         * @param vendorId
         * @param itemId
         */
        @JvmStatic fun trackItemDetailView(vendorId: String, itemId: String): MetricEvent {
            // This produces "/ordering/item_detail/<vendorId>/<itemId>", with both values inserted
            // unchanged.
            return MetricEvent(Feature.Ordering, "screenView", hashMapOf(
                "screen_name" to "/ordering/item_detail/$vendorId/$itemId"
            ))
        }

        /**
         * VendorList screen view
         * @return MetricEvent
         */
        @JvmStatic fun trackVendorListView(): MetricEvent {
            // The vendor list and order details screens take no ids, so every view of them shares
            // one screen name.
            return MetricEvent(Feature.Ordering, "screenView", hashMapOf(
                "screen_name" to "/ordering/vendor_list"
            ))
        }

        /**
         * OrderDetails screen view
         * @return MetricEvent
         */
        @JvmStatic fun trackOrderDetailsView(): MetricEvent {
            return MetricEvent(Feature.Ordering, "screenView", hashMapOf(
                "screen_name" to "/ordering/order_details"
            ))
        }

        /**
         * ItemList screen view
         * @param vendorId

         * @return MetricEvent
         */
        @JvmStatic fun trackVendorItemListView(vendorId: String): MetricEvent {
            return MetricEvent(Feature.Ordering, "screenView", hashMapOf(
                "screen_name" to "/ordering/vendor"+vendorId+"/item_list"
            ))
        }


        /**
         * Add_to_cart trigger
         * @param id
         * @param name
         * @param category
         * @param quantity
         * @param itemLocationId
         * @return MetricEvent
         */
        @JvmStatic fun trackAddToCart(id: String,
                           name: String,
                           category: String?,
                           quantity: String,
                           itemLocationId: String): MetricEvent {
            // Only the category is optional, and a null category becomes "". Add-to-cart and
            // remove-from-cart use the same five keys, so they differ only in type string.
            return MetricEvent(Feature.Ordering, "add_to_cart", hashMapOf(
                "item_id"                   to id,
                "item_name"                 to name,
                "item_category"             to (category ?: ""),
                "quantity"                  to quantity,
                "item_location_id"          to itemLocationId
            ))
        }

        /**
         * Remove_from_cart trigger
         * @param id
         * @param name
         * @param category
         * @param quantity
         * @param itemLocationId
         * @return MetricEvent
         */
        @JvmStatic fun trackRemoveFromCart(id: String,
                           name: String,
                           category: String?,
                           quantity: String,
                           itemLocationId: String): MetricEvent {
            // This has the same key set and null handling as trackAddToCart.
            return MetricEvent(Feature.Ordering, "remove_from_cart", hashMapOf(
                "item_id"                   to id,
                "item_name"                 to name,
                "item_category"             to (category ?: ""),
                "quantity"                  to quantity,
                "item_location_id"          to itemLocationId
            ))
        }

        /**
         * Checkout_progress trigger - track the current step
         * @param checkoutOption
         * @return MetricEvent
         */
        @JvmStatic fun trackCheckoutProgress(checkoutOption: String): MetricEvent {
            // checkout_step is the fixed string "2" in every call, and only checkout_option varies
            // with the argument.
            return MetricEvent(Feature.Ordering, "checkout_progress", hashMapOf(
                "checkout_step"                to "2",
                "checkout_option"              to checkoutOption
            ))
        }

        /**
         * Ecommerce_purchase track a purchase
         * @param currency
         * @param transactionId
         * @param location
         * @param itemLocationId
         * @return MetricEvent
         */
        @JvmStatic fun trackPurchase(currency: String?,
                           transactionId: String,
                           location: String?,
                           itemLocationId: String): MetricEvent {
            // currency and location are optional, and each null becomes "". The transaction and
            // location ids are required.
            return MetricEvent(Feature.Ordering, "ecommerce_purchase", hashMapOf(
                "currency"                    to (currency ?: ""),
                "transaction_id"              to transactionId,
                "location"                    to (location ?: ""),
                "item_location_id"            to itemLocationId
            ))
        }
    }


    object FavoritesEvents {

        @JvmStatic fun trackAdd(itemName: String, itemId: String, contentType: String?): MetricEvent {
            // A null contentType becomes an empty string, so content_type is present in every add
            // event.
            return MetricEvent(Feature.Favorites, "user_favorites_add", hashMapOf(
                "item_name" to itemName,
                "item_id" to itemId,
                "content_type"  to (contentType ?: "")
            ))
        }

        @JvmStatic fun trackRemove(itemName: String, itemId: String): MetricEvent {
            // Remove events carry no content type, unlike trackAdd.
            return MetricEvent(Feature.Favorites, "user_favorites_remove", hashMapOf(
                "item_name" to itemName,
                "item_id" to itemId
            ))
        }
    }

    @Suppress("unused")
    object AuthenticationEvents {

        /**
         * Each provider carries a lowercase name, in the same spelling as the matching
         * StreamingProvider names.
         */
        enum class AuthenticatorProvider(val authenticatorName: String) {
            DEEEZER("deezer"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify")
        }

        /**
         * Track user login
         * @param method
         * @return MetricEvent
         */
        @JvmStatic fun trackLogin(method: String): MetricEvent {
            // The login method is stored as passed. An AuthenticatorProvider name is one value
            // that fits.
            return MetricEvent(Feature.Authentication, "login", hashMapOf(
                "method" to method
            ))
        }

        /**
         * Track user logout
         * @param method
         * @return MetricEvent
         */
        @JvmStatic fun trackLogout(method: String): MetricEvent {
            // Logout mirrors login, with the same single method key.
            return MetricEvent(Feature.Authentication, "logout", hashMapOf(
                "method" to method
            ))
        }
    }

    @Suppress("unused")
    object NotificationEvents {

        /**
         * Track the screen view for the Notification Inbox
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackInboxView(): MetricEvent {
            // This is the inbox screen view; individual notifications are tracked by trackReceived
            // and trackClick.
            return MetricEvent(Feature.Notifications, "screenView", hashMapOf(
                "screen_name" to "/notification/inbox"
            ))
        }

        /**
         * Track the given notification being received.
         *
         * @param notificationId String
         * @param sourceId String
         * @return MetricEvent
         */
        @JvmStatic fun trackReceived(notificationId: String, sourceId: String): MetricEvent {
            // item_id combines both ids with the source first. For example, source "s1" and
            // notification "n9" give "s1/n9".
            return MetricEvent(Feature.Notifications, "notification_received", hashMapOf(
                "item_id" to "$sourceId/$notificationId"
            ))
        }

        /**
         * Track the given notification being clicked.
         *
         * @param notificationId String
         * @param sourceId String
         * @return MetricEvent
         */
        @JvmStatic fun trackClick(notificationId: String?, sourceId: String?): MetricEvent {
            // Both ids may be null, and a string template prints null as "null". A click with no
            // source id therefore gives "null/n9".
            return MetricEvent(Feature.Notifications, "notification_click", hashMapOf(
                "item_id" to "$sourceId/$notificationId"
            ))
        }
    }

    @Suppress("unused")
    object SearchEvents {

        @JvmStatic fun searchType(type: String): MetricEvent {
            // type is appended right after "/search" with no separator. SearchType values start
            // with a slash, so SearchType.ARTIST.type yields "/search/artists".
            return MetricEvent(Feature.Search, "screenView", hashMapOf("screen_name" to "/search$type"))
        }

        /**
         * Each value includes its leading slash so it can be appended directly by searchType.
         */
        enum class SearchType(val type: String) {
            ARTIST("/artists"),
            EVENT("/events"),
            SHOW("/shows"),
            VENUE("/venue"),
            MAP("/map")
        }

        /**
         * Track the screen view for the Search
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackSearchView(query: String): MetricEvent {
            // The raw query becomes the segment after "/search/", with no encoding.
            return MetricEvent(Feature.Search, "screenView", hashMapOf(
                "screen_name" to "/search/$query"
            ))
        }

    }

    object VideoEvents {

        @JvmStatic fun trackListView(): MetricEvent {
            // The video list lives under "/video/", while a single video uses the
            // "/feature/video/" prefix below.
            return MetricEvent(Feature.Video, "screenView", hashMapOf(
                "screen_name" to "/video/list"
            ))
        }

        @JvmStatic fun trackView(videoId: String): MetricEvent {
            // The video id becomes the last path segment.
            return MetricEvent(Feature.Video, "screenView", hashMapOf(
                "screen_name" to "/feature/video/$videoId"
            ))
        }

    }

    object HtmlEvents {

        @JvmStatic fun trackListView(page: Int): MetricEvent {
            // The page number is written in decimal, so page 2 gives "/html/list/2".
            return MetricEvent(Feature.HTML, "screenView", hashMapOf(
                "screen_name" to "/html/list/$page"
            ))
        }

        @JvmStatic fun trackItemView(itemId: String): MetricEvent {
            // The item id becomes the last path segment.
            return MetricEvent(Feature.HTML, "screenView", hashMapOf(
                "screen_name" to "/html/item/$itemId"
            ))
        }

    }

    object DeezerEvents {

        /**
         * The account types carry lowercase strings for use as parameter values.
         */
        enum class DeezerAccountType(val type: String) {
            FREEMIUM("freemium"),
            PREMIUM("premium")
        }

        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the login pop-up screen view.
            return MetricEvent(Feature.Deezer, "screenView", hashMapOf(
                "screen_name" to "/deezer/login/pop_up"
            ))
        }
    }

    object CallaRoEvents {

        /**
         * Track the screen view for the CallaRo
         *
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            // This is the feature screen view; item selections are tracked by trackItemSelect.
            return MetricEvent(Feature.CallaRo, "screenView", hashMapOf(
                "screen_name" to "/feature/callaro"
            ))
        }

        /**
         * Track the selection of a given CallaRo item
         *
         * @param itemId String
         * @param destination String?
         * @param itemName String
         * @return MetricEvent
         */
        @JvmStatic fun trackItemSelect(itemId: String, destination: String?, itemName: String): MetricEvent {
            // A null destination becomes an empty string. The id and name are required.
            return MetricEvent(Feature.CallaRo, "callaro_item_select", hashMapOf(
                "item_id" to itemId,
                "destination" to (destination ?: ""),
                "item_name" to itemName
            ))
        }
    }

    object ShowclixEvents {

        /**
         * Track the magic link action
         * @return MetricEvent
         */
        @JvmStatic fun trackMagicLink(): MetricEvent {
            // This has no parameters; the type string alone records the action.
            return MetricEvent(Feature.Showclix, "magic_link", hashMapOf())
        }

        /**
         * Track the screen of the pop_up
         * @return MetricEvent
         */
        @JvmStatic fun trackScreenView(): MetricEvent {
            return MetricEvent(Feature.Showclix, "screenView", hashMapOf(
                "screen_name" to "login/showclix"
            ))
        }
    }
}
