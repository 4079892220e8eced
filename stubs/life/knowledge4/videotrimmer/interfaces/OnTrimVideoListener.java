// Stand-in for the k4l video trimmer library (not served): callbacks of K4LVideoTrimmer.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Reports of K4LVideoTrimmer, all on the main looper.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    /** The cut clip, a new file in the destination dir. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
