// Stand-in for the maker's engine SDK (not served): keeps the first-run flag in SharedPreferences.
package app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences of the engine; only the first-run flag (true until set otherwise).
 */
public class GCMPreferences {
    private static final String KEY_FIRST_TIME = "first_time";
    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences("gcm_preferences", Context.MODE_PRIVATE);
    }

    public boolean isFirsttime() {
        return preferences.getBoolean(KEY_FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        preferences.edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }
}
