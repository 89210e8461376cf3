/*
 * A Fragment that shows one tweet with its picture or video, author, relative date, linked text
 * and like and retweet counts. newInstance stores the tweet as Gson JSON in the arguments, and
 * onCreate restores it and reports the screen view to analytics. onCreateView binds the views,
 * takes the host activity as the interaction listener, loads the saved liked and retweeted id
 * lists and fills every view. These must be set up before any click handler runs. Liking is
 * toggled here and saved to the activity's preferences. Retweet, reply, profile and link taps are
 * passed to the host activity.
 */
package com.draririo.totalliveracing.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.Log;
import com.draririo.totalliveracing.utils.RoundedCornerTransform;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ocpsoft.prettytime.PrettyTime;

public class DetailMediaTweet extends Fragment {

    public static final String TAG = "DetailMediaTweet";

    /**
     * These fields are filled by the generated binder during ButterKnife.bind in onCreateView and
     * cleared again by its unbind.
     */
    @Bind(R.id.close_media_detail_button)
    ImageView closeDetail;
    @Bind(R.id.media_detail_picture)
    ImageView mediaPicture;
    @Bind(R.id.media_detail_video)
    VideoView mediaVideo;
    @Bind(R.id.tweet_media_user_picture)
    ImageView mediaUserPicture;
    @Bind(R.id.account_media_username)
    TextView accountName;
    @Bind(R.id.account_media_screenname)
    TextView accountScreenName;
    @Bind(R.id.tweet_media_date)
    TextView mediaDate;
    @Bind(R.id.tweet_media_text)
    TextView mediaText;
    @Bind(R.id.tweet_media_reply)
    ImageView mediaReply;
    @Bind(R.id.tweet_media_retweet)
    TextView mediaRetweet;
    @Bind(R.id.tweet_media_like)
    TextView mediaLike;
    @Bind(R.id.play_btn)
    ImageView playBtn;

    /**
     * Reassigned in each like or unlike callback before its edit is committed.
     */
    SharedPreferences.Editor editor;

    /**
     * Set by casting the host activity in onCreateView. A host that does not implement the
     * interface makes that cast throw ClassCastException.
     */
    private LiveTweetFragment.OnTweetInteractionListner tweetInteractionListener;

    /**
     * Its locale is set to US just before it formats the tweet's creation time.
     */
    PrettyTime mPrettyTimeFormater = new PrettyTime();
    private Tweet tweet;
    /**
     * Holds the idStr of each liked tweet. likeTweet adds or removes the id and saves the whole
     * list as JSON.
     */
    private List<String> followed_tweets;
    /**
     * Passed to the retweet dialog together with the retweet counter view.
     */
    private List<String> retweeted_tweets;

    /**
     * Goes through the activity's back handling, so closing the detail behaves like pressing back.
     */
    @OnClick({R.id.close_media_detail_button})
    public void closeDetail() {
        getActivity().onBackPressed();
    }

    @OnClick({R.id.tweet_media_like})
    public void like() {
        likeTweet();
    }

    /**
     * The host's dialog receives the retweet view so that it can update the counter and icon
     * itself.
     */
    @OnClick({R.id.tweet_media_retweet})
    public void retweet() {
        tweetInteractionListener.showRetweetDialog(tweet, retweeted_tweets, mediaRetweet);
    }

    @OnClick({R.id.tweet_media_reply})
    public void reply() {
        tweetInteractionListener.lauchRepyFragment(tweet);
    }

    public DetailMediaTweet() {
        // Required empty public constructor
    }

    /**
     * A Tweet cannot go into a Bundle directly, so it is stored as a JSON string under "tweet",
     * the key onCreate reads back.
     */
    public static DetailMediaTweet newInstance(Tweet tweet) {
        DetailMediaTweet fragment = new DetailMediaTweet();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(tweet);
        args.putString("tweet", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the tweet field stays null.
        if (getArguments() != null) {
            Gson gson = new Gson();
            String json = getArguments().getString("tweet");
            tweet = gson.fromJson(json, Tweet.class);
        }
        // The same screen name is sent to AppsFlyer as an af_content_view event and to the
        // analytics wrapper as a view.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "Detail Tweet");
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Detail Tweet");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.detail_media_tweet, container, false);
        ButterKnife.bind(this, root);

        tweetInteractionListener = (LiveTweetFragment.OnTweetInteractionListner) getActivity();
        followed_tweets = TwitterUtils.getFollowedTweets(getActivity());
        retweeted_tweets = TwitterUtils.getRetweetedTweets(getActivity());

        // Matches Twitter's createdAt form, for example "Wed Aug 27 13:08:45 +0000 2008".
        // PrettyTime then renders that instant relative to now, such as "2 hours ago".
        SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy",Locale.ENGLISH);
        sf.setLenient(true);

        try {

            // parse the Twitter creation date and show it as a relative time
            Date createdAt = sf.parse(tweet.createdAt);
            mPrettyTimeFormater.setLocale(Locale.US);
            mediaDate.setText(mPrettyTimeFormater.format(createdAt));

        } catch (ParseException e) {
            // On a parse failure the date view keeps whatever text the layout gave it.
            e.printStackTrace();
        }

        Picasso.with(getActivity())
                .load(tweet.user.profileImageUrl)
                .transform(new RoundedCornerTransform())
                .into(mediaUserPicture);

        //show video if necessary
        if (TwitterUtils.isVideo(tweet.entities.media.get(0).expandedUrl)) {
            // For a video tweet, the first media's still image is shown with the play button until
            // the video URL arrives.
            Picasso.with(getActivity())
                    .load(tweet.entities.media.get(0).mediaUrlHttps)
                    .into(mediaPicture);
            playBtn.setVisibility(View.VISIBLE);

            // The tweet is fetched again by id, because the playable variants are read from the
            // extendedEtities of the returned tweet.
            TwitterUtils.showStatus(tweet.id,true,false, true, new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    // Nothing is set up once the user has left the screen.
                    if (getActivity() == null) return;

                    Log.e("video Url ",result.data.extendedEtities.media.get(0).url);
                    // The playback controls are anchored to the video view. The URI is only set
                    // here, and playback waits for a tap on the picture.
                    MediaController mediaController = new MediaController(getActivity());
                    mediaController.setAnchorView(mediaVideo);
                    mediaVideo.setMediaController(mediaController);
                    mediaVideo.setVideoURI(Uri.parse(TwitterUtils.getVideoUrl(result.data.extendedEtities.media.get(0).videoInfo.variants)));

                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e("error ",exception.getMessage());
                }
            });
        }
        else {
            // For an image tweet, the video view is removed from the layout. The play button stays
            // at its layout default, so picture taps start nothing.
            Picasso.with(getActivity())
                    .load(tweet.entities.media.get(0).mediaUrlHttps)
                    .into(mediaPicture);
            mediaVideo.setVisibility(View.GONE);
            mediaPicture.setVisibility(View.VISIBLE);
        }
        accountScreenName.setText("@"+tweet.user.screenName);
        accountName.setText(tweet.user.name);

        // adding links to the Tweet
        Spannable spannable = new SpannableString(Html.fromHtml(tweet.text));
        // Html.fromHtml first decodes entities such as &amp; into plain text, so Linkify sees the
        // characters as shown.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        // Each URLSpan that Linkify created is swapped for a LinkSpan over the same range. A tap
        // then opens the host's web view fragment instead of the default URL action.
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            LinkSpan linkSpan = new LinkSpan(urlSpan.getURL());
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(urlSpan);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the spans.
        mediaText.setMovementMethod(LinkMovementMethod.getInstance());
        mediaText.setText(spannable);

        // change drawable if the user love this tweet or retweet
        if (followed_tweets.contains(tweet.idStr)) {
            // The icon reflects whether this tweet's idStr is in the saved liked list.
            mediaLike.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.favorite_added), null, null, null);
        } else {
            mediaLike.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.tweet_like), null, null, null);
        }

        if (retweeted_tweets.contains(tweet.idStr)) {
            mediaRetweet.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.tweet_retweeted), null, null, null);
        } else {
            mediaRetweet.setCompoundDrawablesRelativeWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.tweet_retweet), null, null, null);
        }

        // Both counters come from the tweet as it was serialized into the arguments, until a like
        // callback replaces the like count.
        mediaLike.setText(tweet.favoriteCount.toString());
        mediaRetweet.setText(""+tweet.retweetCount);

        // A tap plays the video only while the play button is visible, which happens only for
        // video tweets that are not playing. The picture and button are then hidden.
        mediaPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playBtn.getVisibility() == View.VISIBLE) {
                    mediaPicture.setVisibility(View.GONE);
                    playBtn.setVisibility(View.GONE);
                    mediaVideo.setVisibility(View.VISIBLE);
                    mediaVideo.start();
                }
            }
        });

        // When playback ends, the still image and play button return, so the next tap on the
        // picture replays the video.
        mediaVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPicture.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.VISIBLE);
                mediaVideo.setVisibility(View.GONE);
            }
        });

        // The avatar, the display name and the screen name all open the same author profile.
        mediaUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweetInteractionListener.openUserProfile(tweet);
            }
        });
        accountName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweetInteractionListener.openUserProfile(tweet);
            }
        });
        accountScreenName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tweetInteractionListener.openUserProfile(tweet);
            }
        });

        return root;
    }

    /**
     * Toggles the like. If the id is already saved, the favorite is removed; otherwise it is
     * added. Only on success is the list updated, saved as JSON under "list_tweets_followed" and
     * the count shown from the server's reply. A failure leaves everything unchanged.
     */
    private void likeTweet() {
        // The answer may come after the user has left this screen: the host activity is kept for it.
        final Activity activity = getActivity();
        if (followed_tweets.contains(tweet.idStr)) {
            TwitterUtils.removeFavorite(getActivity(), tweet.id, new Callback<Tweet>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void success(final Result<Tweet> result) {
                    // The preferences and drawables are taken from the captured activity because
                    // getActivity can return null by the time the reply arrives.
                    followed_tweets.remove(tweet.idStr);
                    editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putString("list_tweets_followed", new Gson().toJson(followed_tweets, List.class));

                    // Commit the edits!
                    editor.commit();
                    // change the number of likes
                    mediaLike.setText(result.data.favoriteCount.longValue() + "");
                    // The plain like icon marks the tweet as no longer liked, matching the choice
                    // made in onCreateView.
                    mediaLike.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.tweet_like), null, null, null);
                }
                @Override
                public void failure(TwitterException exception) {
                }
            });
        } else {
            TwitterUtils.addFavorite(getActivity(), tweet.id, new Callback<Tweet>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void success(final Result<Tweet> result) {
                    // The id is added only after the server confirms, so the saved list follows
                    // the server's state.
                    followed_tweets.add(tweet.idStr);
                    editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putString("list_tweets_followed", new Gson().toJson(followed_tweets, List.class));

                    // Commit the edits!
                    editor.commit();
                    // change the number of likes
                    mediaLike.setText(result.data.favoriteCount.longValue() + "");
                    // The filled icon marks the tweet as liked, matching the choice made in
                    // onCreateView.
                    mediaLike.setCompoundDrawablesRelativeWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.favorite_added), null, null, null);
                }

                @Override
                public void failure(TwitterException exception) {

                }

            });
        }
    }


    /**
     * A URL span that gives a tapped link to the host's web view fragment, passing true, and draws
     * links white without underline.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();
            tweetInteractionListener.launchWebViewFragment(url, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base class first applies the standard link color and underline, and the two
            // lines after it override both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.WHITE);
        }
    }
}
