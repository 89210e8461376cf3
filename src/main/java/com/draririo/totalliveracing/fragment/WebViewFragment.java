/*
 * Loads a URL in an embedded WebView and, when asked, shows a toolbar with a back button and the
 * current address. newInstance puts the URL and the toolbar flag into the arguments, and onCreate
 * reads them back. onCreateView applies the flag, shows the starting address, sends the back
 * button to the host's Back handling and starts the load. A TextLinkClick subclass rewrites the
 * address each time a page finishes loading.
 */
package com.draririo.totalliveracing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draririo.totalliveracing.R;
import com.draririo.totalliveracing.utils.TextLinkClick;

/**
 * Shows a web page inside the app; links followed on the page stay in this view. With the
 * toolbar it also shows a back button and the page's address, whose tap goes to the host's
 * onUrlClick (android:onClick in the layout).
 * Activities that contain this fragment must implement the
 * {@link WebViewFragment.OnWebViewInteractionListener} interface.
 */
public class WebViewFragment extends Fragment {

    // the fragment initialization parameters
    private static final String URL = "url";
    /**
     * Read with getBoolean, which gives false when the key is absent, so the toolbar is then
     * hidden.
     */
    private static final String WITH_TOOLBAR = "with_toolbar";

    private String url;
    /**
     * Without arguments, url stays null and withToolBar stays false.
     */
    private boolean withToolBar;

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url         The page to load
     * @param withToolBar Whether to show the toolbar with the back button and the address
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String url, boolean withToolBar) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(WITH_TOOLBAR, withToolBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(URL);
            withToolBar = getArguments().getBoolean(WITH_TOOLBAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        // Final so the page-finished callback below can update it.
        final TextView urlText = (TextView) view.findViewById(R.id.web_view_url);
        // The address and the back button sit in this toolbar, so hiding it hides both.
        view.findViewById(R.id.web_view_toolbar).setVisibility(withToolBar ? View.VISIBLE : View.GONE);
        // Shows the requested address until the first page finishes.
        urlText.setText(url);

        // Goes through the host's back handling, which pops this fragment off the back stack.
        view.findViewById(R.id.web_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        WebView webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Scrollbars are drawn over the content inside the padding, taking no layout width.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new TextLinkClick() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // Keeps TextLinkClick's own finish handling before updating the address.
                super.onPageFinished(view, finishedUrl);
                // The address follows the links opened inside the view.
                urlText.setText(finishedUrl);
            }
        });
        // Starts after the client is set, so the first page's finish also updates the address.
        webView.loadUrl(url);

        return view;
    }

    /**
     * Implemented by the host (the racing news feed); updateActionBar sets its header title and
     * exclusive banner. The page itself leaves the header as it is.
     */
    public interface OnWebViewInteractionListener {
        void updateActionBar(String title, Boolean showExclusif);
    }
}
