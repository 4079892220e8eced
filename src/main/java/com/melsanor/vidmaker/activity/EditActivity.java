/*
 * Screen that plays one video and lets the user pick a slow or fast speed before sending it on for
 * processing. The path arrives as EXTRA_EDIT_VIDEO and is shown as a thumbnail that starts
 * playback when tapped; tapping the playing video toggles pause. The seek bar, and the slow and
 * fast buttons that move it one step, leave the chosen step in progressValue. The create button
 * turns that step into a frame value and an atempo filter string and passes both to the progress
 * screen, while the trim button sends the path to the trimmer.
 */
package com.melsanor.vidmaker.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.utils.Constants;
import com.xw.repo.BubbleSeekBar;

/**
 * Serves as the click listener for both the create and trim buttons, which onClick tells apart by
 * view id.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private Button btnCreateVideo;
    private BubbleSeekBar bubbleSeekBar;
    /**
     * Starts empty but is replaced by the intent extra, which is null when the extra is absent;
     * init then skips loading the video.
     */
    private String path = "";
    private ImageView mPlayView, imageView;
    /**
     * Last speed step reported by the seek bar, from -3 (slowest) to 3 (fastest); 0, its start
     * value, means unchanged speed and blocks creation.
     */
    private float progressValue;

    /**
     * The path is read before init, which loads it into the player, and the banner is added
     * afterwards into the adsbanner layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(Constants.EXTRA_EDIT_VIDEO);
        }

        init();

        //initAd
        LinearLayout adsbanner = findViewById(R.id.adsbanner);
        adsbanner.addView(getBannerHeader());

    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.edit_video));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        videoView = findViewById(R.id.videoView);
        mPlayView = findViewById(R.id.icon_video_play);
        bubbleSeekBar = findViewById(R.id.bubbleSeekbar);
        btnCreateVideo = findViewById(R.id.btnCreateVideo);
        ImageView btnTrim = findViewById(R.id.btn_trim);
        imageView = findViewById(R.id.imageView);
        if (path != null) {
            videoView.setVideoURI(Uri.parse(path));
            // The mini thumbnail stands in for the video; the click below hides it and the play
            // icon, shows the VideoView and starts playback.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.setVisibility(View.GONE);
                    mPlayView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.start();
                }
            });
            // The match is a case-sensitive substring test on the whole path, so "gif" or "Gif"
            // anywhere in it, a folder name included, brings up the dialog, and Ok closes the
            // screen.
            if (path.contains("gif") || path.contains("Gif") || path.contains("Gifs")) {
                prompt(EditActivity.this, "Sorry not supported Gifs files", new onPromptClick() {
                    @Override
                    public void PromptClick(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }

        // With a range of -3 to 3 and six sections, each section mark falls on a whole step, which
        // the slow and fast buttons and both value mappers below expect.
        bubbleSeekBar.getConfigBuilder()
                .min(-3)
                .max(3)
                .progress(0)
                .floatType()
                .sectionCount(6)
                .showSectionText()
                .sectionTextPosition(2)
                .autoAdjustSectionMark()
                .build();
        // All three callbacks write the same field, so progressValue follows the bar while it is
        // dragged, when it is released and when it settles.
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                progressValue = progressFloat;
            }

            @SuppressLint("ResourceType")
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                progressValue = progressFloat;
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                progressValue = progressFloat;
            }
        });

        btnCreateVideo.setOnClickListener(this);
        btnTrim.setOnClickListener(this);
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Tap complete with no second down
                onClickVideoPlayPause();
                return true;
            }
        });

        // Returns true so the VideoView consumes every touch, and the detector turns a confirmed
        // single tap into play or pause.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Moves the bar one step slower. Comparisons are exact, so at -3, or at any value between
        // whole steps, nothing changes; at 1, for example, it sets 0.
        findViewById(R.id.slowRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressValue == 3) {
                    bubbleSeekBar.setProgress(2);
                } else if (progressValue == 2) {
                    bubbleSeekBar.setProgress(1);
                } else if (progressValue == 1) {
                    bubbleSeekBar.setProgress(0);
                } else if (progressValue == 0) {
                    bubbleSeekBar.setProgress(-1);
                } else if (progressValue == -1) {
                    bubbleSeekBar.setProgress(-2);
                } else if (progressValue == -2) {
                    bubbleSeekBar.setProgress(-3);
                }
            }
        });
        // Mirror of the slow button: one step faster, and nothing happens at 3 or between whole
        // steps; at -2, for example, it sets -1.
        findViewById(R.id.fastRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressValue == 0) {
                    bubbleSeekBar.setProgress(1);
                } else if (progressValue == 1) {
                    bubbleSeekBar.setProgress(2);
                } else if (progressValue == 2) {
                    bubbleSeekBar.setProgress(3);
                } else if (progressValue == -3) {
                    bubbleSeekBar.setProgress(-2);
                } else if (progressValue == -2) {
                    bubbleSeekBar.setProgress(-1);
                } else if (progressValue == -1) {
                    bubbleSeekBar.setProgress(0);
                }
            }
        });
    }

    /**
     * Pauses playback when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * The play icon is shown only while the video is paused, so it tracks the player state.
     */
    private void onClickVideoPlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            mPlayView.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            mPlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreateVideo:
                if (videoView != null)
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }

                // The sign of the step chooses the flag: positive sends 3 and negative sends 2.
                // For step 2 the extras are frame "0.5" and speed "atempo=2.0"; for step -1 they
                // are "2.0" and "atempo=0.5".
                if (progressValue > 0) {
                    btnCreateVideo.setBackground(getResources().getDrawable(R.drawable.btn_progress));

                    startProgressPromptActivity(path, getFrameRateValue(progressValue), getSpeedValue(progressValue), 3);

                } else if (progressValue < 0) {
                    btnCreateVideo.setBackground(getResources().getDrawable(R.drawable.btn_progress));

                    startProgressPromptActivity(path, getFrameRateValue(progressValue), getSpeedValue(progressValue), 2);
                } else {
                    toastMsg("You have not selected slow or fast speed");
                }
                break;
            // Playback is paused first, then startTrimActivity opens the trimmer with the same
            // path and requests a full-screen ad.
            case R.id.btn_trim:

                if (videoView != null)
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                startTrimActivity(path);
                break;
        }
    }

    /**
     * The up arrow closes the screen, and the event still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the duration metadata in milliseconds and returns only the seconds within the current
     * minute; 125000 ms, for example, gives hours 0 and seconds (125000 % 60000) / 1000 = 5.
     */
    private int getVideoDuration(String uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(uri);
        int millSecond = (int) Long
                .parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int hours = millSecond / (1000 * 60 * 60);
        int minutes = (millSecond / (1000 * 60)) % (1000 * 60);
        int seconds = (millSecond % (60 * 1000)) / 1000;
        @SuppressLint("DefaultLocale") String duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return seconds;
    }

    /**
     * Maps a speed step to the frame value sent to the progress screen. Each value is the inverse
     * of getSpeedValue's tempo, so picture and sound keep in step: slow steps -1, -2 and -3
     * give 2.0, 4.0 and 8.0. Any value that is not a whole step gives "0.0".
     */
    private String getFrameRateValue(float value) {
        if (value == -1)
            return "2.0";
        else if (value == -2)
            return "4.0";
        else if (value == -3)
            return "8.0";
        if (value == 0)
            return "0.0";
        // Fast steps 1, 2 and 3 give 0.6667, 0.5 and 0.25, the inverses of tempos 1.5, 2.0 and
        // 4.0.
        if (value == 1)
            return "0.6667";
        else if (value == 2)
            return "0.5";
        else if (value == 3)
            return "0.25";
        else
            return "0.0";
    }

    /**
     * Turns a speed step into an atempo filter chain in which chained filters multiply, so -3
     * gives 0.5 × 0.5 × 0.5 = 0.125 and 3 gives 2.0 × 2.0 = 4.0, matching the frame values from
     * getFrameRateValue.
     */
    private String getSpeedValue(float value) {
        if (value == -1)
            return "atempo=0.5";
        else if (value == -2)
            return "atempo=0.5,atempo=0.5";
        else if (value == -3)
            return "atempo=0.5,atempo=0.5,atempo=0.5";
        // Step 0, and any value that is not a whole step, gives "0.0" instead of a filter; onClick
        // never sends step 0, since it starts the progress screen only for nonzero values.
        if (value == 0)
            return "0.0";
        if (value == 1)
            return "atempo=1.5";
        else if (value == 2)
            return "atempo=2.0";
        else if (value == 3)
            return "atempo=2.0,atempo=2.0";
        else
            return "0.0";
    }

}
