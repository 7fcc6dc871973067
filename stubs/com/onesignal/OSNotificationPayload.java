package com.onesignal;

import org.json.JSONObject;

/** Stand-in for OneSignal's notification payload: the additional data sent with it. */
public class OSNotificationPayload {
    public JSONObject additionalData;
}
