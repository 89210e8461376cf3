/*
 * Horizontally scrolling tab bar tied to a ViewPager. setViewPager fills the inner TabStrip with
 * one TextView per page title and registers a listener on the pager. The listener's scroll
 * callbacks move the indicator and the bar's scroll position, and onPageSelected recolours the tab
 * texts. TabStrip keeps the selected position and swipe offset and draws the indicator itself in
 * onDraw. setDistributeEvenly only takes effect if called before setViewPager, while a colorizer
 * may be set at any time.
 */
package com.draririo.totalliveracing.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draririo.totalliveracing.R;

/**
 * A strip of tabs for a ViewPager: one tab per page title, a tap on a tab selects its page, and
 * the selected tab, marked by the indicator under it, follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the indicator under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;
    private static final int INDICATOR_THICKNESS_DP = 3;

    /**
     * The scroll view's only child; its own children are the tabs, in page order, which is what
     * lets tab indices double as page positions.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when its tabs are narrower than the screen.
        setFillViewport(true);
        // A background set in the layout XML is kept; only a bar without one gets the default tab
        // colour.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.sliding_tab_background));
        }
        mTabStrip = new TabStrip(context);
        // The full width, together with fillViewport, lets evenly distributed tabs stretch across
        // the whole bar.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true the tabs share the width of the strip equally.
     *
     * @param distributeEvenly share the width
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only in populateTabStrip, so a change after setViewPager does not affect the tabs
        // already built.
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colorizer that gives the indicator colours.
     *
     * @param tabColorizer the colorizer
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Forwarded to the strip, which redraws the indicator at once with the new colours.
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Builds one tab per page of the pager and follows its page changes.
     *
     * @param viewPager the pager
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again does not duplicate them; a null pager
        // leaves the bar empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have its adapter; count and titles are read once, so adapter
        // changes show only after another setViewPager call.
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTabView(getContext());
            tab.setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                // createTabView gave the tab LinearLayout params, so the cast holds; width 0 with
                // weight 1 splits the strip equally, e.g. 3 tabs on 1080 px get 360 px each.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            // A final copy per iteration, so each click listener selects its own page rather than
            // a shared loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page change comes back through the pager's listener, which moves the
                    // indicator and recolours the tabs; the click itself changes neither.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab);
        }
        // Syncs the indicator and text colours with the page already shown, e.g. a pager restored
        // to page 2, since no page-change callback announces it.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        selectTab(current);
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = (int) Utils.convertDpToPixel(TAB_PADDING_DP, context);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Marks the tab at this position as the selected one.
     */
    private void selectTab(int position) {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.sliding_tab_text_selected);
        int normalColor = ContextCompat.getColor(getContext(), R.color.sliding_tab_text_normal);
        // Every tab is recoloured, so only the one at position shows the selected colour and
        // state; a position with no tab leaves all of them normal.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Brings the current page's tab into view whenever the bar is attached again, with no
            // swipe offset.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the strip so that the tab being reached stays in view.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        // Ignores positions with no tab, e.g. before the strip is filled or when the pager has
        // more pages than tabs.
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        // positionOffset is in pixels here, the swipe fraction times the tab's width, so the bar
        // scrolls along with the finger.
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // Only the first tab at rest scrolls to its exact left edge; e.g. tab 2 at left 400 px
        // with offset 0 and 24 dp worth 72 px gives scrollX 328, and scrollTo clamps anything
        // below 0.
        if (tabIndex > 0 || positionOffset > 0) {
            // Leaves a part of the previous tab visible.
            targetScrollX -= (int) Utils.convertDpToPixel(24, getContext());
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state the pager reported, used by onPageSelected to tell whether scroll
         * callbacks are already moving the indicator.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the page on the left and positionOffset runs from 0
            // towards 1; pages without a tab are ignored.
            if (position < 0 || position >= mTabStrip.getChildCount()) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // E.g. halfway (offset 0.5) out of a 200 px tab scrolls 100 px further than the tab's
            // left edge.
            int extraOffset = selectedTitle != null
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Only an idle pager needs the indicator jumped straight to the page; while dragging
            // or settling, onPageScrolled already keeps it in step.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Text colours change in every scroll state, as soon as the new page is chosen.
            selectTab(position);
        }
    }

    /**
     * The row of tabs, drawing the indicator under the selected tab.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        /**
         * Height in pixels of the bar drawn along the bottom edge of the strip.
         */
        private final int mIndicatorThickness;
        /**
         * Left page of the current swipe; together with mSelectionOffset, in [0, 1), it places the
         * indicator, offset 0 meaning exactly under this tab.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;
        private TabColorizer mCustomTabColorizer;
        private final int mDefaultIndicatorColor;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the indicator would never be
            // drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorThickness = (int) Utils.convertDpToPixel(INDICATOR_THICKNESS_DP, context);
            mDefaultIndicatorColor = ContextCompat.getColor(context, R.color.totalRed);
        }

        void setCustomTabColorizer(TabColorizer customTabColorizer) {
            mCustomTabColorizer = customTabColorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        private int indicatorColor(int position) {
            return mCustomTabColorizer != null
                    ? mCustomTabColorizer.getIndicatorColor(position)
                    : mDefaultIndicatorColor;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Nothing is drawn before tabs exist or while the stored position has no tab.
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = indicatorColor(mSelectedPosition);

            // Between two pages the indicator slides and its colour blends towards the next tab.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                int nextColor = indicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // nextColor comes first so its weight is the offset: at 0.25 the colour is one
                    // quarter the next tab's and three quarters the current one's.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Linear interpolation of both edges: e.g. current tab 0–200, next 200–350, offset
                // 0.25 gives left 50 and right 237.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }

            mIndicatorPaint.setColor(color);
            int height = getHeight();
            // A bar covering the strip's full-width bottom band, mIndicatorThickness pixels tall,
            // from left to right.
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }

        /**
         * Blends two colours: ratio 1 gives color1, ratio 0 gives color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRation = 1f - ratio;
            // >>> 24 keeps alpha in 0–255 even for opaque colours, whose int is negative; e.g.
            // 0xFFFF0000 and 0xFF0000FF at 0.5 give red and blue 127.5 each, truncated to
            // 0xFF7F007F.
            float a = ((color1 >>> 24) * ratio) + ((color2 >>> 24) * inverseRation);
            float r = (((color1 >> 16) & 0xff) * ratio) + (((color2 >> 16) & 0xff) * inverseRation);
            float g = (((color1 >> 8) & 0xff) * ratio) + (((color2 >> 8) & 0xff) * inverseRation);
            float b = ((color1 & 0xff) * ratio) + ((color2 & 0xff) * inverseRation);
            return ((int) a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
        }
    }
}
