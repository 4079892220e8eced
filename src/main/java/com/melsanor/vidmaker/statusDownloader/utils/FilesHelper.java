package com.melsanor.vidmaker.statusDownloader.utils;

import android.os.Handler;
import android.os.Looper;

import com.melsanor.vidmaker.statusDownloader.Listener.HelperListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the files of one folder, newest first, on a background thread. Hidden files and
 * sub-folders are left out. The result always reaches the listener later on the main thread, also
 * when the folder is empty or missing (then as an empty list).
 */
public class FilesHelper {

    private final HelperListener listener;
    private final String dir;

    public FilesHelper(HelperListener listener, String dir) {
        this.listener = listener;
        this.dir = dir;
    }

    public void loadHelper() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = newestFirst(dir);
                for (int i = files.size() - 1; i >= 0; i--) {
                    if (files.get(i).isHidden()) {
                        files.remove(i);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHelperFinished(files);
                    }
                });
            }
        }).start();
    }

    /**
     * The files (not sub-folders) of dir, newest first; a missing folder gives an empty list.
     */
    public static ArrayList<File> newestFirst(String dir) {
        ArrayList<File> files = new ArrayList<>();
        File[] all = new File(dir).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
