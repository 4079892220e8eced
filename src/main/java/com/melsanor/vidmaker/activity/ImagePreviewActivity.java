/*
 * Lets the user pick images and one audio track, then turns them into a numbered image sequence
 * for the movie prompt. Button taps in onClick start the system pickers. onActivityResult turns
 * the returned uris into file paths, storing them in imagePaths and audioPath. ImageAdapter reads
 * imagePaths directly to fill the grid. createMovie needs both selections; it empties
 * Constants.TRIM_PATH, copies each image there in pick order, and hands the folder and audio path
 * to startCreateMoviePrompt.
 */
package com.melsanor.vidmaker.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.utils.FileUtils;

/**
 * Movie from images: the user picks images and one audio track and sees the picked images; create
 * copies them into Constants.TRIM_PATH as img001.jpg, img002.jpg, ... and opens the progress
 * prompt, which makes the movie.
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes only need to differ from each other, so onActivityResult can tell
     * which picker answered.
     */
    private static final int REQUEST_PICK_IMAGES = 2001;
    private static final int REQUEST_PICK_AUDIO = 2002;
    /**
     * File paths in pick order; the order becomes the frame numbering. ImageAdapter reads this
     * list directly, so every change must be followed by notifyDataSetChanged.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * Null until an audio pick yields a file path; createMovie refuses to run while it is null.
     */
    private String audioPath;
    private TextView audioName;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Movie from images");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        audioName = findViewById(R.id.tv_audio);
        GridView grid = findViewById(R.id.grid_images);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        findViewById(R.id.btn_pick_images).setOnClickListener(this);
        findViewById(R.id.btn_pick_audio).setOnClickListener(this);
        findViewById(R.id.btn_create_movie).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_images: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // With multiple selection allowed, the picker can return several items as
                // ClipData, which onActivityResult walks.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, REQUEST_PICK_IMAGES);
                break;
            }
            case R.id.btn_pick_audio: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, REQUEST_PICK_AUDIO);
                break;
            }
            case R.id.btn_create_movie:
                createMovie();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns before the clear below, so the earlier selection survives.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGES) {
            // A new pick replaces the images picked before. Several images come as clip data, a
            // single one as the data uri.
            imagePaths.clear();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addImage(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addImage(data.getData());
            }
            // Runs even when no path was usable, so a pick that yields nothing still empties the
            // grid.
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_PICK_AUDIO && data.getData() != null) {
            // A uri without a file path sets audioPath to null, dropping any earlier track and
            // blanking its name, so createMovie will ask again.
            audioPath = FileUtils.getPath(this, data.getData());
            audioName.setText(audioPath != null ? new File(audioPath).getName() : "");
        }
    }

    /**
     * Uris that give no file path are left out, as they cannot be copied.
     */
    private void addImage(Uri uri) {
        String path = FileUtils.getPath(this, uri);
        if (path != null) {
            imagePaths.add(path);
        }
    }

    private void createMovie() {
        if (imagePaths.isEmpty() || audioPath == null) {
            toastMsg("Please select images and an audio track");
            return;
        }
        File folder = new File(Constants.TRIM_PATH);
        // The result is ignored; an existing folder is fine, and a failure shows up as a copy
        // error below.
        folder.mkdirs();
        // Files left there by an interrupted run would end up in this movie
        File[] oldFiles = folder.listFiles();
        if (oldFiles != null) {
            for (File file : oldFiles) {
                file.delete();
            }
        }
        try {
            // Three images become img001.jpg, img002.jpg and img003.jpg. Locale.US keeps the
            // digits ASCII on any device; past 999 the names simply grow to four digits.
            for (int i = 0; i < imagePaths.size(); i++) {
                AppUtils.copyFile(new File(imagePaths.get(i)),
                        new File(folder, String.format(Locale.US, "img%03d.jpg", i + 1)));
            }
        } catch (IOException e) {
            // Images copied before the failure stay in the folder until the next run clears it.
            toastMsg("Could not copy the images");
            return;
        }
        // Only the folder is passed, not the list, so the prompt sees whatever the folder holds;
        // this is why it was emptied first.
        startCreateMoviePrompt(Constants.TRIM_PATH, audioPath, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // After finish the item still goes to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * One square thumbnail per picked image.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has its size and scale type, so only the image is loaded
            // again.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImagePreviewActivity.this);
                // 100dp
                int size = (int) (100 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Loading into a reused view replaces the Glide request it held for its old position.
            Glide.with(ImagePreviewActivity.this).load(new File(imagePaths.get(position))).into(imageView);
            return imageView;
        }
    }
}
