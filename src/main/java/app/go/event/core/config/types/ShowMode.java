package app.go.event.core.config.types;

/** The show mode a build is made for; Disabled turns the left menu's width handling off. */
public enum ShowMode {
    Disabled,
    Show
}
