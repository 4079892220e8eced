/*
 * Plays a single video file and lets the user pause, seek, share, copy, rename or delete it. The
 * VideoView does the actual playback. The time labels, seek bar and play button all read from mp
 * instead, which onCreate fills with a placeholder player and onPrepared swaps for the VideoView's
 * own. A Handler loop reposts mUpdateTimeTask every 100 ms to refresh the labels and bar, and
 * seeking, completion, pause and destroy remove it. Rename and delete are first confirmed in a
 * prompt, and the answer comes back as a local broadcast that mMessageReceiver handles.
 */
package com.melsanor.vidmaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adshandler.AHandler;
import app.server.v2.Slave;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.custom_prompt.CustomPromptUtil;
import com.melsanor.vidmaker.utils.AppUtils;
import com.melsanor.vidmaker.utils.Constants;

import java.io.File;

/**
 * Plays the video whose path arrives in Constants.EXTRA_PREVIEW_VIDEO. The seek bar and time labels
 * are driven from the MediaPlayer that the VideoView hands over once prepared. Delete and rename
 * finish through a local broadcast.
 */
public class PreviewActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    private VideoView video;
    /**
     * The player the controls talk to; after onPrepared it is the same MediaPlayer the VideoView
     * plays, so pause, start and seekTo here act on the picture shown.
     */
    private MediaPlayer mp;
    private TextView songTotalDurationLabel;
    private SeekBar seekBar;
    private String filePath;
    /**
     * Position in milliseconds saved in onPause and sought to in onResume; it is 0 on the first
     * onResume, so playback then starts from the beginning.
     */
    private int stopPosition;
    private TextView songCurrentDurationLabel;
    private ImageView recording_pause;
    /**
     * Created while the activity is constructed on the main thread, so the tick task runs on the
     * UI thread and may touch views directly.
     */
    private Handler mHandler=new Handler();
    /**
     * Each run refreshes the display and then reposts itself 100 ms later, so a single post starts
     * an endless chain until removeCallbacks clears it; an exception skips the repost and ends
     * that chain.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                updateProgressBarValues();
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mp non-null before the video is prepared; onPrepared releases it and replaces it
        // with the VideoView's own player.
        mp = new MediaPlayer();
        setContentView(R.layout.activity_preview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.my_creations));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        seekBar.setOnSeekBarChangeListener(this);
        mp.setOnCompletionListener(this);

        filePath=getIntent().getStringExtra(Constants.EXTRA_PREVIEW_VIDEO);
        playVideo(filePath);

        LinearLayout layout_banner=findViewById(R.id.adsbanner);
        layout_banner.addView(getBannerHeader());

        // Registered here and unregistered in onDestroy; the menu prompts are opened with the tags
        // preview_delete and preview_rename, which the receiver matches against the listenerEvent
        // extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        // When Slave.ETC_4 is "1" the full-screen ad comes from AHandler; any other value uses
        // showFullAds instead.
        if (Slave.ETC_4.equals("1")){
            AHandler.getInstance().showFullAds(this,true);
        }else {
            showFullAds();
        }
    }

    private void initViews() {
        video= findViewById(R.id.video);
        seekBar = findViewById(R.id.recording_player_seek);
        songCurrentDurationLabel = findViewById(R.id.recording_player_start);
        songTotalDurationLabel = findViewById(R.id.recording_player_end);
        recording_pause = findViewById(R.id.recording_player_play);
        // The button's selected state mirrors playback, selected while playing; each click also
        // calls updateProgressBar, so the labels keep refreshing even after a pause.
        recording_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp!=null){
                    if(mp.isPlaying()){
                        if(mp!=null){
                            mp.pause();
                            view.setSelected(false);
                        }
                    }else{
                        if(mp!=null){
                            mp.start();
                            view.setSelected(true);
                       }
                    }
                    updateProgressBar();
                }

            }
        });
    }

    /**
     * Runs once the video is prepared: marks the button as playing, puts the bar on the 0–100
     * scale that getProgressPercentage and progressToTimer both assume, and starts the tick loop.
     */
    private void updatePlayer() {
        recording_pause.setSelected(true);
        seekBar.setProgress(0);
        seekBar.setMax(100);
        updateProgressBar();
    }
    /**
     * Saves the position before pausing so onResume can restore it, and stops the tick loop while
     * the screen is hidden.
     */
    protected void onPause() {
        super.onPause();
        stopPosition = video.getCurrentPosition();
        video.pause();
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so playback starts here as well, and the tick loop that
        // onPause stopped starts again.
        video.seekTo(stopPosition);
        video.start();
        updateProgressBar();
    }

    /**
     * VideoView keeps a start() request made before preparation and starts once ready; because
     * preparing is asynchronous, the prepared listener set afterwards is still in place when it
     * fires.
     */
    private void playVideo(String filePath) {
        video.setVideoURI(Uri.parse(filePath));
        video.start();
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer m) {
                // Releases the placeholder player from onCreate before adopting the VideoView's
                // player, and attaches the completion listener again because the placeholder's
                // listener does not carry over.
                mp.release();
                mp = m;

                mp.setOnCompletionListener(PreviewActivity.this);
                updatePlayer();
            }
        });
    }

    /**
     * Posts one tick 100 ms ahead; each call starts another self-reposting chain, and
     * removeCallbacks(mUpdateTimeTask) drops every pending post at once.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void updateProgressBarValues() {
        long totalDuration = mp.getDuration();
        long currentDuration = mp.getCurrentPosition();

        // Displaying Total Duration time
        songTotalDurationLabel.setText(""+milliSecondsToTimer(totalDuration));
        // Displaying time completed playing
        songCurrentDurationLabel.setText(""+milliSecondsToTimer(currentDuration));

        // Updating progress bar
        int progress = getProgressPercentage(currentDuration, totalDuration);
        seekBar.setProgress(progress);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops ticks while dragging so the loop does not move the thumb away from the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Turns the 0–100 thumb position back into milliseconds before seeking, e.g. progress 50
        // of a 90,500 ms video gives 45,000 ms, then restarts the loop.
        int totalDuration = mp.getDuration();
        int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops the loop and pins the label and bar to the end, since the last tick can run up to
        // 100 ms early and whole-second truncation can leave the bar below its maximum.
        mHandler.removeCallbacks(mUpdateTimeTask);
        songCurrentDurationLabel.setText(""+milliSecondsToTimer(mediaPlayer.getDuration()));
        // Updating progress bar
        seekBar.setProgress(seekBar.getMax());
        recording_pause.setSelected(false);

    }

    /**
     * Formats as [h:]m:ss with only the seconds zero-padded: 65,000 ms gives "1:05", and 3,725,000
     * ms is 1 h, 2 min, 5 s, giving "1:2:05".
     */
    public String  milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }


    /**
     * Works in whole seconds, truncating both values: 45,500 of 90,000 ms gives 45/90, so 50. A
     * total under one second makes totalSeconds 0; the double division then gives NaN or infinity,
     * which intValue turns into 0 or Integer.MAX_VALUE.
     */
    public int getProgressPercentage(float currentDuration, float totalDuration){
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // Calculating percentage
        percentage =(((double)currentSeconds/totalSeconds)*100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * Inverse of getProgressPercentage on the 0–100 scale, also truncated to whole seconds, so the
     * result is always a multiple of 1000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to super.onOptionsItemSelected, and that result is what is
        // returned.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

            case R.id.action_delete:
                // Delete only asks here; the file is removed when the prompt's preview_delete
                // event reaches mMessageReceiver.
                CustomPromptUtil.openCustomPrompt(PreviewActivity.this, "Delete Video", "Are you sure want to delete?",
                        "Yes","preview_delete");
                break;

            case R.id.action_download:
                // Copies the file into the location AppUtils.downloadFile returns for this
                // activity.
                AppUtils.copyFileOrDirectory(new File(filePath).getPath(),AppUtils.downloadFile(PreviewActivity.this));
                toastMsg("Video Downloaded Successfully");
                break;
            case R.id.action_whatspp:
                AppUtils.shareVideoWhatsApp(this,new File(filePath));
                break;
            case R.id.action_share:
                AppUtils.share(this,new File(filePath));
                break;
            case R.id.action_rename:
                // Splits the name at its last dot, e.g. "clip.final.mp4" gives baseName
                // "clip.final" and extension ".mp4", both of which are handed to the rename
                // prompt.
                String extension=new File(filePath).getName().substring(new File(filePath).getName().lastIndexOf("."));
                String baseName=new File(filePath).getName().substring(0, new File(filePath).getName().lastIndexOf("."));
                CustomPromptUtil.openCustomPrompt(PreviewActivity.this,baseName,extension,"Save","preview_rename");
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    public void onDestroy() {
        super.onDestroy();

        mHandler.removeCallbacks(mUpdateTimeTask);
        // Releases the VideoView's player after onPrepared, or the placeholder if preparation
        // never finished.
        mp.release();

        AppUtils.scanFile(this,filePath);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * A failed rename or delete shows "Something went wrong"; other exceptions here are swallowed.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Events without a listenerEvent extra are ignored; the two handled values match
                // the tags passed to the prompts in onOptionsItemSelected.
                String event=intent.getStringExtra("listenerEvent");
                if(event!=null){
                    switch (event){
                        case "preview_rename":
                           String re_name = intent.getStringExtra("rename_file");
                            if(re_name.length()>0) {
                                // re_name becomes the whole new file name in the same directory,
                                // so any extension must already be part of it; an empty name does
                                // nothing.
                                File fileName=new File(filePath).getAbsoluteFile();
                                File newFilename = new File(fileName.getParent() + File.separator + re_name);

                                if (new File(fileName.getPath()).renameTo(newFilename)) {
                                    AppUtils.refreshGallery(context, newFilename);
                                    toastMsg("Renamed Successfully");
                                    finish();
                                } else {
                                    toastMsg("Something went wrong");
                                }
                            }



                            break;
                        case "preview_delete":
                        try{
                            // A missing file and a failed delete show the same toast; on success
                            // the gallery is refreshed for the removed path and the activity
                            // closes.
                            File file = new  File(filePath);
                            if (file.exists()) {
                                if (file.delete()) {
                                    file.delete();
                                    AppUtils.refreshGallery(context, file);
                                    toastMsg("Deleted Successfully");
                                    finish();
                                } else {
                                    toastMsg("Something went wrong");
                                }
                            } else {
                                toastMsg("Something went wrong");
                            }

                        }catch (Exception e){


                        }
                            break;

                        default:
                            break;
                    }
                }

            } catch (Exception e) {

            }

        }
    };
}
