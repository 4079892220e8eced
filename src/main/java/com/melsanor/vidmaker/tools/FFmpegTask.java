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
 * Runs one ffmpeg command for the movie tools and reports it through FFMpegCallback. The new .mp4
 * goes to Constants.VIDEO_FOLDER_PATH and is reported with the tool's type.
 */
final class FFmpegTask {

    private FFmpegTask() {
    }

    /**
     * A new output file in the creations folder, named by the prefix and the current time.
     */
    static File output(String prefix) {
        File folder = new File(Constants.VIDEO_FOLDER_PATH);
        folder.mkdirs();
        return new File(folder, prefix + "_" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * onNotAvailable when the library can't load; otherwise onStarted, onProgress, then onSuccess
     * or onFailure, and onFinish last.
     */
    static void run(Context context, String[] cmd, final File output, final int type, final FFMpegCallback callback) {
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
            });
        } catch (FFmpegNotSupportedException e) {
            callback.onNotAvailable(e.getMessage());
            return;
        }
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    callback.onStarted();
                }

                @Override
                public void onProgress(String message) {
                    callback.onProgress(message);
                }

                @Override
                public void onSuccess(String message) {
                    callback.onSuccess(output.getPath(), type);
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
     * The speed change: video timestamps scaled by frameRate, audio through the speed filter
     * (ffmpeg skips -filter:a when the clip has no audio track).
     */
    static String[] speedCommand(String videoUri, String frameRate, String speed, File output) {
        return new String[]{"-y", "-i", videoUri,
                "-filter:v", "setpts=" + frameRate + "*PTS",
                "-filter:a", speed,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", output.getPath()};
    }

    /**
     * Stops whatever ffmpeg command is running, whichever tool started it.
     */
    static void kill(Context context) {
        FFmpeg.getInstance(context).killRunningProcesses();
    }
}
