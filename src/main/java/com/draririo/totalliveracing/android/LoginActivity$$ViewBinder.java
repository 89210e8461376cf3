/*
 * Binds the skip and Twitter layouts of a LoginActivity into its fields and attaches click
 * listeners that call skipLogin and twitterConnect. Missing ids make findRequiredView throw.
 */
package com.draririo.totalliveracing.android;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.skip_step_layout, "field 'skip' and method 'skipLogin'");
    target.skip = finder.castView(view, R.id.skip_step_layout, "field 'skip'");
    // Debounced so that a quick double tap does not start two event fetches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skipLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.twitter_layout, "field 'twitterLayout' and method 'twitterConnect'");
    target.twitterLayout = finder.castView(view, R.id.twitter_layout, "field 'twitterLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.twitterConnect();
      }
    });
  }

  /**
   * Clears only the field references; the click listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.skip = null;
    target.twitterLayout = null;
  }
}
