/*
 * Shows the terms of service as styled text with a back button, and reports each opening of the
 * screen to two analytics services. The on-screen back button and the system back key both go
 * through onBackPressed, so either path leaves with the same transition.
 */
package com.draririo.totalliveracing.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TermOfServiceActivity extends AppCompatActivity {

    @Bind(R.id.back_button)
    ImageView backButton;
    @Bind(R.id.term_of_service_text)
    TextView termOfServiceText;

    @OnClick(R.id.back_button)
    public void back(){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_of_service_activity);
        ButterKnife.bind(this);
        // Html.fromHtml turns the markup in the string resource into styled text; the field is
        // only usable after the bind call above.
        termOfServiceText.setText(Html.fromHtml(getString(R.string.term_of_service)));

        //Analytics
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Terme Of Services");
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("Terme Of Services");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so this pair of animations
        // replaces the default exit transition.
        overridePendingTransition(R.anim.move_in_home_activity, R.anim.move_out_cms_activity);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts when the layout is inflated
        // in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
