package com.melsanor.vidmaker.tools;

import android.content.Context;

import com.melsanor.vidmaker.callback.FFMpegCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes a movie with ffmpeg from the images of a folder, in name order, each shown for two seconds
 * and fitted into 1280x720, with the audio track under them; the movie ends with the shorter of
 * the two. The result is a new .mp4 in Constants.VIDEO_FOLDER_PATH, reported with type 1.
 */
public class MovieMaker {

    private static final String SIZE = "1280:720";
    private final Context context;
    private String audioPath;
    private String imagesDir;
    private FFMpegCallback callback;

    private MovieMaker(Context context) {
        this.context = context;
    }

    public static MovieMaker with(Context context) {
        return new MovieMaker(context);
    }

    public MovieMaker setAudio(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public MovieMaker setImagesFile(String imagesDir) {
        this.imagesDir = imagesDir;
        return this;
    }

    public MovieMaker setCallback(FFMpegCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        File output = FFmpegTask.output("movie");
        FFmpegTask.run(context, buildCommand(output), output, 1, callback);
    }

    /**
     * Each image is its own looped 2 s input, so images of any size or format can be mixed; the
     * filter scales and pads each to one size and joins them. The audio is the input after the
     * images. With no image ffmpeg refuses the filter and the run fails.
     */
    private String[] buildCommand(File output) {
        List<String> images = new ArrayList<>();
        File[] files = new File(imagesDir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith(".")) {
                    images.add(file.getPath());
                }
            }
        }

        List<String> cmd = new ArrayList<>();
        cmd.add("-y");
        StringBuilder filter = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            cmd.addAll(Arrays.asList("-loop", "1", "-t", "2", "-i", images.get(i)));
            filter.append("[").append(i).append(":v]scale=").append(SIZE)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(SIZE)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
            joined.append("[v").append(i).append("]");
        }
        filter.append(joined).append("concat=n=").append(images.size()).append(":v=1:a=0[v]");
        cmd.addAll(Arrays.asList("-i", audioPath,
                "-filter_complex", filter.toString(),
                "-map", "[v]", "-map", images.size() + ":a",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", output.getPath()));
        return cmd.toArray(new String[0]);
    }

    /**
     * Stops whatever ffmpeg command is running, whichever builder started it.
     */
    public void kill() {
        FFmpegTask.kill(context);
    }
}
