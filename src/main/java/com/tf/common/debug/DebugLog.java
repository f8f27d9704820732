package com.tf.common.debug;

/**
 * Logs unexpected exceptions to the standard error stream.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(DebugCategory category, String message, Throwable t) {
        System.err.println("[" + category + "] " + (message == null ? "" : message));
        if (t != null) {
            t.printStackTrace();
        }
    }

    public static void error(DebugCategory category, String message, Throwable t) {
        log(category, message, t);
    }

    // Members the statistical functions (part 1) call.

    public static void logError(DebugCategory category, String message, Throwable t) {
        log(category, message, t);
    }

    public static void log(DebugCategory category, String message) {
        log(category, message, null);
    }
}
