/*
 * Shows status files as thumbnails in a RecyclerView, where the user can open one, select several,
 * save the selected videos to a saved folder, or share them. A long press puts every row into
 * selection mode. Ticks are kept per position in checkboxstate and the chosen absolute paths in
 * filepath, and the two must change together. Save and share act on filepath and report counts
 * through the CallBackListener, then getStatus clears the selection and rebinds. The results of
 * copyFileOrDirectory are kept in truestate so ShowMessage can toast how many files were saved or
 * already present.
 */
package com.melsanor.vidmaker.statusDownloader.adapter;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Activity.StoryShowCaseActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.Listener.CallBackListener;
import com.melsanor.vidmaker.statusDownloader.fragment.SavedImageStory;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardVideoStoryAdapter  extends RecyclerView.Adapter<DashboardVideoStoryAdapter.ViewHolder> {
    private CallBackListener callBackListener;
    private List<File> mList;
    private Context mContext;
    public boolean isLongclick;
    /**
     * checkboxstate holds one tick flag per list position and is sized once from the list length
     * at construction; truestate holds one copy result per filepath entry and is rebuilt on each
     * DownloadVideos call.
     */
    private boolean[] checkboxstate,truestate;
    /**
     * Absolute paths of the chosen files, in tap order. A path is added only when it is absent, so
     * the list has no duplicates and its size is the selected count passed to TotalItem.
     */
    public List<String> filepath;
    private Animation animation;
    private Uri imageuri,videouri;
    private boolean videosdownload;
    /**
     * Destination folder for saved copies, resolved once from HelperClass when the adapter is
     * built.
     */
    private String copypath;
    public DashboardVideoStoryAdapter(Context mContext, List<File> mList, CallBackListener mCallBackListener) {
        this.mList = mList;
        this.mContext = mContext;
        callBackListener = mCallBackListener;
        this.checkboxstate = new boolean[mList.size()];
        isLongclick =false;
        filepath=new ArrayList<>();
        copypath= HelperClass.getInstance().savedpath(mContext);
        // One Animation instance is shared by every thumbnail.
        animation= AnimationUtils.loadAnimation(mContext, R.anim.fade_in_splash);
    }

    /**
     * Assigns nothing, so every field keeps its default value.
     */
    public DashboardVideoStoryAdapter(Context context) {

    }


    /**
     * Clears the whole selection and sets the mode: with status false the tick icons hide, and
     * with true every row shows an empty box. It is called after a save or share so that the next
     * action starts from nothing.
     */
    public void getStatus(boolean status)
    {
        Log.i("tag>>..0022", "doInBackground: ");
        // Calling removeAll with the list itself empties it, the same as clear.
        filepath.removeAll(filepath);
        this.isLongclick=status;
        for (int j=0;j<checkboxstate.length;j++) {
            checkboxstate[j]=false;
        }
        // A full rebind is needed because each row reads isLongclick and checkboxstate only in
        // onBindViewHolder.
        DashboardVideoStoryAdapter.this.notifyDataSetChanged();
    }

    @Override
    public DashboardVideoStoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dashboard_adapter_view, viewGroup, false);
        return new DashboardVideoStoryAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final DashboardVideoStoryAdapter.ViewHolder viewHolder, final int pos) {

        System.out.println("DashboardStoriesAdapter.onBindViewHolder ding ding >>>>> " + mContext);
        // Video files get a frame thumbnail as background plus a play icon; anything else hides
        // the icon so a recycled row does not keep it from an earlier video.
        if (mList.get(pos).getAbsoluteFile().getName().endsWith(".mp4")) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mList.get(pos).getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            drawable.setCircular(false);
            System.out.println("i m in showcase");
            viewHolder.civ.setBackgroundDrawable(drawable);
            viewHolder.video_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.video_icon.setVisibility(View.GONE);
        }
        // Picasso loads the file itself into the same view as foreground.
        Picasso.get().load(mList.get(pos).getAbsoluteFile()).into(viewHolder.civ);
        viewHolder.civ.setAnimation(animation);
        viewHolder.civ.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                // A long press enters selection mode for all rows, tells the fragment and the
                // listener so the download button appears, and rebinds so every row shows its box.
                // Returning true stops the plain click from firing as well.
                isLongclick = true;
                WA_StatusFragment.Companion.setLongClicked(true);
                callBackListener.DownloadButtonVisibility(true);
                notifyDataSetChanged();
                return true;
            }
        });
        // Tick visibility is set on every bind, in both branches, because views are recycled and
        // would otherwise show another position's tick.
        if (isLongclick) {
            System.out.println("sdgfshgdja>>>>001");
            viewHolder.unchecked.setVisibility(View.VISIBLE);
            viewHolder.checked.setVisibility(View.GONE);
            if (checkboxstate[pos]) {
                Log.i("checked..11", "checked");
                viewHolder.checked.setVisibility(View.VISIBLE);
                viewHolder.unchecked.setVisibility(View.GONE);
            } else if (!checkboxstate[pos]) {
                Log.i("checked..11", "unchecked");
                viewHolder.checked.setVisibility(View.GONE);
                viewHolder.unchecked.setVisibility(View.VISIBLE);
            }
        } else {
            System.out.println("sdgfshgdja>>>>002");
            viewHolder.checked.setVisibility(View.GONE);
            viewHolder.unchecked.setVisibility(View.GONE);
        }
        Log.i("position..11",String.valueOf(checkboxstate[pos]));
        Log.i("pos..11",String.valueOf(pos));
        viewHolder.unchecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners capture pos at bind time. After a tap the views are changed
                // directly instead of rebinding, so checkboxstate and filepath must be updated
                // here for the state to survive the next bind.
                checkboxstate[pos]=true;
                if(!filepath.contains(mList.get(pos).getAbsolutePath())) {
                    filepath.add(mList.get(pos).getAbsolutePath());
                }
                viewHolder.unchecked.setVisibility(View.GONE);
                viewHolder.checked.setVisibility(View.VISIBLE);
                callBackListener.TotalItem(filepath.size());
            }
        });
        viewHolder.checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxstate[pos]=false;
                if(filepath.contains(mList.get(pos).getAbsolutePath())){
                    filepath.remove(mList.get(pos).getAbsolutePath());
                }
                viewHolder.unchecked.setVisibility(View.VISIBLE);
                viewHolder.checked.setVisibility(View.GONE);
                callBackListener.TotalItem(filepath.size());
            }
        });
        // The download icon adds this row's file to any current selection and saves all selected
        // files at once; for example, two ticked videos plus this one copies three.
        viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("DashboardVideoStoryAdapter v = [" + v + "]");
                if(!filepath.contains(mList.get(pos).getAbsolutePath())) {
                    filepath.add(mList.get(pos).getAbsolutePath());
                }
                DownloadVideos();
            }
        });
        viewHolder.civ.setOnClickListener(getCIVClickListener(mList.get(pos),pos,viewHolder.checked,viewHolder.unchecked));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView civ,video_icon,checked,unchecked,downloadIcon;

        public ViewHolder(View viewItem) {
            super(viewItem);
            civ = viewItem.findViewById(R.id.civ_adapter);
            video_icon = viewItem.findViewById(R.id.video_icon);
            checked = viewItem.findViewById(R.id.checked_checkbox);
            unchecked = viewItem.findViewById(R.id.unchecked_checkbox);
            downloadIcon = viewItem.findViewById(R.id.dwnload_icon);
        }
    }
    /**
     * Builds the thumbnail tap handler. Outside selection mode it opens a viewer by extension:
     * .jpg goes to StoryShowCaseActivity with the position and a content URI, and .mp4 goes to
     * VideoActivity with the URI, path and modified time. Any other extension does nothing.
     */
    private View.OnClickListener getCIVClickListener(final File mSource, final int pos,final ImageView checked,final ImageView unchecked) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("my list postion on clic " + mSource.getAbsoluteFile().lastModified());
                if (isLongclick) {
                    // In selection mode a tap toggles the item's checkbox
                    if(checked.getVisibility()==View.VISIBLE) {
                        unchecked.setVisibility(View.VISIBLE);
                        checked.setVisibility(View.GONE);
                        checkboxstate[pos]=false;
                        if(filepath.contains(mList.get(pos).getAbsolutePath())){
                            filepath.remove(mList.get(pos).getAbsolutePath());
                        }
                    }else if(unchecked.getVisibility()==View.VISIBLE){
                        checked.setVisibility(View.VISIBLE);
                        unchecked.setVisibility(View.GONE);
                        checkboxstate[pos]=true;
                        if(!filepath.contains(mList.get(pos).getAbsolutePath())) {
                            filepath.add(mList.get(pos).getAbsolutePath());
                        }
                    }
                }else {
                    if (mSource.getAbsolutePath().endsWith(".jpg")) {
                        Intent intent = new Intent(mContext, StoryShowCaseActivity.class);
                        intent.putExtra("position", pos);
                        // FileProvider turns the path into a content URI under the package's
                        // ".provider" authority, and the read-grant flag lets the opened activity
                        // read it.
                        imageuri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(mSource.getAbsolutePath()));
                        intent.putExtra("imageuri_new",imageuri.toString());
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);
                    } else if (mSource.getAbsolutePath().endsWith(".mp4")) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        videouri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(mSource.getAbsolutePath()));
                        intent.putExtra("video", videouri.toString());
                        intent.putExtra("videopath",mSource.getAbsolutePath());
                        intent.putExtra("timedate",String.valueOf(mSource.getAbsoluteFile().lastModified()));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);
                    }
                }
                // Runs in both modes so the listener's count stays in step after a toggle; outside
                // selection mode it reports the unchanged size.
                callBackListener.TotalItem(filepath.size());
                Log.i("filepathsize..11",String.valueOf(filepath));
                Log.i("filepathsize..22",String.valueOf(filepath.size()));
            }
        };
    }
    /**
     * Copies each selected .mp4 into copypath and stores the boolean result in truestate at the
     * same index; paths with other endings are not copied, and their flag stays false. It then
     * reports, clears the selection, hides the progress dialog and sets
     * SavedImageStory.isDownloaded.
     */
    public void DownloadVideos(){
        Log.i("check..33","adapter ");
        // Sized from filepath at this point, so the truestate indexes line up one to one with
        // filepath during this call.
        truestate=new boolean[filepath.size()];
        Log.i("check..33...>>", String.valueOf(filepath));
        if(filepath!=null) {
            Log.i("check..33","not null ");
            Log.i("check..33", String.valueOf(filepath));
            for (int i = 0; i < filepath.size(); i++) {
                Log.i("check..33","download ");
                if (filepath.get(i).endsWith(".mp4")) {
                    videosdownload=HelperClass.getInstance().copyFileOrDirectory(mContext,filepath.get(i), copypath, false);
                    truestate[i]=videosdownload;
                }
            }
            // ShowMessage reads filepath's size, so it must run before getStatus empties the
            // selection and clears every row's tick, staying in the current mode.
            ShowMessage();
            getStatus(isLongclick);
            HelperClass.getInstance().hideProgressDialog();
            SavedImageStory.isDownloaded=true;
        }else {
            Toast.makeText(mContext,"Please select item",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shares every selected path through HelperClass, which needs the context to be an
     * AppCompatActivity. With nothing selected it only shows a toast. Either way, selection mode
     * ends.
     */
    public void shareallfiles(){
        if(filepath.size()<1){
            Toast.makeText(mContext,"Please select videos",Toast.LENGTH_SHORT).show();
        }else {
            HelperClass.getInstance().share((AppCompatActivity) mContext, filepath);
        }
        isLongclick=false;
        getStatus(isLongclick);
        notifyDataSetChanged();
    }
    /**
     * Chooses a toast from the copy results. With one path it shows saved or already exist based
     * on truestate[0]. With more than one it counts the false entries: results true, false, false
     * toast "2 already exist", and all true toast "Videos saved". An empty filepath shows nothing.
     */
    private void ShowMessage(){
        Log.i("download..11", "showmessage");
        if (filepath.size() == 1) {
            Log.i("videos..11","filepathsize"+String.valueOf(filepath.size()));
            if(truestate[0]) {
                Log.i("videos..11","value"+String.valueOf(truestate[0]));
                Toast.makeText(mContext, "Video saved", Toast.LENGTH_SHORT).show();
            }
            else {
                Log.i("videos..11","value_"+String.valueOf(truestate[0]));
                Toast.makeText(mContext, "Video already exist", Toast.LENGTH_SHORT).show();
            }
        } else if (filepath.size() > 1) {
            Log.i("videos..11", "filepath size"+String.valueOf(filepath.size()));
            int falsecount = 0;
            for (int j = 0; j < filepath.size(); j++) {
                if (!truestate[j]) {
                    falsecount = falsecount + 1;
                    Log.i("false..11", String.valueOf(falsecount));
                }
            }
            if (falsecount > 0) {
                Log.i("check..33","exist");
                Toast.makeText(mContext, falsecount + " already exist", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("videos..11", "falsecount size" + String.valueOf(falsecount));
                Toast.makeText(mContext, "Videos saved", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns the number of selected paths, the same count sent to TotalItem.
     */
    public int itemSelected(){
        Log.i("filepathsize..22",String.valueOf(filepath.size()));
        if(filepath!=null) {
            return filepath.size();
        }else {
            return 0;
        }
    }
}
