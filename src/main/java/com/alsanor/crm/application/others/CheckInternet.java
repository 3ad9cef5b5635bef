package com.alsanor.crm.application.others;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells InternetConnector_Receiver whether one of the app's screens is in front. The
 * Application registers it for the activity lifecycle and it counts the resumed activities.
 */
public class CheckInternet implements Application.ActivityLifecycleCallbacks {

    private static int resumed;

    public static boolean isActivityVisible() {
        return resumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = Math.max(0, resumed - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
