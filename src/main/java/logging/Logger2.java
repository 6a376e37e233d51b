package logging;

import android.util.Log;

/**
 * The shared logger of the breadcrumb classes; it writes to the Android log.
 */
public class Logger2 {
    private static final String TAG = "Crashlytics";
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 getLogger() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }
}
