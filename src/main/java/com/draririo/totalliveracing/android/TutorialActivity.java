/*
 * Runs a three-page tutorial in a ViewPager with a dot indicator, next and back arrows and a skip
 * button. onCreate binds the views, reports the screen to analytics and attaches the adapter, and
 * onStart attaches the listeners. The arrows move one page at a time, the page-change listener
 * shows or hides them at the ends, and skip closes the screen.
 */
package com.draririo.totalliveracing.android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.adapter.TutorialVpAdapter;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

public class TutorialActivity extends AppCompatActivity implements TutorialStepFragment.OnFragmentInteractionListener {
    TutorialVpAdapter mVpAdapter;
    @Bind(R.id.container)
    ViewPager mVp;

    @Bind(R.id.titles)
    CirclePageIndicator circlePageIndicator;
    @Bind(R.id.next_icon)
    ImageButton next_icon;
    @Bind(R.id.back_icon)
    ImageButton back_icon;
    @Bind(R.id.skip_tutorial)
    ImageButton skip_tutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);

        //Analytics
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Tutorial");
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("Tutorial");

        mVpAdapter = new TutorialVpAdapter(getSupportFragmentManager(), this);
        mVp.setAdapter(mVpAdapter);
        // Keeps up to two pages on each side of the current one alive, so with three pages none is
        // rebuilt while swiping.
        mVp.setOffscreenPageLimit(2);
        mVp.setCurrentItem(0);
        // The indicator is given the pager only after the adapter is set, since it needs the
        // adapter to know the pages.
        circlePageIndicator.setViewPager(mVp);
    }

    @Override
    protected void onStart() {
        // Setting a listener replaces the earlier one, so repeating this on each restart does not
        // stack them.
        super.onStart();
        next_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pages 0 and 1 advance; on page 2 the next arrow does nothing.
                switch (mVp.getCurrentItem()) {
                    case 0:
                        mVp.setCurrentItem(1);
                        break;
                    case 1:
                        mVp.setCurrentItem(2);
                        break;
                }
            }
        });
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mVp.getCurrentItem()) {
                    case 1:
                        mVp.setCurrentItem(0);
                        break;
                    case 2:
                        mVp.setCurrentItem(1);
                        break;
                }
            }
        });
        // Set on the indicator rather than the pager: the indicator already listens to the pager
        // and passes events on, and a listener set on the pager directly would displace it. Page
        // 0's arrow state comes from the layout until the first page change.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            boolean lastPageChange = false;

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        back_icon.setVisibility(View.INVISIBLE);
                        next_icon.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        back_icon.setVisibility(View.VISIBLE);
                        next_icon.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        back_icon.setVisibility(View.VISIBLE);
                        next_icon.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        skip_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so the closing uses no enter animation and slides this
                // screen out with move_out_bottom.
                overridePendingTransition(0, R.anim.move_out_bottom);
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
