/*
 * Shows influential tweets for an event's hashtags in a pull-to-refresh list and forwards taps on
 * media tweets and links to the hosting activity. newInstance puts the Event into the arguments,
 * and onCreate reads it back and records the screen view. onCreateView binds the views, builds the
 * adapter with the saved followed and retweeted ids and runs the first INFLUENTIAL search. Refresh
 * repeats that search; both paths replace the rows on success, and on a rate limit with an app
 * session connected they empty the list and show the limit layout.
 */
package com.draririo.totalliveracing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.adapter.ListTrendsAdapter;
import com.draririo.totalliveracing.android.LoginActivity;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.draririo.totalliveracing.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's Listener so that link taps in rows reach onClickLink.
 */
public class TrendsFragment extends Fragment implements ListTrendsAdapter.Listener {
    public static final String TAG = "TrendsFragment";

    @Bind(R.id.trends_tweets_list)
    ListView trendsTweets;
    @Bind(R.id.tweet_loading)
    ProgressBar tweetLoading;
    private Event event;
    /**
     * Holds the rows last given to the adapter by a successful search; onItemClick looks up tweets
     * in it by position.
     */
    private List<Tweet> tweets;
    private List<String> followed_tweets;
    private List<String> retweeted_tweets;
    /**
     * Set to the hosting activity in onCreateView; the cast throws ClassCastException if the
     * activity lacks this interface.
     */
    private MediasFragment.OnTwitterMediaInteractionListner mediaListner;
    @Bind(R.id.to_twitter_login)
    TextView toTwitterButton;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipContainer;

    /**
     * Hidden after a successful refresh and shown on a rate-limit failure while an app session is
     * connected.
     */
    @Bind(R.id.reach_limit_layout)
    RelativeLayout reachLimitLayout;

    /**
     * Stores the event under "event", the key onCreate reads, so it stays with the fragment's
     * arguments across recreation.
     */
    public static TrendsFragment newInstance(Event eventinfo) {
        TrendsFragment frag = new TrendsFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", eventinfo);
        frag.setArguments(args);
        return frag;
    }

    /**
     * CLEAR_TOP brings an existing LoginActivity forward and closes the activities above it,
     * instead of stacking a new copy.
     */
    @OnClick(R.id.to_twitter_login)
    void toTwitterLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            event = getArguments().getParcelable("event");
        }
        // The analytics calls sit in onCreate, so they fire once per fragment instance and not
        // each time the view is rebuilt.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "Trends tweets list");
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);

        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Trends tweets list");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trends_fragment, container, false);
        ButterKnife.bind(this, v);
        mListner = (LiveTweetFragment.OnTweetInteractionListner) getActivity();

        // Closes any open soft keyboard when the list is shown.
        Utils.hideSoftKeyboard(getActivity());
        mediaListner = (MediasFragment.OnTwitterMediaInteractionListner) getActivity();

        followed_tweets = TwitterUtils.getFollowedTweets(getActivity());
        retweeted_tweets = TwitterUtils.getRetweetedTweets(getActivity());
        // Pull-to-refresh is only enabled while the list is scrolled to the top
        trendsTweets.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A negative top on the first visible child means it is partly scrolled out, which
                // disables the refresh; an empty list counts as 0.
                int topRowVerticalPosition =
                        (view == null || view.getChildCount() == 0) ?
                                0 : trendsTweets.getChildAt(0).getTop();
                swipContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        swipContainer.setColorSchemeResources(R.color.totalRed);
        swipContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.i("", "onRefresh  AccueilFragment");
                // Refresh searches the event's hashtags with the INFLUENTIAL filter, the same
                // query as the first load below.
                TwitterUtils.searchTweets(event.getHashtags(), TwitterUtils.SearchFilter.INFLUENTIAL,
                        new Callback<Search>() {
                            @Override
                            public void success(Result<Search> result) {
                                reachLimitLayout.setVisibility(View.GONE);
                                tweets = result.data.tweets;
                                ((ListTrendsAdapter) trendsTweets.getAdapter()).setData(tweets);
                                swipContainer.setRefreshing(false);
                                Log.d("NxM:trends Tweet ,", "trends tweets success refresh : size " + result.data.tweets.size());

                            }

                            @Override
                            public void failure(TwitterException exception) {
                                // Rate limits are recognised by message text. With an app session
                                // the list is emptied and the limit layout shown; with only a user
                                // session a toast appears and the old rows stay; other errors are
                                // logged.
                                if (exception.getMessage().contains("Too Many Requests")) {

                                    if (TwitterUtils.isAppSessionConnected()) {
                                        ((ListTrendsAdapter) trendsTweets.getAdapter()).setData(new ArrayList<Tweet>());
                                        reachLimitLayout.setVisibility(View.VISIBLE);
                                    } else if (TwitterUtils.isTwitterSessionConnected())
                                        Utils.showToastString(getActivity(), "You have reached the limit on Twitter.try again in 15 minutes.");

                                } else
                                    Log.d("failure list tweets : ", "== stacke :== " + exception.getStackTrace() + "== Message :==" + exception.getMessage());

                                // Stops the refresh spinner on every failure branch.
                                swipContainer.setRefreshing(false);
                            }
                        });

            }
        });
        // Declared final so the anonymous search callback below can capture it.
        final ListTrendsAdapter listTrendesAdapter = new ListTrendsAdapter(getActivity(), new ArrayList<Tweet>(), followed_tweets, retweeted_tweets);
        trendsTweets.setAdapter(listTrendesAdapter);
        listTrendesAdapter.setListener(this);

        // First load: on success it fills the adapter and hides the progress bar; on failure it
        // always hides the bar, and it shows the limit layout only when an app session is
        // connected.
        TwitterUtils.searchTweets(event.getHashtags(), TwitterUtils.SearchFilter.INFLUENTIAL,
                new Callback<Search>() {
                    @Override
                    public void success(Result<Search> result) {
                        tweets = result.data.tweets;
                        listTrendesAdapter.setData(result.data.tweets);
                        tweetLoading.setVisibility(View.GONE);
                        Log.d("NxM:trends Tweet ,", "trends tweets success  : size " + result.data.tweets.size());

                    }

                    @Override
                    public void failure(TwitterException exception) {
                        if (exception.getMessage().contains("Too Many Requests")) {
                            if (TwitterUtils.isAppSessionConnected()) {
                                listTrendesAdapter.setData(new ArrayList<Tweet>());
                                reachLimitLayout.setVisibility(View.VISIBLE);
                            }
                        } else
                            Log.d("failure list tweets : ", "== stacke :== " + exception.getStackTrace() + "== Message :==" + exception.getMessage());
                        tweetLoading.setVisibility(View.GONE);
                    }
                });


        trendsTweets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes tweets, the list given to the adapter; only tweets with media
                // open the media detail.
                Tweet tweet = tweets.get(position);
                if (tweet.entities.media != null && !tweet.entities.media.isEmpty())
                    mediaListner.lunchMediasDetail(tweet);
            }
        });

        return v;
    }

    /**
     * Forwards a tapped link to the activity to open in a web view, with the second argument set
     * to false.
     */
    @Override
    public void onClickLink(String link) {
        mListner.launchWebViewFragment(link, false);
    }


    /**
     * Typed with LiveTweetFragment's listener interface; it is assigned in onCreateView and used
     * by onClickLink.
     */
    LiveTweetFragment.OnTweetInteractionListner mListner;

    public interface OnTweetInteractionListner {
        void launchWebViewFragment(String webUrl, boolean url_or_deeplink);

        void updateActionBar(String tittle, Boolean enable);

    }
}
