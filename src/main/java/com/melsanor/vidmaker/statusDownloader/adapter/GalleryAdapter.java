/*
 * Lists videos grouped into sections with the sectioned RecyclerView adapter library. mGalleryList
 * maps a section index to that section's MediaData entries. Each header shows the converted date
 * of its section's first entry, and each item shows a video thumbnail and a check box bound to the
 * entry's checked flag. The public mLongClicked flag, set outside this class, decides whether
 * check boxes show and whether a tap opens VideoActivity or toggles the entry's checked flag.
 * Footers are inflated but get no content.
 */
package com.melsanor.vidmaker.statusDownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.melsanor.vidmaker.R;
import com.melsanor.vidmaker.statusDownloader.Activity.VideoActivity;
import com.melsanor.vidmaker.statusDownloader.fragment.VideoFragment;
import com.melsanor.vidmaker.statusDownloader.preferences.MediaPreferences;
import com.melsanor.vidmaker.statusDownloader.utils.CamScannerUtils;
import com.melsanor.vidmaker.statusDownloader.utils.MediaData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends SectionedRecyclerViewAdapter<GalleryAdapter.MainVH> {

    private Context mContext;
    /**
     * Sections are looked up with keys 0 to size minus 1, so the map must hold exactly those
     * consecutive keys. A missing key yields null, and calling size or get on it throws.
     */
    public HashMap<Integer,List<MediaData>> mGalleryList;
    /**
     * Selection mode flag read on every bind and tap. Changing it affects rows only once they are
     * rebound.
     */
    public boolean mLongClicked;
    private int mLongPosition;
    private VideoFragment homeFragment;
    MediaPreferences mediaPreferences;
    public GalleryAdapter(HashMap<Integer,List<MediaData>> mGalleryList, Context mContext, VideoFragment homeFragment) {
        this.mGalleryList = mGalleryList;
        this.mContext = mContext;
        this.homeFragment=homeFragment;
        this.mediaPreferences=new MediaPreferences(mContext);
        System.out.println("my own gallery item "+mGalleryList.size());
    }

    @Override
    public int getSectionCount() {
        return mGalleryList.size();
    }

    @Override
    public int getItemCount(int section) {
        System.out.println("my own gallery item001 "+mGalleryList.get(section).size());
        return mGalleryList.get(section).size();
    }

    @Override
    public void onBindHeaderViewHolder(final MainVH holder, final int position, boolean expanded) {
            // Here position is the section index. Reading entry 0 means every section must contain
            // at least one entry.
            holder.title.setText(CamScannerUtils.convertDate(mGalleryList.get(position).get(0).getDate()));
    }

    @Override
    public void onBindViewHolder(final MainVH holder, final int position, int relativePosition, int absolutePosition) {
            // The video frame goes to the background, and Picasso then loads the same path into
            // the image itself.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(mGalleryList.get(position).get(relativePosition).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), thumbnail);
            roundedBitmapDrawable.setCircular(false);
            holder.image.setBackgroundDrawable(roundedBitmapDrawable);
            Picasso.get()
                    .load(new File(mGalleryList.get(position).get(relativePosition).getPath()))
                    .fit()
                    .centerCrop()
                    .into(holder.image);
            System.out.println("my data is here dqgasdG " + mGalleryList.size());
            // Recycled rows are reset on each bind: the checked state comes from the model entry
            // and visibility from mLongClicked, so a toggled but unsaved state cannot leak into
            // another row.
            holder.checkbox.setChecked(mGalleryList.get(position).get(relativePosition).getChecked());
            if(!mLongClicked)
                holder.checkbox.setVisibility(View.GONE);
            else
                holder.checkbox.setVisibility(View.VISIBLE);
        }

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            // Every type other than the header and item types is inflated as a footer.
            case VIEW_TYPE_HEADER:
                layout = R.layout.db_item_header;
                break;
            case VIEW_TYPE_ITEM:
                layout = R.layout.video_gallery;
                break;
            default:
                layout = R.layout.list_item_footer;
                break;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        // The adapter is passed in so the holder can read mLongClicked, mContext and mGalleryList
        // when clicked.
        return new MainVH(view, this, viewType);
    }

    @Override
    public void onBindFooterViewHolder(MainVH holder, int position) {
       }

    /**
     * The whole row view is the click target. Header, item and footer holders all share this
     * class, so onClick checks which kind it is.
     */
    static class MainVH extends SectionedViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView image;
        final CheckBox checkbox;
        final GalleryAdapter adapter;
        public MainVH(View view, GalleryAdapter adapter, int viewType) {
            super(view);
            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.galleryImage);
            checkbox = view.findViewById(R.id.checkbox);
            this.adapter=adapter;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Footers and headers ignore taps, and only item rows go on.
            if (isFooter()) {
                return;
            }
            if (!isHeader()) {
                if(!adapter.mLongClicked){
                    // Opens VideoActivity for the tapped entry. Section and relative position come
                    // from the library's getRelativePosition, and the entry, its date and its path
                    // are passed as extras.
                    this.adapter.mContext.startActivity(new Intent(adapter.mContext, VideoActivity.class)
                            .putExtra("_selected_image_path_", this.adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                            .putExtra("section",getRelativePosition().section())
                            .putExtra("relativepos",getRelativePosition().relativePos())
                            .putExtra("boolean_videogallery",true)
                            .putExtra("timedate",this.adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getDate())
                            .putExtra("video",this.adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getPath()));
                    }
                else {
                    // performClick toggles the check box, and its new state is then written to the
                    // model so the next bind shows the same value.
                    checkbox.performClick();
                    adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).setChecked(checkbox.isChecked());
                }
            }
        }
    }
}
