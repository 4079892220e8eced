// Stand-in for the BubbleSeekBar library (not served): a small seek bar over float values.
package com.xw.repo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A platform SeekBar over a float range [min, max] with the value shown above it. Values set in
 * code are kept exactly; a user's drag snaps to the nearest section mark (autoAdjustSectionMark,
 * one tick per mark), else to one decimal (floatType) or a whole number.
 */
public class BubbleSeekBar extends LinearLayout {

    /** Listener of value changes; getProgressOnActionUp only follows a user's drag. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** The settings; build() applies them. Section texts are accepted but not drawn. */
    public class BubbleConfigBuilder {
        float min;
        float max = 100;
        float progress;
        boolean floatType;
        int sectionCount;
        boolean autoAdjustSectionMark;

        public BubbleConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public BubbleConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public BubbleConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public BubbleConfigBuilder floatType() {
            floatType = true;
            return this;
        }

        public BubbleConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public BubbleConfigBuilder showSectionText() {
            return this;
        }

        public BubbleConfigBuilder sectionTextPosition(int position) {
            return this;
        }

        public BubbleConfigBuilder autoAdjustSectionMark() {
            autoAdjustSectionMark = true;
            return this;
        }

        public void build() {
            boolean snap = snaps();
            seekBar.setMax(snap ? sectionCount : FREE_STEPS);
            GradientDrawable mark = null;
            if (snap) {
                mark = new GradientDrawable();
                mark.setColor(0xFF757575);
                mark.setSize(3, 24);
            }
            seekBar.setTickMark(mark);
            show(Math.max(min, Math.min(max, progress)));
        }

        boolean snaps() {
            return autoAdjustSectionMark && sectionCount > 0;
        }
    }

    // Steps of the inner SeekBar when a drag does not snap to section marks.
    private static final int FREE_STEPS = 100;

    private final TextView bubble;
    private final SeekBar seekBar;
    private final BubbleConfigBuilder config = new BubbleConfigBuilder();
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        addView(bubble);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        config.build();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int position, boolean fromUser) {
                // Changes from code are reported by setProgress itself.
                if (fromUser) {
                    float range = config.max - config.min;
                    float value = config.min + position * range / seekBar.getMax();
                    if (!config.snaps()) {
                        value = config.floatType ? Math.round(value * 10) / 10f : Math.round(value);
                    }
                    config.progress = value;
                    bubble.setText(text(value));
                    if (listener != null) {
                        listener.onProgressChanged(BubbleSeekBar.this, Math.round(value), value, true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                float value = config.progress;
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, Math.round(value), value);
                    listener.getProgressOnFinally(BubbleSeekBar.this, Math.round(value), value, true);
                }
            }
        });
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return config;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value (kept within [min, max]) and reports it as not from the user. */
    public void setProgress(float value) {
        float v = Math.max(config.min, Math.min(config.max, value));
        show(v);
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(v), v, false);
            listener.getProgressOnFinally(this, Math.round(v), v, false);
        }
    }

    public float getProgressFloat() {
        return config.progress;
    }

    private void show(float value) {
        config.progress = value;
        float range = config.max - config.min;
        seekBar.setProgress(range > 0 ? Math.round((value - config.min) / range * seekBar.getMax()) : 0);
        bubble.setText(text(value));
    }

    private String text(float value) {
        return config.floatType ? String.valueOf(value) : String.valueOf(Math.round(value));
    }
}
