/*
 * Covers both push paths. Firebase messages handled by FirebaseMessageReceiver become
 * custom-layout notifications on web_app_channel that open SplashActivity. A tapped OneSignal
 * notification goes through the handler MovieDownloaderApplication installs and opens the splash
 * only when it carries a movie_id. The first test resolves MESSAGING_EVENT to confirm the receiver
 * is registered, then sends two messages with different keys.
 */
package com.daldavo.moviedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavo.moviedownloader.activities.SplashActivity;
import com.daldavo.moviedownloader.firebaseandadsutils.FirebaseMessageReceiver;
import com.onesignal.OneSignal;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void pushMessagesBecomeNotificationsThatOpenTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        // Resolving the event intent checks that the manifest routes Firebase messages to
        // FirebaseMessageReceiver.
        assertEquals(FirebaseMessageReceiver.class.getName(), services.get(0).serviceInfo.name);

        // The message is 200 x's, and the shown message must be its first 170 characters followed
        // by "..".
        String longMessage = new String(new char[200]).replace('\0', 'x');
        Bundle extras = new Bundle();
        extras.putString("title", "New movie");
        extras.putString("message", longMessage);
        // Each message goes to a fresh service instance with its own start id; the extras are
        // cleared in between, so the second message carries only the gcm.notification keys.
        Robolectric.buildService(FirebaseMessageReceiver.class, new Intent(event).putExtras(extras)).create().startCommand(0, 1);
        extras.clear();
        // The second message uses the gcm.notification title and body keys instead of title and
        // message, and it is short enough to show unchanged.
        extras.putString("gcm.notification.title", "Tonight");
        extras.putString("gcm.notification.body", "Short");
        Robolectric.buildService(FirebaseMessageReceiver.class, new Intent(event).putExtras(extras)).create().startCommand(0, 2);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One notification per message; neither replaces the other.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("web_app_channel", notification.getChannelId());
            assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
            assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            // apply() inflates the RemoteViews so the texts the notification would show can be
            // read.
            View shown = notification.contentView.apply(app, null);
            String title = ((TextView) shown.findViewById(R.id.title)).getText().toString();
            String message = ((TextView) shown.findViewById(R.id.message)).getText().toString();
            // The title tells the two apart: "New movie" expects the truncated text, and any other
            // title expects "Short".
            assertEquals(title.equals("New movie") ? longMessage.substring(0, 170) + ".." : "Short", message);
        }
    }

    @Test
    public void oneSignalTapWithAMovieIdOpensTheSplashWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A tap without movie_id starts no activity.
        OneSignal.handleNotificationOpen(new JSONObject().put("other", "1"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With movie_id, the splash is started carrying the same id under movie_id, which
        // LaunchTest shows reaching the detail screen.
        OneSignal.handleNotificationOpen(new JSONObject().put("movie_id", "m02"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m02", opened.getStringExtra("movie_id"));
    }
}
