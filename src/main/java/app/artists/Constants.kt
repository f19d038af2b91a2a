package app.artists

/**
 * The app constants (event phase, sort mode ...) under the name the config reads them by:
 * the nested types of [NotificationChannels].
 */
interface Constants : NotificationChannels {

    /** The home screen configuration. */
    class HomeConfig

    companion object {
        @JvmField
        val HOME_CONFIG = HomeConfig()
    }
}
