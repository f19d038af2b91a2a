package app.go.event.core.config.types;

/**
 * The show mode a build is made for, one per favourite mode of the app (NotificationChannels.AlertMode):
 * Disabled turns the left menu's width handling off; Show gives the right drawer the favourite shows.
 */
public enum ShowMode {
    Disabled,
    ArtistEvent,
    Show
}
