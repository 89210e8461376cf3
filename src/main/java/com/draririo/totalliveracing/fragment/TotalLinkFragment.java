/*
 * Loads a link in an embedded WebView with JavaScript and images on, and keeps the host's header
 * in step with the page. The link comes from the arguments, and onCreateView first puts the raw
 * link in the header. A WebChromeClient then replaces it with each non-empty title the page
 * reports. The host listener is captured in onAttach and cleared in onDetach, which is why the
 * title callback checks it for null.
 */
package com.draririo.totalliveracing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.utils.TextLinkClick;

/**
 * Shows a catalog page in a web view; links followed on the page stay in it. The host's header
 * shows the link until the page's title arrives, then the title.
 * Activities that contain this fragment must implement the
 * {@link TotalLinkFragment.OnFragmentInteractionListener} interface.
 */
public class TotalLinkFragment extends Fragment {

    // the fragment initialization parameter
    private static final String LINK = "link";

    /**
     * Read in onCreate; used both as the first header text and as the address to load.
     */
    private String link;

    private OnFragmentInteractionListener mListener;

    public TotalLinkFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param link The page to load
     * @return A new instance of fragment TotalLinkFragment.
     */
    public static TotalLinkFragment newInstance(String link) {
        TotalLinkFragment fragment = new TotalLinkFragment();
        Bundle args = new Bundle();
        args.putString(LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            link = getArguments().getString(LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total_link, container, false);

        // Runs after onAttach, so mListener is set here; the header shows the full link until a
        // title arrives.
        mListener.updateActionBar(link);

        WebView webView = (WebView) view.findViewById(R.id.total_link_web_view);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl, so even the first navigation goes through it.
        webView.setWebViewClient(new TextLinkClick());
        // Titles arrive for the first page and for any page reached later inside this view.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page may finish loading after the fragment has left its host.
                if (mListener != null && title != null && !title.isEmpty()) {
                    mListener.updateActionBar(title);
                }
            }
        });
        // Loading starts only after both clients are set, so no early title or navigation is
        // missed.
        webView.loadUrl(link);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            // Kept until onDetach; the title callback reads it later.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, titles that arrive late are dropped by the null check in onReceivedTitle.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment, to show the page's title in their header.
     */
    public interface OnFragmentInteractionListener {
        void updateActionBar(String title);
    }
}
