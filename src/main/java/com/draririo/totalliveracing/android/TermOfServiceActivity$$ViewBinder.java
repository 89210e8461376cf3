/*
 * Wires the terms-of-service screen's views into TermOfServiceActivity. bind looks up the back
 * button and the text view in the given source, stores them in the activity's fields and routes
 * back-button clicks to back(); unbind clears both fields again.
 */
package com.draririo.totalliveracing.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class TermOfServiceActivity$$ViewBinder<T extends com.draririo.totalliveracing.android.TermOfServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description if the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'back'");
    target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'");
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.term_of_service_text, "field 'termOfServiceText'");
    target.termOfServiceText = finder.castView(view, R.id.term_of_service_text, "field 'termOfServiceText'");
  }

  @Override public void unbind(T target) {
    target.backButton = null;
    target.termOfServiceText = null;
  }
}
