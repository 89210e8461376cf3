/*
 * Stand-in for Twitter Kit's sign-in client (TwitterAuthClient), which no registry serves. No Twitter
 * sign-in can be reached, so signing in hands back a session for the user given by the settings
 * "twitter.user.id", "twitter.user.screen_name", "twitter.user.token" and "twitter.user.secret", and makes
 * it the active session.
 */
package com.twitter.sdk.android.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TwitterAuthClient {

    /**
     * Signs the user in; the callback comes on the main thread.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        long userId = Long.parseLong(System.getProperty("twitter.user.id", "4242"));
        String screenName = System.getProperty("twitter.user.screen_name", "RacingFan");
        final TwitterSession session = new TwitterSession(userId, screenName,
                System.getProperty("twitter.user.token", "user-token-" + userId),
                System.getProperty("twitter.user.secret", "user-secret-" + userId));
        TwitterCore.getInstance().setActiveSession(session);
        // failure is never called; Twitter Kit's client reports a cancelled or failed sign-in
        // through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    /**
     * The stand-in starts no sign-in screen, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
