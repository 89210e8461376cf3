/*
 * Hosts the home screen: a ViewPager paging through the events given to newInstance, and a menu
 * button that asks the host activity to toggle its menu. The events travel in the arguments bundle
 * and are read back in onCreate, so they survive the fragment being recreated. onCreateView then
 * builds the pages from a copy of that list. The host is captured in onAttach and released in
 * onDetach.
 */
package com.draririo.totalliveracing.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.adapter.PagerAdapter;
import com.draririo.totalliveracing.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a pager with one EventFragment per event, a menu button and the container the
 * host puts the event detail into.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnHomeInteractionListener} interface.
 */
public class HomeFragment extends Fragment {

    // the fragment initialization parameter
    private static final String EVENTS = "events";

    /**
     * Never null after onCreate: missing arguments or a missing list leave it empty.
     */
    private ArrayList<Event> eventList;

    private ViewPager mVp;

    /**
     * Set in onAttach and cleared in onDetach, so it holds the host only while attached.
     */
    private OnHomeInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The events go into the arguments, so a fragment recreated by the system gets them back in
     * onCreate.
     *
     * @param events the events shown by the pager
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(ArrayList<Event> events) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EVENTS, events);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventList = getArguments().getParcelableArrayList(EVENTS);
        }
        // Covers both a fragment built without newInstance and a bundle that lacks the list.
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // With no events the pager gets a single null event, which EventFragment shows as its
        // empty page.
        List<Event> pages = new ArrayList<>(eventList);
        if (pages.isEmpty()) {
            pages.add(null);
        }

        mVp = (ViewPager) view.findViewById(R.id.home_pager);
        // The pages are children of this fragment, so they go through its child manager.
        mVp.setAdapter(new PagerAdapter(getChildFragmentManager(), pages));

        view.findViewById(R.id.home_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is the host's job; this fragment only forwards the tap.
                mListener.toggleMenu();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time.
        if (context instanceof OnHomeInteractionListener) {
            mListener = (OnHomeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity once it is no longer the host.
        mListener = null;
    }

    /**
     * The events pager; null until the view is created.
     */
    public ViewPager getmVp() {
        return mVp;
    }

    /**
     * The events this fragment was given, in pager order.
     */
    public ArrayList<Event> getEventList() {
        // The list itself, not a copy, and without the placeholder page the pager may hold.
        return eventList;
    }

    /**
     * This interface must be implemented by activities that contain this fragment.
     */
    public interface OnHomeInteractionListener {
        void updateActionBar(String txt);

        void HideActionBar(boolean b);

        void toggleMenu();
    }
}
