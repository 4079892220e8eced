package com.melsanor.vidmaker.statusDownloader.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.BaseActivity;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;

/**
 * Shows one saved status image, given as a path in "imageuri", with buttons that share it and
 * delete it. A confirmed delete tells the dashboard through the local broadcast
 * "saved_delete_refresh" and closes the screen.
 */
public class GalleryStoryCaseActivity extends BaseActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_story_case);

        imagePath = getIntent().getStringExtra("imageuri");
        ImageView imageView = findViewById(R.id.status_image);
        Picasso.get().load(new File(imagePath)).into(imageView);

        findViewById(R.id.status_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperClass.getInstance().share(GalleryStoryCaseActivity.this,
                        Collections.singletonList(imagePath));
            }
        });
        findViewById(R.id.status_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(GalleryStoryCaseActivity.this, imagePath);
            }
        });
    }

    /**
     * Asks, then deletes the saved file, tells the dashboard through "saved_delete_refresh" and
     * closes the viewer. VideoActivity deletes saved videos the same way.
     */
    static void confirmDelete(final BaseActivity activity, final String path) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.delete_image))
                .setMessage(activity.getString(R.string.photo_delete_msg))
                .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HelperClass.getInstance().deleteImage(activity, path);
                        Intent intent = new Intent("saved_delete_refresh");
                        intent.putExtra("intent_saved_delete", true);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(activity.getString(R.string.no), null)
                .show();
    }
}
