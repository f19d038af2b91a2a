package app.go.event.core.config;

import app.artists.ArtistEventConstants;
import app.go.event.core.config.types.ShowMode;

/** Build-time settings of the app. */
public final class BuildSettings {

    /** The show mode of the app's favourite mode (ArtistEventConstants.ARTIST_EVENT), so the drawer lists what the app stores. */
    public static final ShowMode showMode = ShowMode.valueOf(ArtistEventConstants.ARTIST_EVENT.name());

    private BuildSettings() {
    }
}
