/*
 * Shared helper for the Robolectric tests. It resets the app's static state and the stub remote
 * config, and publishes configs built from the app's defaults. It starts activities the way
 * Android would and follows the chain each one starts. It reads movie ids from the local
 * MovieApiServer or from a grid's adapter. Tests call reset first, since reset creates the server
 * and publishes its URL under the "URL" key before anything is launched.
 */
package com.daldavo.moviedownloader.firebaseandadsutils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.adapters.SeriesGridAdapter;
import com.daldavo.moviedownloader.utils.MoviesData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import movieapi.MovieApiServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part for the start and the tests: the API stand-in, the console, activity starts. */
public final class AppHost {

    /**
     * Created on the first reset and kept for all later tests; null before any reset.
     */
    public static MovieApiServer server;

    /** Puts the app's process-wide state back as at a fresh start, with the API stand-in's URL published. */
    public static void reset() throws Exception {
        if (server == null) {
            server = new MovieApiServer(0);
        }
        // Taking back every published key and then fetching leaves only the URL active, because
        // the stub's fetch replaces all active values with the published ones.
        for (String key : new String[]{"APP_CONFIG", "MORE_APPS", "MAINTENANCE", "CUSTOM_ADS_DATA"}) {
            FirebaseRemoteConfig.publish(key, null);
        }
        FirebaseRemoteConfig.publish("URL", server.url());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // These are the values the tests treat as a fresh start; the six-tap test, for one, relies
        // on maxClickCount 5 and clickCount 0.
        GetData.APP_CONFIG = "NONE";
        GetData.MORE_APPS = "NONE";
        GetData.APP_CONFIG_JSON = null;
        GetData.MORE_APPS_ARRAY = null;
        GetData.URL = null;
        AdsManager.clickCount = 0;
        AdsManager.maxClickCount = 5;
        AdsManager.bannerPlace = "0";
        AdsManager.customAds = true;
        FirebaseMessaging.getInstance().subscribedTopics.clear();
    }

    /** The default APP_CONFIG of the app's remote config defaults. */
    public static JSONObject appConfig() throws JSONException {
        // Defaults are reread from the XML on each call, but getString prefers an active value. So
        // this gives the XML default only while no fetched APP_CONFIG is active, as right after
        // reset. A value that is not JSON throws JSONException.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        return new JSONObject(FirebaseRemoteConfig.getInstance().getString("APP_CONFIG"));
    }

    /** Publishes the default APP_CONFIG with these keys of its ads object set: key, value, key, value... */
    public static void publishAds(Object... keyValues) throws JSONException {
        JSONObject config = appConfig();
        // Arguments go in pairs: keys as strings, values as anything JSONObject accepts. For
        // example, publishAds("ads_status", "1", "interstitial_click_count", 2) sets two keys. An
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            config.getJSONObject("ads").put((String) keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.publish("APP_CONFIG", config.toString());
    }

    /** Runs the main looper, frames included, until the condition holds, failing after five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 100 rounds advances the paused main looper by 50 ms and runs its due frames
        // and tasks. The real 50 ms sleep afterwards lets work on other threads, such as network
        // calls, finish before the next check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class is found by the component's name, so the intent must be explicit; the cast to
        // T is unchecked.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup takes the activity through create, start and resume, and idling afterwards runs
        // what those steps posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the launcher activity and each activity that it, and they, start in turn; returns them in order. */
    public static List<Activity> launch(Intent launch) throws ClassNotFoundException {
        List<Activity> started = new ArrayList<>();
        Intent next = launch == null ? RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()) : launch;
        // After each start, only the next intent queued by the newest activity is followed, and
        // reading it removes it. Example: splash starts home and home starts nothing, giving
        // [splash, home].
        for (; next != null; next = shadowOf(started.get(started.size() - 1)).getNextStartedActivity()) {
            started.add(start(next));
        }
        return started;
    }

    /** The ids that the API stand-in answers to this request (a movie's: its related ones). */
    public static List<String> ids(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A bare array body is wrapped as {"data": [...]}, so lists and single objects share
            // one path. An object without "data" is read from its "related" array.
            JSONObject page = body.startsWith("{") ? new JSONObject(body) : new JSONObject().put("data", new JSONArray(body));
            JSONArray movies = page.has("data") ? page.getJSONArray("data") : page.getJSONArray("related");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < movies.length(); i++) {
                ids.add(movies.getJSONObject(i).getString("_id"));
            }
            return ids;
        }
    }

    /** The ids of the movies that a grid's adapter holds, in order. */
    public static List<String> shownIds(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        for (MoviesData movie : movies(grid)) {
            ids.add(movie.getId());
        }
        return ids;
    }

    /** The movies that a grid's adapter holds, in order. */
    public static List<MoviesData> movies(RecyclerView grid) {
        try {
            // Reads the adapter's private webSeriesList by reflection, so the adapter must be a
            // SeriesGridAdapter; a renamed field fails as an AssertionError. The list is copied so
            // that later adapter changes don't alter the result.
            Field list = SeriesGridAdapter.class.getDeclaredField("webSeriesList");
            list.setAccessible(true);
            return new ArrayList<>((List<MoviesData>) list.get(grid.getAdapter()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
