/*
 * Groups enums shared across the app: alert modes, list sort orders given as SQL fragments, event
 * phases, and notification channel types. A channel type registers its Android channel whenever
 * its id is requested. The companion exposes itself as a field and loads the time constants when
 * it is loaded.
 */
package app.artists

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import com.allevan.android.goevent.goframework.binding.TimeConstants

interface NotificationChannels {

    enum class AlertMode {
        Disabled,
        ArtistEvent,
        Show
    }

    enum class SortMode(val modeName: String) {
        Random("random"),
        Alphabetical("alphabetical"),
        HeadlinersThenAlphabetical("headliners_then_alphabetical"),
        HeadlinersThenRandom("headliners_then_random");

        /**
         * Each mode yields an SQL ORDER BY fragment. "SortOrder IS NULL ASC" puts rows that have a
         * SortOrder first, so SortOrder values 2, null and 1 come out as 1, 2, then the null row,
         * ordered by title or at random. COLLATE LOCALIZED is Android's locale-aware SQLite
         * collation.
         */
        val requestSortOrder: String
            get() = when (this) {
                Random -> "RANDOM()"
                Alphabetical -> "TitleOrder COLLATE LOCALIZED ASC"
                HeadlinersThenAlphabetical -> "SortOrder IS NULL ASC, SortOrder ASC, TitleOrder COLLATE LOCALIZED ASC"
                HeadlinersThenRandom -> "SortOrder IS NULL ASC, SortOrder ASC, RANDOM()"
            }

        companion object
    }

    /**
     * Represents the phase of an event
     *
     * @param value [Int]: a value representing the phase of an event
     * @constructor Create an event phase.
     */
    enum class EventPhase(val value: Int) {
        /**
         * Unknown uses Int.MIN_VALUE so it cannot clash with the -1, 0 and 1 phase values.
         */
        Before(-1), During(0), After(1), Unknown(Int.MIN_VALUE);
    }

    enum class ChannelType(
        val importance: Int,
        private val contentType: Int, private val usage: Int, private val silent: Boolean = true
    ) {

        /**
         * Only Audio passes silent = false; every other type keeps the default true and skips the
         * audio attributes in createChannel.
         */
        Default(NotificationManager.IMPORTANCE_DEFAULT, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Audio(NotificationManager.IMPORTANCE_DEFAULT, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.USAGE_MEDIA, false),
        Notification(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Reminder(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Beacon(NotificationManager.IMPORTANCE_DEFAULT, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        Photo(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN),
        BelvoVik(NotificationManager.IMPORTANCE_HIGH, AudioAttributes.CONTENT_TYPE_UNKNOWN, AudioAttributes.USAGE_UNKNOWN);

        /**
         * The id joins a fixed prefix with the enum name; for example, Reminder ends in
         * ".Constants.Reminder". The enum name is also passed as the channel's display name.
         */
        private val channelId: String = "com.allevan.android.goevent.derivation.Constants.$name"

        private fun createChannel(context: Context) {
            val channel = NotificationChannel(channelId, name, importance)
            if (!silent) {
                val audioAttributes = AudioAttributes.Builder()
                    .apply {
                        setContentType(contentType)
                        setUsage(usage)
                    }
                    .build()
                // The content type and usage attributes are applied with a null sound Uri.
                channel.setSound(null, audioAttributes)
            }
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        /**
         * Gets channel id.
         *
         * @param context [Context]: context
         * @return [String]: a channel id
         */
        fun getChannelId(context: Context): String {
            // Notification channels exist only from API 26, so older versions just receive the id
            // string. On newer versions the channel is registered again on every call, using the
            // application context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context.applicationContext)
            }
            return channelId
        }
    }

    companion object Constants {

        /**
         * Exposes the companion object itself as a plain field for Java callers.
         */
        @JvmField
        val constants: Constants = this

        init {
            // Loads the time constants together with this companion
            TimeConstants.HOUR_MILLIS
        }
    }
}
