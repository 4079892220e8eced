package com.melsanor.vidmaker.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsanor.vidmaker.callback.HelperListener;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Lists the creations: the video files directly in Constants.VIDEO_FOLDER_PATH, newest first.
 * Sub-folders (such as the saved statuses) and hidden files are left out. The folder is read on a
 * background thread and the result goes to the listener on the main thread.
 */
public class FilesHelper {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".m4v"};

    private final HelperListener listener;

    /**
     * The context is part of the callers' signature; the folder path is fixed, so it is not needed.
     */
    public FilesHelper(Context context, HelperListener listener) {
        this.listener = listener;
    }

    public void loadHelper() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> videos = new ArrayList<>();
                File[] files = new File(Constants.VIDEO_FOLDER_PATH).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile() && !file.isHidden() && isVideo(file.getName())) {
                            videos.add(file);
                        }
                    }
                }
                // Newest first
                Collections.sort(videos, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHelperFinished(videos);
                    }
                });
            }
        }).start();
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
