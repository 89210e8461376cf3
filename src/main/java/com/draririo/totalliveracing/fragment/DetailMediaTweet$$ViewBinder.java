/*
 * Connects the views of the media-tweet detail layout to the fields of DetailMediaTweet and routes
 * four of their clicks to its methods. bind runs once the layout has been inflated; unbind clears
 * the same twelve fields afterwards. Each lookup goes through the Finder, so the same code serves
 * any source object the Finder can search.
 */
package com.draririo.totalliveracing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

/**
 * Generic over subclasses of DetailMediaTweet, so the same binder fills the package-private fields
 * of the fragment or of any subclass.
 */
public class DetailMediaTweet$$ViewBinder<T extends com.draririo.totalliveracing.fragment.DetailMediaTweet> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each lookup is cast and assigned before the next
    // lookup replaces it.
    View view;
    // findRequiredView throws when the id is absent from source; the description text names the
    // field and method, so the error points at the binding that failed.
    view = finder.findRequiredView(source, R.id.close_media_detail_button, "field 'closeDetail' and method 'closeDetail'");
    target.closeDetail = finder.castView(view, R.id.close_media_detail_button, "field 'closeDetail'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap on close calls closeDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.media_detail_picture, "field 'mediaPicture'");
    target.mediaPicture = finder.castView(view, R.id.media_detail_picture, "field 'mediaPicture'");
    view = finder.findRequiredView(source, R.id.media_detail_video, "field 'mediaVideo'");
    target.mediaVideo = finder.castView(view, R.id.media_detail_video, "field 'mediaVideo'");
    view = finder.findRequiredView(source, R.id.tweet_media_user_picture, "field 'mediaUserPicture'");
    target.mediaUserPicture = finder.castView(view, R.id.tweet_media_user_picture, "field 'mediaUserPicture'");
    view = finder.findRequiredView(source, R.id.account_media_username, "field 'accountName'");
    target.accountName = finder.castView(view, R.id.account_media_username, "field 'accountName'");
    view = finder.findRequiredView(source, R.id.account_media_screenname, "field 'accountScreenName'");
    target.accountScreenName = finder.castView(view, R.id.account_media_screenname, "field 'accountScreenName'");
    view = finder.findRequiredView(source, R.id.tweet_media_date, "field 'mediaDate'");
    target.mediaDate = finder.castView(view, R.id.tweet_media_date, "field 'mediaDate'");
    view = finder.findRequiredView(source, R.id.tweet_media_text, "field 'mediaText'");
    target.mediaText = finder.castView(view, R.id.tweet_media_text, "field 'mediaText'");
    // This view is both stored in a field and given a click handler, like close, retweet and like.
    view = finder.findRequiredView(source, R.id.tweet_media_reply, "field 'mediaReply' and method 'reply'");
    target.mediaReply = finder.castView(view, R.id.tweet_media_reply, "field 'mediaReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reply();
      }
    });
    view = finder.findRequiredView(source, R.id.tweet_media_retweet, "field 'mediaRetweet' and method 'retweet'");
    target.mediaRetweet = finder.castView(view, R.id.tweet_media_retweet, "field 'mediaRetweet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retweet();
      }
    });
    view = finder.findRequiredView(source, R.id.tweet_media_like, "field 'mediaLike' and method 'like'");
    target.mediaLike = finder.castView(view, R.id.tweet_media_like, "field 'mediaLike'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.like();
      }
    });
    // The play button has no handler here; the fragment reads its visibility to decide whether a
    // tap on the picture starts the video.
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views, which
   * are released together with the layout.
   */
  @Override
  public void unbind(T target) {
    target.closeDetail = null;
    target.mediaPicture = null;
    target.mediaVideo = null;
    target.mediaUserPicture = null;
    target.accountName = null;
    target.accountScreenName = null;
    target.mediaDate = null;
    target.mediaText = null;
    target.mediaReply = null;
    target.mediaRetweet = null;
    target.mediaLike = null;
    target.playBtn = null;
  }
}
