package com.alsanor.crm.application.location;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * Asks an activity's runtime permissions and reports the outcome to the activity through
 * PermissionResultCallback. The activity hands its onRequestPermissionsResult on to this class.
 */
public class PermissionUtils {

    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }

    private final Activity activity;
    private final PermissionResultCallback callback;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
        this.callback = activity instanceof PermissionResultCallback ? (PermissionResultCallback) activity : null;
    }

    /** Grants at once when all are held; otherwise asks, first explaining why when the system says to. */
    public void check_permission(ArrayList<String> permissions, String dialog_content, final int request_code) {
        final ArrayList<String> needed = new ArrayList<>();
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (needed.isEmpty()) {
            if (callback != null) callback.PermissionGranted(request_code);
            return;
        }
        final String[] asked = needed.toArray(new String[0]);
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(dialog_content)
                    .setPositiveButton("OK", (d, which) -> ActivityCompat.requestPermissions(activity, asked, request_code))
                    .setNegativeButton("Cancel", (d, which) -> {
                        if (callback != null) callback.PermissionDenied(request_code);
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, asked, request_code);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null || grantResults.length == 0) return;
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAgain = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else neverAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        }
        if (granted.size() == grantResults.length) callback.PermissionGranted(requestCode);
        else if (neverAgain) callback.NeverAskAgain(requestCode);
        else if (!granted.isEmpty()) callback.PartialPermissionGranted(requestCode, granted);
        else callback.PermissionDenied(requestCode);
    }
}
