/*
 * Binds a list of CMS items to rows inflated from fragment_cms, reusing rows through a ViewHolder
 * kept in each row's tag. Each row shows the item's description, title and type, its creation time
 * as relative text from PrettyTime in the US locale, and, for image and video types, a type icon
 * plus a picture loaded by Picasso. The adapter keeps the caller's list object itself. setData
 * swaps that reference and addData appends into it, and both call notifyDataSetChanged so the list
 * view binds its rows again.
 */
package com.draririo.totalliveracing.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.CMS;
import com.draririo.totalliveracing.utils.Log;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * The type Cms adapter.
 */
public class CmsAdapter extends BaseAdapter {

    /**
     * The constant TAG.
     */
    public static final String TAG = "CmsAdapter";
    protected LayoutInflater mInflater;
    /**
     * One formatter serves every row; its locale is set again before each use in getView.
     */
    PrettyTime mPrettyTimeFormater = new PrettyTime();
    private final Context mContext;
    private List<CMS> mData;

    /**
     * Instantiates a new Cms adapter.
     *
     * @param context the context
     * @param list    the list
     */
    public CmsAdapter(Activity context, List<CMS> list) {

        // The list is kept by reference, so later changes by the caller or by addData show up here
        // after the next notify.
        mData = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CMS getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the CMS item's own id, not its position.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView --> position: " + position);
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; passing parent with false
        // gives correct layout params without attaching, since the list view attaches rows itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_cms, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder made when it was inflated, so no view
            // lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CMS item = getItem(position);


        viewHolder.cmsDesc.setText(item.getDescription());
        viewHolder.cmsTitle.setText(item.getTitle());
        viewHolder.cmsType.setText(item.getTypeCms());

        // getCreatedAtDate can throw ParseException; the catch clears the time so a reused row
        // does not keep the previous item's time.
        try {
            mPrettyTimeFormater.setLocale(Locale.US);
            viewHolder.cmsTime.setText(mPrettyTimeFormater.format(item.getCreatedAtDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.cmsTime.setText("");
        }

        // The type string picks the icon and the picture source: image rows load getImageVideo,
        // while video and video_360 rows load getThumbnail, each scaled by fit and centerCrop to
        // the image view's bounds.
        if (item.getTypeCms().equals("image")) {
            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_photo);
            viewHolder.cmsType.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            Picasso.with(mContext).load(item.getImageVideo()).fit().centerCrop().into(viewHolder.cmsImage);
        } else if (item.getTypeCms().equals("video") || item.getTypeCms().equals("video_360")) {
            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_video);
            viewHolder.cmsType.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            Picasso.with(mContext).load(item.getThumbnail()).fit().centerCrop().into(viewHolder.cmsImage);
        } else {
            // Any other type shows no icon and no picture; the null load also cancels a pending
            // load of the row's earlier item.
            viewHolder.cmsType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Picasso.with(mContext).load((String) null).into(viewHolder.cmsImage);
        }

        return convertView;
    }

    /**
     * Sets data.
     *
     * @param items the items
     */
    public void setData(List<CMS> items) {
        Log.d(TAG, "updateData: updating events list");
        // Only the reference is swapped; nothing is copied.
        mData = items;
        notifyDataSetChanged();
    }

    /**
     * Add data.
     *
     * @param items the items
     */
    public void addData(List<CMS> items) {
        // Items are appended to the same list object that the constructor or setData received, so
        // with 10 items held and 5 added, getCount returns 15 after the notify; a null list falls
        // back to setData, which adopts the new list.
        if (mData != null) {
            mData.addAll(items);
            notifyDataSetChanged();
        } else {
            setData(items);
        }
    }


    /**
     * The type View holder.
     */
    static class ViewHolder {
        /**
         * The Cms description view.
         */
        protected final TextView cmsDesc;

        /**
         * Shows the type string, with a type icon drawn on its left for image and video items.
         */
        protected final TextView cmsType;
        /**
         * The Cms time views.
         */
        protected final TextView cmsTime;
        /**
         * The Cms title views.
         */
        protected final TextView cmsTitle;
        protected ImageView cmsImage;

        /**
         * Instantiates a new View holder.
         *
         * @param v the v
         */
        public ViewHolder(View v) {
            // Every view lookup happens once, when the row is first inflated.
            cmsImage = (ImageView) v.findViewById(R.id.cms_image);
            cmsTitle = (TextView) v.findViewById(R.id.cms_title);
            cmsType = (TextView) v.findViewById(R.id.cms_type);
            cmsDesc = (TextView) v.findViewById(R.id.cms_desc);
            cmsTime = (TextView) v.findViewById(R.id.cms_time);
        }
    }
}
