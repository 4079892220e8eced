/*
 * Walks the app from first launch and saves a PNG of each screen under target/screens. It taps
 * Start on the splash, then builds each activity the current one started, up to four in turn,
 * stopping early when none was started.
 */
package com.melsanor.vidmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.melsanor.vidmaker.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (not a test): launches SplashActivity as a first-time user, taps
 * Start, follows each activity the app starts and writes a PNG of every screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.app();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time let posted layout and content settle before each screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(activity, "1-splash");
        activity.findViewById(R.id.layoutStart).performClick();
        // n numbers the screenshots after the splash's 1, and its limit of 6 caps the chain at
        // four more activities.
        for (int n = 2; n < 6; n++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Activities that finish during setup are passed over, as with the transit screen,
            // which only hands on.
            if (!activity.isFinishing()) shot(activity, n + "-" + activity.getClass().getSimpleName());
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 by 800 matches the bitmap, so the whole window
        // is drawn at a fixed size.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The native graphics mode set on the class is what makes this draw into real pixels.
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
