// Stand-in for the OneSignal push SDK (not served here): the id of a notification that was shown.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
