/*
 * Drives the tweet actions of the news-feed screen under Robolectric against a local HTTP server
 * from StandIns: like, retweet, quote, reply, compose and media detail. Each test checks the
 * views, the preference lists the activity saves and what the server stored. setUp opens
 * event(0)'s feed and waits for its live list before any row is read. tap idles the main looper
 * around each click, and answers that arrive later are awaited with StandIns.idleUntil conditions.
 * search reads the server's state back directly, without going through the app.
 */
package com.draririo.totalliveracing;

import static com.draririo.totalliveracing.NewsFeedTest.event;
import static com.draririo.totalliveracing.NewsFeedTest.loaded;
import static com.draririo.totalliveracing.NewsFeedTest.open;
import static com.draririo.totalliveracing.NewsFeedTest.row;
import static com.draririo.totalliveracing.NewsFeedTest.shown;
import static com.draririo.totalliveracing.NewsFeedTest.signIn;
import static com.draririo.totalliveracing.NewsFeedTest.text;
import static com.draririo.totalliveracing.NewsFeedTest.tweet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.draririo.totalliveracing.android.RacingNewsFeedItemActivity;
import com.draririo.totalliveracing.fragment.ComposeTweetFragment;
import com.draririo.totalliveracing.fragment.QuoteRetweetFragment;
import com.draririo.totalliveracing.fragment.ReplyFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TweetActionsTest {

    private HttpServer server;
    private RacingNewsFeedItemActivity feed;
    /**
     * The feed's live tweets list; tests read its rows and tweets by position through the
     * NewsFeedTest helpers row and tweet.
     */
    private ListView live;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        feed = open(event(0));
        live = loaded(feed, R.id.live_tweets_list);
    }

    @After
    public void tearDown() {
        // Runs what is still queued on the main looper while the server is up, so posted work from
        // the test does not run against a stopped server.
        shadowOf(Looper.getMainLooper()).idle();
        // A delay of 0 stops the server at once rather than waiting for exchanges still in
        // progress.
        server.stop(0);
    }

    /** The tweets the stand-in finds for a search term, as it stores them. */
    private static JsonArray search(String term) throws Exception {
        // The term is URL-encoded so that '#', '/' and spaces survive in the query; for example
        // '#TotalLiveRacing' is sent as '%23TotalLiveRacing'.
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.backendUrl()
                + "/1.1/search/tweets.json?q=" + URLEncoder.encode(term, "UTF-8")).openConnection();
        connection.setRequestProperty("Authorization", "Bearer test");
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The statuses array is returned as the server sent it, so callers check its size or
            // read fields such as text, user.screen_name and in_reply_to_status_id_str.
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("statuses");
        }
    }

    private static int icon(TextView view) {
        // Takes the start drawable, which is index 0 of the relative compound drawables. It
        // returns the resource id Robolectric recorded for it, so icons can be compared with
        // R.drawable ids.
        return shadowOf(view.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
    }

    private String saved(String key) {
        // Reads the activity's private preferences. Null means the key was never written, which is
        // not the same as the "[]" left after an id is removed.
        return feed.getPreferences(Context.MODE_PRIVATE).getString(key, null);
    }

    private void tap(View view) {
        // Idling first lets pending layout and posted work finish before the click. Idling after
        // runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The heart likes then unlikes, with the server's count, the icon and the saved id list. */
    @Test
    public void likeAndUnlike() {
        signIn(feed);
        Tweet first = tweet(live, 0);
        // The expected counts come from the loaded tweet rather than fixed numbers; for row 0 the
        // media-detail test shows this is 260, so the like should show 261.
        int likes = first.favoriteCount;
        TextView heart = row(live, 0).findViewById(R.id.tweet_like);
        tap(heart);
        // The heart's count changes only when the server answers, so the test waits for likes + 1
        // instead of reading it right after the tap.
        StandIns.idleUntil(() -> heart.getText().toString().equals(String.valueOf(likes + 1)));
        assertEquals(R.drawable.favorite_added, icon(heart));
        // The saved value is a JSON array of id strings. The unlike below empties it to "[]" but
        // keeps the key.
        assertEquals("[\"" + first.idStr + "\"]", saved("list_tweets_followed"));
        tap(heart);
        StandIns.idleUntil(() -> heart.getText().toString().equals(String.valueOf(likes)));
        assertEquals(R.drawable.tweet_like, icon(heart));
        assertEquals("[]", saved("list_tweets_followed"));
    }

    /** Rule: without a user session the like fails and nothing changes. */
    @Test
    public void likeWithoutUserChangesNothing() throws Exception {
        TextView heart = row(live, 0).findViewById(R.id.tweet_like);
        String before = heart.getText().toString();
        tap(heart);
        // There is no change to wait for, so a fixed half-second pause gives any answer time to
        // arrive before the looper is drained and the state is compared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, heart.getText().toString());
        assertEquals(R.drawable.tweet_like, icon(heart));
        // Null rather than "[]": a failed like never writes the key.
        assertNull(saved("list_tweets_followed"));
    }

    /** In media detail: the heart likes with the server's count and saves the id. */
    @Test
    public void likeInMediaDetail() {
        signIn(feed);
        // Opens the detail for row 0's tweet directly, without tapping the row.
        feed.lunchMediasDetail(tweet(live, 0));
        View detail = shown(feed, "DetailMediaTweet").getView();
        TextView heart = detail.findViewById(R.id.tweet_media_like);
        // The detail starts from the same 260 likes as the row, so a confirmed like shows 261.
        assertEquals("260", heart.getText().toString());
        tap(heart);
        StandIns.idleUntil(() -> heart.getText().toString().equals("261"));
        assertEquals(R.drawable.favorite_added, icon(heart));
        assertEquals("[\"1865000000015000000\"]", saved("list_tweets_followed"));
    }

    private View dialogItem(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the dialog's views exist, then searches the activity's window. Null after
        // the dialog closes is how the tests prove it is gone.
        return feed.getWindow().getDecorView().findViewById(id);
    }

    /** The dialog retweets, then offers the undo; cancel closes it. */
    @Test
    public void retweetAndUndo() {
        signIn(feed);
        TextView count = row(live, 0).findViewById(R.id.tweet_retweet);
        tap(count);
        TextView retweet = (TextView) dialogItem(R.id.retweet);
        assertTrue(retweet.isShown());
        assertEquals(feed.getString(R.string.retweet), retweet.getText().toString());
        tap(retweet);
        // Row 0 shows 77 retweets, which becomes 78 once the server confirms. The undo below
        // brings it back to 77.
        StandIns.idleUntil(() -> count.getText().toString().equals("78"));
        // The dialog closes by itself after a retweet.
        assertNull(dialogItem(R.id.retweet));
        assertEquals(R.drawable.tweet_retweeted, icon(count));
        assertEquals("[\"1865000000015000000\"]", saved("list_tweets_retweeted"));

        tap(count);
        TextView undo = (TextView) dialogItem(R.id.retweet);
        assertEquals(feed.getString(R.string.unretweet), undo.getText().toString());
        tap(undo);
        StandIns.idleUntil(() -> count.getText().toString().equals("77"));
        assertEquals(R.drawable.tweet_retweet, icon(count));
        assertEquals("[]", saved("list_tweets_retweeted"));

        // On the third open, cancel closes the dialog without any request, so the count stays at
        // 77.
        tap(count);
        assertTrue(dialogItem(R.id.cancel_retweet).isShown());
        tap(dialogItem(R.id.cancel_retweet));
        assertNull(dialogItem(R.id.cancel_retweet));
        assertEquals("77", count.getText().toString());
    }

    /** The dialog's quote shows the tweet; send posts the text with the tweet's link. */
    @Test
    public void quoteRetweet() throws Exception {
        signIn(feed);
        Tweet first = tweet(live, 0);
        tap(row(live, 0).findViewById(R.id.tweet_retweet));
        tap(dialogItem(R.id.quote_retweet));
        View quote = shown(feed, "QuoteRetweetFragment").getView();
        assertTrue(shown(feed, "QuoteRetweetFragment") instanceof QuoteRetweetFragment);
        assertEquals(first.user.name, text(quote, R.id.tweet_user));
        assertEquals("@BravoMotorsport", text(quote, R.id.account_user));
        assertEquals(first.text, text(quote, R.id.tweet_desc));
        ((TextView) quote.findViewById(R.id.text_to_reply)).setText("Stunning");
        tap(quote.findViewById(R.id.relpy_tweet_button));
        StandIns.idleUntil(() -> "quote retweet was successfully added".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(feed, "QuoteRetweetFragment"));
        // The server finds the quote by the quoted tweet's link, which the app appends after the
        // user's text.
        JsonArray found = search("twitter.com/BravoMotorsport/status/1865000000015000000");
        assertEquals(1, found.size());
        JsonObject posted = found.get(0).getAsJsonObject();
        assertEquals("Stunning twitter.com/BravoMotorsport/status/1865000000015000000", posted.get("text").getAsString());
        // The post is credited to the signed-in user's screen name, not to the quoted account.
        assertEquals("RacingFan", posted.getAsJsonObject("user").get("screen_name").getAsString());
    }

    /** Reply from a row (prefill, counter, posted in reply) and from the media detail. */
    @Test
    public void reply() throws Exception {
        signIn(feed);
        tap(row(live, 0).findViewById(R.id.tweet_replay));
        View reply = shown(feed, "ReplyFragment").getView();
        TextView text = reply.findViewById(R.id.text_to_reply);
        TextView left = reply.findViewById(R.id.remaining_words);
        // The reply is prefilled with the author's handle and a space.
        assertEquals("@BravoMotorsport ", text.getText().toString());
        // The 17 characters of "@BravoMotorsport " leave 123. Appending "Splendid" (8 characters)
        // leaves 115, one less per character.
        assertEquals("123", left.getText().toString());
        assertEquals("#LeMans24", text(reply, R.id.tweet_to_reply));
        text.append("Splendid");
        assertEquals("115", left.getText().toString());
        tap(reply.findViewById(R.id.relpy_tweet_button));
        StandIns.idleUntil(() -> "replay was successfully added".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(feed, "ReplyFragment"));
        JsonObject posted = search("Splendid").get(0).getAsJsonObject();
        assertEquals("@BravoMotorsport Splendid", posted.get("text").getAsString());
        // The post is linked to row 0's tweet through its id.
        assertEquals("1865000000015000000", posted.get("in_reply_to_status_id_str").getAsString());

        // Row 2 is by @TeamAlphaRacing, so the prefill follows the tweet the reply was opened
        // from, not the earlier reply.
        feed.lunchMediasDetail(tweet(live, 2));
        tap(shown(feed, "DetailMediaTweet").getView().findViewById(R.id.tweet_media_reply));
        assertTrue(shown(feed, "ReplyFragment") instanceof ReplyFragment);
        assertEquals("@TeamAlphaRacing ", text(shown(feed, "ReplyFragment").getView(), R.id.text_to_reply));
    }

    /** Compose is prefilled, counts down with room for the link, is disabled below zero and posts. */
    @Test
    public void compose() throws Exception {
        signIn(feed);
        tap(feed.findViewById(R.id.add_tweet));
        assertTrue(shown(feed, "ComposeTweetFragment") instanceof ComposeTweetFragment);
        View compose = shown(feed, "ComposeTweetFragment").getView();
        TextView text = compose.findViewById(R.id.text);
        TextView left = compose.findViewById(R.id.remaining_words);
        TextView send = compose.findViewById(R.id.relpy_tweet_button);
        assertEquals("#TotalLiveRacing #LeMans24", text.getText().toString());
        // The 26-character prefill "#TotalLiveRacing #LeMans24" leaves 90, which keeps room for
        // the link appended on send.
        assertEquals("90", left.getText().toString());
        // Builds 89 x characters. With the prefill and a space the message is 26 + 1 + 89 = 116
        // characters, which uses exactly the 90 left, so one extra "y" shows -1.
        String message = "#TotalLiveRacing #LeMans24 " + new String(new char[89]).replace('\0', 'x');
        text.setText(message + "y");
        assertEquals("-1", left.getText().toString());
        // Below zero the send button stops being clickable and turns black_alpha_30. At zero it is
        // clickable and white again.
        assertFalse(send.isClickable());
        assertEquals(feed.getResources().getColor(R.color.black_alpha_30), send.getCurrentTextColor());
        text.setText(message);
        assertEquals("0", left.getText().toString());
        assertTrue(send.isClickable());
        assertEquals(feed.getResources().getColor(R.color.white), send.getCurrentTextColor());
        tap(send);
        StandIns.idleUntil(() -> "tweed was successfully added".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray found = search("#TotalLiveRacing");
        assertEquals(1, found.size());
        // On send the app appends a space and the app card link to the typed text.
        assertEquals(message + " http://appcard.example/appcard.html",
                found.get(0).getAsJsonObject().get("text").getAsString());
    }

    /** Media detail shows picture, user, date and text; a video gets its stream from the status and plays on tap. */
    @Test
    public void mediaDetail() {
        // Row 6 of the live list is an image tweet, so its detail shows neither the play button
        // nor the video view.
        feed.lunchMediasDetail(tweet(live, 6));
        View image = shown(feed, "DetailMediaTweet").getView();
        assertEquals(View.GONE, image.findViewById(R.id.play_btn).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.media_detail_video).getVisibility());
        // Tapping the picture of an image leaves it visible; the video tweet below reacts
        // differently.
        tap(image.findViewById(R.id.media_detail_picture));
        assertEquals(View.VISIBLE, image.findViewById(R.id.media_detail_picture).getVisibility());
        // Going back closes this detail before the media list is used.
        feed.onBackPressed();

        ListView medias = loaded(feed, R.id.medias_tweets_list);
        // Position 1 of the media list is the video tweet; the next line confirms this by its id
        // before the click.
        int video = 1;
        assertEquals("1865000000005000000", tweet(medias, video).idStr);
        // Goes through the list's item-click path, the same as a user's tap on the row.
        medias.performItemClick(row(medias, video), video, 0);
        View detail = shown(feed, "DetailMediaTweet").getView();
        assertEquals("Team Alpha Racing", text(detail, R.id.account_media_username));
        assertEquals("@TeamAlphaRacing", text(detail, R.id.account_media_screenname));
        assertEquals(tweet(medias, video).text, text(detail, R.id.tweet_media_text));
        assertTrue(((TextView) detail.findViewById(R.id.tweet_media_date)).getText().length() > 0);
        View play = detail.findViewById(R.id.play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        VideoView player = detail.findViewById(R.id.media_detail_video);
        // The player gets its address only after an asynchronous step, so the test waits until it
        // has one.
        StandIns.idleUntil(() -> shadowOf(player).getVideoURIString() != null);
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/pu/vid/1280x720/onboard_night_lap.mp4"));
        // For a video, tapping the picture hides the play button, shows the player and starts it.
        tap(detail.findViewById(R.id.media_detail_picture));
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    private android.support.v4.app.Fragment onTop() {
        // Reads whatever fragment the container holds, not a fragment found by tag. This shows
        // which screen is actually displayed while an older one is still held.
        return feed.getSupportFragmentManager().findFragmentById(R.id.racing_newsfeed_container);
    }

    /** Rule: quote and compose show their own screens while a reply is still held. */
    @Test
    public void quoteAndComposeWhileAReplyIsHeld() throws Exception {
        // There is no signIn here, because this test only checks which screen is shown and nothing
        // is sent.
        feed.lauchRepyFragment(tweet(live, 2));
        assertTrue(shown(feed, "ReplyFragment") instanceof ReplyFragment);
        // The reply is not closed first, so the quote screen and then compose must each take over
        // the container.
        feed.lauchQuoteRetweetFragment(tweet(live, 0), event(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onTop() instanceof QuoteRetweetFragment);
        feed.lunchComposeTweetFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onTop() instanceof ComposeTweetFragment);
    }

    /** Leaves the screen on top, then sends from it: its answer comes after the user has left. */
    private void leaveThenSend() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is kept so its send button can still be reached after it leaves.
        android.support.v4.app.Fragment screen = onTop();
        View send = screen.getView().findViewById(R.id.relpy_tweet_button);
        feed.onBackPressed();
        // Waits until the fragment is detached, so the click below runs with no activity behind
        // the screen.
        StandIns.idleUntil(() -> screen.getActivity() == null);
        send.performClick();
        // A click on a view that has left the window leaves ButterKnife's clicks off.
        StandIns.enableClicks();
        // There is no state to wait for, so idleUntil runs until the half-second deadline, giving
        // the detached screen's request time to be answered.
        long end = System.currentTimeMillis() + 500;
        StandIns.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Answers that come after the user has left the screen; the posts are made, the like is saved. */
    @Test
    public void answersAfterLeaving() throws Exception {
        signIn(feed);
        feed.lunchComposeTweetFragment();
        leaveThenSend();
        // Exactly one match shows the compose post went out even though its screen had already
        // left.
        assertEquals(1, search("#TotalLiveRacing").size());
        feed.lauchQuoteRetweetFragment(tweet(live, 0), event(0));
        leaveThenSend();
        // The quote is likewise found by the quoted tweet's link after its screen left.
        assertEquals(1, search("twitter.com/BravoMotorsport/status/1865000000015000000").size());
        feed.lauchRepyFragment(tweet(live, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) onTop().getView().findViewById(R.id.text_to_reply)).append("Leaving");
        leaveThenSend();
        assertEquals("1865000000015000000", search("Leaving").get(0).getAsJsonObject()
                .get("in_reply_to_status_id_str").getAsString());

        feed.lunchMediasDetail(tweet(live, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The like is clicked without tap, and the detail is left at once, before any answer.
        onTop().getView().findViewById(R.id.tweet_media_like).performClick();
        feed.onBackPressed();
        // The saved id list shows the like's answer was still handled after the detail closed.
        StandIns.idleUntil(() -> "[\"1865000000015000000\"]".equals(saved("list_tweets_followed")));
    }
}
