/*
 * Runs when the user opens a OneSignal notification. It reads the payload's additional data and
 * starts one of two activities, chosen by the activityToBeOpened key. Any other value, or a
 * missing key, falls back to UpdataDashboard, but with no additional data at all no activity is
 * started. The handler then logs the id of any action button that was tapped.
 */
package com.alsanor.crm.application.one_signal;

import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.SampleApplication;

import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        String customKey;

        if (data != null) {
            // The null fallback makes a missing key come back as null rather than an empty string,
            // so it reaches the final else branch.
            customKey = data.optString("activityToBeOpened", null);
            if (customKey!=null && customKey.equals("UpdataDashboard")) {
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
                Intent intent=new Intent(SampleApplication.getContext(),UpdataDashboard.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity. REORDER_TO_FRONT brings an
                // existing instance forward instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                SampleApplication.getContext().startActivity(intent);

            }
            else if(customKey !=null && customKey.equals("HomePageActivity")) {
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
                // Same launch flags as the dashboard branch, with HomePageActivity as the target.
                Intent intent=new Intent(SampleApplication.getContext(),HomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                SampleApplication.getContext().startActivity(intent);

            }
            else {
                // Covers a missing key and any value other than the two names above, routing both
                // to the dashboard.
                Intent intent=new Intent(SampleApplication.getContext(),UpdataDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                SampleApplication.getContext().startActivity(intent);
            }

        }

        // ActionTaken means one of the notification's action buttons was pressed, rather than the
        // notification body being opened.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            if (!result.action.actionID.equals("ActionOne"))
                result.action.actionID.equals("ActionTwo");

        }

    }

}
