// Stand-in for support-v13's ActivityCompat (library not served here): the support-v4 helpers under the v13 name.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
