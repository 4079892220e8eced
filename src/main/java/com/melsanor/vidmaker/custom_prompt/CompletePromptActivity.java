/*
 * Shows a finished video as a thumbnail, with share, delete, create-new, preview and close
 * actions. The video path arrives through Constants.EXTRA_COMPLETE_PROMPT. onCreate reads that
 * path before init builds the screen, so filePath is set before any click handler is attached.
 * Click listeners are attached only when a path arrived; without one, the buttons do nothing.
 * Delete asks for confirmation first, then removes the file, refreshes the gallery and closes the
 * screen.
 */
package com.melsanor.vidmaker.custom_prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import app.adshandler.AHandler;
import app.server.v2.Slave;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.BaseActivity;
import com.melsanor.vidmaker.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;

public class CompletePromptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path of the output video read from the launching intent; null if the extra was absent.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_prompt);

        // Must run before init, which uses filePath to decide whether to build the thumbnail and
        // wire up the clicks.
        filePath = getIntent().getStringExtra(Constants.EXTRA_COMPLETE_PROMPT);

        init();

        // The comparison is called on Slave.ETC_5, so that value must be non-null here; a value
        // other than "1" uses the inherited showFullAds instead of AHandler.
        if (Slave.ETC_5.equals("1")) {
            // Show ads
            AHandler.getInstance().showFullAds(this, true);
        } else {
            showFullAds();
        }
    }

    private void init() {
        ImageView close = findViewById(R.id.cross_icon);
        ImageView videoThumb = findViewById(R.id.videoThumb);
        RelativeLayout videoRl = findViewById(R.id.videoRL);
        TextView share = findViewById(R.id.btn_share);
        TextView delete = findViewById(R.id.btn_delete);
        TextView createNew = findViewById(R.id.btn_create_new);

        if (filePath != null) {
            File file = new File(filePath);
            // MICRO_KIND asks for the smallest thumbnail size; if no frame can be read the bitmap
            // is null and the ImageView is left empty.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            videoThumb.setImageBitmap(thumbnail);

            share.setOnClickListener(this);
            delete.setOnClickListener(this);
            createNew.setOnClickListener(this);
            videoRl.setOnClickListener(this);
            close.setOnClickListener(this);
        }

        LinearLayout adsbanner = findViewById(R.id.adsbanner);
        // The ad view is added whether or not a path was present.
        adsbanner.addView(getNativeMedium());
    }

    @Override
    public void onClick(View v) {
        // Both btn_create_new and cross_icon only close this screen; tapping the thumbnail opens
        // the preview for the same path and then closes this screen.
        switch (v.getId()) {
            case R.id.btn_share: {
                AppUtils.share(this, new File(filePath));
                break;
            }
            case R.id.btn_delete: {
                deleteVideo(this);
                break;
            }
            case R.id.btn_create_new: {
                finish();
                break;
            }
            case R.id.cross_icon:
                finish();
                break;
            case R.id.videoRL:
                startPreviewActivity(filePath);
                finish();
                break;
        }
    }

    /**
     * act is captured for the gallery refresh inside the dialog callback, which runs after this
     * method has returned.
     */
    private void deleteVideo(final Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        builder.setTitle("Delete Video")
                .setMessage("Are you sure want to delete?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(filePath);
                        // If the file is already gone or delete() returns false, nothing happens
                        // and the screen stays open.
                        if (file.exists()) {
                            if (file.delete()) {
                                file.delete();
                                AppUtils.refreshGallery(act, file);
                                toastMsg("Deleted Successfully");
                                finish();
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
