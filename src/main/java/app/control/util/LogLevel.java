package app.control.util;

/**
 * Log levels of the colocation SDK.
 */
public enum LogLevel {
    VERBOSE,
    INFO,
    WARN,
    ERROR
}
