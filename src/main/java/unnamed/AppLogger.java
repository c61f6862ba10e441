/*
 * Static gate over android.util.Log under one tag taken from LogTagSource's simple name: each
 * method writes only while the shared enabled flag is true, and setEnabled flips that flag for
 * every caller.
 */
package unnamed;

import android.util.Log;

public class AppLogger {
    public static String TAG = LogTagSource.class.getSimpleName();
    public static boolean enabled = false;

    public static void info(Object msg) {
        if (enabled) {
            // null + "" yields the text "null", so a null message is logged as that word.
            Log.i(TAG, msg == null ? null + "" : msg.toString());
        }
    }

    public static void logError(Object msg, Throwable ex) {
        if (enabled) {
            Log.e(TAG, msg == null ? null + "" : msg.toString(), ex);
        }
    }

    public static void logException(Throwable ex) {
        if (enabled) {
            Log.e(TAG, "", ex);
        }
    }

    public static void debug(Object msg) {
        if (enabled) {
            Log.d(TAG, msg == null ? null + "" : msg.toString());
        }
    }

    public static void setEnabled(boolean enabled) {
        AppLogger.enabled = enabled;
    }
}
