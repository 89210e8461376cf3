/*
 * Hosts the home screen inside a sliding side menu. onCreate reads the event list from the
 * launching intent, shows it in the menu's sticky-header list and places the home fragment in the
 * main content area. A tap on a menu row highlights it through checkOldMenuPosition, which keeps
 * the last highlighted view in oldView, and then opens a story or news screen; onResume closes the
 * menu and clears that highlight. Event taps from child fragments arrive through
 * setUpdetailEventFragment, which pushes a detail fragment onto the back stack, and onBackPressed
 * pops that stack before leaving the activity.
 */
package com.draririo.totalliveracing.android;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.adapter.MenuAdapter;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.Utils;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the listener interfaces of the home, detail and event fragments, so those fragments
 * call back into this activity while it hosts them.
 */
public class HomeActivity extends SlidingActivity
        implements HomeFragment.OnHomeInteractionListener, DetailsEventFragment.OnDetatilEventInteractionListener, EventFragment.OnEventInteractionListener {

    public final static String LINK = "link";
    private RelativeLayout layout_menu;
    View footerView;
    /**
     * Last menu row that was highlighted; it is null when no row is highlighted, as at start and
     * after onResume.
     */
    private View oldView;
    /**
     * Event list from the launching intent. It is passed unchanged to the home fragment, while the
     * menu adapter gets a copy of it.
     */
    private ArrayList<Event> events;
    private LayoutInflater inflater;
    private StickyListHeadersListView stickyList;

    @Override
    public void updateActionBar(String txt) {

    }

    @Override
    public void HideActionBar(boolean b) {

    }

    /**
     * toggle opens the sliding menu when it is closed and closes it when it is open.
     */
    @Override
    public void toggleMenu() {
        toggle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //send View to analytics
        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("Home page");

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "Home");

        // AppRate counts launches against these thresholds (no install-day wait, five launches,
        // reminder interval of 1), and the call below shows the rating dialog only once they are
        // met.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(1)
                .setDebug(false)
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
        // Logs a content-view event to AppsFlyer, tagged with the screen name Home.
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_content_view", eventValue);


        oldView = null;
        // Requires the intent to carry the "events" list that LoginActivity puts under EVENTS; if
        // it is absent, events is null and the addAll below throws a NullPointerException.
        events = getIntent().getParcelableArrayListExtra("events");
        final List<Event> eventList = new ArrayList<>();
        eventList.addAll(events);


        inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layout_menu = (RelativeLayout) inflater.inflate(R.layout.activity_menu, null);
        footerView = inflater.inflate(R.layout.footer_list_view, null);
        setBehindContentView(layout_menu);
        // Leaves 63 dp of the content visible while the menu is open, converted to pixels for this
        // screen's density.
        getSlidingMenu().setBehindOffset((int) Utils.convertDpToPixel(63, this));

        stickyList = (StickyListHeadersListView) layout_menu.findViewById(R.id.list); // map our list
        // The false flag makes the footer non-selectable. Its rows get their own click listeners
        // further down.
        stickyList.addFooterView(footerView, null, false); // attach footer view

        final MenuAdapter adapter = new MenuAdapter(layout_menu.getContext(), eventList); // create our MenuAdapter instance
        stickyList.setAdapter(adapter);

        setUpHomeFragment(events);

        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Taps on the footer are ignored here because the footer rows handle their own
                // clicks.
                if (!view.equals(footerView)) {

                    checkOldMenuPosition(view);

                    // Positions below the exclusive-stories count index that list directly. Later
                    // positions are shifted down by that count into the racing news feed list. For
                    // example, with 3 exclusive stories, position 1 opens exclusive story 1 and
                    // position 4 opens news-feed item 1.
                    if (position < ((MenuAdapter) stickyList.getAdapter()).getExclusiveStoriesEvents().size())
                        lanchExclusifStories(((MenuAdapter) stickyList.getAdapter()).getExclusiveStoriesEvents().get(position));
                    else
                        lunchRacingNewsFeed(((MenuAdapter) stickyList.getAdapter()).getRacingNewsFeedEvents().get(position - ((MenuAdapter) stickyList.getAdapter()).getExclusiveStoriesEvents().size()));
                }
            }
        });


        TextView aboutUs = (TextView) footerView.findViewById(R.id.about_us);
        TextView help = (TextView) footerView.findViewById(R.id.help);
        TextView termOfService = (TextView) footerView.findViewById(R.id.term_of_service);
        TextView recommendTotalLiveRacing = (TextView) footerView.findViewById(R.id.recommend);

        // Every footer row highlights itself through checkOldMenuPosition before it acts. About us
        // does not call toggle; onResume closes the menu when the user comes back.
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldMenuPosition(v);
                lunchAboutUsActivity();
            }
        });

        // Help and terms start their screens and then call toggle to close the menu behind them.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldMenuPosition(v);
                Intent intent = new Intent(HomeActivity.this, TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                toggle();
            }
        });

        termOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldMenuPosition(v);
                Intent intent = new Intent(HomeActivity.this, TermOfServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                toggle();

            }
        });

        recommendTotalLiveRacing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldMenuPosition(v);
                // Shares a fixed plain-text recommendation through any app that handles
                // ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I recommend TOTAL LICE RACING http://appcard.example");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                toggle();

            }
        });
    }

    /**
     * CLEAR_TOP brings an existing AboutUsActivity in this task forward and finishes the
     * activities above it. The options bundle slides this screen out while the new one slides in.
     */
    private void lunchAboutUsActivity() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(this, R.anim.move_in_cms_activity,
                        R.anim.move_out_home_activity).toBundle();

        startActivity(intent, bndlanimation);

    }

    /**
     * Precondition: newView and any stored oldView must be TextViews, or the casts throw
     * ClassCastException. Tapping the row that is already highlighted changes nothing. Otherwise
     * the new row gets the red background and bold type, and the old row loses both.
     */
    void checkOldMenuPosition(View newView) {
        TextView newview = (TextView) newView;
        if (oldView != null) {
            if (!oldView.equals(newView)) {
                TextView oldtxt = (TextView) this.oldView;
                newview.setBackground(getResources().getDrawable(R.color.totalRed));
                newview.setTypeface(newview.getTypeface(), Typeface.BOLD);
                oldtxt.setBackgroundResource(0);
                oldtxt.setTypeface(Typeface.create(oldtxt.getTypeface(), Typeface.NORMAL));
            }
        } else {
            //the first time
            newview.setBackground(getResources().getDrawable(R.color.totalRed));
            newview.setTypeface(newview.getTypeface(), Typeface.BOLD);
        }
        // Runs in every branch, so the next call compares against this view.
        oldView = newView;
    }

    /**
     * Reuses the tagged detail fragment only when its "event" argument is the same object as e, by
     * reference comparison. In every other case a new fragment is built from the event and its
     * image.
     */
    @Override
    public void setUpdetailEventFragment(Event e, Bitmap bitmap) {

        // Reuses an existing detail fragment found by tag only while it shows this same event.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("DetailEventFragment");
        if (frag == null || frag.getArguments().getParcelable("event") != e) {
            frag = DetailsEventFragment.newInstance(e, bitmap);
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // zoom_in plays when the detail enters, and zoom_out plays when it leaves on a back-stack
        // pop. The other two transitions have no animation.
        transaction.setCustomAnimations(R.anim.zoom_in, 0, 0, R.anim.zoom_out);

        // Adding to the back stack lets onBackPressed pop the detail and restore what
        // R.id.container held before.
        transaction.addToBackStack("DetailEventFragment");
        transaction.replace(R.id.container, frag, "DetailEventFragment");
        transaction.commit();

        HomeFragment homeFrag = (HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");

        if (homeFrag != null) {
            // Moves the home fragment's pager to the index that getEventId returns for the home
            // fragment's event list. The pager then shows the same event as the detail.
            homeFrag.getmVp().setCurrentItem(e.getEventId(homeFrag.getEventList()));
        }

    }

    /**
     * Replaces main_content with frag and records the change on the back stack under tag, so Back
     * pops it again.
     */
    public void attachFragment(Fragment frag, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out);
        transaction.setCustomAnimations(R.anim.zoom_in, 0, 0, R.anim.zoom_out);
        transaction.addToBackStack(tag);
        transaction.replace(R.id.main_content, frag, tag);
        transaction.commit();
    }

    ///go to homeFragment
    public void setUpHomeFragment(ArrayList<Event> eventList) {

        // Reuses a HomeFragment the fragment manager already holds under this tag before creating
        // a new one from the list.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("HomeFragment");
        if (frag == null) {
            frag = HomeFragment.newInstance(eventList);
        }

       addFragment(R.id.main_content,frag,"HomeFragment");

    }

    /**
     * Replaces without adding to the back stack, so Back never pops the home fragment itself.
     */
    public void addFragment(int containerViewId, Fragment fragment, String fragmentTag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        final int count = fm.getBackStackEntryCount();
        // Pops a detail or attached fragment first. The activity closes only once the back stack
        // is empty.
        if (count > 0) {
            fm.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the sliding menu when returning from a screen opened from it. The row highlight
        // is also dropped, so the next pick starts from the first-time branch of
        // checkOldMenuPosition.
        hideMenu();
        if (oldView != null) {
            TextView oldtxt = (TextView) this.oldView;
            oldtxt.setBackgroundResource(0);
            oldtxt.setTypeface(Typeface.create(oldtxt.getTypeface(), Typeface.NORMAL));
            oldView = null;
        }

    }

    /**
     * Opens the feed screen for e, which travels in the "event" extra. CLEAR_TOP and the slide
     * animation match the other menu launches.
     */
    @Override
    public void lunchRacingNewsFeed(Event e) {
        Intent intent = new Intent(this, RacingNewsFeedItemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("event", e);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(this, R.anim.move_in_cms_activity,
                        R.anim.move_out_home_activity).toBundle();
        startActivity(intent, bndlanimation);

    }

    @Override
    public void lanchExclusifStories(Event e) {

        // Same launch pattern as the news feed, but it targets CMSActivity for exclusive stories.
        Intent intent = new Intent(this, CMSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("event", e);
        Bundle bndlanimation =
                ActivityOptions.makeCustomAnimation(this, R.anim.move_in_cms_activity,
                        R.anim.move_out_home_activity).toBundle();
        startActivity(intent, bndlanimation);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that custom fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
