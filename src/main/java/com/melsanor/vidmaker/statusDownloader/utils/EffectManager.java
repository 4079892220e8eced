package com.melsanor.vidmaker.statusDownloader.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the saved videos for the gallery that groups them by day.
 */
public class EffectManager {

    /**
     * The ".mp4" files of dir, newest first, each with its last-modified time as its date. A
     * missing folder gives an empty list.
     */
    public static List<MediaData> getVideoFromFolder(Context context, String dir) {
        List<File> videos = new ArrayList<>();
        File[] all = new File(dir).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<MediaData> mediaList = new ArrayList<>();
        for (File file : videos) {
            mediaList.add(new MediaData(file.getAbsolutePath(), String.valueOf(file.lastModified())));
        }
        return mediaList;
    }
}
