package com.alsanor.crm.application.initial;

import android.app.Application;
import android.content.Context;

import com.alsanor.crm.application.R;
import com.onesignal.OneSignal;
import com.alsanor.crm.application.one_signal.MyNotificationOpenedHandler;
import com.alsanor.crm.application.others.CheckInternet;

import io.intercom.android.sdk.Intercom;

/**
 * The app's Application: keeps the application context for code that has no other
 * (one_signal/*), registers the app's push-open handler and starts the support chat.
 */
public class SampleApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new CheckInternet());
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .init();
        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id));
    }
}
