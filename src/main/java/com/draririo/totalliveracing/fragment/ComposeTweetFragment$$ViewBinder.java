/*
 * Binds ComposeTweetFragment's four view fields from the root the fragment passes in. The back
 * arrow and the tweet button get click listeners that call back() and composeTweet(), while the
 * text field and the remaining-count label are only assigned. unbind clears all four so the
 * fragment holds no views once they are gone.
 */
package com.draririo.totalliveracing.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class ComposeTweetFragment$$ViewBinder<T extends com.draririo.totalliveracing.fragment.ComposeTweetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.relpy_tweet_button, "field 'replyTweetButton' and method 'composeTweet'");
    target.replyTweetButton = finder.castView(view, R.id.relpy_tweet_button, "field 'replyTweetButton'");
    // This listener calls composeTweet on every click the view receives; whether taps arrive
    // depends on the clickable flag the fragment toggles as the text changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.composeTweet();
      }
    });
    view = finder.findRequiredView(source, R.id.remaining_words, "field 'remainingWords'");
    target.remainingWords = finder.castView(view, R.id.remaining_words, "field 'remainingWords'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.text = null;
    target.replyTweetButton = null;
    target.remainingWords = null;
  }
}
