/*
 * Pages through status files, showing a video thumbnail with a play icon for .mp4 files and a
 * Picasso-loaded image for anything else. setList swaps in a new list and, when that list is
 * empty, adds a placeholder image copied from a drawable into the cache directory. Tapping a page
 * opens VideoActivity for videos or StoryShowCaseActivity for images, logging an analytics event
 * first. Tapping the placeholder opens the more-apps screen from Utils instead.
 */
package com.melsanor.vidmaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.serviceprovider.Utils;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.statusDownloader.Activity.StoryShowCaseActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StatusViewPagerAdapter extends PagerAdapter {
    /**
     * Holds the very list passed to setList rather than a copy, so the placeholder is added into
     * the caller's list.
     */
    private List<File> mList;
    private Activity mActivity;
    private boolean showsPlaceholder;
    private FirebaseAnalytics mAnalytics;

    public StatusViewPagerAdapter(Activity activity) {
        mAnalytics = FirebaseAnalytics.getInstance(activity);
        this.mList = new ArrayList();
        mActivity = activity;
    }

    /**
     * Reads list.size() first, so list must not be null.
     */
    public void setList(List<File> list) {
        Log.d("StatusViewPagerAdapter", "Hello setList data size " + list.size());
        this.mList = list;
        if (mList.size() == 0) {
            // Placeholder banner shown when there are no statuses
            File placeholder = createFileFromResource(R.drawable.temp_img_baner, "temBanner");
            this.mList.add(placeholder);
            // showsPlaceholder marks the placeholder so its click goes to moreApps instead of a
            // viewer.
            showsPlaceholder=true;
        } else {
            showsPlaceholder=false;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList.size() != 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object o) {
        return view == o;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_adapter, container, false);
        File file = mList.get(position);
        ImageView mImageView = view.findViewById(R.id.iv);
        ImageView icon_video = view.findViewById(R.id.iv_thumb_play);
        if (Build.VERSION.SDK_INT >= 21) {
            mImageView.setClipToOutline(true);
        }
        // The type is decided only by the .mp4 suffix; the video thumbnail is decoded right here
        // on the calling thread, while other files load through Picasso.
        if (mList.get(position).getAbsoluteFile().getName().endsWith(".mp4")) {
            mImageView.setImageBitmap(ThumbnailUtils.
                    createVideoThumbnail(mList.get(position).getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
            icon_video.setVisibility(View.VISIBLE);

        } else {
            Picasso.get().load(file).into(mImageView);
            icon_video.setVisibility(View.GONE);
        }
        container.addView(view);
        // position is captured when the page is built and the click reads mList at that index;
        // while showsPlaceholder is set, the only page leads to moreApps.
        mImageView.setOnClickListener(v -> {
            if(mList.size()>0 && !showsPlaceholder){


                if (mList.get(position).getAbsolutePath().endsWith(".mp4")) {

                    AppUtils.onClickButtonFirebaseAnalytics(v.getContext(),"WHATS_STATUS_VIDEO_DB");

                    Intent intent = new Intent(v.getContext(), VideoActivity.class);
                    // The video path goes as a string, with lastModified as a string under
                    // timedate and the flag video_bool set to true.
                    intent.putExtra("video", Uri.parse(mList.get(position).getAbsolutePath()).toString());
                    intent.putExtra("timedate", String.valueOf(mList.get(position).getAbsoluteFile().lastModified()));
                    intent.putExtra("video_bool", true);
                    v.getContext().startActivity(intent);

                } else {

                    AppUtils.onClickButtonFirebaseAnalytics(v.getContext(),"WHATS_STATUS_IMAGE_DB");
                    // Sent as a long, so StoryShowCaseActivity must read it with getLongExtra.
                    long currentValue = mList.get(position).getAbsoluteFile().lastModified();
                    Intent intent = new Intent(v.getContext(), StoryShowCaseActivity.class);
                    intent.putExtra("imageuri", Uri.parse(mList.get(position).getAbsolutePath()).toString());
                    intent.putExtra("imageuri_new", Uri.parse(mList.get(position).getAbsolutePath()).toString());
                    intent.putExtra("videodate_time", currentValue);
                    v.getContext().startActivity(intent);

                }
            }else{
                new Utils().moreApps(mActivity);
            }






        });


        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Casts to RelativeLayout, so the root view of item_adapter must be one.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Copies the raw resource in 1024-byte chunks into a file of that name in the Facebook SDK
     * cache directory, overwriting any file already there, until read returns -1; returns null on
     * an IOException.
     */
    public File createFileFromResource(int resId, String fileName) {
        try {
            File mFile = new File(FacebookSdk.getCacheDir() + File.separator + fileName);
            InputStream inputStream = mActivity.getResources().openRawResource(resId);
            OutputStream mOutputStream = new FileOutputStream(mFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                mOutputStream.write(buf, 0, len);
            }
            mOutputStream.close();
            inputStream.close();
            return mFile;
        } catch (IOException e) {
            return null;
        }
    }


}
