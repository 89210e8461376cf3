/*
 * Screen for posting a quote of an existing tweet. newInstance packs the tweet as Gson JSON and
 * the event as a Parcelable into the fragment arguments. onCreate unpacks them and logs a screen
 * view to AppsFlyer and the analytics wrapper, and onCreateView inflates the layout, binds the
 * views and fills them from the tweet and the event. When the send button is tapped, retweet
 * builds the quote text from the typed text plus a link to the tweet and hands it to
 * TwitterUtils.replay. Its callback closes the screen on success or shows the error on failure.
 */
package com.draririo.totalliveracing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;
import com.draririo.totalliveracing.utils.RoundedCornerTransform;
import com.draririo.totalliveracing.utils.TextStyleUtils;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.draririo.totalliveracing.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.HashMap;
import java.util.Map;

public class QuoteRetweetFragment extends Fragment {
    public static final String TAG = "ReplyFragment";

    /**
     * Set by ButterKnife.bind in onCreateView, so the bound fields are null before that call.
     */
    @Bind(R.id.account_user)
    TextView accountUser;
    @Bind(R.id.tweet_desc)
    TextView tweetText;
    @Bind(R.id.tweet_to_reply)
    TextView tweetToReply;
    @Bind(R.id.back_from_reply)
    ImageView backFromReply;
    @Bind(R.id.text_to_reply)
    EditText textToRelpy;
    @Bind(R.id.relpy_tweet_button)
    TextView replyTweetButton;
    @Bind(R.id.tweet_user)
    TextView tweetUser;
    @Bind(R.id.tweet_user_picture)
    ImageView tweetUserPicture;
    /**
     * Both are rebuilt from the arguments in onCreate and read in onCreateView and retweet without
     * null checks, so the fragment must be created through newInstance.
     */
    private Event event;
    private Tweet tweet;


    @OnClick(R.id.back_from_reply)
    public void back() {
        // Leaves the screen the same way the system back key would, through the activity.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.relpy_tweet_button)
    public void retweet() {
        // The posted text is the typed text followed by a link to the quoted tweet. For example,
        // typed "Great race" with screen name "abc" and idStr "123" gives "Great race
        // twitter.com/abc/status/123". The value tweet.id is passed as the id argument.
        TwitterUtils.replay(textToRelpy.getText() +
                        " twitter.com/" + tweet.user.screenName +  "/status/"  + tweet.idStr, getActivity(),
                tweet.id, new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        // Nothing is left to do once the user has left the screen.
                        if (getActivity() == null) return;
                        Utils.showToastString(getActivity(), "quote retweet was successfully added");
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // On failure the error is logged and shown, and the screen stays open
                        // with the typed text.
                        Log.e("Quote Retweet failure ", exception.getMessage());
                        if (getActivity() != null) Utils.showToastString(getActivity(), exception.getMessage());
                    }
                });
    }

    public static QuoteRetweetFragment newInstance(Tweet tweet, Event event) {
        QuoteRetweetFragment fragment = new QuoteRetweetFragment();

        Bundle args = new Bundle();
        // The tweet is stored as a JSON string through Gson and the event as a Parcelable, so both
        // can be read back from the arguments when the fragment is created again.
        args.putString("tweet", new Gson().toJson(tweet));
        args.putParcelable("event", event);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Gson builds a new Tweet object from the stored JSON, so this field is a copy and not
            // the instance that was given to newInstance.
            tweet = new Gson().fromJson(getArguments().getString("tweet"), Tweet.class);
            event = getArguments().getParcelable("event");
        }

        //appsflyer
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("ScreenName", "add quote Tweet");
        // Each creation of the fragment reports one content view to AppsFlyer, with the screen
        // name as its only value.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_content_view", eventValue);

        //google analytics
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("add quote Tweet");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.activity_quote_retweet_fragment, container, false);
        ButterKnife.bind(this, root);

        // The header shows the first hashtag of the event, so get(0) needs a non-empty hashtag
        // list.
        tweetToReply.setText(event.getHashtags().get(0));

        // The quoted tweet's text goes through TextStyleUtils.coloriseText before it is displayed.
        tweetText.setText(TextStyleUtils.coloriseText(getActivity(), tweet));
        tweetUser.setText(tweet.user.name);
        // Picasso loads the author's profile picture asynchronously and shapes it with
        // RoundedCornerTransform before setting it into the image view.
        Picasso.with(getActivity())
                .load(tweet.user.profileImageUrl)
                .transform(new RoundedCornerTransform())
                .into(tweetUserPicture);

        accountUser.setText("@" + tweet.user.screenName);

        return root;
    }

}
