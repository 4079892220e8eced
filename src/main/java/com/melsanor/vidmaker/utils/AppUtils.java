package com.melsanor.vidmaker.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shares, media scans, dates, thumbnails and file copies for the creator's screens. Shared files
 * go out as content uris of the FileProvider "package.provider".
 */
public class AppUtils {

    private static final String VIDEO_TYPE = "video/*";

    /**
     * Sends all the given videos at once through the chooser.
     */
    public static void MultiShare(Activity activity, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(getUri(activity, new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(VIDEO_TYPE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Videos"));
    }

    public static void share(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Video"));
    }

    /**
     * Sends the video straight to WhatsApp; without WhatsApp only a toast shows.
     */
    public static void shareVideoWhatsApp(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans the file into the media store, or drops it there when it was deleted.
     */
    public static void refreshGallery(Context context, File file) {
        scanFile(context, file.getAbsolutePath());
    }

    /**
     * Same scan as refreshGallery, by path.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Formats millis as a date such as "05 Mar 2024".
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Loads the video's frame (or the image) at path into the view; centerCrop fills the view.
     */
    public static void loadImage(Context context, String path, ImageView imageView, boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(context).load(Uri.fromFile(new File(path)));
        if (centerCrop) {
            request = request.centerCrop();
        }
        request.into(imageView);
    }

    /**
     * The public Downloads folder, made if missing.
     */
    public static String downloadFile(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies a file, or a folder with all it holds, into dstDir under the same name. An existing
     * file of that name is overwritten.
     */
    public static void copyFileOrDirectory(String src, String dstDir) {
        File source = new File(src);
        File target = new File(dstDir, source.getName());
        if (source.isDirectory()) {
            target.mkdirs();
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyFileOrDirectory(new File(source, child).getPath(), target.getPath());
                }
            }
        } else {
            try {
                copyFile(source, target);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one file to target, making its folder when it is missing.
     */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
