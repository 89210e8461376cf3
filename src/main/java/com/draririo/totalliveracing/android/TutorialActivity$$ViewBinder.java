/*
 * Connects TutorialActivity's five view fields to the views of its layout. bind finds each id in
 * the source, casts it to the field's type and assigns it, adding no click listeners because the
 * activity attaches its own in onStart. unbind sets every field back to null.
 */
package com.draririo.totalliveracing.android;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.draririo.totalliveracing.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity$$ViewBinder<T extends com.draririo.totalliveracing.android.TutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is missing, and
    // castView does the same on a type mismatch.
    view = finder.findRequiredView(source, R.id.container, "field 'mVp'");
    target.mVp = finder.castView(view, R.id.container, "field 'mVp'");
    view = finder.findRequiredView(source, R.id.titles, "field 'circlePageIndicator'");
    target.circlePageIndicator = finder.castView(view, R.id.titles, "field 'circlePageIndicator'");
    view = finder.findRequiredView(source, R.id.next_icon, "field 'next_icon'");
    target.next_icon = finder.castView(view, R.id.next_icon, "field 'next_icon'");
    view = finder.findRequiredView(source, R.id.back_icon, "field 'back_icon'");
    target.back_icon = finder.castView(view, R.id.back_icon, "field 'back_icon'");
    view = finder.findRequiredView(source, R.id.skip_tutorial, "field 'skip_tutorial'");
    target.skip_tutorial = finder.castView(view, R.id.skip_tutorial, "field 'skip_tutorial'");
  }

  @Override public void unbind(T target) {
    target.mVp = null;
    target.circlePageIndicator = null;
    target.next_icon = null;
    target.back_icon = null;
    target.skip_tutorial = null;
  }
}
