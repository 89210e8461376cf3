/*
 * Starts the app under Robolectric after first granting the internet and network-state
 * permissions.
 */
package com.draririo.totalliveracing;

import static org.robolectric.Shadows.shadowOf;

import com.draririo.totalliveracing.android.MainApplication;

/**
 * The host's part of an install: a device grants these normal permissions before the app starts,
 * Robolectric does not. Everything else is MainApplication's own start.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        // The grant comes before super.onCreate, so whatever MainApplication's start checks
        // already sees both permissions.
        super.onCreate();
    }
}
