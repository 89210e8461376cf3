/*
 * Screen for replying to a tweet. newInstance stores the tweet as Gson JSON and the event as a
 * Parcelable in the arguments, and onCreate restores both and records a screen view with AppsFlyer
 * and the analytics wrapper. onCreateView binds the layout, pre-fills the reply with the author's
 * handle and keeps a remaining-character counter up to date as the text changes. Tapping send
 * passes the typed text and the tweet id to TwitterUtils.replay, and the callback closes the
 * screen on success or shows the error on failure.
 */
package com.draririo.totalliveracing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.draririo.totalliveracing.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.HashMap;
import java.util.Map;

public class ReplyFragment extends Fragment {
    public static final String TAG = "ReplyFragment";
    /**
     * Argument key for the event. The tweet uses the literal key "tweet" in both newInstance and
     * onCreate.
     */
    private static final String EVENT = "event";


    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call.
     */
    @Bind(R.id.reply_to)
    TextView replyTo;
    @Bind(R.id.tweet_to_reply)
    TextView tweetToReply;
    @Bind(R.id.back_from_reply)
    ImageView backFromReply;
    @Bind(R.id.text_to_reply)
    EditText textToRelpy;
    @Bind(R.id.relpy_tweet_button)
    TextView replyTweetButton;
    @Bind(R.id.remaining_words)
    TextView remainingWords;
    /**
     * Restored from the arguments in onCreate. onCreateView and reply read them without null
     * checks, so the fragment must come from newInstance.
     */
    private Event event;
    private Tweet tweet;

    @OnClick(R.id.back_from_reply)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.relpy_tweet_button)
    public void reply() {
        // The whole text of the field is sent as typed, including the pre-filled "@screenName "
        // prefix unless the user removed it. tweet.id identifies the tweet being answered.
        TwitterUtils.replay(textToRelpy.getText().toString(), getActivity(),
                tweet.id, new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        // Nothing is left to do once the user has left the screen.
                        if (getActivity() == null) return;
                        Utils.showToastString(getActivity(), "replay was successfully added");
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // On failure the error is logged and shown, and the screen and text stay
                        // as they are.
                        Log.e("failure replay tweet : ", exception.getMessage());
                        if (getActivity() != null) Utils.showToastString(getActivity(), exception.getMessage());

                    }
                });
    }

    public static ReplyFragment newInstance(Tweet tweet, Event event) {
        ReplyFragment fragment = new ReplyFragment();

        Bundle args = new Bundle();
        // The tweet goes in as a JSON string and the event as a Parcelable, and onCreate reads
        // them back under the same keys.
        args.putString("tweet", new Gson().toJson(tweet));
        args.putParcelable(EVENT, event);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Gson builds a fresh Tweet from the JSON rather than returning the instance that was
            // passed to newInstance.
            tweet = new Gson().fromJson(getArguments().getString("tweet"), Tweet.class);
            event = getArguments().getParcelable(EVENT);
        }

        //appsflyer
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "Replay to a Tweet");
        // One "af_content_view" event carrying the screen name is sent to AppsFlyer each time the
        // fragment is created.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);

        //google analytics
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Replay to a Tweet");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.activity_reply_fragment, container, false);
        ButterKnife.bind(this, root);

        // The header names the author being replied to. The reply box starts with their handle and
        // a space so the typed text follows it.
        replyTo.setText("En réponse à @" + tweet.user.screenName);
        textToRelpy.setText("@" + tweet.user.screenName + " ");
        // Shows the event's first hashtag, so get(0) needs at least one hashtag in the list.
        tweetToReply.setText(event.getHashtags().get(0));
        // Initial count of characters left out of 140, computed from the pre-filled text. For
        // screen name "abc" the prefill "@abc " is 5 characters long, so 135 is shown.
        int editTextSize = 140 - textToRelpy.getText().length();
        remainingWords.setText("" + editTextSize);

        // keep the remaining character count in sync with the typed text
        textToRelpy.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged does work, and the other two callbacks are left empty.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after each edit with the same formula. Past 140 characters the value
                // goes negative: for example, 150 characters shows -10.
                int editTextSize = 140 - textToRelpy.getText().length();
                remainingWords.setText("" + editTextSize);
            }
        });

        return root;
    }

}
