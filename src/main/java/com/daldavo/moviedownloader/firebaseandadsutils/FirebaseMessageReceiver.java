/*
 * Turns each incoming Firebase Cloud Messaging message into a high-priority notification with a
 * custom layout, which opens SplashActivity when tapped. Both the data payload and the
 * notification payload are read.
 */
package com.daldavo.moviedownloader.firebaseandadsutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.daldavo.moviedownloader.R;
import com.daldavo.moviedownloader.activities.SplashActivity;

import java.util.Random;

public class FirebaseMessageReceiver extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // A message carrying both payloads posts two notifications.
        if(remoteMessage.getData().size() > 0){ showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"));}
        if(remoteMessage.getNotification() != null){ showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());}
    }


    private RemoteViews getCustomDesign(String title, String message) {
        // Example: a 200-character message becomes its first 170 characters plus "..", 172 in all.
        if (message.length() > 170) { message = message.substring(0, 170) + ".."; }
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        return remoteViews;
    }



    public void showNotification(String title, String message) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT: the PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "web_app_channel")
                .setSmallIcon(R.drawable.ic_download)
                .setDefaults(0)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContent(getCustomDesign(title, message));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; the builder's channel id matches this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("web_app_channel", "web_app", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (notificationManager != null) {
            // The id is random in 0..999, so notifications usually stack, and a repeated id
            // replaces the earlier one.
            notificationManager.notify(new Random().nextInt(1000), builder.build());
        }
    }

}
