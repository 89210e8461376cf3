/*
 * Supplies a three-page tutorial to a ViewPager, with each page a TutorialStepFragment built from
 * its index. It also lets callers fetch a page that is already attached, through the fragment
 * manager. FragmentPagerAdapter keeps created fragments attached, so getFragmentByTag can find
 * them by the tag the adapter assigns.
 */
package com.draririo.totalliveracing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draririo.totalliveracing.android.TutorialStepFragment;

public class TutorialVpAdapter extends FragmentPagerAdapter {

    public static String TAG = "TutorialVpAdapter" ;
    /**
     * Fixed page count returned by getCount; getItem and getPageTitle cover indexes 0 to 2.
     */
    private final int NBPAGES = 3;
    private Context mContext ;

    FragmentManager mFragManager;
    public TutorialVpAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mFragManager = fm;
        mContext = context ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "" ;
        mContext.getResources();

        // Positions 0 and 1 get their own titles; any other index, including 2, falls through to
        // the third title.
        if (position == 0) {
            title = "step1" ;
        }else if (position == 1) {
            title = "step2" ;
        }else {
            title = "step3" ;
        }
        return title ;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragmentIns = null ;
        switch (position) {
            case 0:
                fragmentIns = TutorialStepFragment.newInstance(position);
                break;
            case 1:
                fragmentIns = TutorialStepFragment.newInstance(position);
                break;
            case 2:
                fragmentIns = TutorialStepFragment.newInstance(position);
                break;
        }

        return fragmentIns;
    }


    @Override
    public int getCount() {
        return this.NBPAGES;
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives each fragment it adds: pager id 5 and position 1
     * give "android:switcher:5:1". It matches only while item ids equal positions.
     */
    private String getFragmentTag(int viewPagerId, int fragmentPosition) {
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
    }

    /**
     * Returns null if that page has not yet been created under this pager id.
     */
    public Fragment getFragmentByTag(int viewPagerId, int position) {

        return mFragManager.findFragmentByTag(this.getFragmentTag(viewPagerId, position));
    }
}
