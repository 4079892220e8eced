package com.melsanor.vidmaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.statusDownloader.utils.FilesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video creator home: pick or record a video for the edit screen, open My creations or the
 * movie from images, and a slider over the current WhatsApp statuses.
 */
public class MainActivity extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        view.findViewById(R.id.btn_pick_video).setOnClickListener(this);
        view.findViewById(R.id.btn_record_video).setOnClickListener(this);
        view.findViewById(R.id.btn_my_creations).setOnClickListener(this);
        view.findViewById(R.id.btn_image_movie).setOnClickListener(this);

        // The adapter's placeholder banner is written to FacebookSdk's cache dir
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        StatusViewPagerAdapter adapter = new StatusViewPagerAdapter(getActivity());
        adapter.setList(getStatusFiles());
        ViewPager viewPager = view.findViewById(R.id.status_pager);
        viewPager.setAdapter(adapter);
        return view;
    }

    /**
     * The images and .mp4 files of the status folder, newest first, hidden files left out. The list
     * is mutable, as the adapter adds its placeholder to it when it is empty.
     */
    private List<File> getStatusFiles() {
        List<File> list = new ArrayList<>();
        for (File file : FilesHelper.newestFirst(AppUtils.WHATSAPP_STATUS_DIR)) {
            String name = file.getName();
            String lower = name.toLowerCase();
            if (!name.startsWith(".") && (name.endsWith(".mp4")
                    || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png"))) {
                list.add(file);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        switch (v.getId()) {
            case R.id.btn_pick_video: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, BaseActivity.REQUEST_TAKE_GALLERY_VIDEO);
                break;
            }
            case R.id.btn_record_video: {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(intent, BaseActivity.REQUEST_VIDEO_CAPTURE);
                break;
            }
            case R.id.btn_my_creations:
                activity.startGalleryActivity();
                break;
            case R.id.btn_image_movie:
                activity.startImagePreviewActivity();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picked and the recorded video go to the edit screen
        if ((requestCode == BaseActivity.REQUEST_TAKE_GALLERY_VIDEO || requestCode == BaseActivity.REQUEST_VIDEO_CAPTURE)
                && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ((BaseActivity) getActivity()).startEditActivity(data.getData());
        }
    }
}
