/*
 * Wraps one private SharedPreferences file holding the status saver's stored counts and flags.
 * Each value has its own key, an int getter with a default of 0, and a setter that writes it
 * alone.
 */
package com.melsanor.vidmaker.statusDownloader.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters and flags of the status saver, kept in SharedPreferences: the number of status images
 * and videos found by the last load, whether that number was unchanged, and the gallery count.
 */
public class MediaPreferences {

    private static final String NEW_STORY_IMAGE = "new_story_image";
    private static final String GALLERY_IMAGE_COUNT_BOOL = "gallery_image_count_bool";
    private static final String NEW_STORY_VIDEO = "new_story_video";
    private static final String GALLERY_VIDEO_COUNT_BOOL = "gallery_video_count_bool";
    private static final String GALLERY_COUNT = "gallery_count";

    private final SharedPreferences preferences;

    public MediaPreferences(Context context) {
        // Every instance opens the same "media_preferences" file, so separate instances read and
        // write the same values.
        preferences = context.getSharedPreferences("media_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public int getnewstoryimage() {
        return preferences.getInt(NEW_STORY_IMAGE, 0);
    }

    public void setnewstoryimage(int count) {
        // apply writes to disk in the background; the new value can be read from preferences right
        // away.
        preferences.edit().putInt(NEW_STORY_IMAGE, count).apply();
    }

    public void setgalleryimagecountbool(boolean unchanged) {
        preferences.edit().putBoolean(GALLERY_IMAGE_COUNT_BOOL, unchanged).apply();
    }

    public int getnewstoryvideo() {
        return preferences.getInt(NEW_STORY_VIDEO, 0);
    }

    public void setnewstoryvideo(int count) {
        preferences.edit().putInt(NEW_STORY_VIDEO, count).apply();
    }

    public void setgalleryvideocountbool(boolean unchanged) {
        preferences.edit().putBoolean(GALLERY_VIDEO_COUNT_BOOL, unchanged).apply();
    }

    public int getgallerycount() {
        return preferences.getInt(GALLERY_COUNT, 0);
    }

    public void setgallerycount(int count) {
        preferences.edit().putInt(GALLERY_COUNT, count).apply();
    }
}
