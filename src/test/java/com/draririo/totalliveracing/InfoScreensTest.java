/*
 * Robolectric tests of the about-us, terms and tutorial screens. Taps go through tap(), which
 * idles the main looper so fragment transactions and posted work finish before the assertions run.
 * The about-us tests check that each catalog button loads its link into TotalLinkFragment in the
 * body, and that the page title then replaces the link in the header. The tutorial test walks the
 * pager using the arrows and the indicator.
 */
package com.draririo.totalliveracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.draririo.totalliveracing.adapter.TutorialVpAdapter;
import com.draririo.totalliveracing.android.AboutUsActivity;
import com.draririo.totalliveracing.android.TermOfServiceActivity;
import com.draririo.totalliveracing.android.TutorialActivity;
import com.draririo.totalliveracing.fragment.TotalLinkFragment;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void clicksEnabled() throws Exception {
        StandIns.enableClicks();
    }

    private static void tap(View view) {
        view.performClick();
        // Fragment commits run asynchronously, and without idling the body fragment would not yet
        // be attached when the next line looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AboutUsActivity activity) {
        return ((TextView) activity.findViewById(R.id.about_us_title)).getText().toString();
    }

    /** Each catalog link opens TotalLinkFragment in the body with its page and title; back returns. */
    @Test
    public void catalogLinksOpenInTheBody() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // buttons and links are parallel arrays, so the button at index i must load the link at
        // index i.
        int[] buttons = {R.id.link_elf_evolution, R.id.link_elf_moto, R.id.link_total_hi_perf, R.id.link_total_quartz};
        String[] links = {"http://catalog.elf.com/automotive/cars",
            "http://catalog.elf.com/automotive/motorcycles-and-scooters",
            "http://catalog.lubricants.draririo.com/automotive/motorcycles-and-scooters",
            "http://catalog.lubricants.draririo.com/automotive/cars"};
        for (int i = 0; i < buttons.length; i++) {
            tap(activity.findViewById(buttons[i]));
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.about_us_body);
            assertTrue(page instanceof TotalLinkFragment);
            WebView web = page.getView().findViewById(R.id.total_link_web_view);
            assertEquals(links[i], shadowOf(web).getLastLoadedUrl());
            // Until a page title arrives, the header shows the link itself.
            assertEquals(links[i], title(activity));

            tap(activity.findViewById(R.id.back_button));
            // The back button only pops the body fragment and the activity stays open, so every
            // link can be tried in turn.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.about_us_body));
            assertFalse(activity.isFinishing());
        }
        // With no body fragment left, system back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The page's title replaces the link in the header; an empty title or a closed page changes nothing. */
    @Test
    public void pageTitleSetsTheHeader() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        tap(activity.findViewById(R.id.link_elf_moto));
        WebView web = activity.getSupportFragmentManager().findFragmentById(R.id.about_us_body)
                .getView().findViewById(R.id.total_link_web_view);
        // The chrome client is taken from the WebView and called directly, so title callbacks can
        // be fed in without loading a page.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "");
        assertEquals("http://catalog.elf.com/automotive/motorcycles-and-scooters", title(activity));
        chrome.onReceivedTitle(web, "Motorcycle oils");
        assertEquals("Motorcycle oils", title(activity));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the web view and chrome client outlive the closed fragment, and a title that
        // arrives after back must not change the header.
        chrome.onReceivedTitle(web, "Late title");
        assertEquals("Motorcycle oils", title(activity));
    }

    /** The terms are shown from their HTML resource, as text; back closes the screen. */
    @Test
    public void termsShowTheHtmlText() {
        TermOfServiceActivity activity = Robolectric.buildActivity(TermOfServiceActivity.class).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.term_of_service_text)).getText().toString();
        // The expected text is the same resource run through Html.fromHtml, so the markup is
        // rendered rather than shown raw. The length check and the no '<' check catch an empty or
        // unparsed result.
        assertEquals(Html.fromHtml(activity.getString(R.string.term_of_service)).toString(), shown);
        assertTrue(shown.length() > 100);
        assertFalse(shown.contains("<"));
        tap(activity.findViewById(R.id.back_button));
        assertTrue(activity.isFinishing());
    }

    /** Three steps; next/back move through them and show only the arrows that lead somewhere; skip closes. */
    @Test
    public void tutorialStepsAndArrows() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        View next = activity.findViewById(R.id.next_icon);
        View back = activity.findViewById(R.id.back_icon);
        assertEquals(3, pager.getAdapter().getCount());
        // Each row holds the expected back and next visibility for one page. The first page hides
        // back and the last hides next, both as INVISIBLE rather than GONE.
        int[][] arrows = {{View.INVISIBLE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}, {View.VISIBLE, View.INVISIBLE}};
        int[] texts = {R.string.tutorial_step_1_text, R.string.tutorial_step_2_text, R.string.tutorial_step_3_text};
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(arrows[page][0], back.getVisibility());
            assertEquals(arrows[page][1], next.getVisibility());
            // getFragmentByTag finds the step fragment by pager id and position, so its text can
            // be checked against that step's string.
            View step = ((TutorialVpAdapter) pager.getAdapter()).getFragmentByTag(pager.getId(), page).getView();
            assertEquals(activity.getString(texts[page]),
                    ((TextView) step.findViewById(R.id.tutorial_step_text)).getText().toString());
            // Next on the last page keeps the pager at 2, as asserted after the loop.
            tap(next);
        }
        assertEquals(2, pager.getCurrentItem());
        tap(back);
        tap(back);
        // Three backs from page 2 reach page 0 after two taps, and the third tap does nothing on
        // the first page.
        tap(back);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, back.getVisibility());

        ((CirclePageIndicator) activity.findViewById(R.id.titles)).setCurrentItem(2);
        // Setting the indicator moves the pager as well, and the arrows follow it: on page 2, next
        // is INVISIBLE.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());

        tap(activity.findViewById(R.id.skip_tutorial));
        assertTrue(activity.isFinishing());
    }
}
