/*
 * Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core), which no registry serves: holds
 * the app-only session the app starts with and the signed-in user's session, kept in the application's
 * private preferences. The app-only token is the setting "twitter.app.token".
 */
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterCore {

    private static final String PREFERENCES = "twitter_core_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    private static TwitterCore instance;

    private Context context;

    private TwitterCore() {
    }

    /**
     * Creates the core on first use with no application set; Twitter Kit's getInstance throws
     * IllegalStateException when Twitter has not been initialized.
     */
    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    /**
     * Sets the core up for this application: the sessions are kept in its preferences.
     */
    public synchronized void start(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The application the core was set up for, or null before start.
     */
    public synchronized Context getContext() {
        return context;
    }

    /**
     * The bearer token of the app-only session, which may only read.
     */
    public String getAppToken() {
        return System.getProperty("twitter.app.token", "app-only-token");
    }

    /**
     * The signed-in user's session, or null while the app works on its app-only session.
     */
    public synchronized TwitterSession getActiveSession() {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = preferences();
        if (!preferences.contains(KEY_TOKEN)) {
            return null;
        }
        return new TwitterSession(preferences.getLong(KEY_USER_ID, 0),
                preferences.getString(KEY_USER_NAME, null),
                preferences.getString(KEY_TOKEN, null),
                preferences.getString(KEY_SECRET, null));
    }

    /**
     * Nothing here clears the stored session; Twitter Kit's SessionManager also has
     * clearActiveSession.
     */
    public synchronized void setActiveSession(TwitterSession session) {
        preferences().edit()
                .putLong(KEY_USER_ID, session.getUserId())
                .putString(KEY_USER_NAME, session.getUserName())
                .putString(KEY_TOKEN, session.getToken())
                .putString(KEY_SECRET, session.getSecret())
                .commit();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
