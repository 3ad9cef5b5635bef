package com.alsanor.crm.application;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import crmserver.CrmServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend replacement runs in this JVM, emptied before each test. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppRun {

    @BeforeClass
    public static void server() {
        CrmServer.start();
    }

    @Before
    public void emptyServer() {
        CrmServer.reset();
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.alsanor.crm.application.SessionManager.Sessiondata.class, "instance", null);
    }

    /** Lets the replies of this test's AsyncTasks land in this test, not in the next one. */
    @After
    public void landReplies() {
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            try {
                shadowOf(getMainLooper()).idle();
            } catch (RuntimeException e) { // a screen the test has left, laid out no more, taking a late reply
                System.out.println("after the test: " + e);
            }
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as a phone's launcher does. */
    public static Activity launch() {
        Intent intent = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alsanor.crm.application");
        return start(intent);
    }

    /** From the launcher, logs the demo user in through the login screen; returns the screen login opens. */
    public static Activity login() {
        Activity login = launch();
        ((TextView) login.findViewById(R.id.edt_email)).setText("demo@crm.example");
        ((TextView) login.findViewById(R.id.edt_password)).setText("demo123");
        login.findViewById(R.id.btn_login).performClick();
        return next(login, com.alsanor.crm.application.home.UpdataDashboard.class);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and with it the replies of the app's AsyncTasks) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity that {@code from} starts, and starts it. */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Waits for {@code from} to start an activity of the given class (passing over others), and starts it. */
    public static Activity next(Activity from, Class<? extends Activity> wanted) {
        Intent[] started = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName()))
                    return (started[0] = i) != null;
            return false;
        });
        return start(started[0]);
    }

    /** Taps the view with the given id on {@code from} and returns the activity of the given class it starts. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> wanted) {
        from.findViewById(viewId).performClick();
        return wanted.cast(next(from, wanted));
    }

    /** The text the screen shows, one view a line. */
    public static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    /** The text a view shows, one view a line. */
    public static String screen(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shown view whose text is exactly the given one. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps an action of the screen's toolbar once the menu holds it. */
    public static void menu(Activity a, int id) {
        menu(a, id, R.id.toolbar);
    }

    public static void menu(Activity a, int id, int toolbar) {
        Toolbar bar = a.findViewById(toolbar);
        waitFor("menu action", () -> bar.getMenu().findItem(id) != null);
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** Types into the toolbar's search box. */
    public static void search(Activity a, String text) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        waitFor("search action", () -> bar.getMenu().findItem(R.id.action_search) != null);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /** Selects the spinner's entry with the given text, as a user's pick does. */
    public static void pick(Spinner s, String text) {
        Adapter a = s.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i).toString().equals(text)) {
                s.setSelection(i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no entry " + text);
    }

    /** The rows of the list's first group. */
    public static int rows(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        return a == null || a.getGroupCount() == 0 ? 0 : a.getChildrenCount(0);
    }
}
