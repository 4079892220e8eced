package com.melsanor.vidmaker.statusDownloader.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.BaseActivity;
import com.melsanor.vidmaker.statusDownloader.fragment.SavedImageStory;
import com.melsanor.vidmaker.statusDownloader.utils.CamScannerUtils;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;

import java.util.Collections;

/**
 * Plays a status video or a saved one. "video" is a path or a FileProvider content uri (then
 * "videopath" holds the path); "timedate" is its time in milliseconds, shown as a day. A status
 * video can be saved; a saved one ("boolean_videogallery") can be shared or deleted, and a
 * confirmed delete tells the dashboard through the local broadcast "saved_delete_refresh".
 */
public class VideoActivity extends BaseActivity {

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_video);

        String video = getIntent().getStringExtra("video");
        String timedate = getIntent().getStringExtra("timedate");
        boolean savedVideo = getIntent().getBooleanExtra("boolean_videogallery", false);
        videoPath = getIntent().getStringExtra("videopath");
        if (videoPath == null) {
            videoPath = video;
        }

        if (timedate != null) {
            TextView date = findViewById(R.id.status_video_date);
            date.setText(CamScannerUtils.convertDate(timedate));
        }

        // "0" (sent by VideoFragment's broadcast route) names no clip, so nothing plays.
        if (video != null && !video.equals("0")) {
            VideoView videoView = findViewById(R.id.status_video_view);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(video));
            videoView.start();
        }

        View save = findViewById(R.id.status_btn_save);
        View share = findViewById(R.id.status_btn_share);
        View delete = findViewById(R.id.status_btn_delete);
        save.setVisibility(savedVideo ? View.GONE : View.VISIBLE);
        share.setVisibility(savedVideo ? View.VISIBLE : View.GONE);
        delete.setVisibility(savedVideo ? View.VISIBLE : View.GONE);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperClass.getInstance().share(VideoActivity.this, Collections.singletonList(videoPath));
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryStoryCaseActivity.confirmDelete(VideoActivity.this, videoPath);
            }
        });
    }

    private void saveVideo() {
        HelperClass helper = HelperClass.getInstance();
        if (helper.copyFileOrDirectory(this, videoPath, helper.savedpath(this), false)) {
            toastMsg("Video saved");
        } else {
            toastMsg("Video already exist");
        }
        // As after a save from the videos tab, the saved tab reloads when it shows next.
        SavedImageStory.isDownloaded = true;
    }
}
