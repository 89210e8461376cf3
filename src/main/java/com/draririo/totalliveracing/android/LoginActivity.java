/*
 * Login screen that offers either skipping sign-in or signing in with Twitter; both paths end in
 * launchHome. A successful Twitter sign-in shows a progress dialog, turns the session into a User
 * and logs in through AccountsManager, whose success callback calls launchHome. launchHome fetches
 * all events through RestClient, and the delegate then starts HomeActivity with the list.
 * onActivityResult must forward results to TwitterUtils for the Twitter flow to finish.
 */
package com.draririo.totalliveracing.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.EventResult;
import com.draririo.totalliveracing.model.User;
import com.draririo.totalliveracing.rest.RestClient;
import com.draririo.totalliveracing.rest.RestDelegate;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.draririo.totalliveracing.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends Activity implements AccountsManager.AccountLoginListener {

    public static final String TAG = "MainActivity";

    public static final String EVENTS = "events";

    private AccountsManager mAccountsManager;

    @Bind(R.id.skip_step_layout)
    RelativeLayout skip;

    @Bind(R.id.twitter_layout)
    RelativeLayout twitterLayout;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ProgressDialog connectingSpinner;
    private CallbackManager callbackManager;
    ProgressDialog dialog;

    @OnClick(R.id.skip_step_layout)
    void skipLogin() {
        launchHome();
    }

    @OnClick(R.id.twitter_layout)
    void twitterConnect() {
        TwitterUtils.login(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                // Replaces the dialog built in onCreate with a new one that stays visible while
                // the account login runs. onLoginSuccess or onLoginError hides it.
                dialog = new ProgressDialog(LoginActivity.this);
                dialog.setMessage("Fetching Data ...");
                dialog.show();

                User user = TwitterUtils.createUserFromSession(result);
                mAccountsManager.loginWithSocialProvider(getApplicationContext(), user, LoginActivity.this);

            }


            @Override
            public void failure(TwitterException exception) {
                Log.d("ERROR AUTHENTIFICATION", exception.getMessage());
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Closes the login screen as soon as a Twitter session already exists.
        if (TwitterUtils.isTwitterSessionConnected()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("onCreate","oncreate");
        setContentView(R.layout.activity_main);

        // set up butterknife
        ButterKnife.bind(this);


        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "Login");

        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_content_view", eventValue);


        //analytics
        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("Login");
        mAccountsManager = AccountsManager.getInstance();

        // Prepared here but not shown. On the skip path the REST callbacks dismiss it, which has
        // no effect on a dialog that was never shown.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("Loading...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


    }



    /**
     * HomeActivity opens only after the event fetch started here succeeds.
     */
    @Override
    public void onLoginSuccess(User user) {
        Utils.hideProgressDialog(dialog);
        launchHome();
    }

    @Override
    public void onLoginError(String erro) {
        Utils.hideProgressDialog(dialog);
    }

    ///// Launch Home
    private RestClient mRestClient=new RestClient();

    /**
     * One delegate instance is shared by every launchHome call.
     */
    private RestDelegate mRestDelegate=new RestDelegate() {
        @Override
        public void onSuccess(Object object) {
            // Assumes object is an EventResult whose data is an ArrayList of Parcelable events;
            // any other type throws ClassCastException.
            EventResult event = (EventResult) object;
            dialog.dismiss();
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putParcelableArrayListExtra(EVENTS, (ArrayList<? extends Parcelable>) event.getData());


           // With a persisted account, the login screen is finished so that Back from home skips
           // it; without one, it stays below home. startActivity still runs after finish.
           if ( mAccountsManager.getPersistedAccount(getApplicationContext()) != null )
               finish();

            startActivity(intent);
        }

        @Override
        public void onError(String error) {
            dialog.dismiss();
        }
    };

    public void launchHome() {
        mRestClient.getAllEvents(mRestDelegate);
    }

    // inject custom font
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    // twitter callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the sign-in result so that the callback passed in twitterConnect receives its
        // success or failure.
        TwitterUtils.onActivityResult(requestCode, resultCode, data);
    }
}
