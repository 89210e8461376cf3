/*
 * Shows each Event's title in the TextView of a "cell" layout, one row per entry in the held list.
 * getView inflates a fresh row on every call instead of reusing the passed view, and logs each
 * title. setData replaces the list reference and addData appends into it; both notify the list
 * view so the rows are bound again.
 */
package com.draririo.totalliveracing.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.Event;

import java.util.List;

/**
 * The type Event adapter.
 */
public class EventAdapter extends BaseAdapter {

    private Context context;

    private List<Event> events;

    /**
     * Instantiates a new Event adapter.
     *
     * @param ctx    the ctx
     * @param events the events
     */
    public EventAdapter(Context ctx, List<Event> events) {

        this.context = ctx;
        this.events = events;

    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(final int i) {
        // getItem gives null and getItemId gives 0 for every position, so the events can be
        // reached only through the list held here.
        return null;
    }

    @Override
    public long getItemId(final int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The incoming view is overwritten, so each call inflates and looks up a new row.
        view = inflater.inflate(R.layout.cell, viewGroup, false);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        Event event = events.get(i);
        tv.setText(event.getTitle());
        Log.d("Adapter", event.getTitle());
        return view;
    }

    /**
     * Sets data.
     *
     * @param events the events
     */
    public void setData(List<Event> events) {

        this.events = events;
        notifyDataSetChanged();

    }

    /**
     * Add data.
     *
     * @param mevents the mevents
     */
    public void addData(List<Event> mevents) {

        // New events go into the same list object the adapter holds; only when that is null does
        // setData adopt the given list.
        if (events != null) {
            events.addAll(mevents);
            notifyDataSetChanged();
        } else {
            setData(mevents);
        }
    }
}
