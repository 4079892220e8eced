/*
 * Shows the statuses saved in the folder named by AppUtils.WHATSAPP_STATUS_DIR_GALLERY as a grid,
 * with a popup filter for all files, images or videos. FilesHelper reads the folder and hands the
 * files to onHelperFinished, which sorts them into lists, builds a DownloadedStatusAdapter and
 * sets the count label. The adapter reports selection back through DownloadButtonVisibility and
 * TotalItem, which open a contextual action mode with delete and share and keep its title current.
 * Ending that mode clears the adapter's long-click state and tells a parent WA_StatusFragment. The
 * folder is read again on view creation, on a local "saved_delete_refresh" broadcast and when the
 * page becomes visible with isDownloaded set.
 */
package com.melsanor.vidmaker.statusDownloader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Listener.CallBackListener;
import com.melsanor.vidmaker.statusDownloader.Listener.HelperListener;
import com.melsanor.vidmaker.statusDownloader.adapter.DownloadedStatusAdapter;
import com.melsanor.vidmaker.statusDownloader.preferences.MediaPreferences;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.statusDownloader.utils.FilesHelper;
import com.melsanor.vidmaker.statusDownloader.utils.ImagesDetails;
import com.melsanor.vidmaker.statusDownloader.utils.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class SavedImageStory extends Fragment implements CallBackListener, HelperListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Stays null until a load returns at least one file, and is replaced by a new adapter on every
     * such load.
     */
    public DownloadedStatusAdapter adapterList;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * allfiles holds every loaded file, and each file also goes into exactly one of images or
     * videos. For example, [a.jpg, b.mp4] gives images [a.jpg], videos [b.mp4] and allfiles with
     * both.
     */
    private ArrayList<File> allfiles;
    private RelativeLayout no_status;
    private ArrayList<ImagesDetails> savedImages = new ArrayList<>();
    private MediaPreferences mediaPreferences;
    private boolean showFooters = true;
    private ArrayList<File> videos;
    private ArrayList<File> images;
    private boolean hideEmpty;
    private TextView total_size_tv;
    private ImageView filter_icon;
    /**
     * Set true once a load finds files, so CheckboxDisable only touches the adapter after one has
     * been built.
     */
    private boolean hasimage = false;
    /**
     * Static, so the flags are shared by every instance; this fragment only reads and clears
     * isDownloaded.
     */
    public static boolean isDeleted, isDownloaded;
    private MainDashboardActivity savedActivity;
    private TextView txt_noitem;
    private ActionModeCallback mActionModeCallback = null;
    /**
     * Non-null while the selection bar is showing; enableSelection uses null to start the bar only
     * once.
     */
    private ActionMode mActionMode = null;
    private ImageView back, delete, share;

    /**
     * Reloads the folder when a broadcast asks for it. It is registered in onCreateView and
     * unregistered in onDestroyView, so it only runs while a view exists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it changes nothing.
            Boolean b = intent.getBooleanExtra("intent_saved_delete", false);
            Log.d("SavedImageStory", "Test onReceive" + b);
            if (b) {
                Log.d("SavedImageStory", "Test onReceive");
                // The new file list arrives in onHelperFinished, which rebuilds the grid.
                new FilesHelper(SavedImageStory.this, AppUtils.WHATSAPP_STATUS_DIR_GALLERY).loadHelper();
            }

        }
    };

    public SavedImageStory() {
    }

    public static SavedImageStory newInstance() {
        return new SavedImageStory();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.own_gallary, container, false);

        Log.i("entry..11", "onCreate: imagefrag");
        mediaPreferences = new MediaPreferences(getActivity());
        recyclerView = view.findViewById(R.id.recycler_View);
        // Added once per created view, because the RecyclerView is inflated fresh each time.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.margin_5)));
        txt_noitem = view.findViewById(R.id.txt_noitem);
        no_status = view.findViewById(R.id.tv_no_status);
        total_size_tv = view.findViewById(R.id.total_size_tv);
        filter_icon = view.findViewById(R.id.filter_icon);
        // The cast throws ClassCastException if the host activity is not a MainDashboardActivity.
        savedActivity = (MainDashboardActivity) getActivity();

        // The load runs asynchronously; its result is delivered to onHelperFinished.
        new FilesHelper(this, AppUtils.WHATSAPP_STATUS_DIR_GALLERY).loadHelper();

        LinearLayout banerad = view.findViewById(R.id.adsbanner);

        filter_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupmenu(v);
            }
        });
        // Paired with the unregister in onDestroyView to match the view's lifetime.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("saved_delete_refresh"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Needs allfiles loaded. When the count is zero it hides the label and shows the empty view
     * instead.
     */
    public void refresh() {

        Log.i("visible..11", "onCreateView: " + allfiles.size());
        total_size_tv.setText("Status Downloaded : " + allfiles.size());
        if (allfiles.size() == 0) {
            total_size_tv.setVisibility(View.GONE);
            no_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void DownloadButtonVisibility(Boolean visible) {
        Log.i("visible..11", "onCreateView: ");
        enableSelection();
    }

    @Override
    public void TotalItem(int count) {
        setPageTitle(count);
    }

    public void CheckboxDisable() {
        if (hasimage) {
            adapterList.getStatus(false);

        }
    }

    /**
     * Builds the popup from status_menu; a chosen item is handled by onMenuItemClick.
     */
    private void showPopupmenu(View menuview) {
        PopupMenu popupMenu = new PopupMenu(getContext(), menuview);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.status_menu);
        popupMenu.show();
    }

    @Override
    public void onHelperFinished(ArrayList<File> savedStatuses) {
        // The page may have been left while the folder was read.
        if (getActivity() == null) {
            return;
        }
        Log.i("TAG..11>>", "onHelperFinished:>>00 " + (savedStatuses == null ? 0 : savedStatuses.size()));

        Log.i("slider..11", "onhelper");
        if (savedStatuses != null && savedStatuses.size() > 0) {
            no_status.setVisibility(View.GONE);
            allfiles = new ArrayList<>();
            images = new ArrayList<>();
            videos = new ArrayList<>();
            // Split the saved statuses into videos (.mp4) and images
            for (File file : savedStatuses) {
                // The check is case-sensitive, so "clip.MP4" is placed in images.
                if (file.getAbsoluteFile().getName().endsWith(".mp4")) {
                    videos.add(file);
                } else {
                    images.add(file);
                }
                allfiles.add(file);
            }
            Log.i("TAG..11>>", "onHelperFinished:>>11 " + images.size() + ".." + allfiles.size() + ".." + videos.size());
            if (allfiles.size() > 0) {
                hasimage = true;
                total_size_tv.setText("Status Downloaded : " + allfiles.size());

            }
            // A fresh adapter and layout manager on each load resets any earlier filter to showing
            // all files.
            adapterList = new DownloadedStatusAdapter(allfiles, getActivity(), this, this);
            // The column count comes from a resource, so it can differ between screen
            // configurations.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_list_span));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapterList);

            if (savedStatuses.size() == 0) {
                txt_noitem.setVisibility(View.VISIBLE);
            } else {
                txt_noitem.setVisibility(View.GONE);
            }
        } else {
            // On a null or empty result only the empty view changes; the old lists and adapter
            // stay as they were.
            if (no_status != null)
                no_status.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void eventDeleted(boolean deleteEvent) {

        if (deleteEvent) {
            disableSelection();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isDownloaded) {
            new FilesHelper(this, AppUtils.WHATSAPP_STATUS_DIR_GALLERY).loadHelper();
            isDownloaded = false;
        }
    }

    /**
     * Shares the selected files and then leaves selection mode.
     */
    public void shareall() {
        adapterList.shareallfiles();
        disableSelection();
    }

    /**
     * Selection mode is not ended here; that happens through eventDeleted(true).
     */
    public void deleteall() {
        adapterList.deleteallfiles();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Log.d("SavedImageStory", "Test onMenuItemClick" + item.getItemId());
        switch (item.getItemId()) {

            case R.id.status_all:
                if (allfiles != null) {
                    Log.i("allfiej>..", "onMenuItemClick: " + allfiles.size());
                    total_size_tv.setText("Status Downloaded : " + allfiles.size());
                    adapterList.updateList(allfiles);
                }

                return true;
            case R.id.status_images:
                if (images != null) {
                    total_size_tv.setText("Status Downloaded : " + images.size());
                    adapterList.updateList(images);

                }
                return true;
            case R.id.status_videos:
                if (videos != null) {
                    total_size_tv.setText("Status Downloaded : " + videos.size());
                    adapterList.updateList(videos);

                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Entry points used by the action mode callback for its share and delete items.
     */
    private void shareObject() {
        shareall();
    }

    private void deleteObject() {
        deleteall();
    }

    /**
     * Acts only while the adapter is in long-click mode: it clears the checkboxes, resets the flag
     * and redraws every item.
     */
    private void refreshPage() {
        if (adapterList != null && adapterList.isLongclick) {
            CheckboxDisable();
            adapterList.isLongclick = false;
            adapterList.notifyDataSetChanged();
        }
    }

    private void setPageTitle(int count) {
        // Needs an active action mode, so it may only be called after enableSelection.
        mActionMode.setTitle("Selected : " + count);
    }

    /**
     * Starts the bar and notifies the parent only on the first call. Every call resets the title
     * to a count of zero.
     */
    private void enableSelection() {
        if (mActionMode == null) {
            mActionModeCallback = new ActionModeCallback(this, R.menu.wa_saved_status_longclick_menu);
            mActionMode = getActivity().startActionMode(mActionModeCallback);
            if (getParentFragment() instanceof WA_StatusFragment) {
                ((WA_StatusFragment) getParentFragment()).enableSelection();
            }
        }
        setPageTitle(0);
    }

    private void disableSelection() {
        // The mode is finished before the reference is dropped; then refreshPage clears the
        // adapter's selection state and the parent is told.
        mActionMode.finish();
        mActionMode = null;
        refreshPage();
        if (getParentFragment() instanceof WA_StatusFragment) {
            ((WA_StatusFragment) getParentFragment()).disableSelection();
        }
    }

    /**
     * Sends the bar's menu clicks and its closing back to the fragment it was given.
     */
    class ActionModeCallback implements ActionMode.Callback {
        SavedImageStory savedImageStory;
        final int menuLayout;

        public ActionModeCallback(SavedImageStory savedImageFragment, int menuLayout) {
            this.savedImageStory = savedImageFragment;
            this.menuLayout = menuLayout;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(menuLayout, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the platform the menu was not changed on prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.delete_wa_file) {
                savedImageStory.deleteObject();
                return true;
            } else if (item.getItemId() == R.id.share_wa_file) {
                savedImageStory.shareObject();
                return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            savedImageStory.disableSelection();

        }
    }

}
