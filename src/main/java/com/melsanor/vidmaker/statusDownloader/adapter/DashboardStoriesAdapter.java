/*
 * Shows a list of status files as cards: a thumbnail, a video or image badge, a per-row save icon
 * and a pair of checkbox icons. A long press on any thumbnail puts every row into selection mode.
 * Taps then toggle a per-position flag in checkboxstate and add or remove the file's absolute path
 * in filepath, and the count is reported through CallBackListener.TotalItem. Outside selection
 * mode, a thumbnail tap opens a viewer screen and then asks for a full-screen ad. The host acts on
 * the shared filepath selection through DownloadAllFiles or shareallfiles, and getStatus clears
 * it.
 */
package com.melsanor.vidmaker.statusDownloader.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adshandler.AHandler;

import com.bumptech.glide.Glide;
import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Activity.StoryShowCaseActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.Listener.CallBackListener;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardStoriesAdapter extends RecyclerView.Adapter<DashboardStoriesAdapter.ViewHolder> {

    /**
     * Files shown, indexed by adapter position; the same index is used into checkboxstate.
     */
    private List<File> mList;
    private CallBackListener callBackListener;
    private Context mContext;
    /**
     * Selection-mode flag. While true, every bound row shows one of its two checkbox icons. It is
     * set by a long press and cleared through getStatus(false).
     */
    public boolean isLongclick;
    /**
     * Absolute paths of the selected files in the order they were picked. Each add is guarded by a
     * contains check, so a path appears at most once.
     */
    public List<String> filepath;
    /**
     * Per-position checked flag, used to restore the right checkbox icon when a recycled row is
     * bound again.
     */
    private boolean[] checkboxstate;
    /**
     * Read only by ShowMessage, which expects one entry per filepath entry, with true meaning that
     * file was newly saved.
     */
    private boolean[] truestate;
    /**
     * Destination folder from HelperClass.savedpath, computed once in the constructor and used as
     * the copy target for videos.
     */
    private String copypath;
    private Uri videouri;
    private Uri imageuri;
    private Animation animation;

    private boolean videosdownload;

    public DashboardStoriesAdapter(Context context) {
    }

    /**
     * checkboxstate is sized from the list once here, so its indices match positions only while
     * the list keeps this size.
     */
    public DashboardStoriesAdapter(Context context, List<File> list, CallBackListener callBackListener) {
        this.mList = list;
        this.mContext = context;
        this.callBackListener = callBackListener;
        this.checkboxstate = new boolean[list.size()];
        isLongclick = false;
        filepath = new ArrayList<>();
        copypath = HelperClass.getInstance().savedpath(mContext);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_splash);

    }

    /**
     * Resets the selection and sets the mode. For example, getStatus(false) hides every checkbox,
     * while getStatus(true) shows them all unchecked. TotalItem is not called here.
     */
    public void getStatus(boolean longclick) {
        Log.i("tag>>..0022", "doInBackground: ");
        // Removing a list's own elements from itself empties it, the same as clear().
        filepath.removeAll(filepath);
        this.isLongclick = longclick;

        for (int i=0; i<checkboxstate.length; i++) {
            checkboxstate[i] = false;
        }

        // Rebinds every visible row so each one re-reads isLongclick and the cleared
        // checkboxstate.
        notifyDataSetChanged();


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_adapter_view, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int pos) {

        System.out.println("DashboardStoriesAdapter.onBindViewHolder ding ding >>>>> "+mContext);
            holder.cardView.setPreventCornerOverlap(false);
            // Only a lowercase ".mp4" suffix counts as a video, and every other file gets the
            // image badge. Glide shows a video's thumbnail and Picasso an image; a video row
            // drops any Picasso load left from the row's earlier file.
            if (mList.get(pos).getAbsoluteFile().getName().endsWith(".mp4")) {
                Picasso.get().cancelRequest(holder.civ);
                // The frame is decoded on the calling thread every time a video row is bound, and
                // createVideoThumbnail can return null for a file it cannot decode.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mList.get(pos).getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                Glide.with(mContext).load(bitmap).into(holder.civ);
                holder.video_icon.setVisibility(View.VISIBLE);
                holder.img_preview_icon.setVisibility(View.GONE);
            }
                else{
                    holder.video_icon.setVisibility(View.GONE);
                    holder.img_preview_icon.setVisibility(View.VISIBLE);
                    Picasso.get().load(mList.get(pos).getAbsoluteFile()).into(holder.civ);
                }

        // All thumbnails share one Animation instance.
        holder.civ.setAnimation(animation);
        // Returning true consumes the long press, so the thumbnail's click listener does not also
        // fire. All rows are rebound so every one shows its checkbox.
        holder.civ.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isLongclick=true;
                WA_StatusFragment.Companion.setLongClicked(true);
                callBackListener.DownloadButtonVisibility(true);
                notifyDataSetChanged();
                return true;
            }
        });
        // The checkbox icons come from checkboxstate rather than from the recycled view, so a
        // reused row shows the state of its new position.
        if (isLongclick) {
            System.out.println("sdgfshgdja>>>>001");
            holder.unchecked.setVisibility(View.VISIBLE);
            holder.checked.setVisibility(View.GONE);
            if (checkboxstate[pos]){
                Log.i("checked..11","checked");

                holder.checked.setVisibility(View.VISIBLE);
                holder.unchecked.setVisibility(View.GONE);
            }

            else if ( ! checkboxstate[pos]){
                Log.i("checked..11","unchecked");

                holder.checked.setVisibility(View.GONE);
                holder.unchecked.setVisibility(View.VISIBLE);
            }
        }

        else {
            System.out.println("sdgfshgdja>>>>002");
            holder.checked.setVisibility(View.GONE);
            holder.unchecked.setVisibility(View.GONE);
        }

        Log.i("position..11", String.valueOf(checkboxstate[pos]));
        Log.i("pos..11", String.valueOf(pos));

        // Tapping the empty box marks the row, adds its path if absent, swaps the icons in place
        // without a rebind and reports the new count. For example, picking A and then B reports 1
        // and then 2.
        holder.unchecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkboxstate[pos] = true;

                    if (!filepath.contains(mList.get(pos).getAbsolutePath())){
                        filepath.add(mList.get(pos).getAbsolutePath());
                    }
                    holder.unchecked.setVisibility(View.GONE);
                    holder.checked.setVisibility(View.VISIBLE);
                    callBackListener.TotalItem(filepath.size());

            }
        });

        // The reverse toggle. List.remove(Object) drops the matching path string, so the count
        // shrinks by one.
        holder.checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkboxstate[pos] = false;

                    if (filepath.contains(mList.get(pos).getAbsolutePath())){
                        filepath.remove(mList.get(pos).getAbsolutePath());
                    }
                    holder.unchecked.setVisibility(View.VISIBLE);
                    holder.checked.setVisibility(View.GONE);
                    callBackListener.TotalItem(filepath.size());
            }
        });

        holder.civ.setOnClickListener(getCIVClickListener(mList.get(pos), pos, holder.checked, holder.unchecked));

        // Saves this row's file whether or not selection mode is on. A name ending in .mp4 is
        // copied into copypath; anything else goes through saveImage, followed by a dialog.
        holder.dwnld_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mList.get(pos).getAbsoluteFile().getName().endsWith(".mp4")) {
                    HelperClass.getInstance().copyFileOrDirectory(mContext,mList.get(pos).getAbsolutePath(),copypath,false);
                }else {
                    HelperClass.getInstance().saveImage(mContext, mList.get(pos).getAbsolutePath());
                    HelperClass.getInstance().createDialog(mContext);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Builds the thumbnail tap handler around the row's own file, position and icon pair. In
     * selection mode, whichever icon is currently visible decides the toggle, and checkboxstate
     * and filepath are updated to match. If neither icon is visible, nothing changes.
     */
    private View.OnClickListener getCIVClickListener(final File mSource, final int pos, final ImageView checked, final ImageView unchecked) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("my list postion on clic "+mSource.getAbsoluteFile().lastModified());

                   if (isLongclick) {
                       if(checked.getVisibility()==View.VISIBLE){
                           unchecked.setVisibility(View.VISIBLE);
                           checked.setVisibility(View.GONE);
                           checkboxstate[pos] = false;

                               if (filepath.contains(mList.get(pos).getAbsolutePath())) {
                                   filepath.remove(mList.get(pos).getAbsolutePath());
                               }
                       }

                       else if(unchecked.getVisibility()==View.VISIBLE){
                           checked.setVisibility(View.VISIBLE);
                           unchecked.setVisibility(View.GONE);
                           checkboxstate[pos] = true;
                               if (!filepath.contains(mList.get(pos).getAbsolutePath())) {
                                   filepath.add(mList.get(pos).getAbsolutePath());
                               }
                       }

                   }

                   else {
                       // A path ending in neither .jpg nor .mp4 opens no screen, yet the ad call
                       // below still runs.
                       if (mSource.getAbsolutePath().endsWith(".jpg")) {
                           Intent intent = new Intent(mContext, StoryShowCaseActivity.class);
                           intent.putExtra("position", pos);
                           // The authority must match a FileProvider declared as package name plus
                           // ".provider". The read-grant flag lets the viewer open the content
                           // URI.
                           imageuri = FileProvider.getUriForFile(mContext,
                                    mContext.getApplicationContext().getPackageName() + ".provider", new File(mSource.getAbsolutePath()));
                           intent.putExtra("imageuri_new",imageuri.toString());
                           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                           mContext.startActivity(intent);
                       } else if (mSource.getAbsolutePath().endsWith(".mp4")) {
                           Intent intent = new Intent(mContext, VideoActivity.class);
                           // The video screen gets the raw path plus the last-modified time in
                           // milliseconds as a string.
                           intent.putExtra("video", mSource.getPath());
                           intent.putExtra("timedate", String.valueOf(mSource.getAbsoluteFile().lastModified()));
                           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                           mContext.startActivity(intent);
                       }
                       // mContext must be an Activity here, or the cast throws.
                       AHandler.getInstance().showFullAds((Activity) mContext, false);
                   }

                // Runs after every tap, including ones that opened a viewer, so the host always
                // sees the current count.
                callBackListener.TotalItem(filepath.size());

                Log.i("filepathsize..11","" + filepath);
                Log.i("filepathsize..22","" + filepath.size());

            }
        };

    }


    /**
     * Saves only the selected paths ending in .jpg. For example, with [a.jpg, b.mp4, c.jpg]
     * selected, saveImage runs twice and b.mp4 is passed over. The selection is left as it is
     * afterwards.
     */
    public void DownloadAllFiles() {
        Log.i("check..22", "adapter ");
        Log.i("filepathsize..11","" + filepath);
        Log.i("download..11","size "+ filepath.size());
        if (filepath.size() > 0) {
            Log.i("check..22", "helperclass ");
            Log.i("status..11", "DownloadAllFiles: ");

            for (int i = 0; i < filepath.size(); i++) {
                if (filepath.get(i).endsWith(".jpg")) {
                    Log.i("status..11","jpg ");
                    Log.i("download..11","save ");

                    HelperClass.getInstance().saveImage(mContext, filepath.get(i));
                }

                }

            HelperClass.getInstance().createDialog(mContext);
            HelperClass.getInstance().hideProgressDialog();


            } else {

                // With nothing selected, only a toast is shown and the progress dialog is still
                // hidden.
                Toast.makeText(mContext, "Please select item", Toast.LENGTH_SHORT).show();
                HelperClass.getInstance().hideProgressDialog();
            }

    }


    /**
     * Shares every selected path whatever its type. Afterwards it always leaves selection mode and
     * clears the selection, even when nothing was selected.
     */
    public void shareallfiles() {

        if (filepath.size() < 1 ) {

            Toast.makeText(mContext, "Please select images", Toast.LENGTH_SHORT).show();
        } else {
            // mContext must be an AppCompatActivity here, or the cast throws.
            HelperClass.getInstance().share((AppCompatActivity) mContext, filepath);
        }

        isLongclick=false;
        getStatus(false);
        notifyDataSetChanged();
    }

    /**
     * Picks a toast from truestate. One selection gives "Video saved" or "Video already exist".
     * Several selections count the false entries; for example, three selected with {true, false,
     * false} shows "2 already exist".
     */
    private void ShowMessage(){

        Log.i("download..11","showmessage");

        if (filepath.size()==1){

            Log.i("videos..11","filepathsize" + filepath.size());

            if (truestate[0]){
                Log.i("videos..11","value" + truestate[0]);

                Toast.makeText(mContext, "Video saved", Toast.LENGTH_SHORT).show();
            }

            else {
                Log.i("videos..11","value_" + truestate[0]);

               Toast.makeText(mContext,"Video already exist", Toast.LENGTH_SHORT).show();
            }

            }

        else if(filepath.size()>1){
            Log.i("videos..11","filepath size" + filepath.size());
            int falsecount = 0;
            for (int i=0; i<filepath.size(); i++){

                if( ! truestate[i] ) {

                    ++falsecount;
                    Log.i("false..11",""+falsecount);

                }

            }

            if (falsecount>0){

                Log.i("check..33", "exist");

               Toast.makeText(mContext,falsecount+" already exist", Toast.LENGTH_SHORT).show();

            }

            else {
                Log.i("videos..11","falsecount size" + falsecount);

                Toast.makeText(mContext, "Videos saved", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Returns the number of selected paths, or 0 when filepath is null.
     */
    public int itemSelected() {

            Log.i("filepathsize..22",""+filepath.size());

        if(filepath!=null)
        {return filepath.size();

        }else
        return 0;
    }

    /**
     * Looks up each row's views once per inflated layout. checked and unchecked act as a two-icon
     * checkbox, civ is the thumbnail and dwnld_status is the per-row save icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView civ,video_icon,checked,unchecked,dwnld_status,img_preview_icon;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.status_cardview);
            civ = itemView.findViewById(R.id.civ_adapter);
            video_icon = itemView.findViewById(R.id.video_icon);
            checked=itemView.findViewById(R.id.checked_checkbox);
            unchecked=itemView.findViewById(R.id.unchecked_checkbox);
            img_preview_icon = itemView.findViewById(R.id.img_preview_icon);
            dwnld_status = itemView.findViewById(R.id.dwnload_icon);
        }
    }
}
