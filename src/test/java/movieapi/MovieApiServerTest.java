package movieapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MovieApiServerTest {

    private static MovieApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MovieApiServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        try {
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static List<JSONObject> movies(JSONArray summaries) throws Exception {
        List<JSONObject> movies = new ArrayList<>();
        for (int i = 0; i < summaries.length(); i++) {
            movies.add(new JSONObject(get("movie.php?id=" + summaries.getJSONObject(i).getString("_id"))));
        }
        return movies;
    }

    @Test
    public void pagesHoldEveryMovieLatestFirstUpToTotalPages() throws Exception {
        int all = new JSONArray(get("movies")).length();
        List<JSONObject> paged = new ArrayList<>();
        JSONObject page = new JSONObject(get("movies.php?page=1"));
        int totalPages = page.getInt("total_pages");
        assertTrue(totalPages >= 3);
        for (int n = 1; n <= totalPages; n++) {
            JSONArray data = new JSONObject(get("movies.php?page=" + n)).getJSONArray("data");
            assertEquals(n < totalPages ? MovieApiServer.PAGE_SIZE : all - (totalPages - 1) * MovieApiServer.PAGE_SIZE, data.length());
            paged.addAll(movies(data));
        }
        assertEquals(all, paged.size());
        for (int i = 1; i < paged.size(); i++) {
            assertTrue(paged.get(i - 1).getLong("released") >= paged.get(i).getLong("released"));
        }
        assertEquals(0, new JSONObject(get("movies.php?page=" + (totalPages + 1))).getJSONArray("data").length());
        assertEquals(0, new JSONObject(get("movies.php?page=0")).getJSONArray("data").length());
    }

    @Test
    public void searchFiltersByGenreAndEveryKeywordThenSorts() throws Exception {
        List<JSONObject> scienceFiction = movies(new JSONArray(get("search.php?sort=&genre=science%20fiction&keywords=")));
        assertFalse(scienceFiction.isEmpty());
        for (JSONObject movie : scienceFiction) {
            assertTrue(movie.getJSONArray("genres").toString().contains("\"Science Fiction\""));
        }
        List<JSONObject> harbor = movies(new JSONArray(get("search.php?sort=title&genre=&keywords=HARBOR")));
        assertEquals("Harbor Lights", harbor.get(0).getString("title"));
        assertEquals("Iron Harbor", harbor.get(1).getString("title"));
        assertEquals(2, harbor.size());
        assertEquals(1, new JSONArray(get("search.php?sort=&genre=&keywords=iron%20harbor")).length());
        assertEquals(0, new JSONArray(get("search.php?sort=&genre=comedy&keywords=iron")).length());

        String[] keys = {"rating", "year", "released"};
        String[] sorts = {"rating", "year", ""};
        for (int s = 0; s < sorts.length; s++) {
            List<JSONObject> sorted = movies(new JSONArray(get("search.php?sort=" + sorts[s] + "&genre=drama&keywords=")));
            for (int i = 1; i < sorted.size(); i++) {
                assertTrue(sorts[s], sorted.get(i - 1).getDouble(keys[s]) >= sorted.get(i).getDouble(keys[s]));
            }
        }
    }

    @Test
    public void movieCarriesRelatedMoviesSharingAGenreAndAnUnknownIdIsNotFound() throws Exception {
        JSONObject movie = new JSONObject(get("movie.php?id=m04"));
        assertEquals("Midnight Ledger", movie.getString("title"));
        List<JSONObject> related = movies(movie.getJSONArray("related"));
        assertFalse(related.isEmpty());
        for (JSONObject other : related) {
            assertFalse("m04".equals(other.getString("_id")));
            String genres = other.getJSONArray("genres").toString();
            assertTrue(genres.contains("Crime") || genres.contains("Drama"));
        }
        try {
            get("movie.php?id=nope");
            throw new AssertionError("unknown id answered");
        } catch (FileNotFoundException expected) {
        }
    }
}
