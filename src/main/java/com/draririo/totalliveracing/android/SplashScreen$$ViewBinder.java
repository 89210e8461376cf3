/*
 * Looks up the required splash_screen VideoView, throwing if the layout lacks it, stores it in
 * splashScreenVideo, and clears that field again in unbind.
 */
package com.draririo.totalliveracing.android;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.draririo.totalliveracing.R;

public class SplashScreen$$ViewBinder<T extends com.draririo.totalliveracing.android.SplashScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_screen, "field 'splashScreenVideo'");
    target.splashScreenVideo = finder.castView(view, R.id.splash_screen, "field 'splashScreenVideo'");
  }

  @Override public void unbind(T target) {
    target.splashScreenVideo = null;
  }
}
