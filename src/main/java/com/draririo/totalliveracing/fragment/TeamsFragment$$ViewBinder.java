/*
 * Binds the views of an inflated teams layout to a TeamsFragment's fields and clears them again.
 * bind finds each required id through the Finder, casts it to the field's type and stores it on
 * the target; the login view also gets a debounced click listener that calls the target's
 * toTwitterLogin. unbind nulls the same five fields, so any view field added to the fragment needs
 * a matching line in both methods.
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

public class TeamsFragment$$ViewBinder<T extends TeamsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.teams_tweets_list, "field 'teamsTweets'");
    target.teamsTweets = finder.castView(view, R.id.teams_tweets_list, "field 'teamsTweets'");
    view = finder.findRequiredView(source, R.id.tweet_loading, "field 'tweetLoading'");
    target.tweetLoading = finder.castView(view, R.id.tweet_loading, "field 'tweetLoading'");
    // The description names both the field and the click method, so an error for a missing view
    // points at both uses.
    view = finder.findRequiredView(source, R.id.to_twitter_login, "field 'toTwitterButton' and method 'toTwitterLogin'");
    target.toTwitterButton = finder.castView(view, R.id.to_twitter_login, "field 'toTwitterButton'");
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap starts the login only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.toTwitterLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipContainer'");
    target.swipContainer = finder.castView(view, R.id.swipe_container, "field 'swipContainer'");
    view = finder.findRequiredView(source, R.id.reach_limit_layout, "field 'reachLimitLayout'");
    target.reachLimitLayout = finder.castView(view, R.id.reach_limit_layout, "field 'reachLimitLayout'");
  }

  @Override public void unbind(T target) {
    target.teamsTweets = null;
    target.tweetLoading = null;
    target.toTwitterButton = null;
    target.swipContainer = null;
    target.reachLimitLayout = null;
  }
}
