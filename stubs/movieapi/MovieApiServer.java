package movieapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's movie server, which can't be had here. It serves the movies of
 * stubs/movieapi/movies.json on loopback at the port its caller chooses (0: any free one):
 * movies, movies.php?page=N, search.php?sort=S&amp;genre=G&amp;keywords=K and movie.php?id=ID.
 * Image paths in the file are answered as URLs on this server, which has no images to give.
 */
public class MovieApiServer {

    public static final int PAGE_SIZE = 8;
    private final HttpServer server;
    private final List<JSONObject> movies = new ArrayList<>();

    public MovieApiServer(int port) throws IOException, JSONException {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/movieapi/movies.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++) {
            movies.add(all.getJSONObject(i));
        }
        movies.sort(Comparator.comparingLong((JSONObject movie) -> movie.optLong("released")).reversed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in "/", that the app's remote config key URL takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body = null;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/movies":
                    body = summaries(movies).toString();
                    break;
                case "/movies.php":
                    body = page(Integer.parseInt(query.getOrDefault("page", "1")));
                    break;
                case "/search.php":
                    body = search(query.getOrDefault("sort", ""), query.getOrDefault("genre", ""), query.getOrDefault("keywords", ""));
                    break;
                case "/movie.php":
                    body = movie(query.get("id"));
                    break;
            }
        } catch (JSONException | NumberFormatException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String page(int page) throws JSONException {
        int totalPages = (movies.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        // A page before the first or after the last is empty.
        int from = page < 1 ? movies.size() : Math.min((page - 1) * PAGE_SIZE, movies.size());
        List<JSONObject> slice = movies.subList(from, Math.min(from + PAGE_SIZE, movies.size()));
        return new JSONObject().put("total_pages", totalPages).put("data", summaries(slice)).toString();
    }

    private String search(String sort, String genre, String keywords) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject movie : movies) {
            String title = movie.getString("title").toLowerCase(Locale.ROOT);
            boolean matches = genre.isEmpty() || hasGenre(movie, genre);
            for (String word : keywords.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                matches &= title.contains(word);
            }
            if (matches) {
                found.add(movie);
            }
        }
        switch (sort) {
            case "rating":
                found.sort(Comparator.comparingDouble((JSONObject movie) -> movie.optDouble("rating")).reversed());
                break;
            case "year":
                found.sort(Comparator.comparingInt((JSONObject movie) -> movie.optInt("year")).reversed());
                break;
            case "title":
                found.sort(Comparator.comparing((JSONObject movie) -> movie.optString("title")));
                break;
        }
        return summaries(found).toString();
    }

    private String movie(String id) throws JSONException {
        for (JSONObject movie : movies) {
            if (movie.getString("_id").equals(id)) {
                List<JSONObject> related = new ArrayList<>();
                for (JSONObject other : movies) {
                    if (other != movie && sharesGenre(movie, other)) {
                        related.add(other);
                    }
                }
                JSONObject full = new JSONObject(movie.toString());
                JSONObject images = full.getJSONObject("images");
                for (String kind : new String[]{"poster", "fanart", "banner"}) {
                    images.put(kind, url() + images.getString(kind));
                }
                return full.put("related", summaries(related)).toString();
            }
        }
        return null;
    }

    private static boolean hasGenre(JSONObject movie, String genre) throws JSONException {
        JSONArray genres = movie.getJSONArray("genres");
        for (int i = 0; i < genres.length(); i++) {
            if (genres.getString(i).equalsIgnoreCase(genre)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sharesGenre(JSONObject movie, JSONObject other) throws JSONException {
        JSONArray genres = movie.getJSONArray("genres");
        for (int i = 0; i < genres.length(); i++) {
            if (hasGenre(other, genres.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private JSONArray summaries(List<JSONObject> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject movie : list) {
            array.put(new JSONObject()
                    .put("_id", movie.getString("_id"))
                    .put("poster", url() + movie.getJSONObject("images").getString("poster"))
                    .put("rating", movie.get("rating")));
        }
        return array;
    }
}
