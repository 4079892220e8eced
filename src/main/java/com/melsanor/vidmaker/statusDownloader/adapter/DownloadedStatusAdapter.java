/*
 * Shows saved status files as a grid and adds a selection mode for deleting or sharing many files
 * at once. A long press on any thumbnail turns selection mode on, passes the flag to
 * WA_StatusFragment's companion and to the callback listener, and rebinds all rows so the check
 * boxes appear. The selection is kept in two forms: checkboxstate by adapter position and filepath
 * by file path. Each toggle updates both and reports filepath.size() through TotalItem.
 * deleteallfiles and shareallfiles act on the selection, and getStatus ends it. Outside selection
 * mode a tap opens a viewer for .jpg or .mp4 files and then asks AHandler to show a full-screen
 * ad.
 */
package com.melsanor.vidmaker.statusDownloader.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adshandler.AHandler;

import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.fragment.WA_StatusFragment;
import com.melsanor.vidmaker.statusDownloader.Activity.GalleryStoryCaseActivity;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.Listener.CallBackListener;
import com.melsanor.vidmaker.statusDownloader.fragment.SavedImageStory;
import com.melsanor.vidmaker.statusDownloader.preferences.MediaPreferences;
import com.melsanor.vidmaker.statusDownloader.utils.HelperClass;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedStatusAdapter extends RecyclerView.Adapter<DownloadedStatusAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list object is held as is, and deletefiles removes entries from it directly, so
     * the caller sees those removals.
     */
    public List<File> mGalleryList;
    /**
     * True while selection mode is on. Check boxes are shown only then, and a tap on the image
     * toggles selection instead of opening a viewer.
     */
    public boolean isLongclick;
    private CallBackListener callBackListener;
    /**
     * Selected file paths. Every add first checks contains, so a path appears at most once, and
     * the list's size is the count sent to TotalItem.
     */
    public List<String> filepath;
    /**
     * Per-row selected flags indexed by adapter position. Its length is the list size at the last
     * constructor or updateList call, so a row index beyond it would throw.
     */
    private boolean[] checkboxstate;
    private MediaPreferences mediaPreferences;
    private int mLongPosition;
    /**
     * deletefiles casts this to SavedImageStory to call refresh, so it must be that type whenever
     * a delete is confirmed.
     */
    private Fragment fragment;
    /**
     * The list must be non-null, because its size is read right away to size the flag array.
     */
    public DownloadedStatusAdapter(List<File> mGalleryList, Context mContext,
                                   CallBackListener callBackListener,Fragment savedStatusFragment) {
        this.mGalleryList = mGalleryList;
        this.mContext = mContext;
        this.fragment=savedStatusFragment;
        Log.i("all...0101","mlist>>"+String.valueOf(mGalleryList.size()));
        Log.i("all...0101",String.valueOf(mGalleryList.size()));
        this.callBackListener=callBackListener;
        isLongclick = false;
        // The flag array is sized from the list given here, and again by updateList. Its indexes
        // are adapter positions.
        checkboxstate = new boolean[mGalleryList.size()];
        this.filepath = new ArrayList<>();
        this.mediaPreferences = new MediaPreferences(mContext);
        System.out.println("my own gallery item "+mGalleryList.size());
    }

    /**
     * Replaces the list reference and rebinds every row. The selected paths are kept, and the
     * per-row flags are rebuilt from them for the rows of the new list.
     */
    public void updateList(List<File>newList){
        mGalleryList= newList;
        checkboxstate = new boolean[newList.size()];
        for (int i = 0; i < newList.size(); i++) {
            // A row counts as selected if its path is already in filepath. For example, if
            // "/s/a.jpg" was selected and now sits at index 2, checkboxstate[2] becomes true.
            checkboxstate[i] = filepath.contains(newList.get(i).getPath());
        }
        Log.i("allfiej>..", "updateList: "+mGalleryList);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.own_gallary_items, parent, false);
        ViewHolder holder = new ViewHolder(view);
        Log.i("adapter..11","size of images_oncreate" );
        Log.i("entry..11","onCreate: imagefrag adapter");
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull DownloadedStatusAdapter.ViewHolder viewHolder, int position) {
        // A file is treated as a video only when its name ends in ".mp4". Every other file gets
        // the preview icon instead of the video icon.
        if (mGalleryList.get(position).getAbsoluteFile().getName().endsWith(".mp4")) {
            viewHolder.videoicon.setVisibility(View.VISIBLE);
            viewHolder.previewicon.setVisibility(View.GONE);
            // The video frame is set as the view's background, while the Picasso call below loads
            // into the same view's image for every row.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(mGalleryList.get(position).getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), thumbnail);
            roundedBitmapDrawable.setCircular(false);
            System.out.println("i m in showcase");
            viewHolder.image.setBackgroundDrawable(roundedBitmapDrawable);
        } else {
            viewHolder.videoicon.setVisibility(View.GONE);
            viewHolder.previewicon.setVisibility(View.VISIBLE);
        }
        Log.i("all...0101","onbindviewholder"+String.valueOf(mGalleryList.size()));
        // fit() waits for the view's measured size and centerCrop() fills it, so thumbnails line
        // up in the grid whatever the file's shape.
        Picasso.get()
                .load(new File(mGalleryList.get(position).getPath()))
                .fit()
                .centerCrop()
                .into(viewHolder.image);
        System.out.println("my data is here dqgasdG "+mGalleryList.size());
        viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Any row's long press turns selection mode on for the whole adapter.
                // notifyDataSetChanged rebinds every row so all check boxes show, and returning
                // true consumes the press so the click listener does not also fire.
                isLongclick=true;
                WA_StatusFragment.Companion.setLongClicked(isLongclick);
                callBackListener.DownloadButtonVisibility(isLongclick);
                notifyDataSetChanged();
                return true;
            }
        });
        // Rows are recycled, so every branch sets both check views. The selected icon follows
        // checkboxstate for this position.
        if(isLongclick){
            System.out.println("sdgfshgdja>>>>001");
            viewHolder.unchecked.setVisibility(View.VISIBLE);
            viewHolder.checked.setVisibility(View.GONE);
            if (checkboxstate[position]){
                Log.i("checked..11","checked");
                viewHolder.checked.setVisibility(View.VISIBLE);
                viewHolder.unchecked.setVisibility(View.GONE);
            }else{
                Log.i("checked..11","unchecked");
                viewHolder.checked.setVisibility(View.GONE);
                viewHolder.unchecked.setVisibility(View.VISIBLE);
            }

        }else{
            System.out.println("sdgfshgdja>>>>002");
            viewHolder.checked.setVisibility(View.GONE);
            viewHolder.unchecked.setVisibility(View.GONE);
        }
        // Tapping the empty box selects the row: it sets the flag, adds the path once, swaps the
        // icons in place and reports the new count. position is the one captured when the row was
        // bound.
        viewHolder.unchecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxstate[position]=true;
                if (!filepath.contains(mGalleryList.get(position).getPath())){
                    filepath.add(mGalleryList.get(position).getPath());
                }
                viewHolder.unchecked.setVisibility(View.GONE);
                viewHolder.checked.setVisibility(View.VISIBLE);
                callBackListener.TotalItem(filepath.size());
            }
        });
        // Tapping the filled box reverses the step above: it clears the flag, removes the path,
        // swaps the icons back and reports the smaller count.
        viewHolder.checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxstate[position]=false;
                if (filepath.contains(mGalleryList.get(position).getPath())){
                    filepath.remove(mGalleryList.get(position).getPath());
                }
                viewHolder.unchecked.setVisibility(View.VISIBLE);
                viewHolder.checked.setVisibility(View.GONE);
                callBackListener.TotalItem(filepath.size());
            }
        });
        //image click
        viewHolder.image.setOnClickListener(getCIVClickListener(this.mGalleryList.get(position), position,viewHolder.checked,viewHolder.unchecked));
    }
    @Override
    public int getItemCount() {
        return mGalleryList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image,videoicon,checked,unchecked,previewicon;
        private TextView title;
        private DownloadedStatusAdapter adapter;
        public ViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            videoicon = view.findViewById(R.id.galleryVideoicon);
            image = view.findViewById(R.id.galleryImage);
            checked = view.findViewById(R.id.checked_checkbox);
            unchecked = view.findViewById(R.id.unchecked_checkbox);
            previewicon = view.findViewById(R.id.gallerypreviewicon);
        }
    }

    /**
     * With nothing selected it shows a toast and ends selection mode. Otherwise it asks for
     * confirmation: Yes runs deletefiles, while No cancels the dialog and ends selection mode,
     * which clears the selection.
     */
    public void deleteallfiles() {
        if (filepath.size()<1) {
            Toast.makeText(mContext, "Please select images", Toast.LENGTH_SHORT).show();
            getStatus(false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.delete_image));
            builder.setMessage(mContext.getResources().getString(R.string.photo_delete_msg))
                    .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deletefiles();
                        }
                    }).setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    getStatus(false);
                }
            });
            builder.create().show();
        }
    }
    /**
     * Walks from the last index down, so removing entry i never shifts the lower entries still to
     * be checked. For example, with three files and flags at 0 and 2, it removes index 2 and then
     * index 0, leaving the old middle file.
     */
    private void deletefiles() {
        for (int i = mGalleryList.size() - 1; i >= 0; i--) {
            if (checkboxstate[i]) {
                System.out.println("GalleryAdapter.GalleryAdapter...22delete");
                HelperClass.getInstance().deleteImage(mContext, mGalleryList.get(i).getPath());
                mGalleryList.remove(i);
                checkboxstate[i] = false;
            }
        }
        // After the loop it reports the delete, turns selection mode off, rebinds, and asks the
        // owning fragment to refresh.
        callBackListener.eventDeleted(true);
        isLongclick = false;
        notifyDataSetChanged();
        ((SavedImageStory)fragment).refresh();
    }
    /**
     * Hands the selected paths to HelperClass.share, which needs mContext to be an
     * AppCompatActivity because of the cast. In both branches selection mode then ends and the
     * selection is emptied.
     */
    public void shareallfiles() {
        if (filepath.size()<1) {
            Toast.makeText(mContext, "Please select images", Toast.LENGTH_SHORT).show();
            getStatus(false);
        } else {
            HelperClass.getInstance().share((AppCompatActivity) mContext, filepath);
        }
        isLongclick = false;
        getStatus(false);
        notifyDataSetChanged();
    }

    /**
     * Sets the mode, empties the selected paths and clears the per-row flag for every row in the
     * list, then rebinds all rows.
     */
    public void getStatus(boolean isLongclick) {
        // Removing the list from itself empties it while keeping the same list object that other
        // methods and callers hold.
        filepath.removeAll(filepath);
        this.isLongclick = isLongclick;
        // The loop runs to the list size, so it relies on the flag array being at least that long,
        // as updateList and the constructor make it.
        for (int i = 0; i < mGalleryList.size(); i++) {
            checkboxstate[i] = false;
        }
        notifyDataSetChanged();
    }
    /**
     * Builds the image tap handler for one bound row. The file, position and check views are fixed
     * at bind time.
     */
    private View.OnClickListener getCIVClickListener(final File mSource, final int pos, final ImageView checked, final ImageView unchecked) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLongclick){
                    // In selection mode the visible icon decides the toggle: a shown filled box
                    // deselects and a shown empty box selects. If neither is visible, nothing
                    // changes.
                    if (checked.getVisibility()==View.VISIBLE){
                        unchecked.setVisibility(View.VISIBLE);
                        checked.setVisibility(View.GONE);
                        checkboxstate[pos]=false;
                        if (filepath.contains(mGalleryList.get(pos).getPath())){
                            filepath.remove(mGalleryList.get(pos).getPath());
                        }
                        callBackListener.TotalItem(filepath.size());
                    }else if (unchecked.getVisibility()==View.VISIBLE){
                        checked.setVisibility(View.VISIBLE);
                        unchecked.setVisibility(View.GONE);
                        checkboxstate[pos]=true;
                        if (!filepath.contains(mGalleryList.get(pos).getPath())){
                            filepath.add(mGalleryList.get(pos).getPath());
                        }
                        callBackListener.TotalItem(filepath.size());
                    }
                }else{
                    // Outside selection mode the path suffix picks the viewer. .jpg opens
                    // GalleryStoryCaseActivity with the position and path, .mp4 opens
                    // VideoActivity with the modified time in milliseconds as a string, and any
                    // other suffix opens nothing.
                    if (mSource.getPath().endsWith(".jpg")) {
                        Intent intent = new Intent(mContext, GalleryStoryCaseActivity.class);
                        intent.putExtra("position", pos);
                        intent.putExtra("imageuri", Uri.parse(mSource.getPath()).toString());
                        mContext.startActivity(intent);
                    }
                    else if (mSource.getPath().endsWith(".mp4")) {
                        Intent intent = new Intent(mContext, VideoActivity.class)
                                .putExtra("boolean_videogallery", true)
                                .putExtra("timedate", String.valueOf(mSource.lastModified()))
                                .putExtra("video", mSource.getPath());
                        mContext.startActivity(intent);
                    }
                    // Runs after either branch, even when no viewer was started, and casts
                    // mContext, so the context must be an Activity.
                    AHandler.getInstance().showFullAds((Activity) mContext,false);
                }
            }
        };
    }
}
