// Stand-in for the maker's engine SDK (not served): the rate-us prompt as a plain dialog.
package app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Prompts of the engine; only the rate-us dialog, whose yes opens the app's store page.
 */
public class PromptHander {

    public void rateUsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you enjoy this app, please rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "No app found to open this", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
