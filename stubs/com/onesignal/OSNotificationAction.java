package com.onesignal;

/** Stand-in for OneSignal's notification action: how the notification was opened. */
public class OSNotificationAction {
    public ActionType type;

    public enum ActionType { Opened, ActionTaken }
}
