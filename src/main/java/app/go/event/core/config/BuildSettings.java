package app.go.event.core.config;

import app.go.event.core.config.types.ShowMode;

/** Build-time settings of the app. */
public final class BuildSettings {

    public static final ShowMode showMode = ShowMode.Show;

    private BuildSettings() {
    }
}
