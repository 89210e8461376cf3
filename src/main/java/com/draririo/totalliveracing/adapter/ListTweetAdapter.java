/*
 * Binds a list of Tweet objects to rows of tweet_layout, reusing inflated rows through a
 * ViewHolder stored in each row's tag. getView sets the text, avatar, media, counts and date. It
 * chooses the like and retweet icons by whether the tweet's idStr appears in the two id lists
 * passed in by the caller. A like tap toggles the favourite through TwitterUtils; on success it
 * updates that list, saves it as JSON in the Activity's private preferences and rebinds. Profile,
 * retweet and reply taps go to the context as LiveTweetFragment.OnTweetInteractionListner, and
 * link taps go to the Listener set through setListener.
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

public class ListTweetAdapter extends BaseAdapter {

    public static final String TAG = "ListTweetAdapter";

    private final Context mContext;
    private List<Tweet> mData;
    protected LayoutInflater mInflater;
    /**
     * These lists are held by reference, so changes made in the like callbacks and by the caller
     * are seen on both sides.
     */
    private List<String> followad_tweets,retweeted_tweets;
    SharedPreferences.Editor editor;

    private LiveTweetFragment.OnTweetInteractionListner tweetInteractionListener;

    /**
     * LinkSpan reads this field only at tap time, so it has to be set before any link is tapped.
     */
    private Listener listener;

    /**
     * The context must be an Activity implementing LiveTweetFragment.OnTweetInteractionListner.
     * Otherwise the cast below throws ClassCastException, and the like callbacks also cast it to
     * Activity to get its preferences.
     */
    public ListTweetAdapter(Context context, List<Tweet> data, List<String> finalFollowed_tweets, List<String> finalRetweeted_tweets) {
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        followad_tweets=finalFollowed_tweets;
        retweeted_tweets=finalRetweeted_tweets;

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
        return mData.get(position).getId();
    }

    /**
     * API 17 is where setCompoundDrawablesRelativeWithIntrinsicBounds, used below, was added. The
     * annotation only informs lint and checks nothing at run time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View row, ViewGroup parent) {

        Log.d(TAG, "getView --> position: " + position);

        final ViewHolder holder;

        // Without a recycled row, one is inflated and its views are looked up once. A recycled row
        // returns its holder, so each view below must be reset for this tweet.
        if (row == null) {
            row = mInflater.inflate(R.layout.tweet_layout, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final Tweet item = getItem(position);

        Spannable text = TextStyleUtils.coloriseText(mContext, item);
        Linkify.addLinks(text, Linkify.WEB_URLS);

        // Gathering the spans into an array first means adding and removing spans in the loop does
        // not alter what is iterated.
        URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);

        // Replace the default URL spans with ones that notify the listener and have no underline
        for (URLSpan span : urls) {
            LinkSpan linkSpan = new LinkSpan(span.getURL());
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(span);
        }

        // LinkMovementMethod passes taps on the text to the span beneath them, so LinkSpan.onClick
        // runs.
        holder.tweetText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tweetText.setText(text);
        holder.tweetUser.setText(item.user.name);

        Picasso.with(mContext)
                .load(item.user.profileImageUrl)
                .transform(new RoundedCornerTransform())
                .into(holder.userPicture);

        // Only the first media entry is loaded. With no media the view is set to GONE, so a
        // recycled row shows no stale image and takes no space for one.
        if(item.entities.media != null && !item.entities.media.isEmpty()){
            holder.mediaPicture.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(item.entities.media.get(0).mediaUrlHttps)
                    .into(holder.mediaPicture);
        }else {
            holder.mediaPicture.setVisibility(View.GONE);
        }

        holder.tweetUserAccount.setText("@" + item.user.screenName);
        holder.favoriteCount.setText(item.favoriteCount.toString());
        holder.retweetCount.setText(item.retweetCount + "");

        // The English locale lets weekday and month names parse even when the device uses another
        // language.
        SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
        sf.setLenient(true);

        // The output uses the device's default locale and time zone. For example, 13:08:45 +0000
        // becomes 1:08 PM, followed by day, short month and year, on an English device set to UTC.
        SimpleDateFormat newSDF = new SimpleDateFormat("h:mm a - dd MMM yyyy");
        // If parsing fails this stays empty, blanking any date a recycled row still shows.
        String MyDate = "";

        Date newDate = null;
        try {
            newDate = sf.parse(item.createdAt);
            MyDate = newSDF.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tweetDate.setText(MyDate);

        // Each bind replaces the listeners, so every anonymous class captures this call's item
        // rather than the row's previous tweet.
        holder.userPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tweetInteractionListener.openUserProfile(item);
            }
        });

        holder.tweetUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tweetInteractionListener.openUserProfile(item);
            }
        });

        holder.tweetUserAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tweetInteractionListener.openUserProfile(item);
            }
        });

        // The icons are decided by list membership of idStr on every bind, so recycled rows drop
        // the previous tweet's state.
        if(followad_tweets.contains(item.idStr))
           holder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.favorite_added),null,null,null);
        else
            holder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_like),null,null,null);

        if(retweeted_tweets.contains(item.idStr))
            holder.retweetCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_retweeted),null,null,null);
        else
            holder.retweetCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_retweet),null,null,null);


        holder.favoriteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branch is taken from the list at tap time, not from the icon: a listed id is
                // removed, otherwise it is added.
                if(followad_tweets.contains(item.idStr)){
                    TwitterUtils.removeFavorite(mContext, item.id, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            // After a successful remove, the whole list is saved again as JSON
                            // under list_tweets_followed, and commit returns once the write is
                            // done.
                            followad_tweets.remove(item.idStr);
                            editor = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE).edit();
                            editor.putString("list_tweets_followed",new Gson().toJson(followad_tweets,List.class));
                            editor.commit();

                            // The count shown is taken from the tweet returned by the server
                            // rather than adjusted locally. holder is the one captured at bind
                            // time.
                            holder.favoriteCount.setText(result.data.favoriteCount.longValue() + "");
                            holder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.tweet_like),null,null,null);
                            // The tweet keeps the new count, and the rows are bound again so that a row reused
                            // meanwhile for another tweet shows that tweet.
                            item.favoriteCount = result.data.favoriteCount;
                            notifyDataSetChanged();
                        }

                        // A failure leaves the list, the stored JSON, the count and the icon
                        // unchanged.
                        @Override
                        public void failure(TwitterException exception) {
                        }
                    });
                }else{
                    TwitterUtils.addFavorite(mContext, item.id, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            // This branch is reached only when the id is absent, so one tap adds
                            // it once, saved under the same key.
                            followad_tweets.add(item.idStr);
                            editor = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE).edit();
                            editor.putString("list_tweets_followed",new Gson().toJson(followad_tweets,List.class));
                            editor.commit();

                            holder.favoriteCount.setText(result.data.favoriteCount.longValue() + "");
                            holder.favoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.favorite_added),null,null,null);
                            item.favoriteCount = result.data.favoriteCount;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void failure(TwitterException exception) {
                        }
                    });
                }
            }
        });

        holder.retweetCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared retweeted list and the tapped view go to the host so it can update
                // both; this adapter does not change the retweet icon after binding.
                tweetInteractionListener.showRetweetDialog(item, retweeted_tweets, (TextView) view);

            }
        });


        holder.tweetReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tweetInteractionListener.lauchRepyFragment(item);
            }
        });

        return row;
    }

    /**
     * position must be within 0 to getCount() - 1, or List.set throws IndexOutOfBoundsException.
     */
    public void commitDataChanges(int position, Tweet data) {
        mData.set(position, data);
        notifyDataSetChanged();
    }

    /**
     * This replaces the list reference, and from then on getCount, getItem and getItemId read the
     * new list.
     */
    public void setData(List<Tweet> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Being a non-static inner class, it reads the adapter's listener field as it is at tap time.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();
            listener.onClickLink(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The super call applies the link colour, and only the underline is then removed.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Caches each row's views after one findViewById pass per inflated row.
     */
    static class ViewHolder {
        protected ImageView userPicture;
        protected ImageView mediaPicture;
        protected final TextView tweetReplay;
        protected final TextView tweetUser;
        protected final TextView tweetUserAccount;
        protected final TextView tweetText;
        protected final TextView tweetDate;
        protected final TextView retweetCount;
        protected final TextView favoriteCount;

        public ViewHolder(View view) {

            userPicture = (ImageView) view.findViewById(R.id.tweet_user_picture);
            mediaPicture = (ImageView) view.findViewById(R.id.tweet_media);
            tweetReplay = (TextView) view.findViewById(R.id.tweet_replay);
            tweetUser = (TextView) view.findViewById(R.id.tweet_user);
            tweetUserAccount = (TextView) view.findViewById(R.id.account_user);
            tweetText = (TextView) view.findViewById(R.id.tweet_desc);
            tweetDate = (TextView) view.findViewById(R.id.tweet_date);
            retweetCount = (TextView) view.findViewById(R.id.tweet_retweet);
            favoriteCount = (TextView) view.findViewById(R.id.tweet_like);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the URL of a tapped link; opening it is left to the implementer.
     */
    public interface Listener {
        void onClickLink(String link);
    }
}
