/*
 * Connects RacingNewsFeedItemActivity's four @Bind fields to its layout and wires its two @OnClick
 * methods. bind looks each id up with findRequiredView, which throws if the view is missing and
 * uses the quoted text to name the field in that error, then casts the view into the field. The
 * exclusive banner forwards clicks to launchExclusif and the back icon forwards them to backClick.
 * unbind nulls the same four fields.
 */
package com.draririo.totalliveracing.android;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class RacingNewsFeedItemActivity$$ViewBinder<T extends com.draririo.totalliveracing.android.RacingNewsFeedItemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.racing_newfeed, "field 'racingNewfeed' and method 'launchExclusif'");
    target.racingNewfeed = finder.castView(view, R.id.racing_newfeed, "field 'racingNewfeed'");
    // The debouncing listener ignores a further click that arrives before the pending one is
    // handled, so a double tap runs launchExclusif once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.launchExclusif();
      }
    });
    view = finder.findRequiredView(source, R.id.racing_event_title, "field 'racingEventTitle'");
    target.racingEventTitle = finder.castView(view, R.id.racing_event_title, "field 'racingEventTitle'");
    view = finder.findRequiredView(source, R.id.back_from_racing_event, "field 'backButton' and method 'backClick'");
    target.backButton = finder.castView(view, R.id.back_from_racing_event, "field 'backButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.backClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_link_web_view, "field 'textLinkWebView'");
    target.textLinkWebView = finder.castView(view, R.id.text_link_web_view, "field 'textLinkWebView'");
  }

  @Override public void unbind(T target) {
    target.racingNewfeed = null;
    target.racingEventTitle = null;
    target.backButton = null;
    target.textLinkWebView = null;
  }
}
