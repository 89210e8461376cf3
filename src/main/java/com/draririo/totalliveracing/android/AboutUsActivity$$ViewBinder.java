/*
 * Wires AboutUsActivity to its layout. bind looks up each view by id in the source, stores it in
 * the matching field of the target, and gives the four link images and the back button a click
 * listener that calls the target's handler. unbind clears every field that bind set, so the target
 * no longer holds the views. The description strings appear only in error messages when a view is
 * missing or has the wrong type.
 */
package com.draririo.totalliveracing.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so every bound view
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.link_elf_evolution, "field 'elfEvolution' and method 'openElfEvolution'");
    // castView converts the found view to the field's type and fails with the given description if
    // the types do not match.
    target.elfEvolution = finder.castView(view, R.id.link_elf_evolution, "field 'elfEvolution'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openElfEvolution();
      }
    });
    view = finder.findRequiredView(source, R.id.link_elf_moto, "field 'elfMoto' and method 'openElfMoto'");
    target.elfMoto = finder.castView(view, R.id.link_elf_moto, "field 'elfMoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openElfMoto();
      }
    });
    view = finder.findRequiredView(source, R.id.link_total_hi_perf, "field 'totalHiPerf' and method 'openTotalHiPerf'");
    target.totalHiPerf = finder.castView(view, R.id.link_total_hi_perf, "field 'totalHiPerf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openTotalHiPerf();
      }
    });
    view = finder.findRequiredView(source, R.id.link_total_quartz, "field 'totalQuartz' and method 'openTotalQuartz'");
    target.totalQuartz = finder.castView(view, R.id.link_total_quartz, "field 'totalQuartz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openTotalQuartz();
      }
    });
    // The title has no click handler; it is bound only so that updateActionBar can set its text.
    view = finder.findRequiredView(source, R.id.about_us_title, "field 'aboutUsTitle'");
    target.aboutUsTitle = finder.castView(view, R.id.about_us_title, "field 'aboutUsTitle'");
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'back'");
    target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Only fields are cleared here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.elfEvolution = null;
    target.elfMoto = null;
    target.totalHiPerf = null;
    target.totalQuartz = null;
    target.aboutUsTitle = null;
    target.backButton = null;
  }
}
