package com.alsanor.crm.application.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the location posts going: LoginActivity.SetAlarm fires this every two minutes, and each
 * time it hands one post to LocationTrackService. Alarms do not survive a restart of the phone,
 * so on BOOT_COMPLETED it sets the same alarm again.
 */
public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, SensorRestarterBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            if (am != null) am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 1000 * 120, pi);
        }
        LocationTrackService.start(context);
    }
}
