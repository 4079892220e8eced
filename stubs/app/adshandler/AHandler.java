// Stand-in for the maker's ad SDK (needs the maker's keys): no ads; about and exit are plain dialogs.
package app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import app.listener.OnCacheFullAdLoaded;

/**
 * Ad handler of the engine. Ad slots get empty views, full-screen ads show nothing and no ad is
 * ever cached.
 */
public class AHandler {
    private static AHandler instance;

    public static AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    public void v2CallonAppLaunch(Activity activity) {
    }

    /** No ad is cached, so the listener is never called. */
    public void v2CallOnSplash(Activity activity, OnCacheFullAdLoaded listener) {
    }

    public View getBannerHeader(Activity activity) {
        return emptyView(activity);
    }

    public View getBannerFooter(Activity activity) {
        return emptyView(activity);
    }

    public View getBannerLarge(Activity activity) {
        return emptyView(activity);
    }

    public View getBannerRectangle(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeMedium(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeLarge(Activity activity) {
        return emptyView(activity);
    }

    public View getAdaptiveBanner(Activity activity) {
        return emptyView(activity);
    }

    public void showFullAds(Activity activity, boolean dontShowLoader) {
    }

    public void v2ManageAppExit(Activity activity) {
    }

    /** Shows the app's name and version. */
    public void showAboutUs(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running app is always installed
        }
        new AlertDialog.Builder(activity)
                .setTitle("About us")
                .setMessage(activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                        + "\nVersion " + version)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Asks before leaving; yes starts the given class with the extra and finishes the activity. */
    public void v2CallOnExitPrompt(final Activity activity, final Class<?> target,
                                   final String extraKey, final String extraValue) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    activity.startActivity(new Intent(activity, target).putExtra(extraKey, extraValue));
                    activity.finish();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static View emptyView(Activity activity) {
        // An empty LinearLayout measures to zero height.
        return new LinearLayout(activity);
    }
}
