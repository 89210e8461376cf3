/*
 * Shows tweets from an event's team accounts in a pull-to-refresh list and forwards taps on media
 * tweets and links to the hosting activity. newInstance stores the Event in the arguments,
 * onCreate reads it back, and onCreateView binds the views, records a screen view, builds the
 * adapter with the saved followed and retweeted ids and starts the first search. The first load
 * and each refresh run the same TEAMS search and replace the adapter's rows on success. On a
 * rate-limit failure they show the limit layout or a toast, depending on which session is
 * connected.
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
import com.draririo.totalliveracing.adapter.ListTeamsAdapter;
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
 * Implements the adapter's Listener so that link taps inside rows come back to onClickLink.
 */
public class TeamsFragment extends Fragment implements ListTeamsAdapter.Listener {
    public static final String TAG = "TrendsFragment";
    /**
     * Assigned in onCreateView; the first search's callback writes to it directly, while the
     * refresh callback reaches the same adapter through the list's getAdapter.
     */
    ListTeamsAdapter listTeamsAdapter;
    @Bind(R.id.teams_tweets_list)
    ListView teamsTweets;
    @Bind(R.id.tweet_loading)
    ProgressBar tweetLoading;
    /**
     * Read from the "event" argument in onCreate; it stays null when no arguments were set, yet
     * onCreateView calls getAccounts on it.
     */
    private Event event;
    /**
     * Replaced by the latest search result on each success; the item click listener indexes it by
     * list position, so it has to match the adapter's rows.
     */
    private List<Tweet> tweets;
    /**
     * Ids of followed and retweeted tweets, read through TwitterUtils each time the view is
     * created and passed to the adapter's constructor.
     */
    private List<String> followed_tweets;
    private List<String> retweeted_tweets;
    /**
     * Both listeners are the hosting activity cast to each interface; the cast throws
     * ClassCastException if the activity does not implement it.
     */
    private LiveTweetFragment.OnTweetInteractionListner mListner;
    private MediasFragment.OnTwitterMediaInteractionListner mediaListner;
    @Bind(R.id.to_twitter_login)
    TextView toTwitterButton;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipContainer;

    /**
     * Hidden after a successful refresh and shown when a rate-limit failure happens while an app
     * session is connected.
     */
    @Bind(R.id.reach_limit_layout)
    RelativeLayout reachLimitLayout;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the front and closes
     * the activities above it, instead of stacking a new copy.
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
        // Arguments are null when the fragment was built without newInstance, and event is then
        // left null.
        if (getArguments() != null) {
            event = getArguments().getParcelable("event");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.teams_fragment, container, false);
        // Binding has to come before any bound field is used below; it runs
        // TeamsFragment$$ViewBinder, which throws if teams_fragment lacks a required id.
        ButterKnife.bind(this, v);
        mListner = (LiveTweetFragment.OnTweetInteractionListner) getActivity();
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "Teams tweets list");
        // Reports a content view to AppsFlyer and to the app's analytics wrapper under the same
        // screen name.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);

        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Teams tweets list");

        mediaListner = (MediasFragment.OnTwitterMediaInteractionListner) getActivity();

        followed_tweets = TwitterUtils.getFollowedTweets(getActivity());
        retweeted_tweets = TwitterUtils.getRetweetedTweets(getActivity());

        // Pull-to-refresh is only enabled while the list is scrolled to the top
        teamsTweets.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Child 0 is the first visible row. Its getTop is 0 when it sits flush with the
                // top and negative once it scrolls partly out, for example -40 after moving 40 px.
                // An empty list counts as 0, so refresh stays available.
                int topRowVerticalPosition =
                        (view == null || view.getChildCount() == 0) ?
                                0 : teamsTweets.getChildAt(0).getTop();
                swipContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        swipContainer.setColorSchemeResources(R.color.totalRed);
        swipContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("", "onRefresh  AccueilFragment");

                // The refresh repeats the initial TEAMS search over the event's accounts. It casts
                // the list's adapter because the adapter field is only assigned further down in
                // this method.
                TwitterUtils.searchTweets(event.getAccounts(), TwitterUtils.SearchFilter.TEAMS,
                        new Callback<Search>() {
                            @Override
                            public void success(Result<Search> result) {
                                // A successful refresh hides any earlier limit message before it
                                // shows the new tweets.
                                reachLimitLayout.setVisibility(View.GONE);
                                tweets = result.data.tweets;
                                ((ListTeamsAdapter) teamsTweets.getAdapter()).setData(tweets);
                                swipContainer.setRefreshing(false);
                                Log.d("NxM:teams Tweet ,", "teams tweets success refresh : size " + result.data.tweets.size());
                            }

                            @Override
                            public void failure(TwitterException exception) {
                                // Rate limiting is recognised by the text of the exception
                                // message. With an app session the list is emptied and the limit
                                // layout shown; with only a user session a toast appears and the
                                // old rows stay; other errors are only logged.
                                if (exception.getMessage().contains("Too Many Requests")) {

                                    if (TwitterUtils.isAppSessionConnected()) {
                                        ((ListTeamsAdapter) teamsTweets.getAdapter()).setData(new ArrayList<Tweet>());
                                        reachLimitLayout.setVisibility(View.VISIBLE);
                                    } else if (TwitterUtils.isTwitterSessionConnected())
                                        Utils.showToastString(getActivity(), "You have reached the limit on Twitter.try again in 15 minutes.");

                                } else
                                    Log.d("failure list tweets : ", "== stacke :== " + exception.getStackTrace() + "== Message :==" + exception.getMessage());
                                // Placed after every failure branch so the refresh spinner stops
                                // whatever the error was.
                                swipContainer.setRefreshing(false);
                            }
                        });

            }
        });
        // The adapter starts with an empty list; the search callbacks below fill it through
        // setData.
        listTeamsAdapter = new ListTeamsAdapter(getActivity(), new ArrayList<Tweet>(), followed_tweets, retweeted_tweets);
        teamsTweets.setAdapter(listTeamsAdapter);
        listTeamsAdapter.setListener(this);

        // Initial load: unlike the refresh, it hides the progress bar rather than the refresh
        // spinner, and on a rate limit it shows nothing when only a user session is connected.
        TwitterUtils.searchTweets(event.getAccounts(), TwitterUtils.SearchFilter.TEAMS,
                new Callback<Search>() {
                    @Override
                    public void success(Result<Search> result) {
                        tweets = result.data.tweets;
                        listTeamsAdapter.setData(result.data.tweets);
                        tweetLoading.setVisibility(View.GONE);
                        Log.d("NxM:teams Tweet ,", "teams tweets success : size " + result.data.tweets.size());

                    }

                    @Override
                    public void failure(TwitterException exception) {
                        if (exception.getMessage().contains("Too Many Requests")) {
                            if (TwitterUtils.isAppSessionConnected()) {
                                listTeamsAdapter.setData(new ArrayList<Tweet>());
                                reachLimitLayout.setVisibility(View.VISIBLE);
                            }
                        } else
                            Log.d("failure list tweets : ", "== stacke :== " + exception.getStackTrace() + "== Message :==" + exception.getMessage());
                        // Hides the progress bar on every failure so it does not spin forever.
                        tweetLoading.setVisibility(View.GONE);
                    }
                });


        teamsTweets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position maps straight into tweets, the same list that was given to the adapter;
                // only tweets that carry media open the media detail, and other taps do nothing.
                Tweet tweet = tweets.get(position);
                if (tweet.entities.media != null && !tweet.entities.media.isEmpty())
                    mediaListner.lunchMediasDetail(tweet);
            }
        });

        return v;
    }

    /**
     * Stores the event as a Parcelable under "event", the key onCreate reads, so it survives when
     * the fragment is recreated from its arguments.
     */
    public static TeamsFragment newInstance(Event eventinfo) {
        TeamsFragment frag = new TeamsFragment();
        Bundle args = new Bundle();
        args.putParcelable("event", eventinfo);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Link taps from adapter rows are passed to the activity to open in a web view, with the
     * second argument set to false.
     */
    @Override
    public void onClickLink(String link) {
        mListner.launchWebViewFragment(link, false);
    }

    private void getTeamsTweets() {
        List<String> accounts = event.getAccounts();
       final boolean[] state = {true};
        tweets = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            final int accountIndex = i;
            TwitterUtils.searchTeamsTweets(accounts.get(i), new Callback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> result) {
                    state[0] = true;
                    tweets.addAll(result.data);
                    if (accountIndex == accounts.size() - 1) {
                        if (state[0]) {
                            reachLimitLayout.setVisibility(View.GONE);
                            ((ListTeamsAdapter) teamsTweets.getAdapter()).setData(tweets.subList(0, Math.min(20, tweets.size())));
                            swipContainer.setRefreshing(false);
                            tweetLoading.setVisibility(View.GONE);
                        } else if (!state[0]) {
                            if (TwitterUtils.isAppSessionConnected()) {
                                ((ListTeamsAdapter) teamsTweets.getAdapter()).setData(new ArrayList<Tweet>());
                                reachLimitLayout.setVisibility(View.VISIBLE);
                            } else if (TwitterUtils.isTwitterSessionConnected())
                                Utils.showToastString(getActivity(), "You have reached the limit on Twitter.try again in 15 minutes.");
                            swipContainer.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    if (exception.getMessage().contains("Too Many Requests")) {
                        state[0] = false;

                    }
                }
            });
            if (!state[0])
                break;
        }


    }
}
