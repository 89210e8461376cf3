/*
 * Feeds a list view with media tweets, one row per tweet showing the author's name, the @handle
 * and the first attached picture. getView inflates a row only when the list offers no recycled
 * view. It keeps the row's three child views in a ViewHolder stored as the view's tag, so recycled
 * rows skip the lookups. The adapter reads the list it was given as is, and setData swaps in a new
 * list and tells the list view to redraw.
 */
package com.draririo.totalliveracing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * The rows of the Medias tab: one row per media tweet, with its picture and its author. Rows keep
 * the order of the list, so a row's position is the tweet's position in it.
 */
public class MediasTweetAdapter extends BaseAdapter {

    /**
     * Picasso loads and cancels requests against this context.
     */
    private final Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Not copied, so the adapter reads this list as given; getCount assumes it is not null.
     */
    private List<Tweet> mData;

    /**
     * Instantiates a new Medias tweet adapter.
     *
     * @param context the context
     * @param data    the media tweets
     */
    public MediasTweetAdapter(Context context, List<Tweet> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the tweets and redraws the list.
     *
     * @param data the media tweets
     */
    public void setData(List<Tweet> data) {
        mData = data;
        // Without this the list view keeps drawing from the old count and positions.
        notifyDataSetChanged();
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
        // The tweet's own id rather than its position, so a tweet keeps its id when rows shift.
        return mData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Null means there is no row to recycle, so one is inflated and its holder is attached as
        // the tag. Otherwise the holder stored by the earlier inflate is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.medias_tweet_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Tweet item = getItem(position);

        holder.userName.setText(item.user.name);
        // The screen name is shown after a leading "@", e.g. "team" becomes "@team".
        holder.userAccount.setText("@" + item.user.screenName);

        // The picture is the tweet's first media; a recycled row shows none when there is none.
        if (item.entities != null && item.entities.media != null && !item.entities.media.isEmpty()) {
            holder.mediaPicture.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(item.entities.media.get(0).mediaUrlHttps)
                    .into(holder.mediaPicture);
        } else {
            // This matters on a recycled row: a load started for the previous tweet could
            // otherwise finish later and put its picture back into this row.
            Picasso.with(mContext).cancelRequest(holder.mediaPicture);
            holder.mediaPicture.setImageDrawable(null);
            // GONE rather than INVISIBLE, so the row collapses to its text with no blank picture
            // area.
            holder.mediaPicture.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The views of a row.
     */
    static class ViewHolder {
        protected final ImageView mediaPicture;
        protected final TextView userName;
        protected final TextView userAccount;

        /**
         * Looks each child up once per inflated row; the fields are final, so a holder stays bound
         * to the view it was built from.
         */
        ViewHolder(View v) {
            mediaPicture = (ImageView) v.findViewById(R.id.media_tweet_picture);
            userName = (TextView) v.findViewById(R.id.media_tweet_user);
            userAccount = (TextView) v.findViewById(R.id.media_tweet_account);
        }
    }
}
