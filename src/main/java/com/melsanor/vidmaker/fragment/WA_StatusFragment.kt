package com.melsanor.vidmaker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melsanor.vidmaker.R
import com.melsanor.vidmaker.activity.MainDashboardActivity
import com.melsanor.vidmaker.statusDownloader.fragment.SavedImageStory
import com.melsanor.vidmaker.statusDownloader.fragment.StoryImageFragment
import com.melsanor.vidmaker.statusDownloader.fragment.StoryVideoFragment
import com.melsanor.vidmaker.statusDownloader.fragment.VideoFragment

/**
 * The WA status tab: status images, status videos, saved statuses and saved videos as the pages
 * of a ViewPager with tabs. The pages find this fragment through getParentFragment() and lock the
 * dashboard through it while they are in selection mode.
 */
class WA_StatusFragment : Fragment() {

    companion object {
        // Set by the status adapters on a long press. MainDashboardActivity resets it and clears
        // its fragments on the next bottom-bar switch.
        var isLongClicked: Boolean = false

        // The page the next status tab opens on: 0 images, 1 videos, 2 saved.
        var pagerPosition: Int = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wa_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        releaseSharedPages()

        val pager: ViewPager = view.findViewById(R.id.wa_status_pager)
        pager.adapter = StatusPagerAdapter(childFragmentManager)
        view.findViewById<TabLayout>(R.id.wa_status_tabs).setupWithViewPager(pager)

        // When the dashboard adds this fragment from onCreate, the view is made in onStart, after
        // pagerPosition is set. When it adds it later (the refresh broadcast), the view is made
        // inside changeFragment and pagerPosition is set afterwards, so it is read once more when
        // the caller has returned.
        pager.currentItem = pagerPosition
        view.post { pager.setCurrentItem(pagerPosition, false) }
    }

    /**
     * StoryImageFragment and StoryVideoFragment are single instances, and a fragment can belong to
     * one FragmentManager only, so the pages are taken off any older status tab that still holds
     * them before this pager adds them.
     */
    private fun releaseSharedPages() {
        for (page in listOf(StoryImageFragment.newInstance(), StoryVideoFragment.newInstance())) {
            @Suppress("DEPRECATION")
            val holder = page.fragmentManager
            if (holder != null && holder !== childFragmentManager) {
                holder.beginTransaction().remove(page).commitNowAllowingStateLoss()
            }
        }
    }

    fun enableSelection() {
        (activity as? MainDashboardActivity)?.enableSelection()
    }

    fun disableSelection() {
        (activity as? MainDashboardActivity)?.disableSelection()
    }

    /**
     * Keeps the legacy behaviour: SavedImageStory reloads in setUserVisibleHint.
     */
    @Suppress("DEPRECATION")
    private class StatusPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

        override fun getCount(): Int = 4

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> StoryImageFragment.newInstance()
                1 -> StoryVideoFragment.newInstance()
                2 -> SavedImageStory.newInstance()
                else -> VideoFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "Images"
                1 -> "Videos"
                2 -> "Saved"
                else -> "Saved videos"
            }
        }
    }
}
