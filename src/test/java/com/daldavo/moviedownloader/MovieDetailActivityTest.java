/*
 * Tests MovieDetailActivity against the movie API server. It covers the tabs and pager, the
 * collapsing toolbar, the trailer and back buttons, the overview fields, the watch-later toggle
 * and its persistence through WishList, the download dialog, related movies and the wish-list
 * screen. setUp resets AppHost and launches the app first, so GetData.URL and the config are set
 * as in a normal launch. detail() starts one movie by id and waits for its content, and text and
 * alerted read views by id or by shown text.
 */
package com.daldavo.moviedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daldavo.moviedownloader.activities.MovieDetailActivity;
import com.daldavo.moviedownloader.activities.WishListActivity;
import com.daldavo.moviedownloader.firebaseandadsutils.AppHost;
import com.daldavo.moviedownloader.utils.WishList;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The launch result is not needed, only its side effects on the app's configuration.
        AppHost.launch(null);
    }

    private static MovieDetailActivity detail(String id) throws Exception {
        MovieDetailActivity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", id));
        // The test polls until tvMName can be found, so tests read fields only once the detail
        // content is in the view tree.
        AppHost.waitFor(() -> detail.findViewById(R.id.tvMName) != null);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean alerted(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, anywhere
        // under the decor view, so a shown alert is found wherever it sits.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void detailShowsTheMovieWithTabsTrailerBackArrowsAndToolbar() throws Exception {
        MovieDetailActivity detail = detail("m01");
        // Once loaded, the detail's preloader is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.llPreLoaderMovieDetail).getVisibility());
        TabLayout tabs = detail.findViewById(R.id.tlOptions);
        ViewPager pager = detail.findViewById(R.id.vpOptions);
        assertEquals("SEE ALSO", tabs.getTabAt(1).getText().toString());
        // Tabs and pager are linked both ways: moving the pager selects the tab, and selecting a
        // tab moves the pager.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());

        AppBarLayout appBar = detail.findViewById(R.id.app_bar);
        // Collapsing the app bar shows the toolbar and expanding it hides it again; passing false
        // skips the animation so only the layout needs to settle.
        appBar.setExpanded(false, false);
        AppHost.waitFor(() -> detail.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE);
        appBar.setExpanded(true, false);
        AppHost.waitFor(() -> detail.findViewById(R.id.toolbar).getVisibility() == View.GONE);

        detail.findViewById(R.id.ivPlayTrailer).performClick();
        // The trailer opens a YouTube watch URL built from m01's trailer value, and ivBack
        // finishes the screen.
        assertEquals("https://www.youtube.com/watch?v=e7fff72bd5c", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.ivBack).performClick();
        assertTrue(detail.isFinishing());

        MovieDetailActivity noTrailer = detail("m04");
        // For m04 the play icon is GONE, and ivBack2 is the back control that finishes it.
        assertEquals(View.GONE, noTrailer.findViewById(R.id.ivPlayTrailer).getVisibility());
        noTrailer.findViewById(R.id.ivBack2).performClick();
        assertTrue(noTrailer.isFinishing());
    }

    @Test
    public void overviewShowsTheMovieAndWatchLaterTogglesItsWishListEntry() throws Exception {
        MovieDetailActivity detail = detail("m03");
        assertEquals("Paper Moon Circus", text(detail, R.id.tvMName));
        // Values are shown formatted: runtime as "94 min", genres joined by ", ", rating with one
        // decimal and the date as "22 Apr 2020".
        assertEquals("94 min", text(detail, R.id.tvMWatchTime));
        assertEquals("Animation, Comedy", text(detail, R.id.tvMGenre));
        assertEquals("8.0", text(detail, R.id.tvMRating));
        assertEquals("Paper Moon Circus: a tale of animation and comedy.", text(detail, R.id.tvMDescription));
        assertEquals("22 Apr 2020", text(detail, R.id.tvMYear));

        ImageView watchLater = detail.findViewById(R.id.ivWatchLater);
        // ic_add means the movie is not saved; a tap saves it through WishList, switches to
        // ic_remove and shows the "added" message with the title.
        assertEquals(R.drawable.ic_add, shadowOf(watchLater.getDrawable()).getCreatedFromResId());
        watchLater.performClick();
        assertEquals(R.drawable.ic_remove, shadowOf(watchLater.getDrawable()).getCreatedFromResId());
        assertTrue(alerted(detail, "Paper Moon Circus added successfully to wish list"));
        assertTrue(new WishList(detail).checkWatchLater("m03"));

        // A new detail for the same id reads the saved state and starts on ic_remove; a tap then
        // removes the entry and switches back.
        MovieDetailActivity again = detail("m03");
        ImageView savedIcon = again.findViewById(R.id.ivWatchLater);
        assertEquals(R.drawable.ic_remove, shadowOf(savedIcon.getDrawable()).getCreatedFromResId());
        savedIcon.performClick();
        assertEquals(R.drawable.ic_add, shadowOf(savedIcon.getDrawable()).getCreatedFromResId());
        assertTrue(alerted(again, "Paper Moon Circus removed successfully from wish list"));
        assertFalse(new WishList(again).checkWatchLater("m03"));
    }

    @Test
    public void downloadDialogListsTorrentsThatOpenOrCopyAndCloses() throws Exception {
        MovieDetailActivity detail = detail("m01");
        detail.findViewById(R.id.btnMDownload).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Iron Harbor", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        LinearLayout rows = dialog.findViewById(R.id.llDialogTors);
        // m01 offers two torrents, and each row title joins the link number, quality and size.
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("Link 1 - 720p - 713 MB", ((TextView) first.findViewById(R.id.tvDialogTorTitle)).getText().toString());
        View window = dialog.getWindow().getDecorView();
        // The dialog window must be laid out first, then each row's title and copy button must
        // have width and end inside the window.
        AppHost.waitFor(() -> window.getWidth() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[]{R.id.tvDialogTorTitle, R.id.btnDialogCopy}) {
                View view = rows.getChildAt(i).findViewById(id);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                assertTrue(view.getWidth() > 0 && at[0] + view.getWidth() <= window.getWidth());
            }
        }
        String url = "magnet:?xt=urn:btih:e7fff72bd5cca7323c9aa9868ed9fef829adbc99&dn=m01.720p";

        // Download opens the magnet URL through an activity started with it.
        first.findViewById(R.id.btnDialogDownload).performClick();
        assertEquals(url, shadowOf(detail).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the second tap takes the no-client branch and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        first.findViewById(R.id.btnDialogDownload).performClick();
        assertEquals("No torrent client installed!", ShadowToast.getTextOfLatestToast());

        // Copy puts the same magnet URL on the clipboard and confirms with a toast; Close
        // dismisses the dialog.
        first.findViewById(R.id.btnDialogCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Url copied into clipboard!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnDialogClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seeAlsoShowsRelatedMoviesAndATapOpensOneInsteadOfThisOne() throws Exception {
        MovieDetailActivity detail = detail("m04");
        RecyclerView related = detail.findViewById(R.id.rvSeeAlso);
        AppHost.waitFor(() -> related.getChildCount() > 0);
        // The related list matches the ids served for movie.php?id=m04; tapping one starts its
        // detail and finishes this one, so details do not pile up.
        assertEquals(AppHost.ids("movie.php?id=m04"), AppHost.shownIds(related));
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(AppHost.shownIds(related).get(1), shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void wishListScreenShowsSavedMoviesOpensThemAndRefreshesAfterRemoval() throws Exception {
        // m03 and m01 are saved in that order, and the wish list shows them in the same order with
        // the ratings fetched for each.
        for (String id : new String[]{"m03", "m01"}) {
            detail(id).findViewById(R.id.ivWatchLater).performClick();
        }
        ActivityController<WishListActivity> controller = Robolectric.buildActivity(WishListActivity.class).setup();
        WishListActivity wishList = controller.get();
        RecyclerView grid = wishList.findViewById(R.id.rvWishList);
        AppHost.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(Arrays.asList("m03", "m01"), AppHost.shownIds(grid));
        assertEquals("8.0", AppHost.movies(grid).get(0).getRating());
        assertEquals("7.1", AppHost.movies(grid).get(1).getRating());
        // tvWishList is the empty-list message, so it is GONE while entries exist.
        assertEquals(View.GONE, wishList.findViewById(R.id.tvWishList).getVisibility());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("m01", shadowOf(wishList).getNextStartedActivity().getStringExtra("id"));

        // Removing through WishList and then cycling pause/resume shows the screen refreshes on
        // resume; once the list is empty, tvWishList shows and the grid is GONE.
        new WishList(wishList).remove("m03", "Paper Moon Circus");
        controller.pause().resume();
        assertEquals(Arrays.asList("m01"), AppHost.shownIds(grid));
        new WishList(wishList).remove("m01", "Iron Harbor");
        controller.pause().resume();
        assertEquals(View.VISIBLE, wishList.findViewById(R.id.tvWishList).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        // The toolbar's home item finishes the screen.
        shadowOf(wishList).clickMenuItem(android.R.id.home);
        assertTrue(wishList.isFinishing());
    }
}
