/*
 * Keeps one Analytics tracker for the whole process and sends screen-view hits through it. The
 * first getAnalyticsWrapper call builds the tracker; later calls return that same object whatever
 * context they pass.
 */
package com.draririo.totalliveracing.utils;

import android.content.Context;

import com.draririo.totalliveracing.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the screen views to Google Analytics. There is one wrapper per process; the tracking id is
 * the ga_tracking_id setting.
 */
public class AnalyticsWrapper {

    private static AnalyticsWrapper sInstance;

    private final Tracker mTracker;

    private AnalyticsWrapper(Context context) {
        // The application context is used so the singleton does not hold on to the activity that
        // first asked for it.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
        mTracker = analytics.newTracker(context.getString(R.string.ga_tracking_id));
    }

    /**
     * Returns the wrapper of this process, built on the first call.
     *
     * @param context the context
     * @return the analytics wrapper
     */
    public static synchronized AnalyticsWrapper getAnalyticsWrapper(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsWrapper(context);
        }
        return sInstance;
    }

    /**
     * Sends a screen view.
     *
     * @param screenName the name of the screen
     */
    public void sendView(String screenName) {
        // The name stays set on the tracker, so the hit sent next, and any later hit until the
        // next sendView, carries it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
