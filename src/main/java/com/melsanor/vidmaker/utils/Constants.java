package com.melsanor.vidmaker.utils;

import android.os.Environment;

/**
 * Intent extra keys passed between the creator screens, and the folders the creator writes to.
 */
public class Constants {

    public static final String EXTRA_TRIM_VIDEO = "trim_video";
    public static final String EXTRA_PREVIEW_VIDEO = "preview_video";
    public static final String EXTRA_EDIT_VIDEO = "edit_video";
    public static final String EXTRA_PROGRESS_PROMPT = "progress_prompt";
    public static final String EXTRA_COMPLETE_PROMPT = "complete_prompt";
    public static final String VIDEO_SPEED_VALUE = "video_speed";
    public static final String VIDEO_FRAME_VALUE = "video_frame";
    public static final String VIDEO_AUDIO_CREATE = "video_audio";

    // Every creation (fast, slow, trimmed, movie) is written here
    public static final String VIDEO_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VidMaker";

    // Hidden work folder for the images of a movie; ProgressPromptActivity empties it when it closes
    public static final String TRIM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.VidMakerImages";
}
