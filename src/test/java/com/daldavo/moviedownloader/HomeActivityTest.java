/*
 * Exercises HomeActivity end to end under Robolectric against the movie API server. It covers the
 * first page replacing the preloader, paging on scroll, opening a movie, the search panel with its
 * genre, sort and keyword filters, the drawer, back handling and the exit screen. Every test
 * starts from AppHost.reset() and goes through launchHome, which publishes the banner place,
 * launches as the launcher would and waits for the grid. Expected lists come from AppHost.ids for
 * the URL the app should request, so each check compares the grid with what the server returns for
 * that query.
 */
package com.daldavo.moviedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.daldavo.moviedownloader.activities.ExitActivity;
import com.daldavo.moviedownloader.activities.HomeActivity;
import com.daldavo.moviedownloader.activities.MovieDetailActivity;
import com.daldavo.moviedownloader.activities.WishListActivity;
import com.daldavo.moviedownloader.firebaseandadsutils.AppHost;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * home and grid are set by launchHome, so every test calls launchHome before touching them.
     */
    private HomeActivity home;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private void launchHome(String bannerPlace) throws Exception {
        AppHost.publishAds("banner_place", bannerPlace);
        // launch(null) starts the app from the launcher: index 0 is the splash and index 1 is
        // home, hence the cast on get(1).
        home = (HomeActivity) AppHost.launch(null).get(1);
        grid = home.findViewById(R.id.rvHomeShows);
        // The grid turning visible is the sign that the first page has replaced the shimmer
        // preloader.
        AppHost.waitFor(() -> grid.getVisibility() == View.VISIBLE);
    }

    /**
     * Spinner position 0 means no filter, as the empty sort= and genre= in the expected URLs show;
     * for example, genre 6 gives genre=drama and sort 1 gives sort=rating.
     */
    private void search(int genre, int sort, String keywords) throws Exception {
        ((Spinner) home.findViewById(R.id.spinner_genre)).setSelection(genre);
        ((Spinner) home.findViewById(R.id.spinner_sort_by)).setSelection(sort);
        ((EditText) home.findViewById(R.id.edtSearch)).setText(keywords);
        // The ids are captured before the click so the wait can tell new results from the old
        // list, which is already non-empty; a search whose results match the current grid exactly
        // would make the wait time out.
        List<String> before = AppHost.shownIds(grid);
        home.findViewById(R.id.btnSearch).performClick();
        // Both conditions are needed: the grid may pass through an empty state before the new list
        // arrives.
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() > 0 && !before.equals(AppHost.shownIds(grid)));
    }

    private static long requestThreads() {
        // Counts live Volley NetworkDispatcher threads; a new RequestQueue started per request
        // would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void gridReplacesTheShimmerAndLoadsPagesOnScrollUntilTheLast() throws Exception {
        launchHome("0");
        // The preloader grid holds 21 placeholder cells; once the first page shows, its container
        // is GONE and the shimmer is stopped.
        assertEquals(21, ((RecyclerView) home.findViewById(R.id.rvHomePreLoader)).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.llPreLoader).getVisibility());
        assertFalse(((ShimmerFrameLayout) home.findViewById(R.id.shimmer_view_container)).isShimmerStarted());
        assertEquals(AppHost.ids("movies.php?page=1"), AppHost.shownIds(grid));

        ProgressBar progress = home.findViewById(R.id.progress_bar);
        // loading is a one-element array so the lambda can set it, and the check is posted so it
        // runs on the main looper after the scroll has had a chance to show progress_bar.
        boolean[] loading = {false};
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                recyclerView.post(() -> loading[0] |= progress.getVisibility() == View.VISIBLE);
            }
        });
        List<String> all = new ArrayList<>(AppHost.ids("movies.php?page=1"));
        long threads = requestThreads();
        // Pages 2 and 3 are each fetched by scrolling to the last item; every round must see
        // progress_bar shown during the load and GONE once the page is appended.
        for (int page = 2; page <= 3; page++) {
            all.addAll(AppHost.ids("movies.php?page=" + page));
            loading[0] = false;
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            // The expected list grows before the scroll, so the wait ends once the grid holds
            // every page so far, in order.
            AppHost.waitFor(() -> all.size() == AppHost.shownIds(grid).size());
            assertTrue(loading[0]);
            assertEquals(View.GONE, progress.getVisibility());
        }
        assertEquals(all, AppHost.shownIds(grid));
        // Loading two more pages must not add dispatcher threads, so all requests share the queue
        // already running.
        assertEquals(threads, requestThreads());
        // After the last page, scrolling to the top and back to the end must neither show progress
        // nor change the list, so loading stops once the pages run out.
        loading[0] = false;
        grid.scrollToPosition(0);
        // idle() drains pending main-looper tasks, including the posted checks, so loading[0] is
        // up to date before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollToPosition(all.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading[0]);
        assertEquals(all, AppHost.shownIds(grid));
    }

    @Test
    public void tapOnAMovieOpensItsDetail() throws Exception {
        launchHome("0");
        // The started intent must carry the tapped row's movie id under "id"; position 2 is used
        // so the check does not rest on the first row.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AppHost.shownIds(grid).get(2), detail.getStringExtra("id"));
    }

    @Test
    public void searchShowsResultsOfEachFilterAloneAndTogetherAndResetsTheFields() throws Exception {
        launchHome("0");
        // btnSearchFlip opens the search panel, which makes fabFlip and btnSearch visible.
        home.findViewById(R.id.btnSearchFlip).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fabFlip).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnSearch).getVisibility());

        // Each filter is tried alone first, then all three together.
        search(6, 0, "");
        assertEquals(AppHost.ids("search.php?sort=&genre=drama&keywords="), AppHost.shownIds(grid));
        search(0, 1, "");
        assertEquals(AppHost.ids("search.php?sort=rating&genre=&keywords="), AppHost.shownIds(grid));
        search(0, 0, "Harbor");
        assertEquals(AppHost.ids("search.php?sort=&genre=&keywords=Harbor"), AppHost.shownIds(grid));
        // Keywords are URL-encoded: "& Bear" must be sent as %26%20Bear, with the space as %20 and
        // not as a plus sign.
        search(0, 0, "& Bear");
        assertEquals(AppHost.ids("search.php?sort=&genre=&keywords=%26%20Bear"), AppHost.shownIds(grid));
        // Genre 8, sort 3 and "of" together give genre=science%20fiction, sort=title and
        // keywords=of in a single request.
        search(8, 3, "of");
        assertEquals(AppHost.ids("search.php?sort=title&genre=science%20fiction&keywords=of"), AppHost.shownIds(grid));
        // After a search, both spinners go back to position 0 and the keyword field is emptied.
        assertEquals(0, ((Spinner) home.findViewById(R.id.spinner_genre)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) home.findViewById(R.id.spinner_sort_by)).getSelectedItemPosition());
        assertEquals("", ((EditText) home.findViewById(R.id.edtSearch)).getText().toString());

        // A search with every field empty loads home page 1 instead of calling search.php.
        search(0, 0, "");
        assertEquals(AppHost.ids("movies.php?page=1"), AppHost.shownIds(grid));
    }

    @Test
    public void searchThatFindsNothingOrFailsSaysSoAndReloadsHome() throws Exception {
        launchHome("0");
        // A search with hits first moves the grid away from page 1, so the reload to page 1 after
        // the empty search can be seen.
        search(0, 0, "Harbor");
        search(0, 0, "nothing like this");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry, Not Found!", dialog.getTitleText());
        assertEquals(AppHost.ids("movies.php?page=1"), AppHost.shownIds(grid));

        // Pointing GetData.URL under "gone/" makes the next request fail.
        GetData.URL = AppHost.server.url() + "gone/";
        ((EditText) home.findViewById(R.id.edtSearch)).setText("Harbor");
        home.findViewById(R.id.btnSearch).performClick();
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Right after the click, the latest dialog is the progress dialog, so waiting for a
        // different latest dialog waits out the failing request.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        assertEquals("Sorry, Not Found!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void fabFlipsBackResetsAndReloadsHomeAndTheTopBannerFollowsTheFlip() throws Exception {
        // Banner place "1" puts the banner at the top; opening the search panel must hide it, and
        // flipping back must show it again.
        launchHome("1");
        View banner = home.findViewById(R.id.adView);
        home.findViewById(R.id.btnSearchFlip).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        search(1, 0, "");
        ((EditText) home.findViewById(R.id.edtSearch)).setText("typed");
        List<String> results = AppHost.shownIds(grid);
        home.findViewById(R.id.fabFlip).performClick();
        // The flip back reloads home page 1, so the wait is for the grid to leave the genre-1
        // results and fill again.
        AppHost.waitFor(() -> !results.equals(AppHost.shownIds(grid)) && grid.getAdapter().getItemCount() > 0);
        assertEquals(AppHost.ids("movies.php?page=1"), AppHost.shownIds(grid));
        assertEquals("", ((EditText) home.findViewById(R.id.edtSearch)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.fabFlip).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnSearchFlip).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /** Robolectric does not draw, so the drawer's slide is moved on here as a frame would. */
    private static boolean settled(DrawerLayout drawer) {
        // It always returns true so it can sit first in a waitFor condition and advance the slide
        // by one step on every poll.
        drawer.computeScroll();
        return true;
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() throws Exception {
        launchHome("0");
        DrawerLayout drawer = home.findViewById(R.id.dLayout);
        NavigationView navigation = home.findViewById(R.id.navigation);
        int[] items = {R.id.nav_share_app, R.id.nav_watch_later, R.id.nav_privacy_policy, R.id.nav_more_apps};
        List<Intent> opened = new ArrayList<>();
        for (int item : items) {
            // Each menu item is chosen from an open drawer, and the drawer must have closed before
            // that item's started intent is read.
            home.findViewById(R.id.btnNavigationDrawer).performClick();
            AppHost.waitFor(() -> settled(drawer) && drawer.isDrawerOpen(Gravity.START));
            navigation.getMenu().performIdentifierAction(item, 0);
            AppHost.waitFor(() -> settled(drawer) && !drawer.isDrawerOpen(Gravity.START));
            opened.add(shadowOf(home).getNextStartedActivity());
        }
        // Sharing goes through a chooser that wraps a send intent whose text holds this app's
        // store link.
        assertEquals(Intent.ACTION_CHOOSER, opened.get(0).getAction());
        Intent share = opened.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.daldavo.moviedownloader"));
        assertEquals(WishListActivity.class.getName(), opened.get(1).getComponent().getClassName());
        // Privacy policy and more apps open web or store URLs through their data strings.
        assertTrue(opened.get(2).getDataString().contains("privacy-policy"));
        assertTrue(opened.get(3).getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeavesThroughTheExitScreen() throws Exception {
        launchHome("0");
        DrawerLayout drawer = home.findViewById(R.id.dLayout);
        drawer.openDrawer(Gravity.START);
        AppHost.waitFor(() -> settled(drawer) && drawer.isDrawerOpen(Gravity.START));
        // The first back only closes the open drawer; the second finishes home and starts
        // ExitActivity.
        home.onBackPressed();
        AppHost.waitFor(() -> settled(drawer) && !drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppHost.reset();
        // With an empty MORE_APPS list, back finishes home and starts nothing, so there is no exit
        // screen without apps to show.
        FirebaseRemoteConfig.publish("MORE_APPS", "[]");
        launchHome("0");
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void exitScreenListsTheMoreAppsOpensTheirStorePagesAndExits() throws Exception {
        // Two entries with empty logos are published before launch; rows follow list order, so row
        // 1 is Second and opens app.second's store page.
        FirebaseRemoteConfig.publish("MORE_APPS", "[{\"name\":\"First\",\"package\":\"app.first\",\"logo\":\"\"},"
                + "{\"name\":\"Second\",\"package\":\"app.second\",\"logo\":\"\"}]");
        launchHome("0");
        home.onBackPressed();
        // Robolectric only records the started intent, so AppHost.start runs it to get the exit
        // activity.
        ExitActivity exit = AppHost.start(shadowOf(home).getNextStartedActivity());
        LinearLayout rows = exit.findViewById(R.id.llMoreApps);
        assertEquals(2, rows.getChildCount());
        assertEquals("Second", ((TextView) rows.getChildAt(1).findViewById(R.id.tvAppName)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=app.second", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btnExit).performClick();
        assertTrue(exit.isFinishing());
    }
}
