/*
 * Connects the views of a LiveTweetFragment layout to its fields and click methods, and releases
 * them again. bind looks up each id through the Finder, casts the view to the field's type and
 * stores it on the target. It then attaches debounced click listeners that call addTweet and
 * toTwitterLogin. unbind clears the same six fields, so the fragment holds no views after
 * unbinding, and bind must run before any code reads those fields.
 */
package com.draririo.totalliveracing.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class LiveTweetFragment$$ViewBinder<T extends LiveTweetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so every id
    // requested here must exist in the view passed as source.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipContainer'");
    target.swipContainer = finder.castView(view, R.id.swipe_container, "field 'swipContainer'");
    view = finder.findRequiredView(source, R.id.reach_limit_layout, "field 'reachLimitLayout'");
    target.reachLimitLayout = finder.castView(view, R.id.reach_limit_layout, "field 'reachLimitLayout'");
    view = finder.findRequiredView(source, R.id.live_tweets_list, "field 'liveTweets'");
    target.liveTweets = finder.castView(view, R.id.live_tweets_list, "field 'liveTweets'");
    view = finder.findRequiredView(source, R.id.tweet_loading, "field 'tweetLoading'");
    target.tweetLoading = finder.castView(view, R.id.tweet_loading, "field 'tweetLoading'");
    view = finder.findRequiredView(source, R.id.add_tweet, "field 'addTweet' and method 'addTweet'");
    target.addTweet = finder.castView(view, R.id.add_tweet, "field 'addTweet'");
    // The view found for the field also receives the click listener. DebouncingOnClickListener
    // filters clicks repeated in quick succession, so a double tap does not ask the host to open
    // the compose screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addTweet();
      }
    });
    view = finder.findRequiredView(source, R.id.to_twitter_login, "field 'toTwitterButton' and method 'toTwitterLogin'");
    target.toTwitterButton = finder.castView(view, R.id.to_twitter_login, "field 'toTwitterButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toTwitterLogin();
      }
    });
  }

  /**
   * Nulls exactly the fields that bind set; the click listeners are left on the views themselves.
   */
  @Override public void unbind(T target) {
    target.swipContainer = null;
    target.reachLimitLayout = null;
    target.liveTweets = null;
    target.tweetLoading = null;
    target.addTweet = null;
    target.toTwitterButton = null;
  }
}
