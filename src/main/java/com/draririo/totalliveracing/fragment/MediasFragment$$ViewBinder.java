/*
 * Connects the views of a MediasFragment layout to its five fields and wires the login button,
 * then releases them. bind resolves each id through the Finder, casts the view to the field's type
 * and stores it on the target. The to_twitter_login view also gets a debounced listener that calls
 * toTwitterLogin. unbind sets the same five fields back to null.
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

public class MediasFragment$$ViewBinder<T extends MediasFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing, so the layout passed as
    // source must contain every id requested here.
    view = finder.findRequiredView(source, R.id.medias_tweets_list, "field 'mediaTweetsList'");
    target.mediaTweetsList = finder.castView(view, R.id.medias_tweets_list, "field 'mediaTweetsList'");
    view = finder.findRequiredView(source, R.id.tweet_loading, "field 'tweetLoading'");
    target.tweetLoading = finder.castView(view, R.id.tweet_loading, "field 'tweetLoading'");
    view = finder.findRequiredView(source, R.id.reach_limit_layout, "field 'reachLimitLayout'");
    target.reachLimitLayout = finder.castView(view, R.id.reach_limit_layout, "field 'reachLimitLayout'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipContainer'");
    target.swipContainer = finder.castView(view, R.id.swipe_container, "field 'swipContainer'");
    view = finder.findRequiredView(source, R.id.to_twitter_login, "field 'toTwitterButton' and method 'toTwitterLogin'");
    target.toTwitterButton = finder.castView(view, R.id.to_twitter_login, "field 'toTwitterButton'");
    // Debounced, so quick repeated taps do not start several login screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toTwitterLogin();
      }
    });
  }

  /**
   * Clears only the fields; the listener remains attached to the login view.
   */
  @Override public void unbind(T target) {
    target.mediaTweetsList = null;
    target.tweetLoading = null;
    target.reachLimitLayout = null;
    target.swipContainer = null;
    target.toTwitterButton = null;
  }
}
