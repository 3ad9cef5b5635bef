// Stand-in for the OneSignal push SDK (not served here): a notification as shown on the device.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
    public int androidNotificationId;
}
