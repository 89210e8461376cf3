/*
 * Plays a bundled intro video and, once it finishes, either loads the event list or reports that
 * there is no network. With a network, any persisted account is handed to a social-provider login
 * whose outcome is only logged. A non-cancellable spinner is then shown and all events are
 * requested, and mRestDelegate takes the result from there. Without a network, a custom-styled
 * error dialog offers only a close button, which finishes this screen. A content view is reported
 * to AppsFlyer and the analytics wrapper at creation.
 */
package com.draririo.totalliveracing.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.EventResult;
import com.draririo.totalliveracing.model.User;
import com.draririo.totalliveracing.rest.RestClient;
import com.draririo.totalliveracing.rest.RestDelegate;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends Activity {

    public static final String EVENTS = "events";
    @Bind(R.id.splash_screen)
    VideoView splashScreenVideo;

    AccountsManager accountsManager;

    ProgressDialog dialog;

    /**
     * Created with the activity and used for the single getAllEvents call.
     */
    private RestClient mRestClient = new RestClient();

    /**
     * On success the data list is passed as a Parcelable ArrayList, and this screen is finished so
     * Back does not return to it. On error the spinner is dismissed, the error shown and this
     * screen finished.
     */
    private RestDelegate mRestDelegate = new RestDelegate() {
        @Override
        public void onSuccess(final Object object) {

            // Assumes the client reports an EventResult; any other object makes this cast throw
            // ClassCastException.
            EventResult event = (EventResult) object;
            dialog.dismiss();
            Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cast needs getData() to return an ArrayList of Parcelable elements; the list
            // travels under the EVENTS key.
            intent.putParcelableArrayListExtra(EVENTS, (ArrayList<? extends Parcelable>) event.getData());
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(String error) {
            dialog.dismiss();
            Utils.showToastString(SplashScreen.this, error);
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "SplashScreen");
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_content_view", eventValue);

        AnalyticsWrapper.getAnalyticsWrapper(this).sendView("SplashScreen");

        accountsManager = AccountsManager.getInstance();


        dialog = new ProgressDialog(this);
        // Not cancellable, so the spinner stays until the delegate dismisses it on success or
        // error.
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        splashScreenVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_intro));
        splashScreenVideo.start();

        // All loading and routing waits for playback to end.
        splashScreenVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (Utils.isNetworkAvailable(SplashScreen.this)) {

                    User user = accountsManager.getPersistedAccount(SplashScreen.this);

                    // The login result does not gate the event request: events are fetched whether
                    // or not an account was stored.
                    if (user != null) {

                        accountsManager.loginWithSocialProvider(SplashScreen.this, user, new AccountsManager.AccountLoginListener() {

                            @Override
                            public void onLoginSuccess(User user) {
                                Log.d("PERSIST USER SUCCESS ", new Gson().toJson(user));
                            }

                            @Override
                            public void onLoginError(String erro) {
                                // Logs through the app's own Log class rather than
                                // android.util.Log.
                                com.draririo.totalliveracing.utils.Log.e("SplashScreen","persist user server error " + erro);
                            }
                        });
                    }

                    dialog.show();

                    mRestClient.getAllEvents(mRestDelegate);
                } else {


                    // Body and title come from separate custom layouts, filled in below.
                    View body = LayoutInflater.from(SplashScreen.this).inflate(R.layout.custom_confirmation_dialog_body, null);
                    View dialogTitleLayout = LayoutInflater.from(SplashScreen.this).inflate(R.layout.custom_confirmation_dialog_title, null);

                    TextView text = (TextView) body.findViewById(R.id.content);
                    TextView title = (TextView) dialogTitleLayout.findViewById(R.id.title);


                    title.setText("Error");
                    text.setText(SplashScreen.this.getString(R.string.shared_network_error));

                    final AlertDialog alertDialog = new AlertDialog.Builder(SplashScreen.this)
                            .setView(body)
                            .setCustomTitle(dialogTitleLayout)
                            .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's only button finishes this screen.
                                    finish();
                                }
                            })
                            .create();

                    // The button colour is set in onShow because getButton returns null until the
                    // dialog has been shown.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.totalRed));
                        }
                    });
                    alertDialog.show();
                }
            }
        });


    }
}
