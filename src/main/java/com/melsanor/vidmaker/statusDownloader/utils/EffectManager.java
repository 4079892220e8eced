package com.melsanor.vidmaker.statusDownloader.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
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
        List<MediaData> mediaList = new ArrayList<>();
        for (File file : FilesHelper.newestFirst(dir)) {
            if (file.getName().endsWith(".mp4")) {
                mediaList.add(new MediaData(file.getAbsolutePath(), String.valueOf(file.lastModified())));
            }
        }
        return mediaList;
    }
}
