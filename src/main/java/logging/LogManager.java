package logging;

/**
 * Receives the native player's log lines with their android.util.Log level.
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager instance() {
        return INSTANCE;
    }

    public void log(int level, String tag, String msg) {
        // level must be an android.util.Log priority constant, e.g. Log.DEBUG (3); the line goes
        // to logcat.
        android.util.Log.println(level, tag, msg);
    }
}
