// Stand-in for the OneSignal push SDK (not served here): service that receives each notification, lets the app process and display it, and turns a tap on it into an open.
package com.onesignal;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * A notification arrives as an Intent to the subclass with the String extras EXTRA_TITLE, EXTRA_BODY and
 * EXTRA_DATA (a JSON object). Its shown notification, when tapped, comes back with ACTION_OPENED and is
 * handed to OneSignal's opened handler.
 */
public abstract class NotificationExtenderService extends IntentService {
    public static final String ACTION_OPENED = "com.onesignal.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "title", EXTRA_BODY = "body", EXTRA_DATA = "additionalData";
    private static final String EXTRA_ID = "androidNotificationId", CHANNEL = "default";

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
        public Integer androidNotificationId;
    }

    private Intent mCurrent;
    private OSNotificationDisplayedResult mDisplayed;

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /** Return true when the app has dealt with the notification; false shows it as it came. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = intent.getStringExtra(EXTRA_TITLE);
        payload.body = intent.getStringExtra(EXTRA_BODY);
        String data = intent.getStringExtra(EXTRA_DATA);
        try {
            payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            payload.additionalData = null;
        }
        if (ACTION_OPENED.equals(intent.getAction())) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = new OSNotification();
            result.notification.payload = payload;
            result.notification.androidNotificationId = intent.getIntExtra(EXTRA_ID, 0);
            result.action = new OSNotificationAction();
            result.action.type = OSNotificationAction.ActionType.Opened;
            OneSignal.handleNotificationOpen(result);
            return;
        }
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = payload;
        mCurrent = intent;
        mDisplayed = null;
        if (!onNotificationProcessing(received) && mDisplayed == null) displayNotification(new OverrideSettings());
        mCurrent = null;
    }

    /** Shows the notification being processed, changed by the settings' extender. */
    protected final OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        if (mCurrent == null) return null;
        int id = settings.androidNotificationId != null ? settings.androidNotificationId : new Random().nextInt();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(this, getClass()).setAction(ACTION_OPENED).putExtras(mCurrent).putExtra(EXTRA_ID, id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(mCurrent.getStringExtra(EXTRA_TITLE))
                .setContentText(mCurrent.getStringExtra(EXTRA_BODY))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
        if (settings.extender != null) builder = settings.extender.extend(builder);
        nm.notify(id, builder.build());
        mDisplayed = new OSNotificationDisplayedResult();
        mDisplayed.androidNotificationId = id;
        return mDisplayed;
    }
}
