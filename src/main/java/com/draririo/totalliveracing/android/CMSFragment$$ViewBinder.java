/*
 * Wires the CMS share screen's views into a CMSFragment: bind looks up each required view by id in
 * the source, casts it to the field's type and stores it on the target, then hooks the two share
 * views to the fragment's clickFb and clickTw. unbind clears the same nine fields, so the fragment
 * no longer holds the views. bind must run after the layout is inflated and before the fragment
 * reads any of these fields, as CMSFragment.onCreateView does.
 */
package com.draririo.totalliveracing.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.utils.VideoViewFullScreen;

public class CMSFragment$$ViewBinder<T extends CMSFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the quoted
    // description names the field in that error, so a layout missing any of these ids stops
    // binding at the first gap.
    view = finder.findRequiredView(source, R.id.title_cms, "field 'titleCms'");
    target.titleCms = finder.<TextView>castView(view, R.id.title_cms, "field 'titleCms'");
    view = finder.findRequiredView(source, R.id.video_cms, "field 'videoCms'");
    target.videoCms = finder.<VideoViewFullScreen>castView(view, R.id.video_cms, "field 'videoCms'");
    view = finder.findRequiredView(source, R.id.image_cms, "field 'imageCms'");
    target.imageCms = finder.<ImageView>castView(view, R.id.image_cms, "field 'imageCms'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = finder.<ImageView>castView(view, R.id.play_btn, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.cms_desc, "field 'cmsDesc'");
    target.cmsDesc = finder.<TextView>castView(view, R.id.cms_desc, "field 'cmsDesc'");
    view = finder.findRequiredView(source, R.id.share_cms_fb, "field 'shareFb' and method 'clickFb'");
    target.shareFb = finder.<TextView>castView(view, R.id.share_cms_fb, "field 'shareFb'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // starts a single Facebook share flow; the listener goes on the looked-up view, so it works
    // regardless of the field's type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFb();
      }
    });
    view = finder.findRequiredView(source, R.id.nonvideoLayout, "field 'nonvideoLayout'");
    target.nonvideoLayout = finder.<RelativeLayout>castView(view, R.id.nonvideoLayout, "field 'nonvideoLayout'");
    view = finder.findRequiredView(source, R.id.videoLayout, "field 'videoLayout'");
    target.videoLayout = finder.<RelativeLayout>castView(view, R.id.videoLayout, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.share_cms_tw, "field 'shareTw' and method 'clickTw'");
    target.shareTw = finder.<TextView>castView(view, R.id.share_cms_tw, "field 'shareTw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTw();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleCms = null;
    target.videoCms = null;
    target.imageCms = null;
    target.playBtn = null;
    target.cmsDesc = null;
    target.shareFb = null;
    target.nonvideoLayout = null;
    target.videoLayout = null;
    target.shareTw = null;
  }
}
