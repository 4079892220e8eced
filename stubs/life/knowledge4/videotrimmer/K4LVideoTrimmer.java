// Stand-in for the k4l video trimmer library (not served): a small trimmer view that cuts the
// clip through the ffmpeg stand-in.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;
import life.knowledge4.videotrimmer.utils.FileUtils;

/**
 * Shows the clip (a tap plays or pauses it), a start and an end SeekBar in milliseconds of the
 * clip, and Save / Cancel buttons. Save cuts [start, end] into a new file in the destination dir.
 * When the clip's duration is unknown the bars run to 1000 and the end bar at its max means "to
 * the end". The controls carry the tags below, for findViewWithTag.
 */
public class K4LVideoTrimmer extends FrameLayout {
    public static final String TAG_SAVE = "trim_save";
    public static final String TAG_CANCEL = "trim_cancel";
    public static final String TAG_START = "trim_start";
    public static final String TAG_END = "trim_end";

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private OnTrimVideoListener listener;
    private String destinationPath;
    private Uri videoUri;
    private String videoPath;
    // Duration in ms, 0 when unknown; the range is capped to maxDurationMs.
    private int durationMs;
    private int maxDurationMs = Integer.MAX_VALUE;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView = new VideoView(context);
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        column.addView(videoView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        rangeText = new TextView(context);
        column.addView(rangeText);
        // In this stub the range is picked with two plain SeekBars in milliseconds, kept at most
        // maxDurationMs apart by the listeners below, unlike the k4l library, which draws a
        // timeline of frame thumbnails under a single range bar with two thumbs.
        startBar = addBar(column, "Start", TAG_START);
        endBar = addBar(column, "End", TAG_END);
        videoView.setOnPreparedListener(mp -> videoView.seekTo(startBar.getProgress()));
        startBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int start, boolean fromUser) {
                int end = endBar.getProgress();
                if (start > end) {
                    endBar.setProgress(start);
                } else if (end - start > maxDurationMs) {
                    endBar.setProgress(start + maxDurationMs);
                }
                videoView.seekTo(start);
                showRange();
            }
        });
        endBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int end, boolean fromUser) {
                int start = startBar.getProgress();
                if (end < start) {
                    startBar.setProgress(end);
                } else if (end - start > maxDurationMs) {
                    startBar.setProgress(end - maxDurationMs);
                }
                showRange();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        column.addView(buttons);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setTag(TAG_CANCEL);
        cancel.setOnClickListener(v -> listener.cancelAction());
        buttons.addView(cancel);
        Button save = new Button(context);
        save.setText("Save");
        save.setTag(TAG_SAVE);
        save.setOnClickListener(v -> save());
        buttons.addView(save);
        setRange(1000);
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
        if (endBar.getProgress() - startBar.getProgress() > maxDurationMs) {
            endBar.setProgress(startBar.getProgress() + maxDurationMs);
        }
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setDestinationPath(String dir) {
        destinationPath = dir;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoPath = FileUtils.getPath(getContext(), uri);
        durationMs = readDuration();
        setRange(durationMs > 0 ? durationMs : 1000);
        videoView.setVideoURI(uri);
    }

    /** Stops playback; call when the host goes away. */
    public void destroy() {
        videoView.stopPlayback();
    }

    private SeekBar addBar(LinearLayout column, String label, String tag) {
        TextView text = new TextView(getContext());
        text.setText(label);
        column.addView(text);
        SeekBar bar = new SeekBar(getContext());
        bar.setTag(tag);
        column.addView(bar);
        return bar;
    }

    private void setRange(int max) {
        startBar.setProgress(0);
        startBar.setMax(max);
        endBar.setMax(max);
        endBar.setProgress(Math.min(max, maxDurationMs));
        showRange();
    }

    private int readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath != null) {
                retriever.setDataSource(videoPath);
            } else {
                retriever.setDataSource(getContext(), videoUri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    private boolean toTheEnd() {
        return durationMs <= 0 && endBar.getProgress() == endBar.getMax();
    }

    private void showRange() {
        rangeText.setText("From " + seconds(startBar.getProgress()) + " s to "
                + (toTheEnd() ? "the end" : seconds(endBar.getProgress()) + " s"));
    }

    private void save() {
        final int start = startBar.getProgress();
        final int end = endBar.getProgress();
        if (end <= start) {
            listener.onError("The selected part is empty");
            return;
        }
        File dir = new File(destinationPath != null ? destinationPath : getContext().getCacheDir().getPath());
        dir.mkdirs();
        final File output = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
        List<String> cmd = new ArrayList<>(Arrays.asList("-y", "-ss", seconds(start), "-i",
                videoPath != null ? videoPath : videoUri.toString()));
        if (!toTheEnd()) {
            cmd.add("-t");
            cmd.add(seconds(end - start));
        }
        cmd.addAll(Arrays.asList("-c:v", "mpeg4", "-q:v", "2", "-c:a", "aac", output.getPath()));
        listener.onTrimStarted();
        try {
            // This stub cuts by running the ffmpeg command built above, which re-encodes the video
            // as mpeg4 and the audio as aac, unlike the k4l library, which trims with mp4parser by
            // cropping the tracks without re-encoding; success or failure reaches the listener
            // through the handler's callbacks.
            FFmpeg.getInstance(getContext()).execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    listener.getResult(Uri.fromFile(output));
                }

                @Override
                public void onFailure(String message) {
                    output.delete();
                    listener.onError(message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            listener.onError(e.getMessage());
        }
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }

    /** SeekBar listener with the two unused callbacks left empty. */
    private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
