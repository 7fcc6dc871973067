package com.onesignal;

/** Stand-in for OneSignal's notification: its payload. */
public class OSNotification {
    public OSNotificationPayload payload;
}
