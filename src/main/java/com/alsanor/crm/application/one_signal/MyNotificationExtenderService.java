/*
 * Steps into OneSignal notification handling before the notification is shown.
 * onNotificationProcessing passes each received result to overrideSettingsExtender. That method
 * builds OverrideSettings whose extender adds a large icon and an accent color to the builder,
 * then displays the notification with those settings and logs the Android notification id.
 */
package com.alsanor.crm.application.one_signal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.initial.SampleApplication;

import java.math.BigInteger;

public class MyNotificationExtenderService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // The notification is displayed inside this call, so by the time true is returned it is
        // already on screen.
        overrideSettingsExtender(receivedResult);

        // Returning true tells the OneSignal SDK that the notification was handled here, so the
        // SDK does not show its own default copy as well.
        return true;
    }

    private void overrideSettingsExtender(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Uses the application context exposed by SampleApplication rather than the
                // service's own context to load the icon resource.
                Resources res = SampleApplication.getContext().getResources();
                // The icon is decoded again every time the extender runs, once per displayed
                // notification.
                Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.main_icons);

                // Parsing through BigInteger with radix 16 accepts a value above
                // Integer.MAX_VALUE, which Integer.parseInt would reject. intValue() then keeps
                // the low 32 bits as the signed int that setColor expects.
                BigInteger myColor = new BigInteger("FF0000FF", 16);
                // Sets the large icon of the notification.
                builder.setLargeIcon(bitmap);
                // Sets the accent color of the notification.
                return builder.setColor(myColor.intValue());
            }
        };
        // Calls extend on the builder and posts the notification. The returned result carries the
        // Android notification id that is logged below.
        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);
    }



}
