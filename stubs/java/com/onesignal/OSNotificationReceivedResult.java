// Stand-in for the OneSignal push SDK (not served here): a notification that has just arrived.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
