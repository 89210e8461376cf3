/*
 * Runs the whole start flow by hand and prints the result instead of asserting anything. It ends
 * the splash clip itself and waits for the splash either to hand off to home or to close. On a
 * hand-off it builds HomeActivity from the very intent the splash started, opens its side menu and
 * dumps the visible text tree.
 */
package com.draririo.totalliveracing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.draririo.totalliveracing.android.HomeActivity;
import com.draririo.totalliveracing.android.SplashScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the stand-in servers, launches the app in its host and
 * prints what the screen shows. Left out of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Setting start.stubs to false leaves the properties alone, so the app talks to whatever
        // backendUrl() reports.
        HttpServer server = "false".equals(System.getProperty("start.stubs")) ? null : StandIns.start();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The host's part: the intro clip plays to its end.
        VideoView clip = splash.findViewById(R.id.splash_screen);
        // Robolectric never plays the clip, so its completion listener is called directly, with no
        // player.
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        StandIns.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        // If no activity was started after the wait, the splash finished on its error path, and
        // its latest toast is printed.
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            System.out.println("== Splash screen closed: no events from " + StandIns.backendUrl()
                    + "\n   " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Opens the side menu, and the idle below runs the work it posts before the tree is
        // printed.
        home.toggle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== Home screen (side menu open), events served by " + StandIns.backendUrl());
        print(home.getWindow().getDecorView(), "");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Prints the text of every shown TextView, indented by depth. */
    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds one space to the indent.
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
