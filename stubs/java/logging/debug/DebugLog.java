package logging.debug;

import timber.log.Timber;

/** Stand-in for the debug logger logging.debug.DebugLog: log(message) is a Timber debug line. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String message) {
        Timber.d(message);
    }
}
