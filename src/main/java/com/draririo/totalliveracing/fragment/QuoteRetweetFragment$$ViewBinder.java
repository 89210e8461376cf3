/*
 * Connects a QuoteRetweetFragment to its inflated layout. bind looks up each view by id, casts it
 * to the type of the matching fragment field and stores it there, then wires two click listeners
 * to the fragment's back and retweet methods. unbind clears the same eight fields that bind sets.
 * The fragment's call to ButterKnife.bind(this, root) in onCreateView is what runs bind, so these
 * fields can only be used after that call.
 */
package com.draririo.totalliveracing.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.draririo.totalliveracing.R;

public class QuoteRetweetFragment$$ViewBinder<T extends QuoteRetweetFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given description when the id is not in the
    // inflated layout, so every one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.tweet_user_picture, "field 'tweetUserPicture'");
    target.tweetUserPicture = finder.castView(view, R.id.tweet_user_picture, "field 'tweetUserPicture'");
    view = finder.findRequiredView(source, R.id.tweet_user, "field 'tweetUser'");
    target.tweetUser = finder.castView(view, R.id.tweet_user, "field 'tweetUser'");
    view = finder.findRequiredView(source, R.id.account_user, "field 'accountUser'");
    target.accountUser = finder.castView(view, R.id.account_user, "field 'accountUser'");
    view = finder.findRequiredView(source, R.id.tweet_desc, "field 'tweetText'");
    target.tweetText = finder.castView(view, R.id.tweet_desc, "field 'tweetText'");
    view = finder.findRequiredView(source, R.id.tweet_to_reply, "field 'tweetToReply'");
    target.tweetToReply = finder.castView(view, R.id.tweet_to_reply, "field 'tweetToReply'");
    view = finder.findRequiredView(source, R.id.back_from_reply, "field 'backFromReply' and method 'back'");
    target.backFromReply = finder.castView(view, R.id.back_from_reply, "field 'backFromReply'");
    // The same view that fills backFromReply also gets the click handler, and the debouncing
    // listener filters rapid repeat taps before it calls back().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.text_to_reply, "field 'textToRelpy'");
    target.textToRelpy = finder.castView(view, R.id.text_to_reply, "field 'textToRelpy'");
    view = finder.findRequiredView(source, R.id.relpy_tweet_button, "field 'replyTweetButton' and method 'retweet'");
    target.replyTweetButton = finder.castView(view, R.id.relpy_tweet_button, "field 'replyTweetButton'");
    // Taps on the send button go to retweet(), and repeat taps in quick succession are filtered by
    // the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.retweet();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind set, so the fragment keeps no references to the views.
    target.tweetUserPicture = null;
    target.tweetUser = null;
    target.accountUser = null;
    target.tweetText = null;
    target.tweetToReply = null;
    target.backFromReply = null;
    target.textToRelpy = null;
    target.replyTweetButton = null;
  }
}
