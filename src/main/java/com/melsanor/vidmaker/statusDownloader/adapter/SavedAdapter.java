/*
 * Supplies a one-page pager: a SavedImageStory created once in the constructor is returned for
 * position 0 and titled "Status". The page count is fixed at COUNT_ITEMS, so only position 0 is in
 * range.
 */
package com.melsanor.vidmaker.statusDownloader.adapter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melsanor.vidmaker.statusDownloader.fragment.SavedImageStory;

public class SavedAdapter extends FragmentPagerAdapter {

    public static final int COUNT_ITEMS = 1;

    private SavedImageStory imageFragment;
    private Context context;

    public SavedAdapter(@NonNull FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The fragment is built once and kept, so each getItem(0) call returns the same instance.
        this.imageFragment = new SavedImageStory();
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        Log.i("entry..11", "onCreate: activity_adapter");
        if (position == 0) {
            return this.imageFragment;
        }
        // Positions other than 0 fall outside COUNT_ITEMS, so they get null.
        return null;
    }

    @Override
    public int getCount() {
        return COUNT_ITEMS;
    }

    //This method returns the title of tab based on current position
    
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Status";
        }
        // Any position other than 0 gets an empty title.
        return "";
    }

}
