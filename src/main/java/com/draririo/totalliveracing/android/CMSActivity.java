/*
 * Shows one event's exclusive stories as a list and opens a tapped story as a CMSFragment in a
 * container over it. The event arrives as a Parcelable intent extra, and onCreate reads its title
 * and stories right away. Opening a story pushes a back stack entry, and a back stack listener
 * shows the container while entries exist. When the stack empties, the listener hides the
 * container and restores the event title. updateActionBar, the CMSFragment listener method, sets
 * the header to any title. The header's back button and system Back both go through onBackPressed,
 * which adds the exit animation.
 */
package com.draririo.totalliveracing.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.adapter.CmsAdapter;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the exclusive stories of the event given under the "event" extra. A tapped story opens
 * in a CMSFragment over the list, on the back stack, so Back returns to the list.
 */
public class CMSActivity extends AppCompatActivity implements CMSFragment.OnFragmentInteractionListener {

    /**
     * Intent extra key for the Parcelable Event whose stories are listed.
     */
    public static final String EVENT = "event";

    private Event event;

    private CmsAdapter adapter;

    private TextView headerTitle;

    private View cmsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);

        // Reports a content view for this screen to AppsFlyer, then sends the same screen name to
        // the app's analytics wrapper.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Exclusive stories");
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("Exclusive stories");

        // The event extra is required; its stories fill the list.
        event = getIntent().getParcelableExtra(EVENT);

        headerTitle = (TextView) findViewById(R.id.cms_header_title);
        cmsContainer = findViewById(R.id.cms_container);
        // Needs both headerTitle and event set, so it must follow the lines above.
        showEventTitle();

        findViewById(R.id.cms_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as system Back, so a tap closes an open story before leaving the
                // screen.
                onBackPressed();
            }
        });

        ListView cmsList = (ListView) findViewById(R.id.cms_list);
        // The adapter holds the event's stories; showCms reads the tapped story back from it by
        // position.
        adapter = new CmsAdapter(this, event.getCms());
        cmsList.setAdapter(adapter);
        cmsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCms(position);
            }
        });

        // The container covers the list only while a story is on the back stack; once the last
        // one is popped the header shows the event again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    cmsContainer.setVisibility(View.GONE);
                    showEventTitle();
                } else {
                    cmsContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the story at this list position in a CMSFragment over the list.
     */
    private void showCms(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Slides in when shown and out when popped.
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        // Each opened story is its own back stack entry, so Back undoes one replace at a time.
        transaction.addToBackStack(CMSFragment.TAG);
        // Replace rather than add, so only the latest story's fragment sits in the container.
        transaction.replace(R.id.cms_container, CMSFragment.newInstance(adapter.getItem(position)), CMSFragment.TAG);
        transaction.commit();
    }

    private void showEventTitle() {
        // The string resource formats the event title into the header text.
        headerTitle.setText(getString(R.string.exclusif_title, event.getTitle()));
    }

    @Override
    public void updateActionBar(String title) {
        // The title stays until the back stack empties and showEventTitle runs again.
        headerTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Pops the open story first; only with an empty back stack does this finish the activity.
        super.onBackPressed();
        // Runs after every Back, including one that only pops a story.
        overridePendingTransition(R.anim.move_in_home_activity, R.anim.move_out_cms_activity);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped so Calligraphy can apply its fonts to views inflated from this context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
