/*
 * Lists the videos in AppUtils.WHATSAPP_STATUS_DIR_GALLERY as a sectioned grid, with one section
 * for each run of same-day items. Each onResume registers a local broadcast receiver. It then
 * opens VideoActivity if a broadcast has set stopValue, and otherwise starts GalleryLoadTask. That
 * task builds the sections with getSortedMap off the UI thread and hands them to a GalleryAdapter.
 * The receiver is unregistered in onDestroy.
 */
package com.melsanor.vidmaker.statusDownloader.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.adapter.GalleryAdapter;
import com.melsanor.vidmaker.statusDownloader.preferences.MediaPreferences;
import com.melsanor.vidmaker.statusDownloader.utils.AppUtils;
import com.melsanor.vidmaker.statusDownloader.utils.CamScannerUtils;
import com.melsanor.vidmaker.statusDownloader.utils.EffectManager;
import com.melsanor.vidmaker.statusDownloader.utils.ImagesDetails;
import com.melsanor.vidmaker.statusDownloader.utils.MediaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<ImagesDetails> savedImages = new ArrayList<>();
    private TextView txt_noitem;
    private MediaPreferences mediaPreferences;
    public GalleryAdapter adapterList;
    private boolean showFooters = true;
    /**
     * Passed to the adapter on each load; it stays false because no code here sets it.
     */
    private boolean hideEmpty;


    private Toolbar toolbar;

    private ImageView back, delete, share;


    private Context context;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.video_fragment, container, false);
        mediaPreferences = new MediaPreferences(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_View);
        txt_noitem = rootView.findViewById(R.id.txt_noitem);
        // The toolbar belongs to the activity, not to this fragment's layout; visibleToolBar shows
        // it.
        toolbar = getActivity().findViewById(R.id.toolbar);

        LinearLayout adsbanner = rootView.findViewById(R.id.adsbanner);


        return rootView;
    }


    private HashMap<Integer, List<MediaData>> getSortedMap() {
        List<MediaData> mediaList = EffectManager.getVideoFromFolder(getActivity(), AppUtils.WHATSAPP_STATUS_DIR_GALLERY);
        System.out.println("m galler final list is hereqwqwqw "+mediaList.size());

        // Adds this load's count to the stored total rather than replacing it, so every reload
        // grows it: loading 4 videos twice from 0 stores 8.
        mediaPreferences.setgallerycount(mediaPreferences.getgallerycount()+mediaList.size());


        HashMap<Integer, List<MediaData>> sortedMap = new HashMap<>();
        Integer i = 0;
        // lastDate starts at the current time, so the first section collects items from the
        // current day.
        String lastDate = Long.toString(System.currentTimeMillis());
        List<MediaData> holder = new ArrayList<>();
           List<MediaData> ownGallery = new ArrayList<>();

        for (int ix = 0; ix < mediaList.size(); ix++) {


            // Example with dates today, today, yesterday: the first two join holder, and the third
            // stores them under key 0, opens key 1 with itself and moves lastDate to its date. If
            // the first item is not from today, key 0 holds an empty list.
            if (CamScannerUtils.isSameDay(lastDate,mediaList.get(ix).getDate())) {
                holder.add(mediaList.get(ix));
                // ownGallery gets only the items that joined an open section, and it is only
                // printed.
                ownGallery.add(mediaList.get(ix));

            } else {
                sortedMap.put(i, holder);
                i = i + 1;
                holder = new ArrayList<>();
                holder.add(mediaList.get(ix));
                lastDate = mediaList.get(ix).getDate();
            }
            // The last section is stored here because no later mismatch would store it; for an
            // empty list the loop never runs and the map stays empty.
            if (ix == mediaList.size()-1) {
                sortedMap.put(i,holder);
            }


        }


        System.out.println("here is the final size owngallery "+ownGallery.size());
        System.out.println("here is the final size holder "+ holder.size());
        return sortedMap;


    }



    public void visibleToolBar() {


        toolbar.setVisibility(View.VISIBLE);

    }

    private class GalleryLoadTask extends AsyncTask<Void, Void, HashMap<Integer, List<MediaData>>> {


        public GalleryLoadTask() {
        }

        @Override
        protected HashMap<Integer, List<MediaData>> doInBackground(Void... params) {

            return getSortedMap();
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaData>> s) {
            super.onPostExecute(s);
            // The page may have been left while the folder was read.
            if (getActivity() == null) {
                return;
            }
            adapterList = new GalleryAdapter(s, getActivity(), VideoFragment.this);

            // The column count comes from a resource integer, so it can differ per device
            // configuration.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_list_span));
            recyclerView.setLayoutManager(layoutManager);

            adapterList.setLayoutManager(layoutManager);
            adapterList.shouldShowHeadersForEmptySections(hideEmpty);
            adapterList.shouldShowFooters(showFooters);
            recyclerView.setAdapter(adapterList);


            // An empty map, meaning no videos were found, shows the no-item text.
            if (s.size() == 0) {
                txt_noitem.setVisibility(View.VISIBLE);
            } else {
                txt_noitem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Written by the receiver, and read and reset in onResume.
     */
    boolean stopValue;
 public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Boolean message = intent.getBooleanExtra("message",false );
            System.out.println("12345 got the message " + message);
            stopValue = message;

        }
 };
    @Override
    public void onResume() {
        super.onResume();
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "custom-event-name".
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        // A true flag opens VideoActivity with extra video = "0" instead of reloading the list,
        // and is reset so that the next resume reloads.
        if (stopValue)
        {
            startActivity(new Intent(getActivity(), VideoActivity.class)
                    .putExtra("video","0"));
            stopValue = false;

        }
else {
            new GalleryLoadTask().execute();
        }

    }

    public void unregister(final Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // LocalBroadcastManager.getInstance resolves to one instance per application, so the
        // activity passed here reaches the same manager used for registering.
        unregister(getActivity());

    }

}
