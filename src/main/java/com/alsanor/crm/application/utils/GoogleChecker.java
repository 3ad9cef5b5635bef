package com.alsanor.crm.application.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * App update check: asks the app store for the latest published version and, when it is newer
 * than the installed one, offers to open the app's store page.
 * STAND-IN: there is no app store to ask here, so the store lookup (storeVersion) answers with the
 * installed version, i.e. "no newer version", and no prompt is shown.
 */
public class GoogleChecker {
    private final Activity activity;
    private final boolean showPrompt;

    public GoogleChecker(Activity activity, boolean showPrompt) {
        this.activity = activity;
        this.showPrompt = showPrompt;
        new AsynStoreVersion().execute();
    }

    private String installedVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Stand-in for the store lookup of the published version name.
     */
    private String storeVersion() {
        return installedVersion();
    }

    /**
     * Compares dotted version names part by part as numbers, e.g. "1.10" is newer than "1.9".
     */
    static boolean isNewer(String candidate, String current) {
        if (candidate == null || current == null) {
            return false;
        }
        String[] a = candidate.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class AsynStoreVersion extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return storeVersion();
        }

        @Override
        protected void onPostExecute(final String published) {
            if (!showPrompt || activity.isFinishing() || !isNewer(published, installedVersion())) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("Update available")
                    .setMessage("Version " + published + " is available. Update now?")
                    .setPositiveButton("Update", (dialog, which) -> {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}
