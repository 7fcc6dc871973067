package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message, whose servers can't be had here. Its extras
 * are the data payload, except "gcm.notification.title" and "gcm.notification.body", which make
 * the notification payload.
 */
public class RemoteMessage {

    private static final String NOTIFICATION = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            // Only the notification prefix is filtered here; Firebase also leaves out its other
            // reserved keys, such as those starting with "google." or "gcm.", from the data.
            if (!key.startsWith(NOTIFICATION)) {
                data.put(key, extras.getString(key));
            }
        }
        notification = extras.containsKey(NOTIFICATION + "title") || extras.containsKey(NOTIFICATION + "body")
                ? new Notification(extras.getString(NOTIFICATION + "title"), extras.getString(NOTIFICATION + "body"))
                : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
