/*
 * Holds string constants: a two-way mapping between integer content-type ids and their singular
 * and plural names, plus a long set of getters that each return one fixed key string. The two
 * SparseArrays are filled in static blocks when the class loads and are only read after that.
 * findTypeId scans the singular table to turn a name into an id, while the id-based getters look
 * the name up directly.
 */
package com.allevan.android.goevent.goframework.binding;

import android.util.SparseArray;

public class PreferenceKeys {

    /**
     * Ids 4 and 6 both map to venue, and id 5 has no entry. The plural table uses the same ids, so
     * the two tables stay aligned.
     */
    private static SparseArray<String> singularTypeNames = new SparseArray<String>();

    static {
        singularTypeNames.put(0, "event");
        singularTypeNames.put(1, "show");
        singularTypeNames.put(2, "artist");
        singularTypeNames.put(3, "performance");
        singularTypeNames.put(4, "venue");
        singularTypeNames.put(6, "venue");
        singularTypeNames.put(7, "html");
        singularTypeNames.put(8, "allevanAd");
    }

    private static SparseArray<String> pluralTypeNames = new SparseArray<String>();

    static {
        pluralTypeNames.put(0, "events");
        pluralTypeNames.put(1, "shows");
        pluralTypeNames.put(2, "artists");
        pluralTypeNames.put(3, "performances");
        pluralTypeNames.put(4, "venues");
        pluralTypeNames.put(6, "venues");
        pluralTypeNames.put(7, "htmls");
        pluralTypeNames.put(8, "ads");
    }

    /**
     * Find the type id from the singular name.
     *
     * @param typeName the singular name [event,show,...]
     * @return the type id, or 0 if the name is unknown
     */
    public static int findTypeId(String typeName) {
        // A linear scan in SparseArray order, which is ascending by key, so the first match wins:
        // findTypeId("venue") returns 4, never 6. An unknown or null name falls through to 0, the
        // same id as event, so a caller can't tell a miss from a real event.
        for (int i = 0, n = singularTypeNames.size(); i < n; ++i)
            if (singularTypeNames.valueAt(i).equals(typeName)) {
                return singularTypeNames.keyAt(i);
            }
        return 0;
    }

    /**
     * Get the plural name of a type from its id.
     *
     * @param typeId the type id
     * @return the plural name [events,shows,...]
     */
    public static String getPluralTypeName(int typeId) {
        // SparseArray.get returns null for an id with no entry, such as 5 or 9, so callers must
        // handle a null name.
        return pluralTypeNames.get(typeId);
    }

    /**
     * Get the singular name of a type from its id.
     *
     * @param typeId the type id
     * @return the singular name [event,show,...]
     */
    public static String getSingularTypeName(int typeId) {
        // As with the plural lookup, an id without an entry yields null. Ids 4 and 6 both give
        // venue, so the name alone does not identify the id.
        return singularTypeNames.get(typeId);
    }

    public interface IdProvider {
        int getId();
    }

    /**
     * Each getter below returns a fixed literal, and most share the same festival suffix. A value
     * stored under one of these strings is found only by that exact string, so editing a literal
     * loses access to anything saved under the old one.
     */
    public static String getLocationPermissionIsSet() {
        return "location_permission_is_set_signalfestival-2020";
    }

    /**
     * Unlike its neighbors, this key has no festival suffix.
     */
    public static String getLocationNeverAskAgain() {
        return "location_never_ask_again";
    }

    public static String getLocationPermission() {
        return "location_permission_signalfestival-2020";
    }

    public static String getMapPersonalMarkers() {
        return "map_personal_markers_signalfestival-2020";
    }

    public static String getMapSearchResultId() {
        return "map_search_result_id_signalfestival-2020";
    }

    public static String getMapSearchResultType() {
        return "map_search_result_type_signalfestival-2020";
    }

    public static String getGcmKey() {
        return "gcm_signalfestival-2020";
    }

    /**
     * The backoff, registration and state keys in this group carry no suffix, so they differ from
     * every suffixed key.
     */
    public static String getRegisteringBackoff() {
        return "registering_backoff";
    }

    public static String getRegistrationId() {
        return "registration_id";
    }

    public static String getRegistrationLang() {
        return "registration_lang";
    }

    /**
     * Returns the bare state string, which is a different key from the suffixed one returned by
     * getStateKey. The two are not interchangeable.
     */
    public static String getState() {
        return "state";
    }

    public static String getUnregisteringBackoff() {
        return "unregistering_backoff";
    }


    public static String getMetrics() {
        return "metrics_signalfestival-2020";
    }

    public static String getMusicRecommenderUsed() {
        return "music_recommender_has_been_used_signalfestival-2020";
    }

    public static String getNewBasicMetrics() {
        return "new_basic_metrics_signalfestival-2020";
    }

    public static String getNewPushMetrics() {
        return "new_push_metrics_signalfestival-2020";
    }

    public static String getNotificationIsSet() {
        return "notification_is_set_signalfestival-2020";
    }

    public static String getNotification() {
        return "notification_signalfestival-2020";
    }

    public static String getNotificationPermission() {
        return "notification_permission_signalfestival-2020";
    }

    public static String getNotificationSound() {
        return "notification_sound_signalfestival-2020";
    }

    public static String getNotificationVibration() {
        return "notification_vibration_signalfestival-2020";
    }

    public static String getOnboardingIsFinished() {
        return "onboarding_is_finished_signalfestival-2020";
    }

    /**
     * This key has no suffix.
     */
    public static String getOptInsNotifications() {
        return "opt_ins_notifications";
    }

    public static String getOrderingCurrentBasket() {
        return "ordering_current_basket_signalfestival-2020";
    }

    public static String getOrderingHistory() {
        return "ordering_history_signalfestival-2020";
    }

    public static String getOrderingLandingShown() {
        return "ordering_landing_shown_signalfestival-2020";
    }

    public static String getAdvertisingId() {
        return "advertising_id_signalfestival-2020";
    }

    public static String getPrivacyAccepted() {
        return "privacy_accepted_signalfestival-2020";
    }

    public static String getAlertTimeBefore() {
        return "alert_time_before_signalfestival-2020";
    }

    public static String getPushTarget() {
        return "push_target_signalfestival-2020";
    }

    public static String getApplicationVersion() {
        return "application_version_signalfestival-2020";
    }

    public static String getQrCodeGeneric() {
        return "qr_code_generic_signalfestival-2020";
    }

    public static String getAudioQuizBestScore() {
        return "audio_quiz_best_score_signalfestival-2020";
    }

    public static String getRating() {
        return "rating_signalfestival-2020";
    }

    public static String getLastAlertDate() {
        return "last_alert_date_signalfestival-2020";
    }

    public static String getRootState() {
        return "root_state_signalfestival-2020";
    }

    public static String getBluetoothActivated() {
        return "bluetooth_activated_signalfestival-2020";
    }

    public static String getShareFavorites() {
        return "share_favorites_signalfestival-2020";
    }

    public static String getBluetoothIsSet() {
        return "bluetooth_is_set_signalfestival-2020";
    }

    /**
     * Has no suffix, so it is distinct from the suffixed key returned by getShowclix.
     */
    public static String getShowclixAccountInfo() {
        return "showclix_account_info";
    }

    public static String getPhotoPermissionIsSet() {
        return "photo_permission_is_set_signalfestival-2020";
    }

    public static String getShowclix() {
        return "showclix_signalfestival-2020";
    }

    public static String getPhotoPermission() {
        return "photo_permission_signalfestival-2020";
    }

    public static String getSound() {
        return "sound_signalfestival-2020";
    }

    public static String getBelvovikDisable() {
        return "belvovikDisable_signalfestival-2020";
    }

    /**
     * The access, client access and refresh token keys, plus the two expiration keys, are five
     * separate strings, so each value is kept under its own key.
     */
    public static String getSpotifyAccessToken() {
        return "spotifyAccessToken_signalfestival-2020";
    }

    public static String getConsent() {
        return "consent_signalfestival-2020";
    }

    public static String getSpotifyClientAccessToken() {
        return "spotifyClientAccessToken_signalfestival-2020";
    }

    public static String getDeezer() {
        return "deezer_signalfestival-2020";
    }

    public static String getSpotifyClientTokenExpiration() {
        return "spotifyClientTokenExpiration_signalfestival-2020";
    }

    public static String getDeezerPopupShown() {
        return "deezer_popup_shown_signalfestival-2020";
    }

    public static String getSpotifyIsPremium() {
        return "spotifyIsPremium_signalfestival-2020";
    }

    public static String getDeezerVipLoungeFormCompleted() {
        return "deezerVipLoungeFormCompleted_signalfestival-2020";
    }

    public static String getSpotifyRefreshToken() {
        return "spotifyRefreshToken_signalfestival-2020";
    }

    public static String getFacebook() {
        return "facebook_signalfestival-2020";
    }

    public static String getSpotifyTokenExpiration() {
        return "spotifyTokenExpiration_signalfestival-2020";
    }

    public static String getFavorites() {
        return "favorites_signalfestival-2020";
    }

    public static String getStateKey() {
        return "state_signalfestival-2020";
    }

    public static String getFriendsFavoritesPrefs() {
        return "friends_favorites_prefs_key_signalfestival-2020";
    }

    public static String getTeaserDisplayed() {
        return "teaser_displayed_signalfestival-2020";
    }

    public static String getFavoriteReminderAnimationPerformed() {
        return "favorite_reminder_animation_performed_signalfestival-2020";
    }

    public static String getTermsOfUse () {
        return "termsofuse_signalfestival-2020";
    }

    public static String getGcUser() {
        return "gc_user_signalfestival-2020";
    }

    /**
     * Has no suffix, unlike getGcUser, so the user and the user id sit under unrelated keys.
     */
    public static String getGcUserId() {
        return "gc_user_id";
    }

    public static String getJourneyEvents() {
        return "journey_events_signalfestival-2020";
    }

    public static String getJourneyIsEnabled() {
        return "journey_is_enabled_signalfestival-2020";
    }

    public static String getJourneyIsRunning() {
        return "journey_is_running_signalfestival-2020";
    }

    public static String getJourneyShows() {
        return "journey_shows_signalfestival-2020";
    }

    public static String getJourneyShowsRemoved() {
        return "journey_shows_removed_signalfestival-2020";
    }

    public static String getLowBatteryLastShown() {
        return "low_battery_last_shown_signalfestival-2020";
    }

    public static String getLanguage() {
        return "language_signalfestival-2020";
    }

    public static String getTokenBag() {
        return "token_bag_signalfestival-2020";
    }

}
