package com.melsanor.vidmaker.activity;

import android.net.Uri;
import android.os.Bundle;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Trims the video whose path arrives in Constants.EXTRA_TRIM_VIDEO. The trimmed part is saved as a
 * new creation in Constants.VIDEO_FOLDER_PATH and shown in the complete prompt.
 */
public class TrimmerActivity extends BaseActivity implements OnTrimVideoListener {

    // Longest part that can be kept, in seconds: the length of a status
    private static final int MAX_DURATION = 30;
    private K4LVideoTrimmer mVideoTrimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        String path = getIntent().getStringExtra(Constants.EXTRA_TRIM_VIDEO);
        mVideoTrimmer = findViewById(R.id.timeLine);
        new File(Constants.VIDEO_FOLDER_PATH).mkdirs();
        mVideoTrimmer.setMaxDuration(MAX_DURATION);
        mVideoTrimmer.setOnTrimVideoListener(this);
        mVideoTrimmer.setDestinationPath(Constants.VIDEO_FOLDER_PATH);
        // Without a path only Cancel is of use
        if (path != null) {
            mVideoTrimmer.setVideoURI(Uri.parse(path));
        }
    }

    @Override
    public void onTrimStarted() {
        toastMsg("Trimming...");
    }

    @Override
    public void getResult(Uri uri) {
        startCompletePrompt(uri.getPath());
        finish();
    }

    @Override
    public void cancelAction() {
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(String message) {
        toastMsg(message);
    }
}
