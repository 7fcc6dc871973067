/*
 * Handles taps on OneSignal notifications. When the notification's extra data carries a movie_id,
 * it starts SplashActivity with that id as an extra; otherwise the tap does nothing here.
 */
package com.daldavo.moviedownloader.notificationhandler;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.daldavo.moviedownloader.activities.SplashActivity;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler{

    Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        if (data != null && data.has("movie_id")) {
            //Open the splash screen with the movie id
            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed because the activity is started from a plain Context rather than
            // an Activity. REORDER_TO_FRONT brings an existing SplashActivity forward instead of
            // stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // optString returns the value's text form, so a numeric id 42 arrives as "42".
            intent.putExtra("movie_id",data.optString("movie_id"));
            context.startActivity(intent);
        }
    }
}
