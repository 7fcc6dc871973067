/*
 * Runs the whole app twice under Robolectric, once for each banner_place value, and checks that
 * the home, detail and wish-list screens open each time; it then opens the exit screen once. Each
 * round starts with AppHost.reset(), and publishAds comes before launch so the launched app picks
 * up that round's value. launch returns the started activities in order, with home at index 1.
 */
package com.daldavo.moviedownloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.activities.ExitActivity;
import com.daldavo.moviedownloader.activities.HomeActivity;
import com.daldavo.moviedownloader.activities.MovieDetailActivity;
import com.daldavo.moviedownloader.activities.WishListActivity;
import com.daldavo.moviedownloader.firebaseandadsutils.AdsManager;
import com.daldavo.moviedownloader.firebaseandadsutils.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Test
    public void everyActivityOpensInBothBannerPlaces() throws Exception {
        for (String bannerPlace : new String[]{"0", "1"}) {
            AppHost.reset();
            AppHost.publishAds("banner_place", bannerPlace);
            List<Activity> started = AppHost.launch(null);
            HomeActivity home = (HomeActivity) started.get(1);
            assertEquals(bannerPlace, AdsManager.bannerPlace);
            View banner = home.findViewById(R.id.adView);
            // For banner place "0" the banner is expected as its parent's second child (index 1);
            // for "1" it is expected first (index 0).
            assertEquals(bannerPlace.equals("0") ? 1 : 0, ((ViewGroup) banner.getParent()).indexOfChild(banner));
            RecyclerView grid = home.findViewById(R.id.rvHomeShows);
            // The grid fills asynchronously, so the test polls until at least one row is bound.
            AppHost.waitFor(() -> grid.getChildCount() > 0);

            MovieDetailActivity detail = AppHost.start(new Intent(home, MovieDetailActivity.class).putExtra("id", "m01"));
            // The test waits for llMovieDetail to become visible before reading the name shown for
            // m01.
            AppHost.waitFor(() -> detail.findViewById(R.id.llMovieDetail).getVisibility() == View.VISIBLE);
            assertEquals("Iron Harbor", ((TextView) detail.findViewById(R.id.tvMName)).getText().toString());

            WishListActivity wishList = AppHost.start(new Intent(home, WishListActivity.class));
            // A visible tvWishList means the wish list is empty, which is what reset leaves.
            assertEquals(View.VISIBLE, wishList.findViewById(R.id.tvWishList).getVisibility());
        }
        ExitActivity exit = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ExitActivity.class));
        // findViewById returns the first row's tvAppName, so this checks the first more-apps entry
        // under the default config.
        assertEquals("Movie Downloader", ((TextView) exit.findViewById(R.id.tvAppName)).getText().toString());
    }
}
