// Stand-in for the maker's engine SDK (not served): debug logging through android.util.Log.
package app.utils;

import android.util.Log;

/**
 * Writes debug messages to the platform log.
 */
public class DebugLogger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
