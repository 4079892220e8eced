package com.melsanor.vidmaker.statusDownloader.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.BaseActivity;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;

/**
 * Shows one status image, given as "imageuri_new" or, failing that, "imageuri", with buttons that
 * save it into the saved folder and share it.
 */
public class StoryShowCaseActivity extends BaseActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_show_case);

        String image = getIntent().getStringExtra("imageuri_new");
        if (image == null) {
            image = getIntent().getStringExtra("imageuri");
        }
        imagePath = toPath(image);

        ImageView imageView = findViewById(R.id.status_image);
        Picasso.get().load(new File(imagePath)).into(imageView);

        findViewById(R.id.status_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperClass.getInstance().saveImage(StoryShowCaseActivity.this, imagePath);
                HelperClass.getInstance().createDialog(StoryShowCaseActivity.this);
            }
        });
        findViewById(R.id.status_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperClass.getInstance().share(StoryShowCaseActivity.this,
                        Collections.singletonList(imagePath));
            }
        });
    }

    /**
     * The status grid sends a FileProvider uri of a file in AppUtils.WHATSAPP_STATUS_DIR; the
     * creator home's slider sends the plain path.
     */
    private static String toPath(String image) {
        Uri uri = Uri.parse(image);
        if ("content".equals(uri.getScheme())) {
            return new File(AppUtils.WHATSAPP_STATUS_DIR, uri.getLastPathSegment()).getAbsolutePath();
        }
        return image;
    }
}
