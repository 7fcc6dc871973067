/*
 * Checks what a launch does. From the launcher, the splash finishes, GetData.URL ends up at the
 * movie API server's URL, the app subscribes to the "all" topic, and home shows the first page. A
 * movie_id extra on the launch intent is passed on to home and opens that movie's detail on top.
 * Each test starts from AppHost.reset().
 */
package com.daldavo.moviedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.activities.HomeActivity;
import com.daldavo.moviedownloader.activities.MovieDetailActivity;
import com.daldavo.moviedownloader.activities.SplashActivity;
import com.daldavo.moviedownloader.firebaseandadsutils.AppHost;
import com.daldavo.moviedownloader.firebaseandadsutils.GetData;
import com.daldavo.moviedownloader.utils.MoviesData;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import movieapi.MovieApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void launcherFetchesConfigSubscribesAndOpensHomeWithTheFirstPage() throws Exception {
        List<Activity> started = AppHost.launch(null);
        assertTrue(started.get(0) instanceof SplashActivity);
        // The splash finishes itself so that back from home does not return to it.
        assertTrue(started.get(0).isFinishing());
        // After launch, GetData.URL matches the server's URL, so every later request goes to that
        // server.
        assertEquals(AppHost.server.url(), GetData.URL);
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("all"));
        // Exactly two activities start, splash then home; without a movie id no detail opens.
        assertEquals(2, started.size());

        RecyclerView grid = started.get(1).findViewById(R.id.rvHomeShows);
        AppHost.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        List<MoviesData> shown = AppHost.movies(grid);
        // The first page holds MovieApiServer.PAGE_SIZE movies, headed by m19 with rating "7.5" as
        // the server returns it.
        assertEquals(MovieApiServer.PAGE_SIZE, shown.size());
        assertEquals("m19", shown.get(0).getId());
        assertEquals("7.5", shown.get(0).getRating());
    }

    @Test
    public void launchWithMovieIdOpensThatMovieOverHome() throws Exception {
        // movie_id is the extra that a OneSignal tap puts on the splash intent.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("movie_id", "m05");
        List<Activity> started = AppHost.launch(launch);
        assertTrue(started.get(1) instanceof HomeActivity);
        // Home keeps movie_id on its own intent, and the detail gets the same value under "id",
        // the key every detail start uses.
        assertEquals("m05", started.get(1).getIntent().getStringExtra("movie_id"));
        assertTrue(started.get(2) instanceof MovieDetailActivity);
        assertEquals("m05", started.get(2).getIntent().getStringExtra("id"));
    }
}
