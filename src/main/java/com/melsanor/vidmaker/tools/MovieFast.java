package com.melsanor.vidmaker.tools;

import android.content.Context;

import com.melsanor.vidmaker.callback.FFMpegCallback;

import java.io.File;

/**
 * Speeds a video up with ffmpeg. The video timestamps are scaled by the frame value and the audio,
 * if the clip has any, goes through the atempo chain; the result is a new .mp4 in
 * Constants.VIDEO_FOLDER_PATH, reported with type 3.
 */
public class MovieFast {

    private final Context context;
    private String videoUri;
    private String frameRate;
    private String speed;
    private FFMpegCallback callback;

    private MovieFast(Context context) {
        this.context = context;
    }

    public static MovieFast with(Context context) {
        return new MovieFast(context);
    }

    public MovieFast setVideoUri(String videoUri) {
        this.videoUri = videoUri;
        return this;
    }

    /**
     * frameRate is the setpts factor (below 1 here), speed the audio filter, e.g. "atempo=2.0".
     */
    public MovieFast setProgressValue(String frameRate, String speed) {
        this.frameRate = frameRate;
        this.speed = speed;
        return this;
    }

    public MovieFast setCallback(FFMpegCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        File output = FFmpegTask.output("fast");
        FFmpegTask.run(context, FFmpegTask.speedCommand(videoUri, frameRate, speed, output), output, 3, callback);
    }

    /**
     * Stops whatever ffmpeg command is running, whichever builder started it.
     */
    public void kill() {
        FFmpegTask.kill(context);
    }
}
