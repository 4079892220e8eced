// Stand-in for the maker's engine SDK (not served): share, feedback, more apps and the privacy note.
package app.serviceprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Engine helpers that hand the user to other apps through plain intents.
 */
public class Utils {

    /** Opens the store's search for more apps of this kind. */
    public void moreApps(Activity activity) {
        view(activity, "https://play.google.com/store/search?q="
                + Uri.encode(activity.getPackageName()) + "&c=apps");
    }

    /** Shares the app's store link as plain text. */
    public void shareUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, label(activity));
        intent.putExtra(Intent.EXTRA_TEXT, label(activity) + " " + storeLink(activity));
        start(activity, intent);
    }

    /** Opens a mail app with a feedback subject. */
    public void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + label(activity));
        start(activity, intent);
    }

    /** Shows a short privacy note in the layout on the first run, else hides the layout. */
    public void showPrivacyPolicy(Activity activity, LinearLayout layout, boolean firstTime) {
        layout.removeAllViews();
        if (firstTime) {
            TextView text = new TextView(activity);
            text.setText("By continuing you agree to our privacy policy: your videos and images stay"
                    + " on this device.");
            layout.addView(text);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private static String storeLink(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    private static void view(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this", Toast.LENGTH_SHORT).show();
        }
    }

    private static String label(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }
}
