/*
 * Robolectric tests of the racing news feed screen, run against an HttpServer that StandIns starts
 * before each test and that is stopped after it. An event is read from the events fixture and
 * passed to RacingNewsFeedItemActivity. Helpers then wait for a tab's list to fill, build rows
 * straight from its adapter, pull to refresh, or sign in to Twitter before idling. The tests cover
 * the header and tabs, the live, trends, teams and medias lists, the rate-limit panel and toast,
 * and the links, web view pages and profile intents.
 */
package com.draririo.totalliveracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.totalliveracing.android.CMSActivity;
import com.draririo.totalliveracing.android.LoginActivity;
import com.draririo.totalliveracing.android.RacingNewsFeedItemActivity;
import com.draririo.totalliveracing.fragment.DetailMediaTweet;
import com.draririo.totalliveracing.fragment.LiveTweetFragment;
import com.draririo.totalliveracing.fragment.MediasFragment;
import com.draririo.totalliveracing.fragment.TrendsFragment;
import com.draririo.totalliveracing.fragment.WebViewFragment;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.model.EventResult;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so a limit set by one test cannot carry over to the next.
        server = StandIns.start();
    }

    @After
    public void tearDown() {
        // Queued main-looper callbacks run while the server is still up. The property is then
        // cleared, so later servers start without a limit.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        System.clearProperty("twitter.stub.limit");
    }

    static Event event(int index) throws Exception {
        // The fixture is read again on every call and returned without any date rewriting. Index 0
        // is exclusive and index 2 is not, which the banner tests rely on.
        try (FileReader reader = new FileReader("stubs/data/events.json")) {
            return new Gson().fromJson(reader, EventResult.class).getData().get(index);
        }
    }

    static RacingNewsFeedItemActivity open(Event event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RacingNewsFeedItemActivity.class)
                .putExtra(RacingNewsFeedItemActivity.EVENT, event);
        return Robolectric.buildActivity(RacingNewsFeedItemActivity.class, intent).setup().get();
    }

    static ListView loaded(RacingNewsFeedItemActivity feed, int listId) {
        ListView list = feed.findViewById(listId);
        // Loading is asynchronous, so the helper waits until the adapter has at least one row
        // before it returns the list.
        StandIns.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Tweet tweet(ListView list, int position) {
        return (Tweet) list.getAdapter().getItem(position);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row that is not attached to the
        // list, so the row reflects the tweet's current fields.
        return list.getAdapter().getView(position, null, list);
    }

    static Fragment shown(RacingNewsFeedItemActivity feed, String tag) {
        // This idles first, so a fragment transaction started by a tap or a link is committed
        // before the tag lookup. A null result means nothing was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return feed.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A drag down the list, then the spinner animation's end, which the host does not draw. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The drag starts near the top and moves 390 px down in 30 ms, far enough to pass the
        // layout's refresh trigger, after which isRefreshing must be true.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(swipe.isRefreshing());
        // The refresh is expected to start once the spinner's animation ends. View.onAnimationEnd
        // is therefore invoked by reflection on each ImageView child, which is where the spinner
        // lives.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) {
                end.invoke(swipe.getChildAt(i));
            }
        }
        // The helper returns only after the reload has finished and the layout has left the
        // refreshing state.
        StandIns.idleUntil(() -> !swipe.isRefreshing());
    }

    static void signIn(RacingNewsFeedItemActivity feed) {
        // The callbacks are empty, and completion is detected instead by polling
        // isTwitterSessionConnected.
        TwitterUtils.login(feed, new Callback<TwitterSession>() {
            public void success(Result<TwitterSession> result) {
            }

            public void failure(TwitterException e) {
            }
        });
        StandIns.idleUntil(TwitterUtils::isTwitterSessionConnected);
    }

    private static View tabView(RacingNewsFeedItemActivity feed, Class<? extends Fragment> tab) {
        for (Fragment fragment : feed.getSupportFragmentManager().getFragments()) {
            // This returns the view of the first attached fragment of that class and fails the
            // test when no such tab exists.
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Header, exclusive banner to CMSActivity, four tabs, back. */
    @Test
    public void feedScreen() throws Exception {
        RacingNewsFeedItemActivity feed = open(event(0));
        assertEquals("#LeMans24", text(feed.getWindow().getDecorView(), R.id.racing_event_title));
        // The tab strip is the first child of the tabs view, with one child per tab title.
        ViewGroup strip = (ViewGroup) ((ViewGroup) feed.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        String[] titles = {"Live Tweet", "Trends", "Teams", "Medias"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        View banner = feed.findViewById(R.id.racing_newfeed);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent cms = shadowOf(feed).getNextStartedActivity();
        assertEquals(CMSActivity.class.getName(), cms.getComponent().getClassName());
        // The banner passes the whole event on, and its first hashtag identifies which event it
        // is.
        assertEquals("#LeMans24", ((Event) cms.getParcelableExtra("event")).getHashtags().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        feed.findViewById(R.id.back_from_racing_event).performClick();
        assertTrue(feed.isFinishing());
    }

    /** Rule: no exclusive banner for an event that is not exclusif. */
    @Test
    public void noBannerForOrdinaryEvent() throws Exception {
        RacingNewsFeedItemActivity feed = open(event(2));
        assertEquals("#MonacoGP", text(feed.getWindow().getDecorView(), R.id.racing_event_title));
        assertEquals(View.GONE, feed.findViewById(R.id.racing_newfeed).getVisibility());
    }

    /** Live tweets carry the hashtags, newest first; pulling reloads them. */
    @Test
    public void liveTweetsAndRefresh() throws Exception {
        RacingNewsFeedItemActivity feed = open(event(0));
        ListView live = loaded(feed, R.id.live_tweets_list);
        assertEquals(7, live.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // Each live tweet must contain one of the event's two hashtags as a whole word. Ids
            // are compared in pairs and must strictly fall, which puts the newest first.
            assertTrue(tweet(live, i).text.matches(".*#(LeMans24|WEC)\\b.*"));
            assertTrue(i == 0 || tweet(live, i - 1).id > tweet(live, i).id);
        }
        signIn(feed);
        boolean[] posted = {false};
        // The test waits for a tweet posted through the signed-in session before pulling, so the
        // refresh has something new to return.
        TwitterUtils.customizedComposeTweet("Fresh from the pits #WEC", feed,
                new Callback<Tweet>() {
                    public void success(Result<Tweet> result) {
                        posted[0] = true;
                    }

                    public void failure(TwitterException e) {
                    }
                });
        StandIns.idleUntil(() -> posted[0]);
        pullToRefresh(feed.findViewById(R.id.swipe_container));
        // Seven tweets plus the posted one give eight, with the new tweet at the top as the
        // newest.
        assertEquals(8, live.getAdapter().getCount());
        assertEquals("Fresh from the pits #WEC", tweet(live, 0).text);
    }

    /** Rate limit: app session shows the login panel; a user session gets a toast and keeps its rows. */
    @Test
    public void rateLimit() throws Exception {
        // The default server is replaced by one started after the limit property is set to 4.
        server.stop(0);
        System.setProperty("twitter.stub.limit", "4");
        server = StandIns.start();
        RacingNewsFeedItemActivity feed = open(event(0));
        ListView live = loaded(feed, R.id.live_tweets_list);
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swipe_container);
        View panel = tabView(feed, LiveTweetFragment.class).findViewById(R.id.reach_limit_layout);
        // On the app session, the first pull hits the limit: the panel appears, the list is
        // emptied and no toast is shown.
        pullToRefresh(swipe);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, live.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.to_twitter_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(feed).getNextStartedActivity().getComponent().getClassName());

        signIn(feed);
        // Once signed in, four pulls succeed and hide the panel. The fifth goes past the limit of
        // 4 and only raises a toast, keeping the seven rows already shown.
        for (int i = 0; i < 4; i++) {
            pullToRefresh(swipe);
        }
        assertEquals(View.GONE, panel.getVisibility());
        pullToRefresh(swipe);
        assertEquals("You have reached the limit on Twitter.try again in 15 minutes.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(7, live.getAdapter().getCount());
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A limit reached on the app session's first load shows each tab's own login panel. */
    @Test
    public void rateLimitOnFirstLoad() throws Exception {
        server.stop(0);
        // A limit of 0 makes even the first load fail, for every tab.
        System.setProperty("twitter.stub.limit", "0");
        server = StandIns.start();
        RacingNewsFeedItemActivity feed = open(event(0));
        for (Class<? extends Fragment> tab : Arrays.asList(LiveTweetFragment.class, TrendsFragment.class, MediasFragment.class)) {
            View view = tabView(feed, tab);
            StandIns.idleUntil(() -> view.findViewById(R.id.reach_limit_layout).getVisibility() == View.VISIBLE);
            // While the panel is up, each tab must also have hidden its loading spinner.
            assertEquals(View.GONE, view.findViewById(R.id.tweet_loading).getVisibility());
        }
    }

    /** Trends are the hashtag tweets, most engaged first. */
    @Test
    public void trendsMostEngagedFirst() throws Exception {
        ListView trends = loaded(open(event(0)), R.id.trends_tweets_list);
        assertEquals(7, trends.getAdapter().getCount());
        // The top trend is a fixed tweet id. The loop then only requires the favorite plus retweet
        // total never to rise further down the list, with ties allowed.
        assertEquals("1865000000005000000", tweet(trends, 0).idStr);
        for (int i = 1; i < 7; i++) {
            Tweet before = tweet(trends, i - 1);
            Tweet after = tweet(trends, i);
            assertTrue(before.favoriteCount + before.retweetCount >= after.favoriteCount + after.retweetCount);
        }
    }

    /** Teams tab shows only tweets from the event's team accounts. */
    @Test
    public void teamsFromAccountsOnly() throws Exception {
        Event dakar = event(1);
        // Index 1 is the event whose accounts list is checked, and every row's author must be in
        // it.
        ListView teams = loaded(open(dakar), R.id.teams_tweets_list);
        assertEquals(6, teams.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(dakar.getAccounts().contains(tweet(teams, i).user.screenName));
        }
        // An empty media list, as Twitter Kit decodes a tweet without media, shows no picture.
        tweet(teams, 0).entities.media = new ArrayList<>();
        // row() rebuilds the row after the change, so the adapter sees the new empty list.
        assertEquals(View.GONE, row(teams, 0).findViewById(R.id.tweet_media).getVisibility());
    }

    /** Medias tab lists media tweets only; a tap opens the media detail. */
    @Test
    public void mediasOpenDetail() throws Exception {
        RacingNewsFeedItemActivity feed = open(event(0));
        ListView medias = loaded(feed, R.id.medias_tweets_list);
        assertEquals(4, medias.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(tweet(medias, i).entities.media.size() > 0);
        }
        // Clicking position 1 should open DetailMediaTweet, showing that tweet's author with an @
        // prefix.
        medias.performItemClick(row(medias, 1), 1, 0);
        DetailMediaTweet detail = (DetailMediaTweet) shown(feed, "DetailMediaTweet");
        assertEquals("@" + tweet(medias, 1).user.screenName,
                ((TextView) detail.getView().findViewById(R.id.account_media_screenname)).getText().toString());
    }

    /** Rule: in the live list only a tweet with media opens the detail. */
    @Test
    public void liveRowWithoutMediaOpensNothing() throws Exception {
        RacingNewsFeedItemActivity feed = open(event(0));
        ListView live = loaded(feed, R.id.live_tweets_list);
        // Position 1 is a tweet whose media list is null in the decoded data.
        int plain = 1;
        assertEquals("1865000000012000000", tweet(live, plain).idStr);
        assertNull(tweet(live, plain).entities.media);
        live.performItemClick(row(live, plain), plain, 0);
        assertNull(shown(feed, "DetailMediaTweet"));
        // The same with an empty media list, as Twitter Kit decodes a tweet without media.
        tweet(live, plain).entities.media = new ArrayList<>();
        assertEquals(View.GONE, row(live, plain).findViewById(R.id.tweet_media).getVisibility());
        live.performItemClick(row(live, plain), plain, 0);
        assertNull(shown(feed, "DetailMediaTweet"));
        // Position 0 does carry media, so the same click there opens the detail.
        live.performItemClick(row(live, 0), 0, 0);
        assertTrue(shown(feed, "DetailMediaTweet") instanceof DetailMediaTweet);
    }

    /** Row link over the pager; full page with toolbar whose address loads in the feed's web view; profile intent. */
    @Test
    public void linksAndProfiles() throws Exception {
        RacingNewsFeedItemActivity feed = open(event(0));
        ListView live = loaded(feed, R.id.live_tweets_list);
        int last = live.getAdapter().getCount() - 1;
        TextView text = row(live, last).findViewById(R.id.tweet_desc);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The last clickable span in the description is tapped. It is expected to open
        // WebViewFragment over the pager with its toolbar hidden, loading that link.
        links[links.length - 1].onClick(text);
        Fragment page = shown(feed, "WebViewFragment");
        assertEquals(R.id.pager_container, ((View) page.getView().getParent()).getId());
        assertEquals(View.GONE, page.getView().findViewById(R.id.web_view_toolbar).getVisibility());
        assertEquals("https://t.co/entrylist",
                shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        feed.onBackPressed();
        assertNull(shown(feed, "WebViewFragment"));

        // Launching with true puts the page in the outer container instead, with its toolbar
        // shown.
        feed.launchWebViewFragment("https://example.com/teams", true);
        page = shown(feed, "WebViewFragment");
        assertEquals(R.id.racing_newsfeed_container, ((View) page.getView().getParent()).getId());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.web_view_toolbar).getVisibility());
        // Tapping the toolbar's address loads the same URL in the feed's own text_link_web_view
        // and makes that view visible.
        page.getView().findViewById(R.id.web_view_url).performClick();
        WebView feedWeb = feed.findViewById(R.id.text_link_web_view);
        assertEquals(View.VISIBLE, feedWeb.getVisibility());
        assertEquals("https://example.com/teams", shadowOf(feedWeb).getLastLoadedUrl());

        row(live, last).findViewById(R.id.tweet_user).performClick();
        Intent profile = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("twitter://user?screen_name=PaddockNews", profile.getDataString());
    }
}
