package com.google.firebase.remoteconfig;

import android.app.AppGlobals;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Firebase Remote Config, whose service can't be had here. Defaults come from the
 * app's defaults XML; publish stands in for the console, and the next fetch activates what it
 * published over the defaults.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> console = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The console's part: a value to hand out from the next fetch on; null takes it back. */
    public static void publish(String key, String value) {
        if (value == null) {
            console.remove(key);
        } else {
            console.put(key, value);
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Settings such as the minimum fetch interval are ignored here, so every fetch takes
        // effect, unlike Firebase, which throttles fetches by that interval.
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        defaults.clear();
        // The real SDK reads the resource through the application context it is started with.
        try (XmlResourceParser parser = AppGlobals.getInitialApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Activates synchronously and always reports true, whereas Firebase completes later and
        // reports false when nothing new was activated.
        active.clear();
        active.putAll(console);
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        return active.getOrDefault(key, defaults.getOrDefault(key, ""));
    }
}
