/*
 * Stand-in for the SlidingMenu library's SlidingActivity (com.jeremyfeinstein.slidingmenu.lib.app),
 * which is not served here: a support FragmentActivity whose content lies above a sliding menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity with a menu behind its content (setBehindContentView), opened and closed by moving
 * the content.
 */
public class SlidingActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    /**
     * Nothing checks that both a menu and content were set; the library's SlidingActivity throws
     * IllegalStateException after onCreate when setBehindContentView was not called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSlidingMenu.setContent(view, params);
    }

    /**
     * Puts the menu behind the content.
     *
     * @param view the menu
     */
    public void setBehindContentView(View view) {
        mSlidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * Opens the menu if closed, closes it if open.
     */
    public void toggle() {
        mSlidingMenu.toggle();
    }

    /**
     * Closes the menu.
     */
    public void hideMenu() {
        mSlidingMenu.showContent();
    }
}
