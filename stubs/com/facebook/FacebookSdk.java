// Stand-in for the Facebook SDK (needs the maker's keys): keeps the application context only.
package com.facebook;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context given to sdkInitialize and hands out its cache dir.
 */
public class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The app's cache dir; sdkInitialize must have run first. */
    public static File getCacheDir() {
        return applicationContext.getCacheDir();
    }
}
