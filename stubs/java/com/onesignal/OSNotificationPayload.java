// Stand-in for the OneSignal push SDK (not served here): what a push notification carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    /** The sender's custom key/value data, or null when it sent none. */
    public JSONObject additionalData;
}
