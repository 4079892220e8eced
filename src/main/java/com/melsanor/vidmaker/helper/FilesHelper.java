package com.melsanor.vidmaker.helper;

import android.content.Context;

import com.melsanor.vidmaker.callback.HelperListener;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the creations: the video files directly in Constants.VIDEO_FOLDER_PATH, newest first.
 * Sub-folders (such as the saved statuses) and hidden files are left out. The status saver's
 * FilesHelper reads the folder on a background thread; the videos go to the listener on the main
 * thread.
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
        new com.melsanor.vidmaker.statusDownloader.utils.FilesHelper(
                new com.melsanor.vidmaker.statusDownloader.Listener.HelperListener() {
                    @Override
                    public void onHelperFinished(ArrayList<File> files) {
                        ArrayList<File> videos = new ArrayList<>();
                        for (File file : files) {
                            if (isVideo(file.getName())) {
                                videos.add(file);
                            }
                        }
                        listener.onHelperFinished(videos);
                    }
                }, Constants.VIDEO_FOLDER_PATH).loadHelper();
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
