// Stand-in for the Android FFmpeg wrapper (its binaries run only on devices): no ffmpeg found.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Thrown by FFmpeg.loadBinary when no ffmpeg binary is on this machine.
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
