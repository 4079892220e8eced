// Stand-in for the Android FFmpeg wrapper (served, but its binaries run only on Android devices):
// runs the machine's own `ffmpeg` from PATH with the same arguments.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one ffmpeg command at a time on a background thread and reports to the handler on the
 * main looper: onStart, onProgress per output line, onSuccess or onFailure, then onFinish.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean killed;
    private Process process;

    /**
     * The context is ignored in this stub, unlike the library, which keeps it to find the binary
     * it installs for the app.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final LoadBinaryResponseHandler responseHandler)
            throws FFmpegNotSupportedException {
        if (findBinary() == null) {
            // The library throws this when the device has no binary it can run; this stub throws
            // it when no ffmpeg is found on PATH.
            throw new FFmpegNotSupportedException("no ffmpeg binary on PATH");
        }
        handler.post(() -> {
            responseHandler.onStart();
            responseHandler.onSuccess();
            responseHandler.onFinish();
        });
    }

    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        running = true;
        killed = false;
        new Thread(() -> run(cmd, responseHandler), "ffmpeg").start();
    }

    /** Ends the running command, which then reports onFailure and onFinish. */
    public synchronized boolean killRunningProcesses() {
        if (!running) {
            return false;
        }
        killed = true;
        if (process != null) {
            process.destroy();
        }
        return true;
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running;
    }

    private void run(String[] cmd, final ExecuteBinaryResponseHandler responseHandler) {
        handler.post(responseHandler::onStart);
        final StringBuilder output = new StringBuilder();
        int exitCode;
        try {
            File binary = findBinary();
            List<String> command = new ArrayList<>();
            command.add(binary == null ? "ffmpeg" : binary.getPath());
            command.addAll(Arrays.asList(cmd));
            Process p = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            synchronized (this) {
                process = p;
                if (killed) {
                    p.destroy();
                }
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String progress = line;
                handler.post(() -> responseHandler.onProgress(progress));
            }
            exitCode = p.waitFor();
        } catch (Exception e) {
            output.append(e).append('\n');
            exitCode = -1;
        }
        synchronized (this) {
            process = null;
            running = false;
        }
        final boolean success = exitCode == 0;
        final String message = output.toString();
        handler.post(() -> {
            if (success) {
                responseHandler.onSuccess(message);
            } else {
                responseHandler.onFailure(message);
            }
            responseHandler.onFinish();
        });
    }

    private static File findBinary() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File file = new File(dir, "ffmpeg");
                if (file.isFile() && file.canExecute()) {
                    return file;
                }
            }
        }
        return null;
    }
}
