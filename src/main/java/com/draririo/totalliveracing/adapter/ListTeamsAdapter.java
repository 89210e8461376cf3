/*
 * Binds tweets to rows inflated from tweet_layout. Each row shows coloured text with links, the
 * author's name, handle and picture, the first media picture, favourite and retweet counts, and a
 * reformatted date. The context passed in must implement
 * LiveTweetFragment.OnTweetInteractionListner, which handles profile, retweet and reply taps, and
 * it must be an Activity when a favourite succeeds. Two lists of tweet id strings, for favourited
 * and retweeted tweets, decide each count's icon. A favourite tap calls TwitterUtils, and on
 * success it updates the list, saves it as JSON under "list_tweets_followed" in the activity's
 * private preferences and rebinds. Link taps go to the Listener given to setListener.
 */
package com.draririo.totalliveracing.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.fragment.LiveTweetFragment;
import com.draririo.totalliveracing.utils.Log;
import com.draririo.totalliveracing.utils.RoundedCornerTransform;
import com.draririo.totalliveracing.utils.TextStyleUtils;
import com.draririo.totalliveracing.utils.TwitterUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The type List teams adapter.
 */
public class ListTeamsAdapter extends BaseAdapter {

    /**
     * The constant TAG.
     */
    public static final String TAG = "ListTweetAdapter";
    /**
     * Used for Picasso, drawables, the layout inflater and, cast to Activity, the preferences that
     * store favourite ids.
     */
    private final Context mContext;
    /**
     * The M inflater.
     */
    protected LayoutInflater mInflater;
    /**
     * The Tweet interaction listener.
     */
    private LiveTweetFragment.OnTweetInteractionListner tweetInteractionListener;
    /**
     * The Editor.
     */
    SharedPreferences.Editor editor;
    /**
     * Tweets in display order, held by reference; setData swaps it and commitDataChanges writes
     * into it.
     */
    private List<Tweet> mData;

    /**
     * The Followad tweets.
     */
    private List<String> followad_tweets;
    /**
     * The Retweeted tweets.
     */
    private List<String> retweeted_tweets;
    /**
     * Receives the URL of every tapped link through LinkSpan; it stays null until setListener is
     * called, so it must be set before a link is tapped.
     */
    private Listener listener;


    /**
     * Instantiates a new List teams adapter.
     *
     * @param context          the context
     * @param list             the list
     * @param finalFavTweets   the final fav tweets
     * @param finalRetTweets   the final ret tweets
     */
    public ListTeamsAdapter(Context context, List<Tweet> list, List<String> finalFavTweets, List<String> finalRetTweets) {

        mData = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Both id lists are kept by reference: favourite taps add and remove ids in the first, and
        // the second is handed to the retweet dialog.
        followad_tweets = finalFavTweets;
        retweeted_tweets = finalRetTweets;
        // The context must implement the interaction interface, or this cast throws
        // ClassCastException.
        tweetInteractionListener = (LiveTweetFragment.OnTweetInteractionListner) context;

    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Tweet getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the tweet's numeric id.
        return mData.get(position).getId();
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds, used below, exists only from API level 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView --> position: " + position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tweet_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Tweet item = getItem(position);

        // Linkify then adds URL spans on top of the coloured text built from the tweet.
        Spannable spannable = TextStyleUtils.coloriseText(mContext, item);

        // Turn web URLs in the text into link spans
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        // Get all URLSpans
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        // Each URLSpan is swapped for a LinkSpan over the same range, so a tap reaches the
        // adapter's listener, and the link is drawn without an underline.
        for (URLSpan urlSpan : spans) {
            // Create a new link span
            LinkSpan mylinkspan = new LinkSpan(urlSpan.getURL());

            // Get url span bounds
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);

            // Replace url span
            spannable.setSpan(mylinkspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(urlSpan);
        }
        // Without LinkMovementMethod the TextView would not pass taps on the spans to their
        // onClick.
        viewHolder.tweetText.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tweetText.setText(spannable);


        viewHolder.tweetUser.setText(item.user.name);
        Picasso.with(mContext).load(item.user.profileImageUrl).transform(new RoundedCornerTransform()).into(viewHolder.userPicture);
        // Only the first media entry is shown; rows with a null or empty media list hide the
        // image, and both branches set visibility so a reused row is reset.
        if (item.entities.media != null && !item.entities.media.isEmpty()) {
            viewHolder.mediaPicture.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(item.entities.media.get(0).mediaUrlHttps).into(viewHolder.mediaPicture);
        } else
            viewHolder.mediaPicture.setVisibility(View.GONE);
        viewHolder.tweetUserAccount.setText("@" + item.user.screenName);
        viewHolder.favoriteCount.setText(item.favoriteCount.toString());
        viewHolder.retweetCount.setText(item.retweetCount + "");

        // The parse pattern is day name, month, day, 24-hour time, numeric zone offset and year.
        // The output pattern is 12-hour time with AM or PM, then day, short month and year, in the
        // device's zone and locale, so 13:08 in that zone shows as 1:08 PM.
        SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
        sf.setLenient(true);
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a - dd MMM yyyy");

        // If parsing fails the date text stays empty, which also clears a date left from a reused
        // row.
        String newConvertedDate = "";
        Date date;
        try {
            date = sf.parse(item.createdAt);
            newConvertedDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        viewHolder.tweetDate.setText(newConvertedDate);


        // Listeners are set again on every bind, so a reused row always acts on the tweet it
        // currently shows.
        viewHolder.userPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tweetInteractionListener.openUserProfile(item);
            }
        });


        viewHolder.tweetUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tweetInteractionListener.openUserProfile(item);
            }
        });

        viewHolder.tweetUserAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tweetInteractionListener.openUserProfile(item);
            }
        });

        // Both branches set an icon, so a reused row never keeps the previous tweet's favourite
        // state; contains scans the whole id list.
        if (followad_tweets.contains(item.idStr)) {
            viewHolder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.favorite_added), null, null, null);
        } else
            viewHolder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_like), null, null, null);

        if (retweeted_tweets.contains(item.idStr)) {
            viewHolder.retweetCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_retweeted), null, null, null);
        } else
            viewHolder.retweetCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_retweet), null, null, null);

        // The anonymous callbacks need a final reference to this row's holder.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.favoriteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap toggles: an id already in the list means remove, otherwise add. The
                // list, count and icon change only on success; a failed call leaves everything as
                // it was.
                if (followad_tweets.contains(item.idStr)) {

                    TwitterUtils.removeFavorite(mContext, item.id, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            followad_tweets.remove(item.idStr);
                            // The preferences are the activity's own private ones; the whole id
                            // list is written again as a JSON array, and commit writes before
                            // returning.
                            editor = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE).edit();
                            editor.putString("list_tweets_followed", new Gson().toJson(followad_tweets, List.class));

                            editor.commit();
                            // The count shown is the one the server returned, not a local
                            // increment or decrement.
                            finalViewHolder.favoriteCount.setText("" + result.data.favoriteCount.longValue());
                            finalViewHolder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_like), null, null, null);
                            // The tweet keeps the new count, and the rows are bound again so that a row reused
                            // meanwhile for another tweet shows that tweet.
                            item.favoriteCount = result.data.favoriteCount;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void failure(TwitterException e) {
                        }
                    });

                } else {
                    TwitterUtils.addFavorite(mContext, item.id, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            // Same steps as the removal branch, but the id is added and the
                            // favourited icon is used.
                            followad_tweets.add(item.idStr);
                            editor = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE).edit();
                            editor.putString("list_tweets_followed", new Gson().toJson(followad_tweets, List.class));
                            editor.commit();
                            finalViewHolder.favoriteCount.setText("" + result.data.favoriteCount.longValue());
                            finalViewHolder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.favorite_added), null, null, null);
                            item.favoriteCount = result.data.favoriteCount;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void failure(TwitterException e) {
                        }
                    });


                }

            }
        });


        viewHolder.retweetCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the tweet, the shared retweeted-id list and the tapped count
                // view, so it can update them itself.
                tweetInteractionListener.showRetweetDialog(item, retweeted_tweets, (TextView) view);
            }
        });

        viewHolder.tweetReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reply handling is left entirely to the listener.
                tweetInteractionListener.lauchRepyFragment(item);
            }
        });

        return convertView;
    }

    /**
     * Commit data changes.
     *
     * @param position the position
     * @param tweet    the tweet
     */
    public void commitDataChanges(int position, Tweet tweet) {
        // The position must lie within the current list, or List.set throws
        // IndexOutOfBoundsException; the rows are then bound again.
        mData.set(position, tweet);
        notifyDataSetChanged();
    }



    /**
     * Sets data.
     *
     * @param tweets the tweets
     */
    public void setData(List<Tweet> tweets) {
        // Only the tweet list is replaced; the favourited and retweeted id lists stay as they
        // were.
        mData = tweets;
        notifyDataSetChanged();
    }

    /**
     * Gets listener.
     *
     * @return the listener
     */
    public Listener getListener() {
        return listener;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The interface Listener.
     */
    public interface Listener {
        /**
         * On click link.
         *
         * @param url the url
         */
        public void onClickLink(String url);
    }

    /**
     * The type Link span.
     */
    private class LinkSpan extends URLSpan {
        /**
         * LinkSpan is an inner class so its onClick can reach the adapter's listener field.
         */
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // URLSpan's default handling of opening the URL is not run; the listener decides what
            // a tap does.
            String url = getURL();
            listener.onClickLink(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base class sets the link colour; only the underline is then turned off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * The type View holder.
     */
    static class ViewHolder {
        /**
         * The Tweet reply views.
         */
        protected final TextView tweetReplay;

        protected final TextView tweetUserAccount;
        /**
         * The Tweet text views.
         */
        protected final TextView tweetText;
        /**
         * The Tweet date views.
         */
        protected final TextView tweetDate;
        /**
         * The Retweet count views.
         */
        protected final TextView retweetCount;
        /**
         * The Favorite count views.
         */
        protected final TextView favoriteCount;
        protected ImageView userPicture;
        /**
         * The Media picture.
         */
        protected ImageView mediaPicture;
        /**
         * The Tweet user views.
         */
        protected final TextView tweetUser;

        /**
         * Instantiates a new View holder.
         *
         * @param v the v
         */
        public ViewHolder(View v) {
            // All lookups run once per inflated row; the holder is then reused through the row's
            // tag.
            userPicture = (ImageView) v.findViewById(R.id.tweet_user_picture);
            mediaPicture = (ImageView) v.findViewById(R.id.tweet_media);
            tweetReplay = (TextView) v.findViewById(R.id.tweet_replay);
            tweetUser = (TextView) v.findViewById(R.id.tweet_user);
            tweetUserAccount = (TextView) v.findViewById(R.id.account_user);


            tweetText = (TextView) v.findViewById(R.id.tweet_desc);
            tweetDate = (TextView) v.findViewById(R.id.tweet_date);
            retweetCount = (TextView) v.findViewById(R.id.tweet_retweet);
            favoriteCount = (TextView) v.findViewById(R.id.tweet_like);
        }
    }
}
