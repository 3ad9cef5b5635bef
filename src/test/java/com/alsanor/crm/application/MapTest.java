package com.alsanor.crm.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.location.LocationTrackService;
import com.alsanor.crm.application.location.SensorRestarterBroadcastReceiver;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.one_signal.MyNotificationExtenderService;
import com.alsanor.crm.application.others.CheckInternet;
import com.alsanor.crm.application.others.PicassoSampleActivity;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team map, location history, the background location post, push notifications, the photo screen, the network receiver. */
public class MapTest extends AppRun {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void teamMapPicksUsersAndPostsOwnPosition() {
        secondUser();
        position(40.5, -88.25);
        MapActivity m = open(login(), R.id.layout_location, MapActivity.class);
        assertEquals("All\nDana Demo\nSam Field\n", picker(m));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sam Field");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((Toolbar) m.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.load, 0);
        waitFor("the own position posted", () -> located("1").s("lat").equals("40.5"));
        assertEquals("-88.25", located("1").s("lng"));
        waitFor("the reload", () -> idle(page(m, 0)));
        assertEquals("All\nDana Demo\nSam Field\n", picker(m));
    }

    @Test
    public void mapWithNobodyLocatedPostsTheOwnPositionAndHasNobodyToPick() {
        nobodyLocated();
        position(40.5, -88.25);
        MapActivity m = open(login(), R.id.layout_location, MapActivity.class);
        waitFor("the own position posted", () -> located("1") != null);
        assertEquals("40.5 -88.25", located("1").s("lat") + " " + located("1").s("lng"));
        page(m, 0).findViewById(R.id.fab).performClick();
        assertEquals("Unable to find user !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportListsADaysPositionsWithItsMessages() {
        secondUser();
        synchronized (Store.class) {
            Store.add(Store.LOCATION, "1", "1", Store.rec("user", "1", "lat", "39.8", "lng", "-89.6", "address", ""));
            Store.add(Store.LOCATION, "1", "1", Store.rec("user", "1", "lat", "0.0", "lng", "0.0", "address", ""));
        }
        MapActivity m = open(login(), R.id.layout_location, MapActivity.class);
        ((ViewPager) m.findViewById(R.id.viewpager)).setCurrentItem(1);
        View report = page(m, 1);
        waitFor("today's positions", () -> screen(report).contains("Location is not enabled"));
        assertTrue(screen(report).startsWith("Dana Demo\n"));
        assertTrue(screen(report).contains("1 Market Street, Springfield, IL") && screen(report).contains("Unable to find location"));
        report.findViewById(R.id.text_id).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sam Field");
        waitFor("Sam's positions", () -> screen(report).contains("2 Mill Road") && !screen(report).contains("Market Street"));
        report.findViewById(R.id.text_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty day", () -> "Unable to locate !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen(report).contains("2 Mill Road"));
    }

    @Test
    public void backgroundPostNeedsAFixThenShowsOnTheTeamMap() throws Exception {
        nobodyLocated();
        Activity home = login();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(SensorRestarterBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        runLocationJob();
        assertNull("no fix, nothing sent", located("1"));
        position(41.25, -87.5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runLocationJob();
        assertEquals("41.25 -87.5", located("1").s("lat") + " " + located("1").s("lng"));
        MapActivity m = open(home, R.id.layout_location, MapActivity.class);
        assertEquals("All\nDana Demo\n", picker(m));
    }

    @Test
    public void pushIsShownAndItsTapOpensTheNamedScreen() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent push = new Intent(app, MyNotificationExtenderService.class).putExtra(NotificationExtenderService.EXTRA_TITLE, "New lead")
                .putExtra(NotificationExtenderService.EXTRA_BODY, "Peter Parsons is yours")
                .putExtra(NotificationExtenderService.EXTRA_DATA, "{\"activityToBeOpened\":\"HomePageActivity\"}");
        Robolectric.buildService(MyNotificationExtenderService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New lead", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0xFF0000FF, shown.color);
        shown.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MyNotificationExtenderService.class, tapped).create().startCommand(0, 2);
        Intent[] opened = new Intent[1];
        waitFor("the named screen", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomePageActivity.class.getName(), opened[0].getComponent().getClassName());
        Activity dash = start(opened[0]);
        waitFor("the dashboard", () -> screen(dash).contains("UNNOTICED"));
    }

    @Test
    public void openedPushWithoutAKnownScreenGoesToTheHomeDashboardAndWithoutDataNowhere() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        OneSignal.handleNotificationOpen(opened(null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        OneSignal.handleNotificationOpen(opened(new JSONObject().put("activityToBeOpened", "Reports")));
        assertEquals("com.alsanor.crm.application.home.UpdataDashboard",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quoteImageOpensFullScreen() throws Exception {
        Activity home = login();
        QuoteMainActivity quotes = open(home, R.id.layout_quotes, QuoteMainActivity.class);
        waitFor("the quotes", () -> find(quotes.getWindow().getDecorView(), "QT0001") != null);
        click(quotes.getWindow().getDecorView(), "QT0001");
        QuoteDeatailsPageActivity details = (QuoteDeatailsPageActivity) next(quotes, QuoteDeatailsPageActivity.class);
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(2);
        details.findViewById(R.id.fab_doc).performClick();
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        GridView grid = page(details, 2).findViewById(R.id.Image_gallery);
        waitFor("the image", () -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.img_camera).performClick();
        Activity photo = next(details, PicassoSampleActivity.class);
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) photo.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        byte[] uploaded = photo.getIntent().getByteArrayExtra("img_byte");
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(sent.getWidth() + "x" + sent.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        Toolbar bar = photo.findViewById(R.id.toolbar_lead);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void networkChangeIsLookedAtOnlyWhileAScreenIsShown() throws Exception {
        ReflectionHelpers.setStaticField(CheckInternet.class, "resumed", 0);
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> login = Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
        assertEquals("Is activity visible : true", networkChange());
        login.pause();
        assertEquals("Is activity visible : false", networkChange());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private String networkChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Activity is Visible ");
        return logs.get(logs.size() - 1).msg;
    }

    private static void nobodyLocated() {
        synchronized (Store.class) {
            for (Store.Rec l : Store.rows(Store.LOCATION, "1")) Store.remove(Store.LOCATION, l);
        }
    }

    /** A second member of the organisation, located today in another place. */
    private static void secondUser() {
        synchronized (Store.class) {
            Store.Rec sam = Store.add(Store.USER, null, null, Store.rec("name", "Sam Field", "email", "sam@crm.example", "password", "x", "mobile", "+1 555 0101"));
            Store.join(sam.id(), "1", "Executive");
            Store.add(Store.LOCATION, "1", sam.id(), Store.rec("user", sam.id(), "lat", "39.9", "lng", "-89.7", "address", "2 Mill Road, Springfield, IL"));
        }
    }

    /** The phone's position, as Android's location service gives it (permission held, GPS on). */
    private void position(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Runs the location job the receiver handed to the job scheduler, as the system would. */
    private void runLocationJob() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(LocationTrackService.class.getName(), js.getAllPendingJobs().get(0).getService().getClassName());
        LocationTrackService s = Robolectric.buildService(LocationTrackService.class).create().get();
        ReflectionHelpers.callInstanceMethod(s, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        js.cancelAll();
    }

    /** The user's newest position on the server, or null. */
    private static Store.Rec located(String user) {
        synchronized (Store.class) {
            List<Store.Rec> l = Store.newest(Store.where(Store.rows(Store.LOCATION, "1"), "user", user));
            return l.isEmpty() ? null : l.get(0);
        }
    }

    /** Once the map's users are loaded, opens its user picker and returns the names it lists. */
    private static String picker(Activity m) {
        waitFor("the map's users", () -> idle(page(m, 0)));
        page(m, 0).findViewById(R.id.fab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen(ShadowDialog.getLatestDialog().findViewById(R.id.reassign_list));
    }

    private static boolean idle(View page) {
        return page.findViewById(R.id.progress_bar_id).getVisibility() != View.VISIBLE;
    }

    private static OSNotificationOpenResult opened(JSONObject data) {
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.notification = new OSNotification();
        r.notification.payload = new OSNotificationPayload();
        r.notification.payload.additionalData = data;
        r.action = new OSNotificationAction();
        r.action.type = OSNotificationAction.ActionType.Opened;
        return r;
    }

    private static View page(Activity a, int position) {
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** Taps the shown text, or the list row showing it. */
    private static void click(View root, String shown) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View v = find(root, shown);
        if (v == null) throw new AssertionError("nothing shows " + shown);
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.hasOnClickListeners()) { c.performClick(); break; }
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
