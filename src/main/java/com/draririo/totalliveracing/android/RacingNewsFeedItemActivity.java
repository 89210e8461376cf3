/*
 * Shows one racing event as a tabbed pager (Live Tweet, Trends, Teams, Medias) and hosts the
 * screens its fragments request through three listener interfaces. The Event comes in as a
 * Parcelable extra and is kept in event for the header title, the exclusive-stories banner and
 * fragments built later. Reply, quote, media detail, compose and web fragments are pushed with the
 * same slide animations and a back-stack entry named after their tag, so onBackPressed pops them
 * one by one before leaving. Retweet state is a list of tweet ids persisted as JSON in this
 * activity's private preferences.
 */
package com.draririo.totalliveracing.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.adapter.ViewPagerAdapter;
import com.draririo.totalliveracing.fragment.ComposeTweetFragment;
import com.draririo.totalliveracing.fragment.DetailMediaTweet;
import com.draririo.totalliveracing.fragment.LiveTweetFragment;
import com.draririo.totalliveracing.fragment.MediasFragment;
import com.draririo.totalliveracing.fragment.QuoteRetweetFragment;
import com.draririo.totalliveracing.fragment.ReplyFragment;
import com.draririo.totalliveracing.fragment.WebViewFragment;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.SlidingTabLayout;
import com.draririo.totalliveracing.utils.TextLinkClick;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.draririo.totalliveracing.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RacingNewsFeedItemActivity extends AppCompatActivity implements LiveTweetFragment.OnTweetInteractionListner,
        MediasFragment.OnTwitterMediaInteractionListner, WebViewFragment.OnWebViewInteractionListener {

    /**
     * Tab titles in pager order; their count, 4, is kept equal to Numboftabs, and both go to
     * ViewPagerAdapter.
     */
    CharSequence Titles[] = {"Live Tweet", "Trends", "Teams", "Medias"};

    int Numboftabs = 4;

    ViewPagerAdapter adapter;

    ViewPager pager;

    SlidingTabLayout tabs;

    private SharedPreferences.Editor editor;

    /**
     * Filled once in onCreate from the EVENT extra; onCreate needs the extra present with at least
     * one hashtag, and fragments built later read this same instance.
     */
    private Event event;

    private String dialogResult;

    /**
     * Inflated once and reused as the content of every retweet dialog, so each showRetweetDialog
     * call replaces its three click listeners.
     */
    private View retweetMenu;

    private LayoutInflater mInflater;

    @Bind(R.id.racing_newfeed)
    RelativeLayout racingNewfeed;

    @Bind(R.id.back_from_racing_event)
    ImageView backButton;

    @Bind(R.id.racing_event_title)
    TextView racingEventTitle;

    @Bind(R.id.text_link_web_view)
    WebView textLinkWebView;

    public static final String TWEET = "tweet";


    public static final String EVENT = "event";

    @OnClick(R.id.racing_newfeed)
    public void launchExclusif() {
        lanchExclusifStories(event);
    }

    @OnClick(R.id.back_from_racing_event)
    public void backClick() {
        // Going through onBackPressed makes the header icon pop stacked fragments before leaving,
        // just like the system Back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racing_news_feed);
        // Must follow setContentView: the bound fields stay null until this runs.
        ButterKnife.bind(this);

        mInflater = LayoutInflater.from(this);
        retweetMenu = mInflater.inflate(R.layout.retweet_options, null);
        // Links followed inside this web view go through TextLinkClick; onUrlClick later makes it
        // visible and loads into it.
        textLinkWebView.setWebViewClient(new TextLinkClick());
        textLinkWebView.getSettings().setLoadsImagesAutomatically(true);
        textLinkWebView.getSettings().setJavaScriptEnabled(true);
        textLinkWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        event = getIntent().getParcelableExtra(EVENT);
        // get(0) throws IndexOutOfBoundsException on an empty hashtag list. Passing true also
        // shows the banner, but the isExclusif check further down sets its final visibility.
        updateActionBar(event.getHashtags().get(0),true);
        Log.e("Racin event", new Gson().toJson(event));

        // Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs and Number Of Tabs.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs, event);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.pager);

        // With 4 pages, a limit of 3 keeps every other page alive from any position (from page 0
        // that is pages 1 to 3), so switching tabs does not destroy a page's view.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tw__transparent);
            }
        });


        racingNewfeed.setVisibility(event.isExclusif()?View.VISIBLE:View.GONE);

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }

    /**
     * Reuses a fragment already tagged ReplyFragment as is, building one for this tweet and event
     * only when none exists. It then swaps that fragment into racing_newsfeed_container and
     * records the swap on the back stack, so Back restores the previous content.
     */
    @Override
    public void lauchRepyFragment(Tweet tweet) {

        Fragment frag = getSupportFragmentManager().findFragmentByTag("ReplyFragment");
        if (frag == null) {
            frag = ReplyFragment.newInstance(tweet,event);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Enter uses move and pop-exit uses move_out, with no exit or pop-enter animation, so only
        // the new fragment slides in on push and out on Back.
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        transaction.addToBackStack("ReplyFragment");
        transaction.replace(R.id.racing_newsfeed_container, frag, "ReplyFragment");
        transaction.commit();
    }

    /**
     * Shows retweetMenu in a cancellable dialog. The first option shows the unretweet or retweet
     * string depending on whether tweet.idStr is already in retweeted_tweets, and every option
     * dismisses the dialog before acting.
     */
    @Override
    public void showRetweetDialog(final Tweet tweet, final List<String> retweeted_tweets, final TextView retweetCount) {

        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(retweetMenu))
                .setContentBackgroundResource(0)
                .create();
        dialog.show();

        TextView retweet = (TextView) retweetMenu.findViewById(R.id.retweet);
        TextView retweetQuote = (TextView) retweetMenu.findViewById(R.id.quote_retweet);
        TextView cancelRetweet = (TextView) retweetMenu.findViewById(R.id.cancel_retweet);
        if (retweeted_tweets.contains(tweet.idStr)) {
            retweet.setText(getResources().getString(R.string.unretweet));
        } else {
            retweet.setText(getResources().getString(R.string.retweet));
        }


        cancelRetweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        retweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                retweet(tweet, retweeted_tweets, retweetCount);


            }
        });

        retweetQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                lauchQuoteRetweetFragment(tweet,event);

            }
        });

    }

    /**
     * Reacts to a Twitter limit report from a fragment. With an app session it lays a full-screen
     * panel offering a way to LoginActivity over the content; with a Twitter session it shows a
     * toast; with neither it does nothing.
     */
    @Override
    public void reachLimit() {

        if (TwitterUtils.isAppSessionConnected()) {

            View emptyView = LayoutInflater.from(this).inflate(R.layout.reach_limit_layout, null, false);

            this.addContentView(emptyView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));


            TextView toTwitterLogin = (TextView) emptyView.findViewById(R.id.to_twitter_login);

            toTwitterLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RacingNewsFeedItemActivity.this, LoginActivity.class);
                    // CLEAR_TOP: if a LoginActivity is already in the task, the activities above
                    // it are finished and it comes to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
        } else if (TwitterUtils.isTwitterSessionConnected()) {
            Utils.showToastString(this, "You have reached the limit on Twitter.try again in 15 minutes.");

        }

    }

    @Override
    public void refreshViewPager() {
        adapter.notifyDataSetChanged();
    }

    /**
     * An id already in retweeted_tweets means unretweet; otherwise it retweets. On success the
     * list is updated in place and saved as JSON under list_tweets_retweeted, and the count and
     * icon are refreshed. On failure only the message is logged, and the list and view stay
     * unchanged.
     */
    private void retweet(final Tweet tweet, final List<String> retweeted_tweets, final TextView retweetedText) {

        // getPreferences is an Activity method whose file is named after this activity class, so
        // the saved list belongs to this class only.
        final Activity context = this;

        if (retweeted_tweets.contains(tweet.idStr)) {

            TwitterUtils.unretweet(this, tweet.id, new Callback<Tweet>() {
                // @TargetApi only silences the lint warning for the API 17 relative-drawable call
                // below; it adds no runtime version check.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void success(Result<Tweet> result) {
                    retweeted_tweets.remove(tweet.idStr);
                    editor = context.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putString("list_tweets_retweeted", new Gson().toJson(retweeted_tweets, List.class));
                    editor.commit();

                    // The shown count is the returned count minus one, so a response reporting 12
                    // displays 11; the retweet branch shows its count unchanged.
                    int retweetCount = result.data.retweetCount;
                    retweetCount--;
                    retweetedText.setText("" + retweetCount);
                    retweetedText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.tweet_retweet), null, null, null);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e("unretweet failure", exception.getMessage());
                }
            });


        } else {

            TwitterUtils.retweet(this, tweet.id, new Callback<Tweet>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void success(Result<Tweet> result) {
                    retweeted_tweets.add(tweet.idStr);
                    editor = context.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putString("list_tweets_retweeted", new Gson().toJson(retweeted_tweets, List.class));
                    editor.commit();
                    int retweetCount = result.data.retweetCount;
                    retweetedText.setText("" + retweetCount);
                    retweetedText.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.tweet_retweeted), null, null, null);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.e("retweet failure", exception.getMessage());
                }
            });
        }
    }

    /**
     * Same reuse-and-push pattern as the reply flow, under the QuoteRetweetFragment tag; the event
     * parameter shadows the field.
     */
    public void lauchQuoteRetweetFragment(Tweet tweet, Event event) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("QuoteRetweetFragment");
        if (frag == null) {
            frag = QuoteRetweetFragment.newInstance(tweet, event);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        transaction.addToBackStack("QuoteRetweetFragment");
        transaction.replace(R.id.racing_newsfeed_container, frag, "QuoteRetweetFragment");
        transaction.commit();
    }

    @Override
    public void openUserProfile(Tweet tweet) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + tweet.user.screenName));
            this.startActivity(intent);
        } catch (Exception e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + tweet.user.screenName)));
        }

    }

    /**
     * Same pattern under the DetailMediaTweet tag; a new fragment gets only the tweet.
     */
    @Override
    public void lunchMediasDetail(Tweet tweet) {

        Fragment frag = getSupportFragmentManager().findFragmentByTag("DetailMediaTweet");
        if (frag == null) {
            frag = DetailMediaTweet.newInstance(tweet);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        transaction.addToBackStack("DetailMediaTweet");
        transaction.replace(R.id.racing_newsfeed_container, frag, "DetailMediaTweet");
        transaction.commit();

    }

    @Override
    public void lunchComposeTweetFragment() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("ComposeTweetFragment");
        if (frag == null) {
            frag = ComposeTweetFragment.newInstance(event);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        transaction.addToBackStack("ComposeTweetFragment");
        transaction.replace(R.id.racing_newsfeed_container, frag, "ComposeTweetFragment");
        transaction.commit();
    }

    /**
     * Same push pattern under the WebViewFragment tag, but the container it replaces depends on
     * withToolBar.
     */
    @Override
    public void launchWebViewFragment(String url, boolean withToolBar) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        if (frag == null) {
            frag = WebViewFragment.newInstance(url, withToolBar);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.move, 0, 0, R.anim.move_out);
        transaction.addToBackStack("WebViewFragment");

        // With a toolbar the page replaces racing_newsfeed_container; without one it replaces only
        // pager_container.
        if (withToolBar) {
            transaction.replace(R.id.racing_newsfeed_container, frag, "WebViewFragment");
        } else {
            transaction.replace(R.id.pager_container, frag, "WebViewFragment");
        }

        transaction.commit();
    }

    /**
     * Hides the soft keyboard, then pops one stacked fragment if there is one; only with an empty
     * back stack does the activity close, using its custom exit animation.
     */
    @Override
    public void onBackPressed() {
        Utils.hideSoftKeyboard(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
            // overridePendingTransition must come right after the finish triggered by
            // super.onBackPressed to replace the default animation.
            overridePendingTransition(R.anim.move_in_home_activity, R.anim.move_out_cms_activity);
        }
    }

    /**
     * CLEAR_TOP brings an existing CMSActivity in the task forward and finishes the activities
     * above it; the event travels under the key event.
     */
    public void lanchExclusifStories(Event event) {
        Intent intent = new Intent(this, CMSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("event", event);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwitterUtils.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads the clicked view's text as the URL, so the view must be a TextView or the cast throws;
     * the inline web view is then shown and loads that text.
     */
    public void onUrlClick(View view) {
        // user clicked the link
        TextView textView = (TextView)view;
        String sUrl = String.valueOf(textView.getText());
        Log.e("URL TO LOAD",sUrl);
        textLinkWebView.setVisibility(View.VISIBLE);
        textLinkWebView.loadUrl(sUrl);
    }

    /**
     * The title is first set to s, but when showExlusif is true it is overwritten with the event's
     * first hashtag and the banner is shown. For example, updateActionBar("Medias", true) ends
     * with the hashtag as title, while false keeps "Medias" and hides the banner.
     */
    @Override
    public void updateActionBar(String s, Boolean showExlusif) {
        racingEventTitle.setText(s);
        if (showExlusif) {
            racingNewfeed.setVisibility(View.VISIBLE);
            racingEventTitle.setText(event.getHashtags().get(0));

        } else {
            racingNewfeed.setVisibility(View.GONE);
        }
    }
}
