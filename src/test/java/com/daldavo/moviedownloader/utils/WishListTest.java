/*
 * Robolectric check that WishList stores movies on an activity's context and reads them back in
 * insertion order with their fields, then removes one by id and title.
 */
package com.daldavo.moviedownloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {

    private static MovieData movie(String id, String rating) {
        // Only the id varies between movies, and it also builds the title and the poster, so each
        // field read back can be traced to its movie.
        return new MovieData(id, "tt" + id, "Title " + id, "2020", "", 90, 0, "", "PG", new JSONArray(), new JSONArray(),
                "poster-" + id, "", "", rating);
    }

    @Test
    public void addRemoveCheckAndRatingsReadBackAsSaved() {
        WishList wishList = new WishList(Robolectric.buildActivity(Activity.class).setup().get());
        wishList.add(movie("a", "7"));
        wishList.add(movie("b", "7.5"));
        assertTrue(wishList.checkWatchLater("a"));
        assertEquals(2, wishList.get().size());
        assertEquals("b", wishList.get().get(1).getId());
        assertEquals("poster-b", wishList.get().get(1).getPoster());
        // Ratings are expected back in number form: "7" as "7.0", and "7.5" unchanged.
        assertEquals("7.0", wishList.get().get(0).getRating());
        assertEquals("7.5", wishList.get().get(1).getRating());

        wishList.remove("a", "Title a");
        assertFalse(wishList.checkWatchLater("a"));
        assertTrue(wishList.checkWatchLater("b"));
        assertEquals(1, wishList.get().size());
    }
}
