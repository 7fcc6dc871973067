/*
 * Prints a launch trace and asserts nothing. After resetting AppHost, it prints the server URL,
 * launches the app with no intent and names each activity that starts. For the home screen it
 * waits for the grid to show, then prints each movie's id and rating. It stops the server at the
 * end.
 */
package com.daldavo.moviedownloader;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.activities.HomeActivity;
import com.daldavo.moviedownloader.firebaseandadsutils.AppHost;
import com.daldavo.moviedownloader.utils.MoviesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, kept out of the test run: Robolectric is Android here. It starts the movie
 * API stand-in, publishes its URL, launches the app from the launcher and prints the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.reset();
        System.out.println("Movie API stand-in at " + AppHost.server.url());
        for (Activity activity : AppHost.launch(null)) {
            System.out.println("Started " + activity.getClass().getSimpleName());
            if (activity instanceof HomeActivity) {
                RecyclerView grid = activity.findViewById(R.id.rvHomeShows);
                // The grid only turns visible once its rows are loaded, so polling for VISIBLE
                // keeps the print from listing an empty grid.
                AppHost.waitFor(() -> grid.getVisibility() == View.VISIBLE);
                System.out.println("Home grid (id, rating):");
                for (MoviesData movie : AppHost.movies(grid)) {
                    System.out.println("  " + movie.getId() + "  " + movie.getRating());
                }
            }
        }
        // The server is stopped only when every step before this one succeeds; a failure earlier
        // skips this line.
        AppHost.server.stop();
    }
}
