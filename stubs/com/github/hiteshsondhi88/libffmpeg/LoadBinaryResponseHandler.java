// Stand-in for the Android FFmpeg wrapper (its binaries run only on devices): loadBinary callbacks.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.loadBinary, all on the main looper; override the ones needed.
 */
public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
