/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), an attribution service that is not
 * served here. Plain stand-in: it only logs what it is given.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Logs the attribution calls of the app.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setGCMProjectNumber(String projectNumber) {
        Log.d(TAG, "setGCMProjectNumber " + projectNumber);
    }

    public void startTracking(Application application, String devKey) {
        // This only logs; the SDK would start tracking and reporting to its service using devKey.
        Log.d(TAG, "startTracking " + application.getPackageName());
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
