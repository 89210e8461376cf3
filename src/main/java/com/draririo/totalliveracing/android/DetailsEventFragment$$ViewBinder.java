/*
 * Connects the event detail layout to a DetailsEventFragment: bind finds each required view by id
 * in the source, casts it to the field's type and assigns it, and for the exclusive stories panel,
 * racing news feed panel and close button also installs click listeners that call
 * launchExclusifStories, showRacingNewsFeed and closeDetail. unbind nulls all eight fields. bind
 * has to run on the inflated view before the fragment touches these fields, as
 * DetailsEventFragment.onCreateView does.
 */
package com.draririo.totalliveracing.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class DetailsEventFragment$$ViewBinder<T extends DetailsEventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_title, "field 'eventTitle'");
    target.eventTitle = finder.<TextView>castView(view, R.id.event_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.event_time_last, "field 'eventTimeLast'");
    target.eventTimeLast = finder.<TextView>castView(view, R.id.event_time_last, "field 'eventTimeLast'");
    view = finder.findRequiredView(source, R.id.event_tag, "field 'eventTag'");
    target.eventTag = finder.<TextView>castView(view, R.id.event_tag, "field 'eventTag'");
    view = finder.findRequiredView(source, R.id.event_image, "field 'eventImage'");
    target.eventImage = finder.<ImageView>castView(view, R.id.event_image, "field 'eventImage'");
    // The description names both the field and the click method, so the error raised when this id
    // is missing says which two bindings depend on it.
    view = finder.findRequiredView(source, R.id.exclusive_stories, "field 'exlusifStories' and method 'launchExclusifStories'");
    target.exlusifStories = finder.<RelativeLayout>castView(view, R.id.exclusive_stories, "field 'exlusifStories'");
    // Debouncing suppresses rapid repeated clicks, so a double tap does not call
    // launchExclusifStories twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchExclusifStories();
      }
    });
    view = finder.findRequiredView(source, R.id.racing_newfeed, "field 'racingNewfeed' and method 'showRacingNewsFeed'");
    target.racingNewfeed = finder.<RelativeLayout>castView(view, R.id.racing_newfeed, "field 'racingNewfeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRacingNewsFeed();
      }
    });
    // Same pattern for the close button: quick repeated taps collapse into one closeDetail, so
    // back is pressed once.
    view = finder.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'closeDetail'");
    target.closeButton = finder.<ImageView>castView(view, R.id.close_button, "field 'closeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDetail();
      }
    });
    // showDetail gets no click listener here; the fragment only changes its visibility.
    view = finder.findRequiredView(source, R.id.show_detail, "field 'showDetail'");
    target.showDetail = finder.<ImageView>castView(view, R.id.show_detail, "field 'showDetail'");
  }

  @Override public void unbind(T target) {
    target.eventTitle = null;
    target.eventTimeLast = null;
    target.eventTag = null;
    target.eventImage = null;
    target.exlusifStories = null;
    target.racingNewfeed = null;
    target.closeButton = null;
    target.showDetail = null;
  }
}
