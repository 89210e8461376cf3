/*
 * Builds the side menu as one flat list drawn in two sticky-header sections. The first rows are
 * the exclusif events and the rest are every event again, in the given order. getCount, getItem
 * and getHeaderId all split positions on the size of the first section, so a position maps to the
 * same section and index everywhere. Both lists are filled once in the constructor and are not
 * changed by this class afterwards.
 */
package com.draririo.totalliveracing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.Event;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The side menu's list: the exclusive stories (the exclusif events) first, then the racing news
 * feed (all the events), each section under its sticky header. Each row is a TextView with the
 * event's title.
 */
public class MenuAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Header id of the exclusive stories section.
     */
    private static final long HEADER_EXCLUSIVE_STORIES = 0;
    /**
     * Header id of the racing news feed section.
     */
    private static final long HEADER_RACING_NEWS_FEED = 1;

    private final Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Its size is the boundary between the two sections.
     */
    private final List<Event> mExclusiveStoriesEvents = new ArrayList<>();
    /**
     * Holds every event, exclusif ones included, so those appear in both sections.
     */
    private final List<Event> mRacingNewsFeedEvents = new ArrayList<>();

    /**
     * Instantiates a new Menu adapter.
     *
     * @param context the context
     * @param events  all the events
     */
    public MenuAdapter(Context context, List<Event> events) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Keeps the given order. For example, events A (exclusif), B and C (exclusif) give
        // exclusive rows A, C and feed rows A, B, C, so 5 rows in all.
        for (Event event : events) {
            if (event.isExclusif()) {
                mExclusiveStoriesEvents.add(event);
            }
        }
        mRacingNewsFeedEvents.addAll(events);
    }

    /**
     * Returns the events of the exclusive stories section, in their row order.
     *
     * @return the exclusif events
     */
    public List<Event> getExclusiveStoriesEvents() {
        // Returns the live list, not a copy; changing it changes the rows without notifying the
        // list view.
        return mExclusiveStoriesEvents;
    }

    /**
     * Returns the events of the racing news feed section, in their row order.
     *
     * @return all the events
     */
    public List<Event> getRacingNewsFeedEvents() {
        return mRacingNewsFeedEvents;
    }

    @Override
    public int getCount() {
        return mExclusiveStoriesEvents.size() + mRacingNewsFeedEvents.size();
    }

    @Override
    public Event getItem(int position) {
        if (position < mExclusiveStoriesEvents.size()) {
            return mExclusiveStoriesEvents.get(position);
        }
        // Feed positions are shifted by the first section's size: with 2 exclusive events,
        // position 2 is feed index 0.
        return mRacingNewsFeedEvents.get(position - mExclusiveStoriesEvents.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id tells nothing about which event it holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView == null) {
            // The row layout's root must be a TextView, or this cast throws ClassCastException.
            row = (TextView) mInflater.inflate(R.layout.cell, parent, false);
        } else {
            row = (TextView) convertView;
        }
        row.setText(getItem(position).getTitle());
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header;
        if (convertView == null) {
            header = (TextView) mInflater.inflate(R.layout.menu_header, parent, false);
        } else {
            header = (TextView) convertView;
        }
        // The title depends only on the section of the position, so a recycled header view is
        // simply retitled.
        header.setText(getHeaderId(position) == HEADER_EXCLUSIVE_STORIES
                ? mContext.getString(R.string.menu_exclusive_stories)
                : mContext.getString(R.string.menu_racing_news_feed));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share a header. With 2 exclusive events, positions 0 and 1 get 0 and
        // position 2 onward gets 1. With no exclusif events every position gets 1, and only the
        // feed header shows.
        return position < mExclusiveStoriesEvents.size() ? HEADER_EXCLUSIVE_STORIES : HEADER_RACING_NEWS_FEED;
    }
}
