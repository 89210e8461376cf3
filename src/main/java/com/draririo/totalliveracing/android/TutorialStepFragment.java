/*
 * Displays one tutorial page chosen by its pager position. newInstance stores the position in the
 * arguments, onCreate reads it back, and onCreateView uses it to index the matching picture and
 * text tables.
 */
package com.draririo.totalliveracing.android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draririo.totalliveracing.R;

/**
 * One tutorial step: its picture and its line of text.
 * The tutorial activity implements {@link TutorialStepFragment.OnFragmentInteractionListener};
 * the steps themselves report nothing to it.
 */
public class TutorialStepFragment extends Fragment {

    // the fragment initialization parameter
    private static final String POSITION = "position";

    /**
     * Pictures and texts of the steps, indexed by pager position (0 to 2).
     */
    private static final int[] STEP_IMAGES = {R.drawable.tutorial_step_1, R.drawable.tutorial_step_2, R.drawable.tutorial_step_3};
    /**
     * Must keep the same length and order as STEP_IMAGES, since both use the same index. A
     * position outside 0 to 2 throws ArrayIndexOutOfBoundsException in onCreateView.
     */
    private static final int[] STEP_TEXTS = {R.string.tutorial_step_1_text, R.string.tutorial_step_2_text, R.string.tutorial_step_3_text};

    /**
     * Stays 0, the first step, when the fragment has no arguments.
     */
    private int position;

    public TutorialStepFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position The step's pager position, 0 to 2
     * @return A new instance of fragment TutorialStepFragment.
     */
    public static TutorialStepFragment newInstance(int position) {
        TutorialStepFragment fragment = new TutorialStepFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the arguments, which the system keeps, so a recreated fragment shows the
            // same step.
            position = getArguments().getInt(POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_step, container, false);
        ((ImageView) view.findViewById(R.id.tutorial_step_image)).setImageResource(STEP_IMAGES[position]);
        ((TextView) view.findViewById(R.id.tutorial_step_text)).setText(STEP_TEXTS[position]);
        return view;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
