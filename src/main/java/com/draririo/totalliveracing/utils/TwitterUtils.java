/*
 * Static entry points into the Twitter Kit for sign-in, searches, tweet actions, media details and
 * story shares. Every API call builds a fresh TwitterApiClient from the session that is active at
 * that moment, so a sign-in takes effect on the very next call. Answers arrive through the Twitter
 * Kit callbacks the callers pass in. The id lists are read from the calling activity's own
 * preferences, and a shared image is written to its external cache.
 */
package com.draririo.totalliveracing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draririo.totalliveracing.model.CMS;
import com.draririo.totalliveracing.model.User;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.VideoInfo.Variant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the app asks of Twitter: sign-in and sessions, the searches of the news feed tabs, the
 * tweet actions (like, retweet, reply, compose), the media details, the id lists of liked and
 * retweeted tweets kept in the activity's preferences, and the tweet share of a story.
 * <p>
 * The app works on its own app-only session (read only) until a user signs in; then every call is
 * made as that user.
 */
public class TwitterUtils {

    public static final String TAG = "TwitterUtils";

    /**
     * The provider name of the users built from a Twitter session.
     */
    public static final String PROVIDER = "twitter";

    /**
     * The keys the adapters and screens save the id lists under, as a JSON array of id strings.
     */
    public static final String LIST_TWEETS_FOLLOWED = "list_tweets_followed";
    public static final String LIST_TWEETS_RETWEETED = "list_tweets_retweeted";

    /**
     * The Twitter app, which takes the story shares when it is installed.
     */
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Number of tweets asked for in one search and in one account timeline.
     */
    private static final int SEARCH_COUNT = 50;
    private static final int TIMELINE_COUNT = 20;

    /**
     * Created lazily and shared, so the activity result of a sign-in reaches the same client that
     * started it.
     */
    private static TwitterAuthClient authClient;

    /**
     * What a tab searches for: ALL = tweets with any of the hashtags, MEDIA = those with media only,
     * INFLUENTIAL = the most engaged first, TEAMS = tweets from any of the accounts.
     */
    public enum SearchFilter {ALL, MEDIA, INFLUENTIAL, TEAMS}

    private TwitterUtils() {
    }

    /**
     * Sets Twitter up for this application, unless it already is.
     *
     * @param context any context of the application
     */
    public static void initFabricIfNeeded(Context context) {
        TwitterCore core = TwitterCore.getInstance();
        // Start is skipped when TwitterCore already holds this application's context, so repeated
        // calls from several activities start it only once.
        if (core.getContext() != context.getApplicationContext()) {
            core.start(context);
        }
    }

    /**
     * Signs a user in; the session comes back through the callback and is from then on the one
     * every call is made with.
     */
    public static void login(Activity activity, Callback<TwitterSession> callback) {
        // The activity must pass its result on through onActivityResult below, or the callback
        // never fires.
        getAuthClient().authorize(activity, callback);
    }

    /**
     * Hands an activity result on to the sign-in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        getAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The social account of the signed-in session, for the backend and the saved account.
     */
    public static User createUserFromSession(Result<TwitterSession> result) {
        // The session's numeric user id becomes a string, e.g. 12345 → "12345".
        TwitterSession session = result.data;
        return new User(PROVIDER, String.valueOf(session.getUserId()), session.getUserName(),
                session.getToken(), session.getSecret());
    }

    /**
     * @return true when a user is signed in
     */
    public static boolean isTwitterSessionConnected() {
        // getActiveSession holds only a user session, so the app-only session counts as not
        // connected here.
        return TwitterCore.getInstance().getActiveSession() != null;
    }

    /**
     * @return true when the app works on its own app-only session, no user being signed in
     */
    public static boolean isAppSessionConnected() {
        // Also false before Twitter is started, while TwitterCore has no context.
        return TwitterCore.getInstance().getContext() != null && !isTwitterSessionConnected();
    }

    /**
     * Searches the tweets for a tab.
     *
     * @param list   the event's hashtags (with "#"), or its accounts (without "@") for TEAMS
     * @param filter what the tab shows
     */
    public static void searchTweets(List<String> list, SearchFilter filter, Callback<Search> callback) {
        // E.g. ["#F1","#Race"] with ALL gives "#F1 OR #Race", with MEDIA "#F1 OR #Race
        // filter:media"; ["teamA","teamB"] with TEAMS gives "from:teamA OR from:teamB"; an empty
        // list gives an empty query.
        StringBuilder query = new StringBuilder();
        for (String item : list) {
            if (query.length() > 0) {
                query.append(" OR ");
            }
            query.append(filter == SearchFilter.TEAMS ? "from:" + item : item);
        }
        if (filter == SearchFilter.MEDIA) {
            query.append(" filter:media");
        }
        // INFLUENTIAL differs from ALL only in asking for popular results; every other filter gets
        // the most recent tweets.
        String resultType = filter == SearchFilter.INFLUENTIAL ? "popular" : "recent";
        client().search(query.toString(), resultType, SEARCH_COUNT, callback);
    }

    /**
     * The latest tweets of one account.
     *
     * @param account the screen name, without "@"
     */
    public static void searchTeamsTweets(String account, Callback<List<Tweet>> callback) {
        client().userTimeline(account, TIMELINE_COUNT, callback);
    }

    /**
     * Likes a tweet; the callback gets the tweet with its new count.
     */
    public static void addFavorite(Context context, long id, Callback<Tweet> callback) {
        client().createFavorite(id, callback);
    }

    /**
     * Unlikes a tweet; the callback gets the tweet with its new count.
     */
    public static void removeFavorite(Context context, long id, Callback<Tweet> callback) {
        client().destroyFavorite(id, callback);
    }

    /**
     * Retweets a tweet; the callback gets the retweet, whose retweet count is the tweet's new count.
     */
    public static void retweet(Activity activity, long id, Callback<Tweet> callback) {
        client().retweet(id, callback);
    }

    /**
     * Undoes the user's retweet; the callback gets the original tweet as Twitter answers it, with
     * its retweet count from before the undo.
     */
    public static void unretweet(Activity activity, long id, Callback<Tweet> callback) {
        client().unretweet(id, callback);
    }

    /**
     * Posts a reply (or a quote) to a tweet; the callback gets the new tweet.
     *
     * @param inReplyTo the id of the tweet answered
     */
    public static void replay(String text, Activity activity, long inReplyTo, Callback<Tweet> callback) {
        client().update(text, inReplyTo, callback);
    }

    /**
     * Posts a new tweet; the callback gets it.
     */
    public static void customizedComposeTweet(String text, Activity activity, Callback<Tweet> callback) {
        // A null reply id makes it a standalone tweet instead of a reply.
        client().update(text, null, callback);
    }

    /**
     * Reads one tweet, with its video variants when it is a video.
     *
     * @param trimUser         answer only the user's id instead of the whole user
     * @param includeMyRetweet add the user's own retweet of it
     * @param includeEntities  keep the entities (media, video details)
     */
    public static void showStatus(long id, boolean trimUser, boolean includeMyRetweet, boolean includeEntities,
                                  Callback<Tweet> callback) {
        client().show(id, trimUser, includeMyRetweet, includeEntities, callback);
    }

    /**
     * @param expandedUrl the media link of a tweet, ".../video/1" for a video, ".../photo/1" for a photo
     * @return true when the link is a video's
     */
    public static boolean isVideo(String expandedUrl) {
        // Only the "/video/" path segment decides; a null link is treated as not a video.
        return expandedUrl != null && expandedUrl.contains("/video/");
    }

    /**
     * @return the link of the mp4 variant with the highest bitrate, or null when there is no mp4
     */
    public static String getVideoUrl(List<Variant> variants) {
        Variant best = null;
        for (Variant variant : variants) {
            // Variants of other types, e.g. a streaming playlist, are skipped; between mp4s only a
            // strictly higher bitrate wins, so on a tie the first listed stays.
            if ("video/mp4".equals(variant.contentType) && (best == null || variant.bitrate > best.bitrate)) {
                best = variant;
            }
        }
        return best == null ? null : best.url;
    }

    /**
     * The ids (as strings) of the tweets the user liked from this activity; an empty list when none.
     */
    public static List<String> getFollowedTweets(Activity activity) {
        // Never null: a missing key gives a new empty list that callers may add to.
        return readIdList(activity, LIST_TWEETS_FOLLOWED);
    }

    /**
     * The ids (as strings) of the tweets the user retweeted from this activity; an empty list when
     * none.
     */
    public static List<String> getRetweetedTweets(Activity activity) {
        return readIdList(activity, LIST_TWEETS_RETWEETED);
    }

    /**
     * Opens a tweet share of a story: "twitter_image" shares its title with the image shown (the
     * image's link when there is no bitmap), "twitter_video" its title with the video link. The
     * Twitter app takes it when installed; otherwise the user picks an app.
     *
     * @param bitmap the story's image as shown, may be null
     * @param kind   "twitter_image" or "twitter_video"
     */
    public static void shareTweet(Activity activity, CMS cms, Bitmap bitmap, String kind) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Every share starts from the story title; the media link, the image file or neither is
        // added below.
        String text = cms.getTitle();
        intent.setType("text/plain");
        // For twitter_video, or an image kind without a bitmap, the share is text only, e.g. "Race
        // day <media link>".
        if ("twitter_image".equals(kind) && bitmap != null) {
            Uri image = saveImage(activity, cms, bitmap);
            if (image != null) {
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, image);
            } else {
                // When the image could not be written, the share falls back to the text with the
                // link and keeps type text/plain.
                text += " " + cms.getImageVideo();
            }
        } else {
            text += " " + cms.getImageVideo();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);

        intent.setPackage(TWITTER_PACKAGE);
        // The check runs with the package set, so an empty answer means the Twitter app is
        // missing; the package is cleared so the chooser can offer any app.
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, "Tweet"));
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Writes the story's image to a file that the sharing app can read.
     *
     * @return the file's uri, or null when it could not be written
     */
    private static Uri saveImage(Activity activity, CMS cms, Bitmap bitmap) {
        // One file per story id, so sharing the same story again overwrites that file instead of
        // adding another.
        File file = new File(activity.getExternalCacheDir(), "story_" + cms.getId() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90, matching the image/jpeg type set on the intent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "story image not saved: " + e.getMessage());
            return null;
        }
    }

    private static List<String> readIdList(Activity activity, String key) {
        // Stored per activity, so each activity keeps its own lists, as the JSON array the
        // adapters save, e.g. ["123","456"].
        String json = activity.getPreferences(Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * A client for the signed-in user, or for the app-only session when nobody is signed in.
     */
    private static TwitterApiClient client() {
        // Built anew on every call, so no client outlives a sign-in or sign-out.
        return new TwitterApiClient(TwitterCore.getInstance().getActiveSession());
    }

    /**
     * Synchronized so that two threads cannot each create their own auth client.
     */
    private static synchronized TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }
}
