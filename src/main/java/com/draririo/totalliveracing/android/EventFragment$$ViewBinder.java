/*
 * Binds the views of an EventFragment's layout into the fragment's fields by resource id and wires
 * the item's outer layout to call loadDetail when tapped. findRequiredView throws if an id is
 * missing from source, and castView checks the type of the field being assigned. unbind clears
 * those fields again.
 */
package com.draririo.totalliveracing.android;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class EventFragment$$ViewBinder<T extends EventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_title, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.event_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.event_time_last, "field 'eventTimeLast'");
    target.eventTimeLast = finder.castView(view, R.id.event_time_last, "field 'eventTimeLast'");
    view = finder.findRequiredView(source, R.id.event_tag, "field 'eventTag'");
    target.eventTag = finder.castView(view, R.id.event_tag, "field 'eventTag'");
    view = finder.findRequiredView(source, R.id.event_image, "field 'eventImage'");
    target.eventImage = finder.castView(view, R.id.event_image, "field 'eventImage'");
    view = finder.findRequiredView(source, R.id.border_event_item, "field 'eventLayout' and method 'loadDetail'");
    target.eventLayout = finder.castView(view, R.id.border_event_item, "field 'eventLayout'");
    // DebouncingOnClickListener drops rapid repeated taps, so one burst of clicks opens the detail
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loadDetail();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.eventTitle = null;
    target.eventTimeLast = null;
    target.eventTag = null;
    target.eventImage = null;
    target.eventLayout = null;
  }
}
