/*
 * Shows the videos found in a folder as a grid. The user can long-press to enter a selection mode
 * for deleting or sharing several videos at once, or use a popup menu on a single item to share,
 * delete, rename or copy it. onResume checks that the folder exists, hands this activity to
 * FilesHelper as its HelperListener, and onHelperFinished turns the returned files into
 * VideoModels behind a new GalleryAdapter. Delete and rename first open a CustomPromptUtil prompt
 * with an event key, and mMessageReceiver later acts on local broadcasts carrying those same keys.
 * The shared fields custom_position, selectItemCount and totalRecord carry state between the
 * adapter's listeners and the receiver.
 */
package com.melsanor.vidmaker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.callback.HelperListener;
import com.melsanor.vidmaker.custom_prompt.CustomPromptUtil;
import com.melsanor.vidmaker.helper.FilesHelper;
import com.melsanor.vidmaker.model.VideoModel;
import com.melsanor.vidmaker.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements HelperListener {

    private ImageView btnDelete, btnShare;
    /**
     * Number of checked items while selection mode is on, shown in the toolbar title as "Selected
     * : n". Row taps raise and lower it, and setSelectionMode resets it to 0.
     */
    private int selectItemCount = 0;
    /**
     * Holds item positions as strings. Its entries are never read back: the delete button only
     * checks whether it is empty. deleteVideo and onBackPressed both clear it.
     */
    private ArrayList<String> totalRecord;
    /**
     * This is the same list object that is handed to GalleryAdapter as mlist, so an index into
     * videoList and one into adapter.mlist always point to the same video, even after deletes.
     */
    private ArrayList<VideoModel> videoList;
    private GalleryAdapter adapter;
    private Toolbar toolbar;
    private GridView gridView;
    private TextView noApps;
    private LinearLayout bannerAds;
    /**
     * Index of the item whose popup menu opened the pending delete or rename prompt. The receiver
     * reads it when the matching event arrives.
     */
    private int custom_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        init();
        // The receiver is registered here and unregistered in onDestroy, so it keeps receiving
        // while the activity is paused behind a prompt. The action string must match the one the
        // sender broadcasts.
        LocalBroadcastManager.getInstance(GalleryActivity.this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.my_creations));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        gridView = findViewById(R.id.gridView);
        noApps = findViewById(R.id.noApps);
        btnDelete = findViewById(R.id.btn_delete);
        btnShare = findViewById(R.id.btn_share);
        bannerAds = findViewById(R.id.bannerAds);
        bannerAds.addView(getBannerHeader());
        totalRecord = new ArrayList<>();
        // The prompt opens only when a list exists, selection mode is on and totalRecord is
        // non-empty. The files themselves are deleted later, when the "galley_all_delete" event
        // reaches the receiver.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (adapter.btnVisible) {
                        if (totalRecord.size() > 0) {
                            CustomPromptUtil.openCustomPrompt(GalleryActivity.this, getResources().getString(R.string.delete_image), getResources().getString(R.string.delete_msg),
                                    getResources().getString(R.string.yes), "galley_all_delete");
                        } else {
                            toastMsg("Please Select Items");
                        }
                    } else {
                        toastMsg("Please Select Items");
                    }
                } else {
                    toastMsg("No Videos");
                }
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (adapter.btnVisible) {
                        // Walks from the last index down to the first, so the shared paths come
                        // out in reverse grid order.
                        List<String> list = new ArrayList<>();
                        for (int i = adapter.getCount() - 1; i >= 0; i--) {
                            boolean isChecked = adapter.mlist.get(i).isChecked;
                            if (isChecked) {
                                list.add(adapter.mlist.get(i).getVideoPath());
                            }
                        }
                        AppUtils.MultiShare(GalleryActivity.this, list);
                        showFullAds();
                    } else {
                        toastMsg("Please Select First");
                    }
                } else {
                    toastMsg("No Videos");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the activity returns to the foreground. Each successful
        // load builds a new adapter, which also ends any selection mode that was on.
        setListRefresh();
    }

    private void setListRefresh() {
        File f = new File(Constants.VIDEO_FOLDER_PATH);
        // If the folder is missing, the empty view is shown and no load is started.
        if (f.exists()) {
            new FilesHelper(this, GalleryActivity.this).loadHelper();
        } else {
            noApps.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHelperFinished(ArrayList<File> videosPathList) {
        // An empty result only switches to the empty view: videoList and adapter keep whatever
        // they held before.
        if (videosPathList.size() > 0) {
            videoList = new ArrayList<>();
            for (int i = 0; i < videosPathList.size(); i++) {
                VideoModel vm = new VideoModel();
                vm.setVideoPath(videosPathList.get(i).getAbsolutePath());
                vm.setVideoDate(videosPathList.get(i).lastModified());
                vm.setVideoName(videosPathList.get(i).getName());
                vm.setChecked(false);
                videoList.add(vm);
            }
            gridView.setVisibility(View.VISIBLE);
            noApps.setVisibility(View.GONE);
            // A fresh adapter starts with btnVisible false, so the check below always hides both
            // action buttons at this point.
            adapter = new GalleryAdapter(GalleryActivity.this, videoList);
            gridView.setAdapter(adapter);
            if (adapter.btnVisible) {
                btnDelete.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
            } else {
                btnShare.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            }
        } else {
            noApps.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes every checked file, walking from the last index down. Removing from the end keeps
     * the indexes not yet visited valid. For example, with items 1 and 3 of 5 checked, 3 is
     * removed first and then 1. An ascending walk would remove 1 first, shifting the old item 3 to
     * index 2. A toast appears for each file actually deleted.
     */
    private void deleteVideo() {
        File f;
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            boolean isChecked = adapter.mlist.get(i).isChecked;
            if (isChecked) {
                f = new File(adapter.mlist.get(i).getVideoPath());
                if (f.exists()) {
                    if (f.delete()) {
                        System.out.println("GalleryActivity.deleteVideo111   " + f + "  " + f.exists());
                        AppUtils.refreshGallery(GalleryActivity.this, f);
                        adapter.mlist.remove(i);
                        toastMsg("Deleted Successfully");
                    }
                } else {
                    toastMsg("File path not exists");
                }
            }
        }
        // The list is refreshed once, after the loop, instead of after each removal.
        adapter.notifyDataSetChanged();
        // Selection mode is still on when this returns. The "galley_all_delete" handler leaves it
        // by calling onBackPressedListener next.
        totalRecord.clear();
        showFullAds();
        if (adapter.mlist.size() == 0) {
            noApps.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With selection mode on, back only leaves the mode and the activity stays open. A second
        // back then finishes it.
        if (adapter != null) {
            if (adapter.btnVisible) {
                setSelectionMode(false);
                totalRecord.clear();
            } else {
                totalRecord.clear();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets the receiver reuse the back logic. While selection mode is on, this leaves the mode
     * instead of closing the gallery.
     */
    private void onBackPressedListener() {
        // Handle the back button event
        onBackPressed();
    }

    /**
     * Both true and false uncheck every item, zero the counter and restore the default title. The
     * argument is returned unchanged.
     */
    public boolean setSelectionMode(boolean buttonVisible) {
        adapter.btnVisible = buttonVisible;
        for (int i = 0; i < adapter.getCount(); i++) {
            boolean isChecked = adapter.mlist.get(i).isChecked;
            if (isChecked) {
                adapter.mlist.get(i).setChecked(false);
            }
        }
        selectItemCount = 0;
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.my_creations));
        adapter.notifyDataSetChanged();
        return buttonVisible;
    }

    /**
     * Declared as an inner class so its listeners can reach the activity's buttons, toolbar,
     * counter, totalRecord and custom_position. btnVisible is the selection-mode flag that every
     * bind reads.
     */
    public class GalleryAdapter extends BaseAdapter {

        private ArrayList<VideoModel> mlist;
        private Context context;
        public Boolean btnVisible = false;
        private LayoutInflater inflater;

        public GalleryAdapter(Context context, ArrayList<VideoModel> mlist) {
            this.context = context;
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. A recycled view carries
            // its ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.adapter_gallery, parent, false);
                holder.mainRL = convertView.findViewById(R.id.mainRL);
                holder.videoName = convertView.findViewById(R.id.videoName);
                holder.videoThumb = convertView.findViewById(R.id.videoThumb);
                holder.videoPlay = convertView.findViewById(R.id.videoPlay);
                holder.videoMenu = convertView.findViewById(R.id.videoMenu);
                holder.videoDate = convertView.findViewById(R.id.videoDate);
                holder.cb = convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = mlist.get(position).getVideoName();
            long date = mlist.get(position).getVideoDate();

            holder.videoName.setText(name);
            holder.videoDate.setText(AppUtils.getDate(date));
            AppUtils.loadImage(context, mlist.get(position).getVideoPath(), holder.videoThumb, true);
            // The checkbox state is restored from the model on every bind, because a recycled row
            // still shows the previous item's check.
            holder.cb.setChecked(mlist.get(position).isChecked);
            // Every bind also sets the activity's delete and share buttons to match the mode, so
            // those buttons follow the last row drawn.
            if (btnVisible) {
                holder.cb.setVisibility(View.VISIBLE);
                holder.videoPlay.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
            } else {
                btnVisible = false;
                holder.cb.setVisibility(View.GONE);
                holder.videoPlay.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
            }

            // The listeners are set again on every bind, so the position each one captures belongs
            // to the row currently shown in this recycled view.
            holder.mainRL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click only acts when selection mode is off: it opens the mode with
                    // the pressed item checked and the counter at 1, and is consumed, so lifting
                    // the finger does not also click the item. Only this path adds to
                    // totalRecord, which the delete button requires to be non-empty.
                    if (!btnVisible) {
                        btnVisible = true;
                        if (btnVisible) {
                            totalRecord.add("" + position);
                            mlist.get(position).setChecked(true);
                            btnDelete.setVisibility(View.VISIBLE);
                            btnShare.setVisibility(View.VISIBLE);
                            selectItemCount++;
                            toolbar.setTitle("Selected : " + selectItemCount);
                        } else {
                            mlist.get(position).setChecked(false);
                            btnDelete.setVisibility(View.GONE);
                            btnShare.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });

            // In selection mode a tap toggles the checkbox and copies its new state into the
            // model. For example, with two items checked, tapping one of them unchecks it and the
            // title drops to "Selected : 1". Outside selection mode a tap opens the preview
            // instead.
            holder.mainRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnVisible) {
                        holder.cb.performClick();
                        // Keep the model in step with the toggled checkbox
                        mlist.get(position).setChecked(holder.cb.isChecked());
                        if (holder.cb.isChecked()) {
                            selectItemCount++;
                        } else {
                            selectItemCount--;
                        }
                        toolbar.setTitle("Selected : " + selectItemCount);
                    } else {
                        showFullAds();
                        startPreviewActivity(mlist.get(position).getVideoPath());
                    }
                }
            });

            holder.videoMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because the adapter is always built with GalleryActivity.this
                    // as its context.
                    menuPopup((Activity) context, holder, position);
                }
            });
            return convertView;
        }

        // Menu popup in list items
        private void menuPopup(final Activity context, ViewHolder vh, final int pos) {
            PopupMenu popup = new PopupMenu(context, vh.videoMenu);
            popup.getMenuInflater().inflate(R.menu.menu_gallery, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_share:
                            AppUtils.share(context, new File(mlist.get(pos).getVideoPath()));
                            break;
                        case R.id.action_whatspp:
                            AppUtils.shareVideoWhatsApp(context, new File(mlist.get(pos).getVideoPath()));
                            break;
                        case R.id.action_delete:
                            custom_position = pos;
                            CustomPromptUtil.openCustomPrompt(context, "Delete Video", "Are you sure want to delete?", "Yes", "galley_delete");
                            break;
                        case R.id.action_rename:
                            custom_position = pos;
                            // The name is split at its last dot: "clip.v1.mp4" gives extension
                            // ".mp4" and base name "clip.v1". For a name with no dot, lastIndexOf
                            // returns -1 and substring throws StringIndexOutOfBoundsException.
                            String extension = mlist.get(pos).getVideoName().substring(mlist.get(pos).getVideoName().lastIndexOf("."));
                            String baseName = mlist.get(pos).getVideoName().substring(0, mlist.get(pos).getVideoName().lastIndexOf("."));
                            CustomPromptUtil.openCustomPrompt(context, baseName, extension, "Save", "gallery_rename");
                            break;
                        case R.id.action_download:
                            String path = AppUtils.downloadFile(context);
                            // Copies the video into the folder path returned by
                            // AppUtils.downloadFile.
                            AppUtils.copyFileOrDirectory(mlist.get(pos).getVideoPath(), path);
                            toastMsg("Downloaded Successfully");
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        }


        /**
         * Caches a row's child views so a recycled row skips findViewById on each bind.
         */
        private class ViewHolder {
            private RelativeLayout mainRL;
            private TextView videoName, videoDate;
            private ImageView videoThumb, videoPlay, videoMenu;
            private CheckBox cb;
        }
    }

    /**
     * Dispatches on the "listenerEvent" extra, which carries the same keys that were passed to
     * openCustomPrompt. Any exception thrown while handling an event is caught and ignored, so the
     * list stays as it was at that point.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Get extra data included in the Intent
                String listenerEvent = intent.getStringExtra("listenerEvent");
                if (listenerEvent != null) {
                    switch (listenerEvent) {
                        case "galley_delete":
                            // Targets the item whose popup menu was used, through custom_position,
                            // and not the checked items.
                            File f = new File(adapter.mlist.get(custom_position).getVideoPath());
                            if (f.exists()) {
                                if (f.delete()) {
                                    adapter.mlist.remove(custom_position);
                                    adapter.notifyDataSetChanged();
                                    toastMsg("Deleted Successfully");
                                    AppUtils.refreshGallery(context, f);
                                    if (adapter.mlist.size() == 0) {
                                        noApps.setVisibility(View.VISIBLE);
                                        gridView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                toastMsg("File path not exists");
                            }
                            // Leaves selection mode, if it is on, whether or not the delete
                            // worked. The gallery stays open.
                            if (adapter.btnVisible) {
                                onBackPressedListener();
                            }
                            break;
                        // deleteVideo leaves btnVisible set, so the following back call takes the
                        // selection branch: it ends selection mode and keeps the gallery open.
                        case "galley_all_delete":
                            deleteVideo();
                            onBackPressedListener();
                            break;
                        case "gallery_rename":
                            String newName = intent.getStringExtra("rename_file");
                            // Reading from videoList matches adapter.mlist, because both are the
                            // same list object.
                            VideoModel renameModel = videoList.get(custom_position);
                            // An empty name skips the rename. A missing extra would make newName
                            // null, and the resulting NullPointerException is caught by the
                            // handler below.
                            if (newName.length() > 0) {
                                File current = new File(renameModel.getVideoPath());
                                // newName is used as the whole new file name, and the file stays in
                                // its current folder.
                                File file = new File(current.getParent() + File.separator + newName);
                                // If renameTo returns false, the model, the list and the toast are
                                // all left untouched.
                                if (new File(renameModel.getVideoPath()).renameTo(file)) {
                                    renameModel.setVideoName(newName);
                                    renameModel.setVideoPath(file.toString());
                                    adapter.notifyDataSetChanged();
                                    AppUtils.refreshGallery(context, file);
                                    toastMsg("Renamed Successfully");
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate on the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

}
