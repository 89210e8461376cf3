/*
 * Lets the user write and post a tweet about an event. newInstance stores the event in the
 * arguments, onCreate reads it back and reports the screen to analytics, and onCreateView
 * pre-fills the text with a hashtag and keeps a remaining-character count in step with the text.
 * composeTweet appends a link and hands the message to TwitterUtils, whose callback leaves the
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

public class ComposeTweetFragment extends Fragment {

    public static final String TAG = "ReplyFragment";
    private static final String EVENT = "event";
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.text)
    EditText text;
    @Bind(R.id.relpy_tweet_button)
    TextView replyTweetButton;
    @Bind(R.id.remaining_words)
    TextView remainingWords;

    /**
     * Set only from the arguments in onCreate; onCreateView reads its first hashtag, so the
     * fragment relies on newInstance and an event with at least one hashtag.
     */
    private Event event;

    @OnClick(R.id.back)
    public void back() {
        // Goes through the activity's back handling, the same way a successful post leaves the
        // screen.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.relpy_tweet_button)
    public void composeTweet() {
        // Concatenation uses the Editable's toString, so the message is the current draft followed
        // by a space and the link.
        String message = text.getText() + " http://appcard.example/appcard.html";
        TwitterUtils.customizedComposeTweet(message, getActivity(), new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                // Leaves the screen only on success; on failure the error is logged and shown, and
                // the draft stays. Nothing is left to do once the user has left the screen.
                if (getActivity() == null) return;
                Utils.showToastString(getActivity(), "tweed was successfully added");
                getActivity().onBackPressed();
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e("failure compose tweet", exception.getMessage());
                if (getActivity() != null) Utils.showToastString(getActivity(), exception.getMessage());
            }
        });
    }

    /**
     * Passing the event through the arguments bundle lets the fragment get it back when the system
     * recreates it.
     */
    public static ComposeTweetFragment newInstance(Event event) {
        ComposeTweetFragment fragment = new ComposeTweetFragment();
        Bundle args = new Bundle();
        args.putParcelable(EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Same key as EVENT; any other key would leave event null and fail in onCreateView.
            event = getArguments().getParcelable("event");
        }

        //Analytics
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName", "Compose Tweet");
        AppsFlyerLib.getInstance().trackEvent(getActivity(),
                "af_content_view", eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Compose Tweet");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.compose_tweet_fragment, container, false);
        ButterKnife.bind(this, root);
        // Example: a first hashtag of "#F1" gives "#TotalLiveRacing #F1", 20 characters, so the
        // label starts at 140 - 20 - 24 = 96.
        text.setText("#TotalLiveRacing " + event.getHashtags().get(0));
        // 140-char limit, less the room kept for the appended link
        int nombreDeMots = 140 - text.getText().length() - 24;
        remainingWords.setText(nombreDeMots + "");
        Utils.forceShowSoftKeyboard(getActivity());

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Recomputed from the whole text after every edit, including pastes and deletions.
                int nombreDeMots = 140 - text.getText().length() - 24;
                remainingWords.setText(nombreDeMots + "");

                // Zero still counts as sendable: 116 characters leave 0 and keep the button
                // enabled, while 117 leave -1 and disable it.
                if (nombreDeMots < 0) {
                    // No background, no clickable flag and a dimmed color together mark the button
                    // as disabled; the else branch restores all three once the count is zero or
                    // more.
                    replyTweetButton.setBackground(null);
                    replyTweetButton.setClickable(false);
                    replyTweetButton.setTextColor(getResources().getColor(R.color.black_alpha_30));
                } else {
                    replyTweetButton.setBackground(getResources().getDrawable(R.drawable.bg_compose_tweet_button));
                    replyTweetButton.setClickable(true);
                    replyTweetButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });


        return root;
    }


}
