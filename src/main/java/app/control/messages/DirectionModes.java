package app.control.messages;

/** Marker type of the builders' constructors (stands for the synthetic class a compiler adds). */
final class DirectionModes {
    private DirectionModes() {
    }
}
