/*
 * Shows the details of a single event: its title, first hashtag, days until it starts and its
 * picture, with entries that hand the event to the host activity. newInstance packs the event and
 * an optional bitmap into the arguments, onCreate reads them back and logs a screen view, and
 * onCreateView inflates the event_item layout, binds it and fills it. Clicks reach the host
 * through OnDetatilEventInteractionListener, which the host must implement, while the close button
 * triggers a back press.
 */
package com.draririo.totalliveracing.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.utils.AnalyticsWrapper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DetailsEventFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailsEventFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String EVENT = "event";
    /**
     * Bundle key for an already decoded picture; when present it is shown instead of loading the
     * event's image source.
     */
    private static final String BITMAP = "bitmap";
    private Event event;
    private Bitmap bitmap;

    //bind buter knife
    @Bind(R.id.event_title)
    TextView eventTitle;
    @Bind(R.id.event_time_last)
    TextView eventTimeLast;
    @Bind(R.id.event_tag)
    TextView eventTag;
    @Bind(R.id.event_image)
    ImageView eventImage;
    @Bind(R.id.exclusive_stories)
    RelativeLayout exlusifStories;
    @Bind(R.id.racing_newfeed)
    RelativeLayout racingNewfeed;
    @Bind(R.id.close_button)
    ImageView closeButton;
    @Bind(R.id.show_detail)
    ImageView showDetail;

    @OnClick(R.id.close_button)
    public void closeDetail(){
        // Hands the close to the activity's back handling, the same path as the system back key.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.racing_newfeed)
    void showRacingNewsFeed(){
        // Passes this fragment's event, null if none was supplied, to the host.
        mListener.lunchRacingNewsFeed(event);
    }
    @OnClick(R.id.exclusive_stories)
    public void launchExclusifStories(){
        mListener.lanchExclusifStories(event);
    }



    public static final String TAG = "DetailEventFragment";
    private OnDetatilEventInteractionListener mListener;

    public DetailsEventFragment() {
        // Required empty public constructor
    }

    public static DetailsEventFragment newInstance(Event event, Bitmap bitmap) {
        DetailsEventFragment detailsEventFragment = new DetailsEventFragment();
        Bundle args = new Bundle();
        args.putParcelable(EVENT, event);
        // Bitmap is Parcelable, so it travels in the arguments alongside the event; a null bitmap
        // comes back as null and makes onCreateView load the image instead.
        args.putParcelable(BITMAP, bitmap);
        detailsEventFragment.setArguments(args);
        return detailsEventFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            event = getArguments().getParcelable(EVENT);
            bitmap = getArguments().getParcelable(BITMAP);
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("ScreenName","Event Detail");
        AppsFlyerLib.getInstance().trackEvent(getActivity(),"af_content_view",eventValue);
        AnalyticsWrapper.getAnalyticsWrapper(getActivity()).sendView("Event Detail");
    }

    private void setUpViewPager() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.event_item, container, false);
        RelativeLayout border_event_item = (RelativeLayout) view.findViewById(R.id.border_event_item);
        // Strips the border container's background and padding that the event_item layout gives
        // it, so the detail shows without that frame.
        border_event_item.setBackground(null);
        border_event_item.setPadding(0,0,0,0);
        ButterKnife.bind(this,view);
        // These visibilities override the layout's: news feed entry and close button shown,
        // showDetail hidden.
        racingNewfeed.setVisibility(View.VISIBLE);
        showDetail.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        // The exclusive stories entry appears only for events flagged exclusif; a null event also
        // hides it.
        if(event!=null && event.exclusif){
            exlusifStories.setVisibility(View.VISIBLE);
            showDetail.setVisibility(View.GONE);
        }

        else {
            exlusifStories.setVisibility(View.GONE);
        }

        if(event!=null){
            eventTitle.setText(event.getTitle());
            // Shows only the first hashtag of the list.
            eventTag.setText(event.getHashtags().get(0));
            // Only the date part is parsed, so the start counts from midnight local time of that
            // day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


            try {
                Date dateStart = sdf.parse(event.getStartTime());
                Date currentTime  = new Date();
                long distanceTime = dateStart.getTime() - currentTime.getTime();
                // Whole days remaining, truncated at 86,400,000 ms per day: a start 2.5 days away
                // shows "D-2 days". Events already started keep the layout's text, and a parse
                // failure is only logged.
                long diff =distanceTime / (1000 * 60 * 60 * 24);
                if(distanceTime>0) eventTimeLast.setText("D-"+diff+" days");

            } catch (ParseException e) {
                e.printStackTrace();
            }

            //configure the image
            if(bitmap != null){
                eventImage.setImageBitmap(bitmap);
            }else {
                // Sources beginning with http in any letter case load from the network; anything
                // else is treated as a local file path. Both are scaled to fill the view, with
                // bg_menu shown while loading.
                if(event.getImage().toLowerCase().startsWith("http")){
                    Picasso.with(getActivity()).load(event.getImage()).fit().centerCrop().placeholder(R.drawable.bg_menu).into(eventImage);
                }else {
                    Picasso.with(getActivity()).load(new File(event.getImage())).fit().centerCrop().placeholder(R.drawable.bg_menu).into(eventImage);
                }

            }

        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDetatilEventInteractionListener; otherwise attaching throws.
        if (context instanceof OnDetatilEventInteractionListener) {
            mListener = (OnDetatilEventInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity, which receives the event for the news feed and exclusive
     * stories entries.
     */
    public interface OnDetatilEventInteractionListener {
        void lunchRacingNewsFeed(Event event);
        void lanchExclusifStories(Event event);
        void updateActionBar(String title);
    }

}
