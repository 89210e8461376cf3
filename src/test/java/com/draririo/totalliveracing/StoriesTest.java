package com.draririo.totalliveracing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.draririo.totalliveracing.android.CMSActivity;
import com.draririo.totalliveracing.android.CMSFragment;
import com.draririo.totalliveracing.android.SphericalPlayerActivity;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.model.EventResult;
import com.draririo.totalliveracing.rest.RestClient;
import com.draririo.totalliveracing.rest.RestDelegate;
import com.facebook.FacebookActivity;
import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;


@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * These are the stream links that the served event's video story (row 1) and 360 story (row 2)
     * resolve to, as the tests below assert.
     */
    private static final String PIT_LINK = "https://www.youtube.com/watch?v=LeMansPit01";
    private static final String LAP_360_LINK = "https://www.youtube.com/watch?v=LeMans360Lp";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        for (String stream : new String[] {PIT_LINK, LAP_360_LINK}) {
            // ShadowMediaPlayer rejects a data source that has no registered media info. Each link
            // gets 1000 ms of duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Event leMans() {
        // A one-element array serves as a holder the anonymous delegate can write to; it ends up
        // with either the result object or the error text.
        Object[] answer = new Object[1];
        new RestClient().getAllEvents(new RestDelegate() {
            @Override
            public void onSuccess(Object object) {
                answer[0] = object;
            }

            @Override
            public void onError(String error) {
                answer[0] = error;
            }
        });
        StandIns.idleUntil(() -> answer[0] != null);
        // On an error the holder contains a String, and this cast fails with ClassCastException,
        // which fails the test.
        Event event = ((EventResult) answer[0]).getData().get(0);
        assertEquals("24 Hours of Le Mans", event.getTitle());
        return event;
    }

    /**
     * Builds CMSActivity through create, start and resume, with the event passed as its EVENT
     * extra.
     */
    private static CMSActivity open(Event event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMSActivity.class)
                .putExtra(CMSActivity.EVENT, event);
        return Robolectric.buildActivity(CMSActivity.class, intent).setup().get();
    }

    /**
     * Clicks the row at the given position, then waits, because the fragment under CMSFragment.TAG
     * may not exist yet when the click returns.
     */
    private static CMSFragment openStory(CMSActivity activity, int position) {
        ListView list = activity.findViewById(R.id.cms_list);
        shadowOf(list).performItemClick(position);
        StandIns.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(CMSFragment.TAG) != null);
        return (CMSFragment) activity.getSupportFragmentManager().findFragmentByTag(CMSFragment.TAG);
    }

    /**
     * Clicks and then idles the main looper, so handlers that post their work have finished before
     * the test checks.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The event's stories are listed; a tap opens the story over the list, back returns. */
    @Test
    public void listsTheStoriesAndOpensTheTappedOne() throws Exception {
        Event event = leMans();
        CMSActivity activity = open(event);
        ListView list = activity.findViewById(R.id.cms_list);
        // Three children means every story is laid out as a row, so getChildAt(i) matches the
        // event's i-th story.
        assertEquals(3, list.getChildCount());
        // Expected left icons: the first story is a picture and the other two are videos.
        int[] icons = {R.drawable.ic_photo, R.drawable.ic_video, R.drawable.ic_video};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(event.getCms().get(i).getTitle(), text(row, R.id.cms_title));
            assertEquals(event.getCms().get(i).getDescription(), text(row, R.id.cms_desc));
            TextView type = row.findViewById(R.id.cms_type);
            // Index 0 of getCompoundDrawables is the left drawable, and the shadow reports which
            // resource created it.
            assertEquals(icons[i], shadowOf(type.getCompoundDrawables()[0]).getCreatedFromResId());
            // The time is relative, formatted by PrettyTime in US English from the story's parsed
            // date.
            assertEquals(new PrettyTime(Locale.US).format(event.getCms().get(i).getCreatedAtDate()),
                    text(row, R.id.cms_time));
        }
        // On the list, the header reads "Exclusive " followed by the event title; with a story
        // open it shows the story title instead.
        assertEquals("Exclusive 24 Hours of Le Mans", text(activity.getWindow().getDecorView(), R.id.cms_header_title));

        CMSFragment story = openStory(activity, 1);
        assertEquals("Pit stop", story.cms.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cms_container).getVisibility());
        assertEquals("Pit stop", text(activity.getWindow().getDecorView(), R.id.cms_header_title));

        tap(activity.findViewById(R.id.cms_back_button));
        // Fragment pops are not immediate, so the test waits for an empty back stack.
        StandIns.idleUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.cms_container).getVisibility());
        assertEquals("Exclusive 24 Hours of Le Mans", text(activity.getWindow().getDecorView(), R.id.cms_header_title));
        // With no story open, back closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A story whose creation date does not parse is listed with no time. */
    @Test
    public void aBadCreationDateLeavesTheTimeEmpty() {
        String picture = "\"type\":\"image\",\"imageVideo\":\"" + StandIns.backendUrl() + "/media/story.png\",";
        // The event is built locally, and only the createdAt values differ; the second has no year
        // and no time of day.
        Event event = new Gson().fromJson("{\"id\":9,\"title\":\"Test\",\"exclusif\":true,\"stories\":["
                + "{\"id\":1,\"title\":\"Good\"," + picture + "\"createdAt\":\"2026-11-20 21:30:00\"},"
                + "{\"id\":2,\"title\":\"Bad\"," + picture + "\"createdAt\":\"20 November\"}]}", Event.class);
        CMSActivity activity = open(event);
        ListView list = activity.findViewById(R.id.cms_list);
        assertEquals("Bad", text(list.getChildAt(1), R.id.cms_title));
        // An unparsable date leaves the time empty instead of failing the row.
        assertEquals("", text(list.getChildAt(1), R.id.cms_time));
    }

    /** An image story shows its picture, loaded from the story's image URL. */
    @Test
    public void anImageStoryLoadsItsPicture() {
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 0);
        View view = story.getView();
        assertEquals(View.GONE, view.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_cms).getVisibility());
        assertEquals("Exclusive image", text(view, R.id.title_cms));
        assertEquals(story.cms.getDescription(), text(view, R.id.cms_desc));
        ImageView image = view.findViewById(R.id.image_cms);
        assertEquals(StandIns.backendUrl() + "/media/story.png", story.cms.getImageVideo());
        // The picture loads asynchronously. The wait ends once the view holds a bitmap, which is
        // 32 pixels wide as served.
        StandIns.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** A video story gets its stream from the extractor into the video view; no play button. */
    @Test
    public void aVideoStoryPlaysItsStream() throws Exception {
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 1);
        View view = story.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.image_cms).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.play_btn).getVisibility());
        assertEquals("Exclusive video", text(view, R.id.title_cms));
        FullscreenVideoView video = story.getVideoCms();
        // The state leaves IDLE once the extracted stream has been handed to the view.
        StandIns.idleUntil(() -> video.getCurrentState() != FullscreenVideoView.State.IDLE);
        // The player is read from the view through reflection to see which data source it
        // received.
        assertEquals(DataSource.toDataSource(PIT_LINK), shadowOf(player(video)).getDataSource());
    }

    /** Rule: leaving a video story before the extractor answers does no harm. */
    @Test
    public void leavingAVideoStoryBeforeItsStream() {
        CMSActivity activity = open(leMans());
        List<Runnable> extractions = new ArrayList<>();
        // AsyncTasks are collected instead of run, which holds back the stream extraction.
        ShadowPausedAsyncTask.overrideExecutor(extractions::add);
        CMSFragment story = openStory(activity, 1);
        activity.onBackPressed();
        // A null activity shows the fragment is detached, the state the late answer must meet.
        StandIns.idleUntil(() -> story.getActivity() == null);
        // Exactly one task was queued, the extraction for this story.
        assertEquals(1, extractions.size());
        extractions.get(0).run();
        // The held task, and the main-thread work it posts, now run against the detached fragment;
        // the test passes if neither throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 360 story shows the play button, which opens SphericalPlayerActivity playing the stream. */
    @Test
    public void a360StoryOpensTheSphericalPlayer() throws Exception {
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 2);
        View play = story.getView().findViewById(R.id.play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The play button is tapped only after the stream URL has reached the video view.
        StandIns.idleUntil(() -> story.getVideoCms().getCurrentState() != FullscreenVideoView.State.IDLE);
        tap(play);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SphericalPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The stream is passed under the plain extra name "videourl".
        assertEquals(LAP_360_LINK, intent.getStringExtra("videourl"));

        SphericalPlayerActivity player = Robolectric.buildActivity(SphericalPlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.spherical_video);
        assertEquals(LAP_360_LINK, shadowOf(videoView).getVideoURIString());
        // The spherical player starts the stream by itself, with no further tap.
        assertTrue(videoView.isPlaying());
    }

    private static MediaPlayer player(FullscreenVideoView video) throws Exception {
        // FullscreenVideoView keeps its MediaPlayer in a private field named mediaPlayer, which is
        // read by reflection.
        Field field = FullscreenVideoView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(video);
    }

    /** Sharing a video story to Facebook opens the link share (feed) dialog with the story's link. */
    @Test
    public void facebookShareOfAVideoOpensTheLinkDialog() {
        CMSActivity activity = open(leMans());
        tap(openStory(activity, 1).getView().findViewById(R.id.share_cms_fb));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
        // The Facebook SDK's protocol action "feed" marks the link share dialog, and the link sits
        // under params in the method arguments bundle.
        assertEquals("feed", intent.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION"));
        Bundle args = intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(PIT_LINK, args.getBundle("params").getString("link"));
    }

    /** An image share without the Facebook app asks for a publish login; with the app it does not. */
    @Test
    public void facebookShareOfAnImageLogsInToPublishWithoutTheApp() throws Exception {
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 0);
        // The share uses the loaded picture, so the test waits for the image to load first.
        StandIns.idleUntil(() -> ((ImageView) story.getView().findViewById(R.id.image_cms)).getDrawable() != null);
        View share = story.getView().findViewById(R.id.share_cms_fb);

        tap(share);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The login request is a Facebook SDK object whose getPermissions is not public, so it is
        // read by reflection.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertTrue(((Set<?>) permissions.invoke(request)).contains("publish_actions"));

        // A minimal installed package named like the Facebook app is enough for the package
        // manager to report the app as present.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
        tap(share);
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dialog);
        // With the app present, the started activity carries no login request.
        assertFalse(dialog.hasExtra("com.facebook.LoginFragment:Request"));
    }

    /** A video story is tweeted at once as a text share of its title and link. */
    @Test
    public void twitterShareOfAVideo() {
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 1);
        tap(story.getView().findViewById(R.id.share_cms_tw));
        Intent send = tweet(activity);
        assertEquals("text/plain", send.getType());
        // The text is the story title, a space, then the link.
        assertEquals("Pit stop " + PIT_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An image story asks for the storage permission first; only a grant sends the tweet with the image. */
    @Test
    public void twitterShareOfAnImageWaitsForThePermission() {
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 0);
        StandIns.idleUntil(() -> ((ImageView) story.getView().findViewById(R.id.image_cms)).getDrawable() != null);
        View share = story.getView().findViewById(R.id.share_cms_tw);

        tap(share);
        // The denial answers the single request, and no tweet follows it.
        answerStorageRequest(activity, PackageManager.PERMISSION_DENIED);
        assertNull(tweet(activity));

        tap(share);
        answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
        // A second tap asks again. After the grant, the tweet carries the image as a JPEG stream
        // and the title as its text.
        Intent send = tweet(activity);
        assertEquals("image/jpeg", send.getType());
        assertEquals("Night practice", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Drains every activity started for a result, answers only the first permission request with
     * the given result, and fails unless exactly one storage request came. Draining keeps leftover
     * requests from leaking into the next call.
     */
    private static void answerStorageRequest(CMSActivity activity, int answer) {
        ShadowActivity.IntentForResult request;
        int requests = 0;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
                String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, names);
                // requests++ == 0 holds only for the first request, so only that one is answered.
                if (requests++ == 0) {
                    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {answer}));
                }
            }
        }
        assertEquals("one storage permission request", 1, requests);
    }

    /** With the permission held, an image story is tweeted at once. */
    @Test
    public void twitterShareOfAnImageWithThePermissionHeld() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CMSActivity activity = open(leMans());
        CMSFragment story = openStory(activity, 0);
        StandIns.idleUntil(() -> ((ImageView) story.getView().findViewById(R.id.image_cms)).getDrawable() != null);
        tap(story.getView().findViewById(R.id.share_cms_tw));
        // A held permission means no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("image/jpeg", tweet(activity).getType());
    }

    /** The tweet share started since the last call, skipping the permission requests; null if none. */
    private static Intent tweet(CMSActivity activity) {
        Intent started;
        // Entries before the chooser are consumed, while entries after it stay queued for the next
        // call.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                // The chooser wraps the real share, and that SEND intent is what gets returned.
                Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                return send;
            }
        }
        return null;
    }
}
