/*
 * Shows the .mp4 files found in the folder AppUtils.WHATSAPP_STATUS_DIR in a two-column grid, and
 * runs a contextual action bar for saving or sharing a multi-selection. onCreateView asks
 * FilesHelper to read the folder, passing this fragment as the HelperListener whose
 * onHelperFinished receives the file list. That method starts statusAsyncTask, which filters the
 * videos off the UI thread, records their count in MediaPreferences and installs the adapter. The
 * adapter reports back through the CallBackListener methods, which open the action mode and set
 * its title; its buttons lead to saveObject or shareObject, and disableSelection closes the mode
 * and tells a WA_StatusFragment parent.
 */
package com.melsanor.vidmaker.statusDownloader.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Listener.CallBackListener;
import com.melsanor.vidmaker.statusDownloader.Listener.HelperListener;
import com.melsanor.vidmaker.statusDownloader.adapter.DashboardVideoStoryAdapter;
import com.melsanor.vidmaker.statusDownloader.preferences.MediaPreferences;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.statusDownloader.utils.FilesHelper;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoryVideoFragment extends Fragment implements HelperListener,
        CallBackListener {
    public static final String RADIO_DATASET_CHANGED = "com.yourapp.app.RADIO_DATASET_CHANGED";
    /**
     * Filled by statusAsyncTask with the .mp4 files; it is recreated empty in each onCreateView,
     * so a rebuilt view does not append to the previous list.
     */
    private ArrayList<File> videos;
    private RelativeLayout tv_no_status;
    private RecyclerView recyclerView;
    private MainDashboardActivity storyViewActivity;
    /**
     * Set true from the background task once at least one video was found; VideoCheckboxDisable
     * checks it before touching mAdapter, which stays null until the task's onPostExecute has run.
     */
    private boolean hasvideo = false;


    public StoryVideoFragment() {
    }

    private MediaPreferences preferences;
    /**
     * Non-null while the contextual action bar is open; setPageTitle and enableSelection start a
     * new one only when this is null, and disableSelection clears it.
     */
    private ActionMode mActionMode = null;
    private static StoryVideoFragment storyVideoFragment;


    /**
     * Returns one shared instance kept in a static field, creating it on the first call; later
     * calls hand back that same fragment object with whatever state it still holds.
     */
    public static StoryVideoFragment newInstance() {
        Log.i("null..0011", "newInstance: " + storyVideoFragment);
        if (storyVideoFragment == null) {
            Log.i("null..0022", "newInstance: " + storyVideoFragment);
            storyVideoFragment = new StoryVideoFragment();

        }
        return storyVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    private ActionModeCallback mActionModeCallback = null;
    private DashboardVideoStoryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(view);
        Log.i("lag>>...0011", "onCreateView: ");

        videos = new ArrayList<>();
        recyclerView = view.findViewById(R.id.all_post);
        tv_no_status = view.findViewById(R.id.tv_no_status);
        preferences = new MediaPreferences(getActivity());
        System.out.println("my mp4data fsdfsdfsad   " + preferences.getnewstoryvideo());

        LinearLayout adsbanner = view.findViewById(R.id.adsbanner);

        storyViewActivity = (MainDashboardActivity) getActivity();

        // The file list arrives later in onHelperFinished, which is what builds the grid.
        new FilesHelper(this, AppUtils.WHATSAPP_STATUS_DIR).loadHelper();


        return view;
    }

    @Override
    public void onHelperFinished(ArrayList<File> fileArrayList) {
        // The page may have been left while the folder was read.
        if (getActivity() == null) {
            return;
        }
        Log.i("lag>>...0022", "onCreateView: " + (fileArrayList == null ? 0 : fileArrayList.size()));
        // A null or empty list shows the no-status view and starts no task, so mAdapter stays
        // null.
        if (fileArrayList == null || !(fileArrayList.size() > 0)) {

            tv_no_status.setVisibility(View.VISIBLE);


        } else {
            // Filtering runs on the thread pool while the loop below runs on this thread, so the
            // empty view can appear when no .mp4 exists, even though the task still builds an
            // adapter with an empty list.
            new statusAsyncTask(fileArrayList, this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            boolean mp4exist = false;
            for (int i = 0; i < fileArrayList.size(); i++) {
                if (fileArrayList.get(i).getName().endsWith(".mp4")) {
                    mp4exist = true;
                }
            }
            if (!mp4exist) {
                tv_no_status.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns off the adapter's checkbox mode through getStatus(false), but only when videos were
     * found and the adapter is in long-click mode.
     */
    public void VideoCheckboxDisable() {
        if (hasvideo) {
            if (mAdapter.isLongclick) {
                mAdapter.getStatus(false);
            }
        }
    }

    @Override
    public void DownloadButtonVisibility(Boolean visible) {

        enableSelection();

    }

    @Override
    public void TotalItem(int count) {
        setPageTitle(count);
    }

    public void VideosDownloadButton() {
    }

    @Override
    public void eventDeleted(boolean deleted) {

    }

    public void Videodownload() {
        mAdapter.DownloadVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * A fresh callback is made with each new action mode, so saving starts out false every time.
     */
    class ActionModeCallback implements ActionMode.Callback {
        final int menuLayout;
        StoryVideoFragment storyVideoFragment;
        boolean saving;

        public ActionModeCallback(StoryVideoFragment storyVideoFragment, int menuLayout) {

            this.storyVideoFragment = storyVideoFragment;
            this.menuLayout = menuLayout;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(menuLayout, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.save_wa_file) {

                // Marks a pending save so that onDestroyActionMode does not end selection before
                // the delayed saveObject runs; saveObject ends it itself.
                saving = true;
                HelperClass.getInstance().showProgressDialog(storyVideoFragment.getContext());
                // saveObject runs 2000 ms later on this thread's looper, after the progress dialog
                // has been shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        storyVideoFragment.saveObject();
                    }
                }, 2000);
                //don't destroy the contextual actionbar... pressing downlaod button
                return true;
            } else if (item.getItemId() == R.id.share_wa_file) {
                storyVideoFragment.shareObject();
                //don't destroy the contextual actionbar... pressing shareObject button
                return true;
            }
            // Any other item is left unhandled and the action mode stays open.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //called when actionbar is destroyed; while a save waits, the save ends selection mode
            if (!saving) {
                storyVideoFragment.disableSelection();
            }
        }
    }

    /**
     * Shares the selected files, then clears checkbox mode and closes selection, in the same order
     * as saveObject.
     */
    private void shareObject() {
        mAdapter.shareallfiles();
        VideoCheckboxDisable();
        disableSelection();
    }

    /**
     * Runs after the two-second delay: downloads through the adapter first, then resets the
     * checkboxes and closes the action mode.
     */
    private void saveObject() {
        Videodownload();
        VideoCheckboxDisable();
        disableSelection();
    }

    /**
     * Leaves long-click mode in the adapter and redraws every item; does nothing when the adapter
     * is missing or not in that mode.
     */
    private void refreshPage() {
        if (mAdapter != null) {
            if (mAdapter.isLongclick) {
                VideoCheckboxDisable();
                mAdapter.isLongclick = false;
                mAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Opens the action mode lazily, then sets its title; for example, a count of 3 gives "Selected
     * : 3".
     */
    private void setPageTitle(int selectedCount) {
        if (mActionMode == null) {
            mActionModeCallback = new ActionModeCallback(this, R.menu.wa_status_longclick_menu);
            mActionMode = getActivity().startActionMode(mActionModeCallback);
        }
        mActionMode.setTitle("Selected : " + selectedCount);
    }

    /**
     * The parent WA_StatusFragment is told only when a new action mode starts, so repeated calls
     * during one selection notify it once; the title then resets to 0.
     */
    private void enableSelection() {
        if (this.mActionMode == null) {
            this.mActionModeCallback = new StoryVideoFragment.ActionModeCallback(this, R.menu.wa_status_longclick_menu);
            this.mActionMode = getActivity().startActionMode(this.mActionModeCallback);
            if (getParentFragment() instanceof WA_StatusFragment) {
                ((WA_StatusFragment) getParentFragment()).enableSelection();
            }
        }
        setPageTitle(0);
    }

    /**
     * Finishes the mode and drops the reference, so the next selection opens a new mode with a new
     * callback.
     */
    private void disableSelection() {
        mActionMode.finish();
        mActionMode = null;

        refreshPage();

        //to fragment communication, must tell parentFragment
        if (getParentFragment() instanceof WA_StatusFragment) {
            ((WA_StatusFragment) getParentFragment()).disableSelection();
        }

    }

    private class statusAsyncTask extends AsyncTask<Void, Void, List<File>> {


        private ProgressDialog progressDialog;
        private final List<File> status;
        private CallBackListener callBackListener;

        statusAsyncTask(List<File> videos, CallBackListener fragment) {
            status = videos;
            callBackListener = fragment;
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            for (File file : status) {
                if (file.getAbsolutePath().endsWith(".mp4")) {
                    // Appends to the fragment's videos field, so the list returned below is that
                    // same field.
                    videos.add(file);
                }
            }
            // Compares the stored count with the new one: with 5 stored, finding 5 sets the flag
            // true and finding 7 sets it false; the 7 is then stored for the next comparison.
            if (preferences.getnewstoryvideo() == videos.size()) {
                preferences.setgalleryvideocountbool(true);
            } else {
                preferences.setgalleryvideocountbool(false);
            }
            preferences.setnewstoryvideo(videos.size());
            if (videos.size() > 0) {
                hasvideo = true;
            }
            return videos;
        }

        @Override
        protected void onPostExecute(List<File> results) {
            super.onPostExecute(results);
            // The page may have been left while the folder was read.
            if (getActivity() == null) {
                return;
            }
            // The dialog was opened in onPreExecute, which runs on the UI thread before
            // doInBackground.
            progressDialog.dismiss();
            mAdapter = new DashboardVideoStoryAdapter(getActivity(), results, callBackListener);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Fetching...", "Wait for sometime");
        }
    }
}
