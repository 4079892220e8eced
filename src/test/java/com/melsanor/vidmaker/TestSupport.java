package com.melsanor.vidmaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared set-up for the Robolectric tests: permissions, Picasso's provider, media made with Debian's ffmpeg, waiting. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Gives the test an empty external storage. The app's folders are static finals fixed when their
     * classes load (on a sandbox's first test), so every later test's storage is pointed at that same
     * root, and FileProvider's static root cache is emptied.
     */
    public static void storage() throws Exception {
        File root = new File(Constants.VIDEO_FOLDER_PATH).getParentFile();
        assertTrue(AppUtils.WHATSAPP_STATUS_DIR.startsWith(root.getPath()));
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File[] children = root.listFiles();
        if (children != null) for (File child : children) delete(child);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /**
     * The application with empty storage, storage granted and Picasso's provider created, as a device
     * would have them. The static LocalBroadcastManager is dropped too, as a new process would, so no
     * earlier test's activity still receives the app's broadcasts.
     */
    public static Application app() throws Exception {
        storage();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        return app;
    }

    /** The dashboard as a deep link with the given click value opens it, not yet created. */
    public static ActivityController<MainDashboardActivity> dashboard(String clickValue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainDashboardActivity.class)
                .putExtra("click_type", "deeplink").putExtra("click_value", clickValue);
        return Robolectric.buildActivity(MainDashboardActivity.class, intent);
    }

    /** Runs the main looper until the condition holds; background work (ffmpeg, file listing) posts back to it. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds and starts (setup) the activity that the given one started last. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A test clip (colour bars, with a sine tone when sound is asked for) made by Debian's ffmpeg. */
    public static File clip(File file, int seconds, boolean sound) throws Exception {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi",
                "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=25"));
        if (sound) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:a", "aac"));
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    /** The duration in seconds that ffprobe reads from the file. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getAbsolutePath()).trim());
    }

    /** A small solid JPEG. */
    public static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
        }
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
        return out.toString();
    }
}
