/*
 * Starts OneSignal once when the process creates the application, giving it a
 * NotificationOpenedHandler built on this application.
 */
package com.daldavo.moviedownloader;

import android.app.Application;

import com.daldavo.moviedownloader.notificationhandler.NotificationOpenedHandler;
import com.onesignal.OneSignal;

/**
 * Registers the handler that opens a tapped OneSignal notification.
 */
public class MovieDownloaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // startInit returns a builder, so the handler is set on it before init() finishes the
        // setup.
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenedHandler(this)).init();
    }
}
