package com.draririo.totalliveracing.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.squareup.picasso.Picasso;
import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.model.Event;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activities that contain this fragment must implement the
 * {@link EventFragment.OnEventInteractionListener} interface
 * to handle interaction events.
 */
public class EventFragment extends Fragment {

    /**
     * Used as the tag when this fragment is looked up by the fragment manager or named in logs.
     */
    public static final String TAG = EventFragment.class.getSimpleName();

    // the fragment initialization parameter
    private static final String CURRENT_TAB = "Current_tab_tag";

    @Bind(R.id.event_image)
    ImageView eventImage;
    @Bind(R.id.event_title)
    TextView eventTitle;
    @Bind(R.id.event_time_last)
    TextView eventTimeLast;
    @Bind(R.id.event_tag)
    TextView eventTag;
    @Bind(R.id.border_event_item)
    RelativeLayout eventLayout;


    private OnEventInteractionListener mListener;
    /**
     * A null event selects the empty_event layout. In that case no views are bound.
     */
    private Event currentEvent;

    @OnClick(R.id.border_event_item)
    public void loadDetail() {
        // Passes the loaded picture on with the event, or null if none is shown yet. The drawable
        // must be a BitmapDrawable for the cast to succeed.
        mListener.setUpdetailEventFragment(currentEvent, eventImage.getDrawable() != null ? ((BitmapDrawable) eventImage.getDrawable()).getBitmap() : null);
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param currentEvent The event to display
     * @return A new instance of fragment EventFragment.
     */
    public static Fragment newInstance(Event currentEvent) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();

        // Keeping the event in the arguments lets it survive fragment recreation, which a
        // constructor parameter would not.
        args.putParcelable(CURRENT_TAB, currentEvent);
        fragment.setArguments(args);
        return fragment;
    }
    public EventFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the event stays null, and the fragment shows its empty layout.
            currentEvent = getArguments().getParcelable(CURRENT_TAB);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView ;

        // Only event_item is bound, so the view fields stay null when there is no event. onStart
        // repeats the null check for that reason.
        if ( currentEvent != null ) {
            rootView = inflater.inflate(R.layout.event_item, container, false);
            ButterKnife.bind(this, rootView);
        } else {
            rootView = inflater.inflate(R.layout.empty_event, container, false);
        }


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (currentEvent != null) {
            eventTitle.setText(currentEvent.getTitle());

            // Only the first hashtag is shown. An empty list clears the label.
            if (currentEvent.getHashtags().isEmpty())
                eventTag.setText("");
            else
                eventTag.setText(currentEvent.getHashtags().get(0) );

            // Only the date is parsed, so the start counts from midnight local time.
            SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date startTime;
            try {
                startTime = inputFormatter.parse(currentEvent.getStartTime());
                Date now = new Date();
                long diff = startTime.getTime() - now.getTime();
                // Whole days, truncated. For example, a start 2.5 days ahead gives 216,000,000 /
                // 86,400,000 = 2, shown as "D-2 days".
                long days = diff / (24 * 60 * 60 * 1000);
                // A start that is now or past leaves the countdown text as it was.
                if ( diff > 0)
                    eventTimeLast.setText("D-"+ days + " days");
            } catch (ParseException e) {
                // An unparseable date also leaves the countdown text unchanged.
                e.printStackTrace();
            }

            if (  currentEvent.getImage() != null && ! currentEvent.getImage().isEmpty() ) {

                // Any value starting with "http" in any case, including https, is loaded as a URL.
                // Everything else is treated as a local file path.
                if ( currentEvent.getImage().toLowerCase().startsWith("http")) {
                    Picasso.with(getActivity())
                            .load(currentEvent.getImage())
                            .fit().centerCrop()
                            .into(eventImage);
                } else {
                    Picasso.with(getActivity())
                            .load(new File(currentEvent.getImage()))
                            .fit().centerCrop()
                            .into(eventImage);
                }



            }



        }


    }

    /**
     * Only calls super; the listener is set in the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mListener stays null from here until the next attach.
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once instead of at the
        // first click.
        if (context instanceof OnEventInteractionListener) {
            mListener = (OnEventInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnEventInteractionListener {
        // listen to call up event Detail
        void setUpdetailEventFragment( Event e, Bitmap bitmap);
    }
}
