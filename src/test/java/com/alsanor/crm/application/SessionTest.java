package com.alsanor.crm.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.initial.ForgetActivity;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.initial.MyIntro;
import com.alsanor.crm.application.initial.SupportActivity;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.task.TaskMailActivity;
import com.alsanor.crm.application.task.TaskMainPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppRun {

    @Test
    public void logInChecksFieldsRemembersAndFillsTheSession() {
        Activity login = launch();
        click(login, R.id.btn_login);
        assertEquals("Please enter email id !", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_email, "demo@crm.example");
        click(login, R.id.btn_login);
        assertEquals("Please enter password !", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        waitFor("the server's refusal", () -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Sessiondata.getInstance().getUser_token());

        type(login, R.id.edt_password, "demo123");
        click(login, R.id.remember);
        click(login, R.id.btn_login);
        next(login, UpdataDashboard.class);
        assertTrue(prefs("loginPrefs").getBoolean("saveLogin", false));
        assertEquals("demo123", prefs("loginPrefs").getString("password", ""));
        SharedPreferences status = prefs("loginPrefs_status");
        String token = Sessiondata.getInstance().getUser_token();
        assertEquals(token, status.getString("status", ""));
        assertEquals("Example Trading Co", status.getString("organization_name", ""));
        assertEquals("1", status.getString("dashdialog", ""));
        assertEquals("Dana Demo", Sessiondata.getInstance().getLoginObject_session().getUsername());
        synchronized (Store.class) {
            assertEquals("1", Store.session(token)[1]);
        }
    }

    @Test
    public void secondStartLogsInWithTheStoredToken() {
        login();
        String token = Sessiondata.getInstance().getUser_token();
        Sessiondata.getInstance().setUser_token("");
        next(launch(), UpdataDashboard.class);
        assertEquals(token, Sessiondata.getInstance().getUser_token());
    }

    @Test
    public void firstStartShowsTheIntroOnce() {
        Activity intro = next(launch(), MyIntro.class);
        assertTrue(screen(intro).contains("1 / "));
        click(intro, R.id.intro_skip);
        assertTrue(intro.isFinishing());
        Activity again = launch();
        try {
            Thread.sleep(500); // the intro check runs on a thread of its own
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void signUpInlineThenLogInAsTheNewUser() {
        signUp("Sam Seller", "sam@crm.example");
        synchronized (Store.class) {
            assertNotNull(Store.userByEmail("sam@crm.example"));
        }
        prefs("loginPrefs_status").edit().clear().commit();
        Activity login = launch();
        assertEquals("sam@crm.example", ((TextView) login.findViewById(R.id.edt_email)).getText().toString());
        click(login, R.id.btn_login);
        next(login, UpdataDashboard.class);
        assertEquals("Sam Seller", prefs("loginPrefs_status").getString("name", ""));
    }

    @Test
    public void forgotPasswordFromBothLinks() {
        Activity login = launch();
        ForgetActivity forget = open(login, R.id.forget_password, ForgetActivity.class);
        type(forget, R.id.edt_email, "nobody@crm.example");
        click(forget, R.id.btn_submit);
        waitFor("refusal", () -> "No account is registered with this email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        type(forget, R.id.edt_email, "demo@crm.example");
        click(forget, R.id.btn_submit);
        waitFor("the screen to close", forget::isFinishing);
        synchronized (Store.class) {
            assertEquals(1, Store.where(Store.rows(Store.MAIL, null), "to", "demo@crm.example").size());
        }
        open(login, R.id.layout_forget, ForgetActivity.class);
    }

    @Test
    public void logOutFromTheDrawer() {
        Activity home = login();
        String token = Sessiondata.getInstance().getUser_token();
        click(home, R.id.layout_logout);
        confirm();
        next(home, LoginActivity.class);
        assertTrue(prefs("loginPrefs_status").getAll().isEmpty());
        synchronized (Store.class) {
            assertNull(Store.session(token));
        }
    }

    @Test
    public void switchAccountFromTheDrawerList() {
        Activity home = switchTo(login(), 1, "Example Trading Branch", "2");
        Activity tasks = open(home, R.id.layout_tasks, TaskMainPage.class);
        switchTo(tasks, 0, "Example Trading Co", "1");
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenKeepsTheScreen() {
        Activity leads = open(login(), R.id.layout_leads, LeadActivity.class);
        waitFor("loads to end", () -> Sessiondata.getInstance().getBACK_Condition());
        DrawerLayout drawer = (DrawerLayout) leads.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        leads.onBackPressed();
        assertFalse(leads.isFinishing());
    }

    @Test
    public void drawerLeavesOutTicketsForAnOrganisationWithoutThem() {
        Activity home = switchTo(login(), 1, "Example Trading Branch", "2");
        for (Activity screen : new Activity[]{home, open(home, R.id.layout_dash, HomePageActivity.class)}) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_leads).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.layout_tickets).getVisibility());
        }
    }

    /** On a screen with the drawer, opens the account list and taps row {@code row}; returns the screen, started anew. */
    private static Activity switchTo(Activity screen, int row, String org, String orgId) {
        ListView list = (ListView) screen.findViewById(R.id.switch_list);
        waitFor("two accounts", () -> list.getAdapter().getCount() == 2);
        click(screen, R.id.img_down);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_list).getVisibility());
        View tapped = list.getAdapter().getView(row, null, list);
        assertEquals(org, ((TextView) tapped.findViewById(R.id.txt_compoanyname)).getText().toString());
        tapped.findViewById(R.id.layout_tab).performClick();
        Activity again = next(screen, screen.getClass());
        assertEquals(org, prefs("loginPrefs_status").getString("organization_name", ""));
        synchronized (Store.class) {
            assertEquals(orgId, Store.session(Sessiondata.getInstance().getUser_token())[1]);
        }
        return again;
    }

    @Test
    public void clearDemoDataFromTheDrawer() {
        Activity home = login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_demodata).getVisibility());
        click(home, R.id.layout_demodata);
        confirm();
        Activity reloaded = next(home, UpdataDashboard.class);
        assertEquals(View.GONE, reloaded.findViewById(R.id.layout_demodata).getVisibility());
        synchronized (Store.class) {
            assertFalse(Store.hasDemo("1"));
        }
    }

    @Test
    public void clearingDemoDataOnAModuleHomeFinishesTheOldScreen() {
        Activity tasks = open(login(), R.id.layout_tasks, TaskMainPage.class);
        click(tasks, R.id.layout_demodata);
        confirm();
        Activity reloaded = next(tasks, TaskMainPage.class);
        assertEquals(View.GONE, reloaded.findViewById(R.id.layout_demodata).getVisibility());
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void setupWizardStoresTheOrganisation() {
        Activity home = signUp("Pat Owner", "pat@crm.example");
        ListView list = (ListView) home.findViewById(R.id.switch_list);
        waitFor("the account list", () -> list.getAdapter().getCount() == 1);
        Dialog wizard = dialogWith(R.id.txt_next);
        for (int i = 0; i < 4; i++) wizard.findViewById(R.id.txt_next).performClick();
        TextView company = (TextView) wizard.findViewById(R.id.edt_company);
        assertEquals("Please enter the company name", company.getError().toString());
        company.setText("Pat Trading");
        wizard.findViewById(R.id.txt_next).performClick();
        wizard.findViewById(R.id.txt_next).performClick();
        TextView phone = (TextView) wizard.findViewById(R.id.phone_number_edt);
        assertEquals("Please enter the phone number", phone.getError().toString());
        phone.setText("5550123");
        wizard.findViewById(R.id.txt_next).performClick();
        waitFor("the wizard to be done", () -> "1".equals(prefs("loginPrefs_status").getString("dashdialog", "")));
        synchronized (Store.class) {
            Store.Rec org = Store.org(Store.session(Sessiondata.getInstance().getUser_token())[1]);
            assertEquals("Pat Trading", org.s("name"));
            assertEquals("5550123", org.s("phone"));
            assertTrue(org.s("timezone").contains("Asia/Kolkata"));
            assertFalse(org.s("currency").isEmpty());
        }
    }

    @Test
    public void supportPageShowsContactsAndItsMailLinkComposes() {
        SupportActivity support = open(login(), R.id.layout_myprofile, SupportActivity.class);
        TextView mail = (TextView) support.findViewById(R.id.edt_email);
        waitFor("the support details", () -> mail.getText().toString().equals("support@crm.example"));
        assertTrue(screen(support).contains("Free trial"));
        TaskMailActivity compose = open(support, R.id.edt_email, TaskMailActivity.class);
        assertEquals("support@crm.example", compose.getIntent().getStringExtra("to"));
    }

    @Test
    public void supportLinksDoNothingUntilTheSupportReplyLands() {
        Activity home = login();
        SupportActivity support;
        synchronized (Store.class) { // the support reply is held back
            support = open(home, R.id.layout_myprofile, SupportActivity.class);
            for (int link : new int[]{R.id.img_fb, R.id.img_in, R.id.img_twitter, R.id.edt_textwebsite})
                click(support, link);
            for (Intent started; (started = shadowOf(support).getNextStartedActivity()) != null; ) // (passing over permission requests)
                assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
        waitFor("the support details", () -> ((TextView) support.findViewById(R.id.edt_email)).length() > 0);
        click(support, R.id.img_in);
        assertEquals("https://linkedin.example/company/crm", shadowOf(support).getNextStartedActivity().getDataString());
    }

    @Test
    public void avatarOpensTheSignedInUsersProfile() {
        UpdateProfilePage demo = open(login(), R.id.img_profile, UpdateProfilePage.class);
        assertEquals("My Profile", demo.getSupportActionBar().getTitle());
        assertEquals("Dana Demo|demo@crm.example|+1 555 0100", profile(demo));
        prefs("loginPrefs_status").edit().clear().commit();
        UpdateProfilePage sam = open(signUp("Sam Seller", "sam@crm.example"), R.id.img_profile, UpdateProfilePage.class);
        assertEquals("Sam Seller|sam@crm.example|", profile(sam));
    }

    private static String profile(Activity a) {
        return ((TextView) a.findViewById(R.id.edt_username)).getText() + "|" + ((TextView) a.findViewById(R.id.edt_email_id)).getText()
                + "|" + ((TextView) a.findViewById(R.id.edt_phone)).getText();
    }

    @Test
    public void signUpRefusesABadOrTakenEmail() {
        Activity login = launch();
        click(login, R.id.signup_page);
        type(login, R.id.edt_user, "Dana Again");
        type(login, R.id.edt_email, "dana-at-example");
        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals("Enter a valid email address", ((TextView) login.findViewById(R.id.edt_email)).getError().toString());
        type(login, R.id.edt_email, "demo@crm.example");
        click(login, R.id.btn_login);
        waitFor("the server's refusal", () -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Sessiondata.getInstance().getUser_token());
        assertTrue(prefs("loginPrefs_status").getString("status", "").isEmpty());
    }

    @Test
    public void switchIsRefusedOnceTheAccountIsUsedOnAnotherDevice() {
        Activity home = login();
        ListView list = (ListView) home.findViewById(R.id.switch_list);
        waitFor("two accounts", () -> list.getAdapter().getCount() == 2);
        synchronized (Store.class) {
            Store.user("1").put("android_id", "another-device");
        }
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_tab).performClick();
        waitFor("the server's refusal", () -> "Unable to switch to this account".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Example Trading Co", prefs("loginPrefs_status").getString("organization_name", ""));
    }

    /** From the launcher, signs a new user up on the login screen's inline form; returns the dashboard it opens. */
    private static Activity signUp(String name, String email) {
        Activity login = launch();
        click(login, R.id.signup_page);
        assertEquals("Signup", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
        type(login, R.id.edt_user, name);
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);
        return next(login, UpdataDashboard.class);
    }

    /** Presses OK on the PromptFeedback dialog showing. */
    private static void confirm() {
        dialogWith(R.id.prompt_positive).findViewById(R.id.prompt_positive).performClick();
    }

    /** The latest dialog showing a view with this id (progress dialogs of the dashboard's tabs come and go). */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        assertNotNull(found);
        return found;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static SharedPreferences prefs(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
