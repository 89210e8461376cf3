/*
 * Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which is
 * not served here. A small working sliding menu: the menu (behind view) lies under the content;
 * opened, the menu is shown and the content moves right, leaving the behind offset of it in view;
 * closed, the content is back in place and the menu is gone.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind) and the content (above) and moves the content to show the menu.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Nothing here reacts to touch, so only calls open or close the menu; the library's menu can
     * also be dragged open by a swipe on the content.
     */
    private View mBehind;
    private View mContent;
    private int mBehindOffset;
    private boolean mMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * Puts this view above the menu, in place of any previous content.
     *
     * @param view   the content
     * @param params its layout parameters
     */
    public void setContent(View view, ViewGroup.LayoutParams params) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = view;
        // Last child: drawn above the menu.
        addView(view, params);
        applyState();
    }

    /**
     * Puts this view behind the content, in place of any previous menu.
     *
     * @param view the menu
     */
    public void setMenu(View view) {
        if (mBehind != null) {
            removeView(mBehind);
        }
        mBehind = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = mBehindOffset;
        // First child: drawn under the content.
        addView(view, 0, params);
        applyState();
    }

    /**
     * Sets how much of the content stays in view while the menu is open.
     *
     * @param offset the width in pixels
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        if (mBehind != null) {
            LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
            params.rightMargin = offset;
            mBehind.setLayoutParams(params);
        }
        applyState();
    }

    /**
     * Opens the menu if closed, closes it if open.
     */
    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Opens the menu.
     */
    public void showMenu() {
        // The content moves at once; the library's showMenu() slides it there with an animation.
        mMenuShowing = true;
        applyState();
    }

    /**
     * Closes the menu.
     */
    public void showContent() {
        mMenuShowing = false;
        applyState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content's move depends on the width, known only once laid out.
        applyState();
    }

    private void applyState() {
        if (mBehind != null) {
            mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
        }
        if (mContent != null) {
            mContent.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
        }
    }
}
