/*
 * Supplies a ViewPager with one EventFragment per Event in the list, titling each page with its
 * two-digit, one-based position, so position 0 reads 01 and position 9 reads 10.
 */
package com.draririo.totalliveracing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draririo.totalliveracing.android.EventFragment;
import com.draririo.totalliveracing.model.Event;

import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fm;

    private List<Event> listEvents;

    public PagerAdapter(FragmentManager fm, List<Event> listEvents) {
        super(fm);
        this.fm = fm;
        this.listEvents = listEvents;
    }

    @Override
    public Fragment getItem(int position) {
        Event event = listEvents.get(position);
        return EventFragment.newInstance(event);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.format("%02d", position + 1);
    }

    @Override
    public int getCount() {
        return listEvents.size();
    }

    public List<Event> getListEvents() {
        return listEvents;
    }

    /**
     * Unlike setOffres, this only swaps the list and does not notify the pager.
     */
    public void setListEvents(List<Event> listEvents) {
        this.listEvents = listEvents;
    }

    public void setOffres(List<Event> offres) {
        this.listEvents = offres;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Any fragment the manager still holds is reported as POSITION_NONE, so after
        // notifyDataSetChanged the pager drops it and asks getItem for a new one.
        if (fm.getFragments().contains(object)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
