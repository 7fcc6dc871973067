package movieapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MovieApiServerTest {

    private static MovieApiServer server;

    private static String get(String path) throws Exception {
        if (server == null) {
            server = new MovieApiServer(0);
        }
        return new String(new URL(server.url() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The full records of these summaries. */
    private static List<JSONObject> movies(JSONArray summaries) throws Exception {
        List<JSONObject> movies = new ArrayList<>();
        for (int i = 0; i < summaries.length(); i++) {
            movies.add(new JSONObject(get("movie.php?id=" + summaries.getJSONObject(i).getString("_id"))));
        }
        return movies;
    }

    @Test
    public void pagesHoldEveryMovieLatestFirstUpToTotalPages() throws Exception {
        int totalPages = new JSONObject(get("movies.php?page=1")).getInt("total_pages");
        assertTrue(totalPages >= 3);
        List<JSONObject> paged = new ArrayList<>();
        for (int n = 0; n <= totalPages + 1; n++) {
            JSONArray data = new JSONObject(get("movies.php?page=" + n)).getJSONArray("data");
            assertTrue(n == 0 || n > totalPages ? data.length() == 0 : data.length() == MovieApiServer.PAGE_SIZE || n == totalPages);
            paged.addAll(movies(data));
        }
        assertEquals(new JSONArray(get("movies")).length(), paged.size());
        for (int i = 1; i < paged.size(); i++) {
            assertTrue(paged.get(i - 1).getLong("released") >= paged.get(i).getLong("released"));
        }
    }

    @Test
    public void searchFiltersByGenreAndEveryKeywordThenSorts() throws Exception {
        List<JSONObject> scienceFiction = movies(new JSONArray(get("search.php?sort=&genre=science%20fiction&keywords=")));
        assertEquals(4, scienceFiction.size());
        for (JSONObject movie : scienceFiction) {
            assertTrue(movie.getJSONArray("genres").toString().contains("\"Science Fiction\""));
        }
        List<JSONObject> harbor = movies(new JSONArray(get("search.php?sort=title&genre=&keywords=HARBOR")));
        assertEquals("Harbor Lights", harbor.get(0).getString("title"));
        assertEquals("Iron Harbor", harbor.get(1).getString("title"));
        assertEquals(2, harbor.size());
        assertEquals(1, new JSONArray(get("search.php?sort=&genre=&keywords=iron%20harbor")).length());
        assertEquals(0, new JSONArray(get("search.php?sort=&genre=comedy&keywords=iron")).length());

        String[] sorts = {"rating", "year", ""};
        String[] keys = {"rating", "year", "released"};
        for (int s = 0; s < sorts.length; s++) {
            List<JSONObject> sorted = movies(new JSONArray(get("search.php?sort=" + sorts[s] + "&genre=drama&keywords=")));
            for (int i = 1; i < sorted.size(); i++) {
                assertTrue(sorts[s], sorted.get(i - 1).getDouble(keys[s]) >= sorted.get(i).getDouble(keys[s]));
            }
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void movieCarriesRelatedMoviesSharingAGenreAndAnUnknownIdIsNotFound() throws Exception {
        JSONObject movie = new JSONObject(get("movie.php?id=m04"));
        assertEquals("Midnight Ledger", movie.getString("title"));
        List<JSONObject> related = movies(movie.getJSONArray("related"));
        assertEquals(7, related.size());
        for (JSONObject other : related) {
            String genres = other.getJSONArray("genres").toString();
            assertTrue(!other.getString("_id").equals("m04") && (genres.contains("Crime") || genres.contains("Drama")));
        }
        get("movie.php?id=nope");
    }
}
