/*
 * Feeds the tabs of an event screen: each of four positions builds a different fragment for the
 * same Event, while the caller supplies the titles and the tab count. As a state pager adapter it
 * may destroy off-screen fragments and keep only their saved state.
 */
package com.draririo.totalliveracing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draririo.totalliveracing.fragment.LiveTweetFragment;
import com.draririo.totalliveracing.fragment.MediasFragment;
import com.draririo.totalliveracing.fragment.TeamsFragment;
import com.draririo.totalliveracing.fragment.TrendsFragment;
import com.draririo.totalliveracing.model.Event;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Indexed directly by page position, so it must hold at least NumbOfTabs entries.
     */
    CharSequence Titles[];
    /**
     * Can be set above four, but getItem returns null for any position past 3.
     */
    int NumbOfTabs;
    Event event;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, Event event) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.event = event;

    }

    @Override
    public Fragment getItem(int position) {
        // Every fragment receives the same Event passed to the constructor; only the fragment type
        // depends on the position.
        Fragment fr;
        switch (position) {
            case 0:
                fr = LiveTweetFragment.newInstance(event);
                break;
            case 1:
                fr = TrendsFragment.newInstance(event);
                break;
            case 2:
                fr = TeamsFragment.newInstance(event);
                break;
            case 3:
                fr = MediasFragment.newInstance(event);
                break;
            default:
                fr = null;
                break;
        }
        return fr;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    /**
     * POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged
     * instead of reusing the existing fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
