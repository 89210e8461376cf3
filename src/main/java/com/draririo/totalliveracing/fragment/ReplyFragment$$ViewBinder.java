/*
 * Connects a ReplyFragment to its inflated layout. bind finds each view by id, casts it to the
 * field's type and assigns it, then attaches debouncing click listeners that call back() and
 * reply(). unbind nulls the six fields that bind sets. It runs when the fragment calls
 * ButterKnife.bind(this, root) in onCreateView.
 */
package com.draririo.totalliveracing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class ReplyFragment$$ViewBinder<T extends ReplyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with the given description when the id is missing from the
    // layout, and castView fails when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tweet_to_reply, "field 'tweetToReply'");
    target.tweetToReply = finder.castView(view, R.id.tweet_to_reply, "field 'tweetToReply'");
    view = finder.findRequiredView(source, R.id.remaining_words, "field 'remainingWords'");
    target.remainingWords = finder.castView(view, R.id.remaining_words, "field 'remainingWords'");
    view = finder.findRequiredView(source, R.id.reply_to, "field 'replyTo'");
    target.replyTo = finder.castView(view, R.id.reply_to, "field 'replyTo'");
    view = finder.findRequiredView(source, R.id.back_from_reply, "field 'backFromReply' and method 'back'");
    target.backFromReply = finder.castView(view, R.id.back_from_reply, "field 'backFromReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.text_to_reply, "field 'textToRelpy'");
    target.textToRelpy = finder.castView(view, R.id.text_to_reply, "field 'textToRelpy'");
    view = finder.findRequiredView(source, R.id.relpy_tweet_button, "field 'replyTweetButton' and method 'reply'");
    target.replyTweetButton = finder.castView(view, R.id.relpy_tweet_button, "field 'replyTweetButton'");
    // The send button calls reply(), and rapid repeat taps are filtered by the debouncing
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.reply();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the same fields that bind set, so the fragment keeps no view references.
    target.tweetToReply = null;
    target.remainingWords = null;
    target.replyTo = null;
    target.backFromReply = null;
    target.textToRelpy = null;
    target.replyTweetButton = null;
  }
}
