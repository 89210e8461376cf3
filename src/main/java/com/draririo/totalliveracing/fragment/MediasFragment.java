/*
 * Shows tweets that match an event's hashtags, searched with the MEDIA filter, in a
 * pull-to-refresh list and hands a tapped tweet to the host activity for its media detail.
 * newInstance puts the event into the arguments, and onCreate reads it back. onCreateView binds
 * the views, casts the activity to two listener interfaces, fills a MediasTweetAdapter from the
 * first search, and installs scroll, refresh and click handlers. Each successful search replaces
 * the tweets field and the adapter data together, so click positions map onto tweets. A rate-limit
 * failure under an app-only session clears the list and shows the limit layout.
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
import com.draririo.totalliveracing.adapter.MediasTweetAdapter;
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

public class MediasFragment extends Fragment {
    public static final String TAG = "MediasFragment";

    @Bind(R.id.medias_tweets_list)
    ListView mediaTweetsList;
    @Bind(R.id.tweet_loading)
    ProgressBar tweetLoading;
    @Bind(R.id.reach_limit_layout)
    RelativeLayout reachLimitLayout;
     @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipContainer;
    @Bind(R.id.to_twitter_login)
    TextView toTwitterButton;


    private LiveTweetFragment.OnTweetInteractionListner mListner;
    /**
     * Host activity as the media listener, set in onCreateView; every row tap is forwarded to it.
     */
    OnTwitterMediaInteractionListner onTwitterMediaInteractionListner;
    /**
     * Latest MEDIA search result. It stays null until a search succeeds, and the click handler
     * indexes it by row position.
     */
    private List<Tweet> tweets;
    private Event event;


    @OnClick(R.id.to_twitter_login)
    void toTwitterLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were given, event stays null and the searches in onCreateView throw when
        // they call event.getHashtags().
        if (getArguments() != null) {
            this.event = getArguments().getParcelable("event");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medias_fragment, container, false);
        // Binding fills the annotated fields and must come before any of them is used below.
        ButterKnife.bind(this, view);
        // The activity must implement LiveTweetFragment.OnTweetInteractionListner and
        // OnTwitterMediaInteractionListner, or these casts throw ClassCastException.
        mListner = (LiveTweetFragment.OnTweetInteractionListner) getActivity();
        // analytics
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Media Tweet list");
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Media Tweet list");
        //tweet medias listener
        onTwitterMediaInteractionListner = (OnTwitterMediaInteractionListner) getActivity();
        mediaTweetsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int topRowVerticalPosition;
                // The first child's top is 0 when the list rests at its start and negative once it
                // scrolls up. For example, a top of -40 disables the swipe so an upward scroll is
                // not taken as a pull, and a top of 0 enables it. An empty list counts as 0 and
                // stays refreshable.
                if (view != null && view.getChildCount() != 0) {
                    topRowVerticalPosition = mediaTweetsList.getChildAt(0).getTop();
                } else {
                    topRowVerticalPosition = 0;
                }
                // only allow pull-to-refresh when the list is scrolled to the top
                swipContainer.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        //setUP refresh View
        swipContainer.setColorSchemeResources(R.color.totalRed);
        swipContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("", "onRefresh  AccueilFragment");
                // A pull repeats the MEDIA search. Both callbacks finish with
                // setRefreshing(false), so the indicator stops either way.
                TwitterUtils.searchTweets(event.getHashtags(), TwitterUtils.SearchFilter.MEDIA, new Callback<Search>() {
                    @Override
                    public void success(Result<Search> result) {
                        // Clears a limit message shown by an earlier failure.
                        reachLimitLayout.setVisibility(View.GONE);
                        tweets = result.data.tweets;
                        ((MediasTweetAdapter) mediaTweetsList.getAdapter()).setData(tweets);
                        swipContainer.setRefreshing(false);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        // A rate limit is detected only by this text in the message. An app-only
                        // session gets an empty list and the limit layout, a user session only a
                        // toast, and any other error is logged while the list is kept.
                        if (e.getMessage().contains("Too Many Requests")) {
                            if (TwitterUtils.isAppSessionConnected()) {
                                ((MediasTweetAdapter) mediaTweetsList.getAdapter()).setData(new ArrayList<Tweet>());
                                reachLimitLayout.setVisibility(View.VISIBLE);
                            } else if (TwitterUtils.isTwitterSessionConnected()) {
                                Utils.showToastString(MediasFragment.this.getActivity(), "You have reached the limit on Twitter.try again in 15 minutes.");
                            }

                        } else {
                            Log.d("failure list tweets : ", "== stacke :== " + e.getStackTrace() + "== Message :==" + e.getMessage());
                        }
                        swipContainer.setRefreshing(false);
                    }
                });


            }
        });

        // The adapter starts empty while the first search runs. Unlike the live list, no listener
        // is registered on it here.
        final MediasTweetAdapter mediasTweetAdapter = new MediasTweetAdapter(getActivity(), new ArrayList<Tweet>());
        mediaTweetsList.setAdapter(mediasTweetAdapter);
        TwitterUtils.searchTweets(event.getHashtags(), TwitterUtils.SearchFilter.MEDIA, new Callback<Search>() {
            @Override
            public void success(Result<Search> result) {
                tweets = result.data.tweets;
                mediasTweetAdapter.setData(tweets);
                tweetLoading.setVisibility(View.GONE);

            }

            @Override
            public void failure(TwitterException e) {
                // On the first load only an app-only session reacts to the rate limit. Under a
                // user session no toast is shown and the list stays empty.
                if (e.getMessage().contains("Too Many Requests")) {
                    if (TwitterUtils.isAppSessionConnected()) {
                        mediasTweetAdapter.setData(new ArrayList<Tweet>());
                        reachLimitLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    Log.d("failure list tweets : ", "== stacke :== " + e.getStackTrace() + "== Message :==" + e.getMessage());
                }
                // The loading bar is hidden after every response, success or failure.
                tweetLoading.setVisibility(View.GONE);
            }
        });

        mediaTweetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every tapped row is passed on without checking for media. Position i indexes
                // tweets, which was set from the same result as the adapter.
                onTwitterMediaInteractionListner.lunchMediasDetail(tweets.get(i));


            }
        });

        return view;
    }

    /**
     * Stores the event under "event", the key onCreate reads, so it survives recreation of the
     * fragment.
     */
    public static MediasFragment newInstance(Event event) {
        MediasFragment mediasFragment = new MediasFragment();
        Bundle b = new Bundle();
        b.putParcelable("event", event);
        mediasFragment.setArguments(b);
        return mediasFragment;
    }


    /**
     * Implemented by the host activity. Both this fragment and LiveTweetFragment cast their
     * activity to it in order to open a tweet's media detail.
     */
    public interface OnTwitterMediaInteractionListner {
        void lunchMediasDetail(Tweet tweet);
    }
}
