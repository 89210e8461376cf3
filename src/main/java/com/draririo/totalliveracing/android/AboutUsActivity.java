/*
 * Shows an about screen with four image links to product catalog pages and a back button. Each
 * link replaces the body container with a TotalLinkFragment for its URL and pushes that change
 * onto the back stack. The fragment reports back through updateActionBar to set the title. Opening
 * the screen records a content view in AppsFlyer and in the analytics wrapper, and text is drawn
 * through a Calligraphy-wrapped context.
 */
package com.draririo.totalliveracing.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.fragment.TotalLinkFragment;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUsActivity extends AppCompatActivity implements TotalLinkFragment.OnFragmentInteractionListener {

    @Bind(R.id.link_elf_evolution)
    ImageView elfEvolution;

    @Bind(R.id.link_elf_moto)
    ImageView elfMoto;

    @Bind(R.id.link_total_hi_perf)
    ImageView totalHiPerf;

    @Bind(R.id.link_total_quartz)
    ImageView totalQuartz;

    @Bind(R.id.about_us_title)
    TextView aboutUsTitle;

    @Bind(R.id.back_button)
    ImageView backButton;

    @OnClick({R.id.link_elf_evolution})
    public void openElfEvolution() {
        openLink("http://catalog.elf.com/automotive/cars");
    }

    @OnClick({R.id.link_elf_moto})
    public void openElfMoto() {
        openLink("http://catalog.elf.com/automotive/motorcycles-and-scooters");
    }

    @OnClick({R.id.link_total_hi_perf})
    public void openTotalHiPerf() {
        openLink("http://catalog.lubricants.draririo.com/automotive/motorcycles-and-scooters");
    }

    @OnClick({R.id.link_total_quartz})
    public void openTotalQuartz() {
        openLink("http://catalog.lubricants.draririo.com/automotive/cars");
    }

    @OnClick({R.id.back_button})
    public void back() {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        // Must run after setContentView so that the views exist when the fields are bound.
        ButterKnife.bind(this);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Anout us");
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("Anout us");
    }


    public void openLink(String link) {

        // Reuses the fragment already registered under this tag; a new one is built from the link
        // only when none exists.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("TotalLinkFragment");
        if (frag == null)
            frag = TotalLinkFragment.newInstance(link);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The argument order is enter, exit, pop enter, pop exit: the page slides in with move and
        // leaves with move_out when popped, and the screen underneath is not animated.
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        // The back-stack entry means Back first removes the link page and restores the about
        // screen before the activity is left.
        transaction.addToBackStack("TotalLinkFragment");
        transaction.replace(R.id.about_us_body, frag, "TotalLinkFragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment back stack if it has entries and otherwise finishes the
        // activity; the transition override then sets the animations for that change.
        super.onBackPressed();
        overridePendingTransition(R.anim.move_in_home_activity, R.anim.move_out_cms_activity);
    }

    @Override
    public void updateActionBar(String s) {
        // Called by TotalLinkFragment; aboutUsTitle is only available after ButterKnife.bind has
        // run in onCreate.
        aboutUsTitle.setText(s);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
