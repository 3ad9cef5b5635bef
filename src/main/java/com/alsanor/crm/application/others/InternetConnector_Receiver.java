/*
 * Broadcast receiver that queries the active network only while CheckInternet.isActivityVisible()
 * reports true.
 */
package com.alsanor.crm.application.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InternetConnector_Receiver  extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            boolean val2 = CheckInternet.isActivityVisible(); // Check if app is background or foreground

            Log.i("Activity is Visible ", "Is activity visible : "+val2);

            if (val2) // Check if app is background or foreground
            {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed system service lookup, is printed and swallowed so
            // the broadcast ends normally.
            e.printStackTrace();
        }
    }
}
