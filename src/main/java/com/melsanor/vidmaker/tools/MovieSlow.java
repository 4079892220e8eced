package com.melsanor.vidmaker.tools;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.melsanor.vidmaker.callback.FFMpegCallback;
import com.melsanor.vidmaker.utils.Constants;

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
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
            });
        } catch (FFmpegNotSupportedException e) {
            callback.onNotAvailable(e.getMessage());
            return;
        }

        File folder = new File(Constants.VIDEO_FOLDER_PATH);
        folder.mkdirs();
        final File output = new File(folder, "slow_" + System.currentTimeMillis() + ".mp4");
        // -filter:a is skipped by ffmpeg when the clip has no audio track
        String[] cmd = {"-y", "-i", videoUri,
                "-filter:v", "setpts=" + frameRate + "*PTS",
                "-filter:a", speed,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", output.getPath()};
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    callback.onStartv();
                }

                @Override
                public void onProgress(String message) {
                    callback.onProgress(message);
                }

                @Override
                public void onSuccess(String message) {
                    callback.onSuccess(output.getPath(), 2);
                }

                @Override
                public void onFailure(String message) {
                    // A half-written file must not show up among the creations
                    output.delete();
                    callback.onFailure(message);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            callback.onFailure(e.getMessage());
            callback.onFinish();
        }
    }

    /**
     * Stops whatever ffmpeg command is running, whichever builder started it.
     */
    public void kill() {
        FFmpeg.getInstance(context).killRunningProcesses();
    }
}
