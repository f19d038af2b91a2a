/*
 * Lists the syncable state sections, each paired with the string key it uses, such as app_version
 * or notification_optins. The constant names do not always match their strings, as OPT_INS and
 * TICKET show.
 */
package com.allevan.android.goevent.modules.store

enum class SyncableStateKey (val value: String) {
    PERMISSION_LOCATION("permissions_location"),
    PERMISSION_BLUETOOTH("permissions_bluetooth"),
    PERMISSION_CAMERA("permissions_camera"),
    PERMISSION_NOTIFICATION("permissions_notification"),
    LANGUAGE("language"),
    PUSH_TARGET("push_target"),
    APP_VERSION("app_version"),
    CARRIER("carrier"),
    PLATFORM("platform"),
    DEVICE_MANUFACTURER("device_manufacturer"),
    FAVORITE_ARTISTS("favorite_artists"),
    FAVORITE_SHOWS("favorite_shows"),
    FAVORITE_EVENTS("favorite_events"),
    CUSTOM("custom"),
    GENDER("gender"),
    AGE_RANGE("age_range"),
    OPT_INS("notification_optins"),
    TICKET("showclix_tickets")
}
