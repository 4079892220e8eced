package com.melsanor.vidmaker.tools;

import android.content.Context;

import com.melsanor.vidmaker.callback.FFMpegCallback;

import java.io.File;

/**
 * Slows a video down with ffmpeg. The video timestamps are scaled by the frame value and the audio,
 * if the clip has any, goes through the atempo chain; the result is a new .mp4 in
 * Constants.VIDEO_FOLDER_PATH, reported with type 2.
 */
public class MovieSlow {

    private final Context context;
    private String videoUri;
    private String frameRate;
    private String speed;
    private FFMpegCallback callback;

    private MovieSlow(Context context) {
        this.context = context;
    }

    public static MovieSlow with(Context context) {
        return new MovieSlow(context);
    }

    public MovieSlow setVideoUri(String videoUri) {
        this.videoUri = videoUri;
        return this;
    }

    /**
     * frameRate is the setpts factor (above 1 here), speed the audio filter, e.g. "atempo=0.5".
     */
    public MovieSlow setProgressValue(String frameRate, String speed) {
        this.frameRate = frameRate;
        this.speed = speed;
        return this;
    }

    public MovieSlow setCallback(FFMpegCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        File output = FFmpegTask.output("slow");
        FFmpegTask.run(context, FFmpegTask.speedCommand(videoUri, frameRate, speed, output), output, 2, callback);
    }

    /**
     * Stops whatever ffmpeg command is running, whichever builder started it.
     */
    public void kill() {
        FFmpegTask.kill(context);
    }
}
