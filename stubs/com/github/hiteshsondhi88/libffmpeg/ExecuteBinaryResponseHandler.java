// Stand-in for the Android FFmpeg wrapper (its binaries run only on devices): execute callbacks.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.execute, all on the main looper; override the ones needed.
 */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** Exit code 0; the whole output. */
    public void onSuccess(String message) {
    }

    /** Non-zero exit, kill or start failure; the whole output. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
