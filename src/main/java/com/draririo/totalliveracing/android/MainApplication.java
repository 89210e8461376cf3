/*
 * Runs process-wide setup once when the app process starts: Twitter/Fabric setup through
 * TwitterUtils, the Facebook SDK, AppsFlyer with its GCM project number set before tracking
 * starts, the shared analytics wrapper and verbose Google Analytics logging, while MultiDex is
 * installed earlier, as the base context is attached.
 */
package com.draririo.totalliveracing.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.TwitterUtils;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        TwitterUtils.initFabricIfNeeded(this);

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");

        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");

        AnalyticsWrapper.getAnalyticsWrapper(this);

        GoogleAnalytics.getInstance(this).getLogger()
                .setLogLevel(Logger.LogLevel.VERBOSE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must happen in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }
}
