/*
 * Runs one video job chosen by the "type_video" extra and shows its progress. Type 3 speeds a
 * video up with MovieFast, 2 slows it with MovieSlow, and 1 builds a movie from images plus audio
 * with MovieMaker. The activity is the job's FFMpegCallback, so start, progress, success, failure
 * and finish events come back here; success opens the completion prompt for the output path. Back
 * is swallowed, so the close icon is the exit, and it kills the running job. onDestroy removes the
 * working folder at Constants.TRIM_PATH and its files.
 */
package com.melsanor.vidmaker.custom_prompt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.BaseActivity;
import com.melsanor.vidmaker.callback.FFMpegCallback;
import com.melsanor.vidmaker.tools.MovieFast;
import com.melsanor.vidmaker.tools.MovieMaker;
import com.melsanor.vidmaker.tools.MovieSlow;
import com.melsanor.vidmaker.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;

public class ProgressPromptActivity extends BaseActivity implements FFMpegCallback {

    /**
     * path holds the source video for types 2 and 3, but the images location for type 1.
     */
    private String path, audioPath;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Both stay null for type 1, which reads only the audio path.
     */
    private String speedValue, frameRate;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_prompt);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which matches no case below, so no job starts.
            type = intent.getIntExtra("type_video", 0);
            if (type == 1) {
                path = intent.getStringExtra(Constants.EXTRA_PROGRESS_PROMPT);
                audioPath = intent.getStringExtra(Constants.VIDEO_AUDIO_CREATE);
            } else {
                path = intent.getStringExtra(Constants.EXTRA_PROGRESS_PROMPT);
                speedValue = intent.getStringExtra(Constants.VIDEO_SPEED_VALUE);
                frameRate = intent.getStringExtra(Constants.VIDEO_FRAME_VALUE);
            }
        }
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        // 3 = fast, 2 = slow, 1 = movie from images and audio
        switch (type) {
            case 3:
                // setProgressValue takes the frame rate first, then the speed value.
                MovieFast.with(this)
                        .setVideoUri(path)
                        .setProgressValue(frameRate, speedValue)
                        .setCallback(this)
                        .convert();
                break;
            case 2:
                MovieSlow.with(this)
                        .setVideoUri(path)
                        .setProgressValue(frameRate, speedValue)
                        .setCallback(this)
                        .convert();
                break;
            case 1:
                MovieMaker.with(this)
                        .setAudio(audioPath)
                        .setImagesFile(path)
                        .setCallback(this)
                        .convert();
                break;

        }
        LinearLayout linearLayout = findViewById(R.id.adsbanner);

        ImageView close = findViewById(R.id.cross_icon);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch kills the same kind of job that onCreate started. finishAffinity
                // then closes this activity along with those beneath it in the task that share its
                // affinity. An unknown type skips straight to a plain finish.
                switch (type) {
                    case 3:
                        MovieFast.with(ProgressPromptActivity.this).kill();
                        finishAffinity();
                        break;
                    case 2:
                        MovieSlow.with(ProgressPromptActivity.this).kill();
                        finishAffinity();
                        break;
                    case 1:
                        MovieMaker.with(ProgressPromptActivity.this).kill();
                        finishAffinity();
                        break;
                }
                finish();
            }
        });
    }

    @Override
    public void onProgress(String progress) {
        // The progress string is ignored; every update shows the same fixed notice.
        progressText.setText("The process will take some time. Please be patient.");
    }

    @Override
    public void onSuccess(String convertedFile, int type) {
        // This type parameter shadows the field. Each of the three known values opens the
        // completion prompt for the output and closes the task's activities; any other value only
        // shows the toast.
        switch (type) {
            case 3:
                startCompletePrompt(convertedFile);
                finishAffinity();
                break;
            case 2:
                startCompletePrompt(convertedFile);
                finishAffinity();
                break;
            case 1:
                startCompletePrompt(convertedFile);
                finishAffinity();
                break;
        }
        toastMsg("Video Saved");
    }

    @Override
    public void onFailure(String message) {
        // The job's message is not shown; the user sees only a generic toast.
        toastMsg("Something went wrong, please try again");
    }

    @Override
    public void onNotAvailable(String message) {
        showUnsupportedExceptionDialog();
    }


    @Override
    public void onStarted() {
        progressText.setText("Processing...");
    }


    @Override
    public void onFinish() {
        // Closes this screen once the job reports that it has finished.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back without calling super means the key press never starts the
        // normal back handling, so the screen cannot be left this way while a job runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup errors are swallowed so they cannot disrupt teardown.
        try {
            deleteHiddenFolder();
        } catch (Exception ignored) {

        }
    }

    private void deleteHiddenFolder() {
        File folder = new File(Constants.TRIM_PATH);
        // The folder's entries are removed first because File.delete() cannot remove a directory
        // that still has entries; any nested subfolder that is not empty stays in place.
        if (folder.isDirectory()) {
            String[] children = folder.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(folder, children[i]).delete();
                }
            }
            AppUtils.refreshGallery(this, folder);
        }
        if (folder.exists()) {
            folder.delete();
        }
    }
}
