// Stand-in for the OneSignal push SDK (not served here): how the user opened a notification.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    /** The pressed button's id, for ActionTaken. */
    public String actionID;
}
