package com.alsanor.crm.application.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Checks that the app may read the position and that location is switched on; when permission
 * is held but location is off it tells the user, since no position can then be shared.
 */
public class LocationHelper {

    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /** True when the location permission is held and a provider is on. */
    public boolean checkpermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) return false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!on) Toast.makeText(context, "Please turn on location", Toast.LENGTH_LONG).show();
        return on;
    }
}
