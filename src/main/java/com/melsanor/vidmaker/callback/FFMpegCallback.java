/*
 * Receives a conversion job's events: start, progress, success with path and type, failures,
 * finish.
 */
package com.melsanor.vidmaker.callback;

public interface FFMpegCallback {
    void onProgress(String progress);

    void onSuccess(String convertedFile, int type);

    void onFailure(String message);

    void onNotAvailable(String message);

    void onStarted();

    void onFinish();
}
