/*
 * Lists the status images in the folder named by AppUtils.WHATSAPP_STATUS_DIR in a two-column
 * grid, where the user can select, save or share them. FilesHelper reads the folder and calls
 * onHelperFinished. That starts statusAsyncTask, which picks out ".jpg" paths off the main thread,
 * stores whether the image count changed since the last load, and then builds the
 * DashboardStoriesAdapter. The adapter reports selection through DownloadButtonVisibility and
 * TotalItem, which open or close a contextual action mode. The save and share items of that mode
 * call back into the fragment. newInstance keeps one static instance.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.activity.MainDashboardActivity;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Listener.CallBackListener;
import com.melsanor.vidmaker.statusDownloader.Listener.HelperListener;
import com.melsanor.vidmaker.statusDownloader.adapter.DashboardStoriesAdapter;
import com.melsanor.vidmaker.statusDownloader.preferences.MediaPreferences;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.statusDownloader.utils.FilesHelper;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoryImageFragment extends Fragment implements HelperListener, CallBackListener {

    private RecyclerView recyclerView;
    private RelativeLayout tv_no_status;
    /**
     * Filled by statusAsyncTask and handed to the adapter as the same list object.
     */
    private ArrayList<File> images;
    private ImageView open_downloads;
    private MediaPreferences preferences;
    /**
     * Set by statusAsyncTask from the filtered image count, and checked before CheckboxDisable
     * touches the adapter.
     */
    private boolean hasimage;
    private boolean checkboxstate;
    private MainDashboardActivity storyViewActivity;
    private boolean isOptionMenuVisible = false;
    private static StoryImageFragment storyImageFragment;
    private DashboardStoriesAdapter mAdapter;
    private ActionModeCallback mActionModeCallback = null;
    private ActionMode mActionMode = null;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static StoryImageFragment newInstance() {
        Log.i("null..0011", "newInstance: " + storyImageFragment);
        if (storyImageFragment == null) {
            Log.i("null..0022", "newInstance: " + storyImageFragment);
            storyImageFragment = new StoryImageFragment();
        }
        return storyImageFragment;
    }

    public StoryImageFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.storyimage_fragment_layout, container, false);
        ButterKnife.bind(view);
        // Reset on every view creation so a new load does not add to files from an earlier view.
        images = new ArrayList<>();
        recyclerView = view.findViewById(R.id.all_post);
        tv_no_status = view.findViewById(R.id.tv_no_status);
        open_downloads = view.findViewById(R.id.dwnlds_button);
        preferences = new MediaPreferences(getActivity());
        open_downloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        storyViewActivity = ((MainDashboardActivity) getActivity());

        // Results arrive in onHelperFinished.
        new FilesHelper(this, AppUtils.WHATSAPP_STATUS_DIR).loadHelper();
        return view;

    }

    @Override
    public void onHelperFinished(ArrayList<File> stories) {
        // The page may have been left while the folder was read.
        if (getActivity() == null) {
            return;
        }
        Log.i("status...size1", String.valueOf(stories == null ? 0 : stories.size()));
        if (stories != null && stories.size() > 0) {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            new statusAsyncTask(stories, this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Show the empty view when none of the statuses is an image
            boolean hasImageFile = false;
            // hasImageFile turns true as soon as one name ends in ".jpg", ".JPG" or ".jpeg". The
            // empty view appears only when none match.
            for (int i = 0; i < stories.size(); i++) {
                if (stories.get(i).getName().endsWith(".jpg") ||
                        stories.get(i).getName().endsWith(".JPG") ||
                        stories.get(i).getName().endsWith(".jpeg")) {
                    hasImageFile = true;
                }
            }
            if (!hasImageFile) {
                tv_no_status.setVisibility(View.VISIBLE);
            }
        } else {
            tv_no_status.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns early unless an adapter exists and is in long-click mode; otherwise it only prints
     * the selected item count.
     */
    public void ImagesDownloadButton() {
        if (mAdapter == null || !mAdapter.isLongclick) {
            return;
        }
        System.out.println("StoryImageFragment.ImagesDownloadButton" + mAdapter.itemSelected());

    }

    public void CheckboxDisable() {
        Log.i("radio>>..0033", "onReceive: ");
        Log.i("frag11...", "onfragment " + hasimage);
        // Both checks must hold: images were found and the adapter is in long-click mode.
        if (hasimage && mAdapter.isLongclick) {
            mAdapter.getStatus(false);

        }
    }

    @Override
    public void DownloadButtonVisibility(Boolean visible) {
        if (visible) {
            enableSelection();
        } else {
            disableSelection();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void TotalItem(int count) {
        setPageTitle(count);
    }

    /**
     * Needs the adapter, which exists only after statusAsyncTask has finished.
     */
    public void DownloadStatus() {
        Log.i("check..22", "frag " + mAdapter);
        mAdapter.DownloadAllFiles();

    }

    /**
     * Shares first, then clears the checkboxes and ends selection mode.
     */
    private void shareObject() {
        mAdapter.shareallfiles();
        CheckboxDisable();
        disableSelection();
    }

    /**
     * Runs 2000 ms after save is tapped. It downloads the selection, clears the checkboxes and
     * ends selection mode.
     */
    private void saveObject() {
        DownloadStatus();
        CheckboxDisable();
        disableSelection();
    }

    @Override
    public void eventDeleted(boolean deleteEvent) {

    }

    /**
     * Acts only in long-click mode: it clears the checkboxes, resets the flag and redraws the
     * grid.
     */
    private void refreshPage() {
        if (mAdapter != null && mAdapter.isLongclick) {
            CheckboxDisable();

            mAdapter.isLongclick = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return 0;
    }

    public void setPageTitle(int count) {
        // The null check means counts reported before the bar opens are ignored.
        if (mActionMode != null)
            mActionMode.setTitle("Selected : " + count);
    }

    /**
     * Starts the bar and notifies the parent only once; every call resets the title to zero.
     */
    private void enableSelection() {
        if (mActionMode == null) {
            mActionModeCallback = new StoryImageFragment.ActionModeCallback(this, R.menu.wa_status_longclick_menu);
            mActionMode = getActivity().startActionMode(mActionModeCallback);
            if (getParentFragment() instanceof WA_StatusFragment) {
                ((WA_StatusFragment) getParentFragment()).enableSelection();
            }
        }
        setPageTitle(0);
    }

    private void disableSelection() {
        // Null-safe, so a close reported when no bar is open still clears the adapter state and
        // tells the parent.
        if (mActionMode != null)
            mActionMode.finish();
        mActionMode = null;
        refreshPage();
        if (getParentFragment() instanceof WA_StatusFragment) {
            ((WA_StatusFragment) getParentFragment()).disableSelection();
        }
    }

    /**
     * Static nested class, so it reaches the fragment only through the reference passed in.
     */
    static class ActionModeCallback implements ActionMode.Callback {
        StoryImageFragment storyImageFragment;
        final int menuLayout;
        /**
         * Set when save is chosen and read by onDestroyActionMode.
         */
        boolean saving;

        public ActionModeCallback(StoryImageFragment storyImageFragment, int menuLayout) {
            this.storyImageFragment = storyImageFragment;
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
                saving = true;
                // Shows the progress dialog first, then runs saveObject after 2000 ms on the
                // Handler's thread.
                HelperClass.getInstance().showProgressDialog(storyImageFragment.getContext());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        storyImageFragment.saveObject();
                    }
                }, 2000);
                return true;
            } else if (item.getItemId() == R.id.share_wa_file) {
                // Share runs right away, without a delay.
                HelperClass.getInstance().showProgressDialog(storyImageFragment.getContext());
                storyImageFragment.shareObject();
                return true;
            }
            return false;
        }

        /**
         * A bar closed while a save waits keeps the selection: the save ends selection mode
         * itself.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (!saving)
                storyImageFragment.disableSelection();
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's images, preferences, hasimage,
     * recyclerView and mAdapter directly.
     */
    private class statusAsyncTask extends AsyncTask<Void, Void, List<File>> {

        private final List<File> status;
        private CallBackListener callBackListener;
        /**
         * This dialog is only a placeholder; onPreExecute replaces it with the one that is shown
         * and later dismissed.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        public statusAsyncTask(List<File> status, CallBackListener callBackListener) {
            this.status = status;
            this.callBackListener = callBackListener;
        }

        @Override
        protected List<File> doInBackground(Void... voids) {
            for (File file : status) {

                // Only paths ending in lowercase ".jpg" are kept; "a.JPG" and "a.jpeg" are
                // skipped.
                if (file.getAbsolutePath().endsWith(".jpg")) {
                    images.add(file);
                }
            }
            // The flag is true when the image count equals the one stored by the previous load,
            // and then the new count is stored.
            if (preferences.getnewstoryimage() == images.size()) {
                preferences.setgalleryimagecountbool(true);
            } else {
                preferences.setgalleryimagecountbool(false);
            }

            // For example, a stored 5 and 5 images now sets the flag true; a later load of 7 sets
            // it false and stores 7.
            preferences.setnewstoryimage(images.size());

            if (images.size() > 0) {
                hasimage = true;
            } else hasimage = false;

            return images;
        }

        @Override
        protected void onPostExecute(List<File> files) {
            super.onPostExecute(files);
            // The page may have been left while the folder was read.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            mAdapter = new DashboardStoriesAdapter(getActivity(), files, callBackListener);
            // Fixed at two columns, unlike SavedImageStory, which reads its column count from a
            // resource.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "Fetching Data", "Wait for sometime");
        }
    }
}
