/*
 * Shows tweets matching an event's hashtags in a pull-to-refresh list and routes user actions to
 * the hosting activity. newInstance places the event in the argument bundle, and onCreate reads it
 * back. onCreateView binds the views, casts the activity to both listener interfaces, builds a
 * ListTweetAdapter with the followed and retweeted lists, and starts a search with the ALL filter.
 * The first-load and refresh callbacks both replace the adapter data together with the tweets
 * field, which item clicks index by position. On a rate-limit error an app-only session shows the
 * limit layout with its login button, while a user session gets a toast.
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
import com.draririo.totalliveracing.adapter.ListTweetAdapter;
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

public class LiveTweetFragment extends Fragment implements ListTweetAdapter.Listener {

    public static final String TAG = "LiveTweetFragment";

    @Bind(R.id.live_tweets_list)
    ListView liveTweets;
    @Bind(R.id.tweet_loading)
    ProgressBar tweetLoading;
    @Bind(R.id.add_tweet)
    RelativeLayout addTweet;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipContainer;
    @Bind(R.id.reach_limit_layout)
    RelativeLayout reachLimitLayout;
    @Bind(R.id.to_twitter_login)
    TextView toTwitterButton;

    /**
     * Host activity cast in onCreateView; it receives compose and link requests, so it must be set
     * before addTweet or onClickLink can run.
     */
    private OnTweetInteractionListner mListener;
    private MediasFragment.OnTwitterMediaInteractionListner mediaListner;
    /**
     * Latest search result shown in the list. It stays null until a search succeeds, and the item
     * click handler indexes it by row position, so it has to hold the same list the adapter shows.
     */
    private List<Tweet> tweets;
    /**
     * Read from TwitterUtils each time the view is created and handed to the adapter together with
     * the retweeted list below.
     */
    private List<String> followed_tweets;
    private List<String> retweeted_tweets;
    private Event event;

    /**
     * Called through the debounced listener on add_tweet; it relies on mListener having been
     * assigned in onCreateView.
     */
    @OnClick(R.id.add_tweet)
    public void addTweet() {
        mListener.lunchComposeTweetFragment();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the front and
     * finishes the activities above it, instead of stacking another copy.
     */
    @OnClick(R.id.to_twitter_login)
    void toTwitterLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Stores the event under the key "event", the same key onCreate reads. Arguments survive
     * fragment recreation, and both searches dereference event, so instances need to come from
     * this method.
     */
    public static LiveTweetFragment newInstance(Event event) {
        LiveTweetFragment liveTweetFragment = new LiveTweetFragment();
        Bundle b = new Bundle();
        b.putParcelable("event", event);
        liveTweetFragment.setArguments(b);
        return liveTweetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments event stays null, and the first search in onCreateView would then
        // throw a NullPointerException on event.getHashtags().
        if (getArguments() != null) {
            this.event = getArguments().getParcelable("event");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_tweet_fragment, container, false);
        // Fills every @Bind field; each use of those fields below depends on this running first.
        ButterKnife.bind(this, view);
        // The host activity must implement OnTweetInteractionListner, and further down
        // MediasFragment.OnTwitterMediaInteractionListner, or these casts throw
        // ClassCastException.
        mListener = (OnTweetInteractionListner) getActivity();
        // analytics
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Live Tweets");
        // The screen view is reported to both AppsFlyer and the app's analytics wrapper each time
        // the view is created, not once per fragment.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Live Tweets");
        //tweet medias listener
        mediaListner = (MediasFragment.OnTwitterMediaInteractionListner) getActivity();

        followed_tweets = TwitterUtils.getFollowedTweets(getActivity());
        retweeted_tweets = TwitterUtils.getRetweetedTweets(getActivity());


        liveTweets.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (view != null && view.getChildCount() != 0) {
                    liveTweets.getChildAt(0).getTop();
                }
            }
        });

        //setUP refresh View
        swipContainer.setColorSchemeResources(R.color.totalRed);
        // A pull repeats the ALL search. Both callbacks end by calling setRefreshing(false), so
        // the indicator stops whichever way the request ends.
        swipContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("", "onRefresh  AccueilFragment");
                TwitterUtils.searchTweets(event.getHashtags(), TwitterUtils.SearchFilter.ALL, new Callback<Search>() {
                    @Override
                    public void success(Result<Search> result) {
                        // Hides a limit message left over from an earlier failed load.
                        reachLimitLayout.setVisibility(View.GONE);
                        tweets = result.data.tweets;
                        ((ListTweetAdapter) liveTweets.getAdapter()).setData(tweets);
                        swipContainer.setRefreshing(false);
                        Log.d("NxM:List Tweet ,", "Live tweets success refresh : size " + result.data.tweets.size());
                    }

                    @Override
                    public void failure(TwitterException e) {
                        // A rate limit is recognised only by this text in the exception message.
                        // Any other failure is just logged, and the rows already shown stay as
                        // they are.
                        if (e.getMessage().contains("Too Many Requests")) {
                            // With an app-only session the list is emptied and the limit layout,
                            // which holds the login button, is shown. With a user session only a
                            // toast appears and the old rows remain.
                            if (TwitterUtils.isAppSessionConnected()) {
                                ((ListTweetAdapter) liveTweets.getAdapter()).setData(new ArrayList<Tweet>());
                                reachLimitLayout.setVisibility(View.VISIBLE);
                            } else if (TwitterUtils.isTwitterSessionConnected()) {
                                Utils.showToastString(LiveTweetFragment.this.getActivity(), "You have reached the limit on Twitter.try again in 15 minutes.");
                            }

                        } else {
                            Log.d("failure list tweets : ", "== stacke :== " + e.getStackTrace() + "== Message :==" + e.getMessage());
                        }
                        swipContainer.setRefreshing(false);
                    }
                });


            }
        });

        // The adapter starts empty so the list can show at once while the first search runs.
        // Registering this fragment as its listener routes link taps to onClickLink.
        final ListTweetAdapter listTweetAdapter = new ListTweetAdapter(getActivity(), new ArrayList<Tweet>(), followed_tweets, retweeted_tweets);
        liveTweets.setAdapter(listTweetAdapter);
        listTweetAdapter.setListener(this);
        TwitterUtils.searchTweets(event.getHashtags(), TwitterUtils.SearchFilter.ALL, new Callback<Search>() {
            @Override
            public void success(Result<Search> result) {
                tweets = result.data.tweets;
                listTweetAdapter.setData(result.data.tweets);
                // The loading bar is hidden on success and on failure alike, so it never outlives
                // the first response.
                tweetLoading.setVisibility(View.GONE);
                Log.d("NxM:List Tweet ,", "Live tweets success : size " + result.data.tweets.size());

            }

            @Override
            public void failure(TwitterException e) {
                if (e.getMessage().contains("Too Many Requests")) {
                    if (TwitterUtils.isAppSessionConnected()) {
                        reachLimitLayout.setVisibility(View.VISIBLE);
                        listTweetAdapter.setData(new ArrayList<Tweet>());
                    } else if (TwitterUtils.isTwitterSessionConnected()) {
                        Utils.showToastString(LiveTweetFragment.this.getActivity(), "You have reached the limit on Twitter.try again in 15 minutes.");
                    }

                } else {
                    Log.d("failure list tweets : ", "== stacke :== " + e.getStackTrace() + "== Message :==" + e.getMessage());
                }
                tweetLoading.setVisibility(View.GONE);
            }
        });

        // Position i indexes tweets, which matches the adapter because both were set from the same
        // result. Only tweets with a non-empty media entity list open the media detail; a tap on
        // any other row does nothing.
        liveTweets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Tweet tweet = tweets.get(i);
                if (tweet.entities.media != null && !tweet.entities.media.isEmpty()) {
                    mediaListner.lunchMediasDetail(tweet);
                }
            }
        });

        return view;
    }


    /**
     * Called by the adapter when a link inside a row is tapped; the url goes to the host with
     * shouldBeAdded set to false.
     */
    @Override
    public void onClickLink(String url) {
        mListener.launchWebViewFragment(url, false);
    }


    /**
     * Implemented by the host activity. This fragment calls lunchComposeTweetFragment and
     * launchWebViewFragment, and MediasFragment casts its activity to this same interface.
     */
    public interface OnTweetInteractionListner {
        public void lunchComposeTweetFragment();

        public void updateActionBar(String title, Boolean backEnable);

        public void openUserProfile(Tweet tweet);

        public void launchWebViewFragment(String url, boolean shouldBeAdded);

        public void lauchRepyFragment(Tweet tweet);

        public void showRetweetDialog(Tweet tweet, List<String> retweetedTweets, TextView retweetButton);

        public void reachLimit();

        public void refreshViewPager();

    }


}
