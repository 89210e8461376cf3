/*
 * Robolectric tests of the home screen: the event pager and its countdown, the event detail
 * overlay, the side menu with its two sections and footer, and the rate dialog. Each test launches
 * HomeActivity with a list of events in its intent, then drives the views by clicks and idles the
 * main looper after each one, so posted work and fragment transactions finish before anything is
 * asserted. Helpers find pager pages by their title, collect visible texts recursively, and pop
 * the next started activity to check its target class and the event it carries.
 */
package com.draririo.totalliveracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draririo.totalliveracing.android.AboutUsActivity;
import com.draririo.totalliveracing.android.CMSActivity;
import com.draririo.totalliveracing.android.HomeActivity;
import com.draririo.totalliveracing.android.HomeFragment;
import com.draririo.totalliveracing.android.RacingNewsFeedItemActivity;
import com.draririo.totalliveracing.android.TermOfServiceActivity;
import com.draririo.totalliveracing.android.TutorialActivity;
import com.draririo.totalliveracing.model.Event;
import com.draririo.totalliveracing.model.EventResult;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hotchemi.android.rate.AppRate;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ArrayList<Event> events;

    /** The served events, Le Mans starting in 10 days. */
    @Before
    public void setUp() throws Exception {
        StandIns.enableClicks();
        // The fixed start date in the fixture is replaced with today plus ten days, so the
        // countdown asserted below does not depend on the day the test runs.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/events.json")), StandardCharsets.UTF_8)
                .replace("2027-06-12", LocalDate.now().plusDays(10).toString());
        events = new Gson().fromJson(json, EventResult.class).getData();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<HomeActivity> launch(List<Event> list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putParcelableArrayListExtra("events", new ArrayList<>(list));
        // setup() runs create, start and resume, and the extra idle then flushes work those
        // callbacks posted, so views built later exist before the tests look them up.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static HomeActivity home(List<Event> list) {
        return launch(list).get();
    }

    private static HomeFragment homeFragment(HomeActivity home) {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    /** The view of the pager page showing this title. */
    private static View page(HomeActivity home, String title) {
        for (Fragment f : homeFragment(home).getChildFragmentManager().getFragments()) {
            // Pages are matched by title rather than by position, and a page the pager has not
            // created is simply not found, which ends in the AssertionError below.
            if (title.equals(text(f.getView(), R.id.event_title))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // This returns null instead of failing when the id is absent, so page() can pass over
        // fragments whose view has no title field.
        return view == null ? null : view.getText().toString();
    }

    private static void texts(View view, List<String> out) {
        // Hidden and gone views are skipped together with their whole subtree, so the list only
        // collects what a user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Event startedEvent(HomeActivity home, Class<?> screen) {
        // This consumes the next started intent, so consecutive calls check launches in the order
        // they happened. It checks the target class before reading the parcelled event.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("event");
    }

    /** One page per event with title, first hashtag and countdown; no events gives the empty page. */
    @Test
    public void pagerShowsOnePagePerEvent() {
        HomeActivity home = home(events);
        // The three events in the fixture give three pages.
        assertEquals(3, homeFragment(home).getmVp().getAdapter().getCount());
        View leMans = page(home, "24 Hours of Le Mans");
        assertEquals("#LeMans24", text(leMans, R.id.event_tag));
        // The start is ten calendar days away, yet the expected countdown is nine, so the test
        // relies on the remaining partial day not being counted.
        assertEquals("D-9 days", text(leMans, R.id.event_time_last));
        assertEquals("#Dakar2027", text(page(home, "Dakar Rally"), R.id.event_tag));

        // An empty list still gives the adapter one page, and that page carries the no_event text
        // instead of an event.
        HomeActivity empty = home(new ArrayList<Event>());
        assertEquals(1, homeFragment(empty).getmVp().getAdapter().getCount());
        List<Fragment> pages = homeFragment(empty).getChildFragmentManager().getFragments();
        List<String> shown = new ArrayList<>();
        texts(pages.get(0).getView(), shown);
        assertEquals(1, pages.size());
        assertTrue(shown.contains(empty.getString(R.string.no_event)));
    }

    /** Rule: less than a day ahead counts as D-0; a past or unreadable start leaves the text as it was. */
    @Test
    public void countdownRule() {
        // These dates have no time part. One day ahead is expected to read D-0, which matches
        // partial days being dropped as in the ten-day case.
        String soon = "{\"title\":\"Soon\",\"hashtags\":[\"#S\"],\"startTime\":\"" + LocalDate.now().plusDays(1) + "\"}";
        String past = "{\"title\":\"Past\",\"hashtags\":[\"#P\"],\"startTime\":\"" + LocalDate.now().minusDays(3) + "\"}";
        // A start that cannot be read as a date and a start three days back are both expected to
        // show the event_live text.
        String bad = "{\"title\":\"Bad\",\"hashtags\":[\"#B\"],\"startTime\":\"soon\"}";
        List<Event> list = new ArrayList<>();
        for (String json : new String[] {soon, past, bad}) {
            list.add(new Gson().fromJson(json, Event.class));
        }
        HomeActivity home = home(list);
        assertEquals("D-0 days", text(page(home, "Soon"), R.id.event_time_last));
        String live = home.getString(R.string.event_live);
        assertEquals(live, text(page(home, "Past"), R.id.event_time_last));
        // The third page is selected first because the pager keeps only the pages next to the
        // current one, so page index 2 may not exist until then.
        homeFragment(home).getmVp().setCurrentItem(2);
        idle();
        assertEquals(live, text(page(home, "Bad"), R.id.event_time_last));
    }

    /** A tap on an event page zooms in its detail and moves the pager; its buttons open the feed and stories; close returns. */
    @Test
    public void eventDetailOpensAndCloses() {
        HomeActivity home = home(events);
        // Tapping the second event's card is expected to open DetailsEventFragment in the
        // container and move the pager to that event's position, 1.
        page(home, "Dakar Rally").findViewById(R.id.border_event_item).performClick();
        idle();
        Fragment detail = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("DetailsEventFragment", detail.getClass().getSimpleName());
        View view = detail.getView();
        assertEquals("Dakar Rally", text(view, R.id.event_title));
        assertEquals(1, homeFragment(home).getmVp().getCurrentItem());
        // The exclusive stories button is visible for this event but gone for the third, so its
        // visibility depends on the event shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.exclusive_stories).getVisibility());

        view.findViewById(R.id.racing_newfeed).performClick();
        idle();
        // Each button is expected to launch its own screen, with the same event passed as a
        // parcelable extra named event.
        assertEquals("Dakar Rally", startedEvent(home, RacingNewsFeedItemActivity.class).getTitle());
        view.findViewById(R.id.exclusive_stories).performClick();
        idle();
        assertEquals("Dakar Rally", startedEvent(home, CMSActivity.class).getTitle());

        view.findViewById(R.id.close_button).performClick();
        idle();
        // Close removes the detail fragment entirely and leaves the container empty.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container));

        homeFragment(home).getmVp().setCurrentItem(2);
        idle();
        page(home, "Monaco Grand Prix").findViewById(R.id.border_event_item).performClick();
        idle();
        View monaco = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Monaco Grand Prix", text(monaco, R.id.event_title));
        assertEquals(View.GONE, monaco.findViewById(R.id.exclusive_stories).getVisibility());

        // Another event chosen while a detail is still held gets a detail of its own.
        homeFragment(home).getmVp().setCurrentItem(0);
        // Idling after the pager moves lets it create page 0 again before that page's card is
        // looked up.
        idle();
        page(home, "24 Hours of Le Mans").findViewById(R.id.border_event_item).performClick();
        idle();
        assertEquals("24 Hours of Le Mans",
                text(home.getSupportFragmentManager().findFragmentById(R.id.container).getView(), R.id.event_title));
    }

    private static View behind(HomeActivity home) {
        // The menu panel is taken to be the parent of the menu list, so its visibility stands for
        // the menu being open or closed.
        return (View) home.findViewById(R.id.list).getParent();
    }

    private static View openMenu(HomeActivity home) {
        home.findViewById(R.id.home_menu_button).performClick();
        idle();
        return behind(home);
    }

    /** Taps menu row at this position as the list gets it; returns the row's text view. */
    private static TextView tapRow(HomeActivity home, int position) {
        ListView list = ((StickyListHeadersListView) home.findViewById(R.id.list)).getWrappedList();
        // getChildAt takes an index among the attached children, so the adapter position is
        // shifted by the first visible position. With the whole list on screen, the two are the
        // same.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
        // The sticky-header list wraps each row in a WrapperView, and getItem unwraps it to the
        // row's own TextView.
        return (TextView) ((WrapperView) row).getItem();
    }

    private static boolean highlighted(TextView row) {
        // A highlighted row has a solid totalRed background and a bold typeface. A row with no
        // background or a normal style fails both checks.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor()
                == row.getResources().getColor(R.color.totalRed)
                && row.getTypeface() != null && (row.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** The menu opens over the moved content with both sections; a row tap opens its screen and highlights it; coming back closes and clears. */
    @Test
    public void sideMenuOpensAndRowTapOpensScreen() {
        ActivityController<HomeActivity> controller = launch(events);
        HomeActivity home = controller.get();
        assertEquals(View.GONE, behind(home).getVisibility());
        View menu = openMenu(home);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The second child of the sliding menu is shifted right, which the test takes to mean the
        // content moved aside for the menu.
        assertTrue(((ViewGroup) home.getSlidingMenu()).getChildAt(1).getTranslationX() > 0);
        List<String> shown = new ArrayList<>();
        texts(menu, shown);
        assertTrue(shown.contains(home.getString(R.string.menu_exclusive_stories)));
        assertTrue(shown.contains(home.getString(R.string.menu_racing_news_feed)));
        ListView rows = ((StickyListHeadersListView) home.findViewById(R.id.list)).getWrappedList();
        List<String> titles = new ArrayList<>();
        // The first five children are read in order: two rows in the exclusive stories section,
        // then three in the racing news feed section. Together they list the first two events and
        // then all three.
        for (int i = 0; i < 5; i++) {
            titles.add(((TextView) ((WrapperView) rows.getChildAt(i)).getItem()).getText().toString());
        }
        assertEquals(Arrays.asList("24 Hours of Le Mans", "Dakar Rally",
                "24 Hours of Le Mans", "Dakar Rally", "Monaco Grand Prix"), titles);

        TextView row = tapRow(home, 0);
        assertEquals("24 Hours of Le Mans", startedEvent(home, CMSActivity.class).getTitle());
        // The tapped row stays highlighted after its screen has been started.
        assertTrue(highlighted(row));

        // Pausing and resuming, as happens when coming back from the started screen, is expected
        // to close the menu and clear the row's background and bold style.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, menu.getVisibility());
        assertNull(row.getBackground());
        assertEquals(Typeface.NORMAL, row.getTypeface().getStyle());
    }

    /** Rule: rows map to events across the section boundary; the highlight moves to the tapped row. */
    @Test
    public void menuRowsMapAcrossSectionBoundary() {
        HomeActivity home = home(events);
        openMenu(home);
        TextView dakar = tapRow(home, 1);
        // Position 1 is the last exclusive row, so it opens CMSActivity with the second event.
        assertEquals("Dakar Rally", startedEvent(home, CMSActivity.class).getTitle());
        TextView leMansFeed = tapRow(home, 2);
        // Position 2 is the first row of the feed section. It maps back to event 0 and opens the
        // news feed, so feed rows map to the event at position minus two.
        assertEquals("24 Hours of Le Mans", startedEvent(home, RacingNewsFeedItemActivity.class).getTitle());
        assertTrue(highlighted(leMansFeed));
        // Only one row is highlighted at a time: the row tapped before loses its background and
        // bold face.
        assertNull(dakar.getBackground());
        assertEquals(Typeface.NORMAL, dakar.getTypeface().getStyle());
        tapRow(home, 4);
        // Position 4 minus two gives event 2, the last event.
        assertEquals("Monaco Grand Prix", startedEvent(home, RacingNewsFeedItemActivity.class).getTitle());
    }

    private static String started(HomeActivity home) {
        // Like startedEvent, this consumes the next started intent.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** The menu footer opens about us, help, terms and a plain-text share. */
    @Test
    public void menuFooterLinks() {
        HomeActivity home = home(events);
        openMenu(home);
        View help = home.findViewById(R.id.help);
        View terms = home.findViewById(R.id.term_of_service);
        View recommend = home.findViewById(R.id.recommend);
        home.findViewById(R.id.about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(home));
        help.performClick();
        assertEquals(TutorialActivity.class.getName(), started(home));
        terms.performClick();
        assertEquals(TermOfServiceActivity.class.getName(), started(home));
        recommend.performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http"));
    }

    /** Home launches are counted; the fifth shows the rate dialog, fewer show none. */
    @Test
    public void rateDialogOnFifthLaunch() {
        // Clearing AppRate's stored settings resets its launch count, so counting starts from zero
        // in this test.
        AppRate.with(RuntimeEnvironment.getApplication()).clearSettingsParam();
        for (int i = 0; i < 4; i++) {
            home(events);
            // getLatestAlertDialog returns null while no dialog has been created, so each of the
            // first four launches must create none.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        home(events);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_dialog_title),
                shadowOf(rate).getTitle().toString());
    }
}
