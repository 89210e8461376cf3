package com.draririo.totalliveracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.draririo.totalliveracing.android.AccountsManager;
import com.draririo.totalliveracing.android.HomeActivity;
import com.draririo.totalliveracing.android.LoginActivity;
import com.draririo.totalliveracing.android.SplashScreen;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.model.User;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Paths;
import java.util.ArrayList;

import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private HttpServer server;
    /**
     * Serves the events file and keeps the users posted to it, looked up by provider and id.
     */
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        // The events file comes from the stubs.events property, with a default, so a test can
        // point it elsewhere.
        backend = new BackendStub(Paths.get(System.getProperty("stubs.events", "stubs/data/events.json")));
        // Replaces the /api/ handler that start() registered with this stub.
        // HttpServer.removeContext throws if no such context exists, so the order start, remove,
        // register matters.
        server.removeContext("/api/");
        backend.register(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that the missing-file setting from the error test does not reach the next
        // test.
        System.clearProperty("stubs.events");
    }

    /**
     * Builds the splash and fires its clip's completion by hand, which is the point at which the
     * splash starts its work.
     */
    private static SplashScreen splashAtClipEnd() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        VideoView clip = splash.findViewById(R.id.splash_screen);
        shadowOf(clip).getOnCompletionListener().onCompletion(null);
        return splash;
    }

    /**
     * Checks that the intent targets HomeActivity and carries the three events of the default
     * events file, checking the first and the last by title.
     */
    private static void assertHomeWithServedEvents(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Event> events = intent.getParcelableArrayListExtra(SplashScreen.EVENTS);
        assertEquals(3, events.size());
        assertEquals("24 Hours of Le Mans", events.get(0).getTitle());
        assertEquals("Monaco Grand Prix", events.get(2).getTitle());
    }

    /** The application sets Twitter and Facebook up; the splash sets its intro clip and starts it. */
    @Test
    public void appStartSetsUpLibrariesAndPlaysIntroClip() {
        assertSame(app, TwitterCore.getInstance().getContext());
        assertTrue(TwitterUtils.isAppSessionConnected());
        assertTrue(FacebookSdk.isInitialized());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowVideoView clip = shadowOf((VideoView) splash.findViewById(R.id.splash_screen));
        // The clip URI is built from the package name and the raw resource id, not from a file
        // path.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.splash_intro, clip.getVideoURIString());
        assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());
        assertTrue(clip.getOnCompletionListener() != null);
    }

    /** At the clip's end a saved user is logged in again, the events load and home opens with them. */
    @Test
    public void splashLogsSavedUserInAndOpensHomeWithEvents() {
        // Stores a user, serialized with Gson, under the key AccountsManager reads. commit writes
        // synchronously, so the value is stored before the splash is built.
        app.getSharedPreferences(AccountsManager.ACCOUNTS_STORE, Context.MODE_PRIVATE).edit()
                .putString(AccountsManager.ACCOUNTS_PERSISTED_ACCOUNT_TOKEN,
                        new Gson().toJson(new User("twitter", "77", "SavedFan", "tok", "sec")))
                .commit();

        SplashScreen splash = splashAtClipEnd();
        // The latest dialog at this point is the one shown while the splash works; it must close
        // by the end.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // Both conditions are awaited because the home start and the backend's record of the user
        // can finish in either order.
        StandIns.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                && backend.recordedUser("twitter", "77") != null);

        assertHomeWithServedEvents(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertFalse(spinner.isShowing());
        assertTrue(backend.recordedUser("twitter", "77").contains("\"screenName\":\"SavedFan\""));
    }

    /** With no network the clip's end shows the "Error" dialog, whose close finishes the splash. */
    @Test
    public void splashWithoutNetworkShowsErrorWhoseCloseFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as disconnected Wi-Fi, which the splash must treat as having
        // no network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        SplashScreen splash = splashAtClipEnd();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.shared_network_error),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        Button close = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("close", close.getText().toString());
        close.performClick();
        // Runs the work the click posts before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // The error path never hands off to home.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    /** Error path: the backend answers an error; the splash drops its spinner, shows the error and finishes. */
    @Test
    public void splashShowsBackendErrorAndFinishes() throws Exception {
        // The setUp server is stopped and a new one started after the property names a missing
        // file, so this server's events request fails. The backend field is not registered on it,
        // and tearDown stops this new server.
        server.stop(0);
        System.setProperty("stubs.events", "stubs/data/no-such-events.json");
        server = StandIns.start();

        SplashScreen splash = splashAtClipEnd();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Waits for the spinner to close, the one sign of the error path, rather than for a
        // started activity that never comes.
        StandIns.idleUntil(() -> !spinner.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(splash.isFinishing());
    }

    /** Skip loads the events and opens home; the login screen stays below it without a saved account. */
    @Test
    public void loginSkipOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.skip_step_layout).performClick();
        StandIns.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertHomeWithServedEvents(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Twitter signs in; the user is saved and recorded by the backend, and home opens once. */
    @Test
    public void loginWithTwitterSavesUserAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.twitter_layout).performClick();
        // Waits for the screen to close and for the backend to hold the user that the Twitter
        // sign-in returned.
        StandIns.idleUntil(() -> login.isFinishing() && backend.recordedUser("twitter", "4242") != null);
        // Half a second more of looper time lets a duplicate home start be issued if there were
        // one. The second getNextStartedActivity below must then be null.
        long settled = System.currentTimeMillis() + 500;
        StandIns.idleUntil(() -> System.currentTimeMillis() > settled);

        assertTrue(TwitterUtils.isTwitterSessionConnected());
        User saved = AccountsManager.getInstance().getPersistedAccount(app);
        assertEquals("4242", saved.getUserId());
        assertEquals("RacingFan", saved.getScreenName());
        assertTrue(backend.recordedUser("twitter", "4242").contains("\"screenName\":\"RacingFan\""));
        assertHomeWithServedEvents(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A live Twitter session closes the login screen as it starts. */
    @Test
    public void loginClosesWithLiveSession() {
        // The session is set before the activity is built, so the screen sees it while it is being
        // set up.
        TwitterCore.getInstance().setActiveSession(new TwitterSession(4242, "RacingFan", "t", "s"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
    }

    /** An account is persisted, read back and removed; a broken stored value reads as none. */
    @Test
    public void accountPersistReadRemoveAndBrokenValue() {
        AccountsManager accounts = AccountsManager.getInstance();
        assertNull(accounts.getPersistedAccount(app));
        accounts.persistAccount(new User("facebook", "9", "Fan", "tok", "sec"));
        // persistAccount takes no context, and the test waits for the stored value instead of
        // reading it at once.
        StandIns.idleUntil(() -> accounts.getPersistedAccount(app) != null);
        User read = accounts.getPersistedAccount(app);
        assertEquals("facebook", read.getProvider());
        assertEquals("9", read.getUserId());
        assertEquals("tok", read.getToken());

        accounts.removePersistedAccount(app);
        assertNull(accounts.getPersistedAccount(app));

        app.getSharedPreferences(AccountsManager.ACCOUNTS_STORE, Context.MODE_PRIVATE).edit()
                .putString(AccountsManager.ACCOUNTS_PERSISTED_ACCOUNT_TOKEN, "{\"userId\": [broken").commit();
        // Malformed JSON under the same key reads as null rather than throwing.
        assertNull(accounts.getPersistedAccount(app));
    }
}
