package com.alsanor.crm.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.opportunities.SearchAccountName;
import com.alsanor.crm.application.opportunities.SearchContactName;
import com.alsanor.crm.application.tickets.AddTicketsActivity;
import com.alsanor.crm.application.tickets.EditTicketActivity;
import com.alsanor.crm.application.tickets.ServiceReportViewpage;
import com.alsanor.crm.application.tickets.TicketAllFilter;
import com.alsanor.crm.application.tickets.TicketDetailsPage;
import com.alsanor.crm.application.tickets.TicketMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tickets: the home tabs, filter, add, details with its tabs, and edit, from the app's start. */
public class TicketsTest extends AppRun {

    /** Controllers of the screens this test started itself, so a screen can be left and come back to. */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Test
    public void ticketsHomeListsOpenAndAllWithSearchAndRefresh() {
        closedTicket();
        TicketMainActivity t = ticketsHome();
        waitFor("both lists", () -> screen(page(t, 1)).contains("TK0002"));
        assertTrue(screen(page(t, 0)).contains("Cannot sign in on the tablet"));
        assertFalse(screen(page(t, 0)).contains("Printer jammed"));
        ((ViewPager) t.findViewById(R.id.viewpager)).setCurrentItem(1);
        search(t).setQuery("printer", false);
        waitFor("the search result", () -> !screen(page(t, 1)).contains("TK0001"));
        assertTrue(screen(page(t, 1)).contains("Printer jammed"));
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page(t, 1).findViewById(R.id.swipeToRefresh), "mListener").onRefresh();
        waitFor("the refreshed list", () -> screen(page(t, 1)).contains("TK0001"));
    }

    @Test
    public void filterShowsOnlyTheTickedStatus() {
        closedTicket();
        TicketMainActivity t = ticketsHome();
        waitFor("the list", () -> screen(page(t, 1)).contains("TK0002"));
        ((ViewPager) t.findViewById(R.id.viewpager)).setCurrentItem(1);
        menu(t, R.id.filter_lead);
        TicketAllFilter f = go(t, TicketAllFilter.class);
        ExpandableListView groups = f.findViewById(R.id.simple_expandable_listview);
        waitFor("the groups", () -> find(groups, "Closed") != null);
        click(groups, "Closed");
        f.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        assertTrue(f.isFinishing());
        back(t);
        waitFor("the filtered list", () -> !screen(page(t, 1)).contains("TK0001"));
        assertTrue(screen(page(t, 1)).contains("Printer jammed"));
    }

    @Test
    public void addTicketPicksAccountAndContactAndSaves() {
        TicketMainActivity t = ticketsHome();
        t.findViewById(R.id.fab).performClick();
        AddTicketsActivity a = go(t, AddTicketsActivity.class);
        waitFor("the form settings", () -> ((Spinner) a.findViewById(R.id.spinner_product)).getCount() > 1);
        a.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the ticket title", ((EditText) a.findViewById(R.id.edt_title)).getError().toString());
        ((EditText) a.findViewById(R.id.edt_title)).setText("Scanner offline");
        a.findViewById(R.id.layout_arrow).performClick();
        Activity accounts = go(a, SearchAccountName.class);
        waitFor("the accounts", () -> find(accounts.getWindow().getDecorView(), "Northwind Supplies") != null);
        click(accounts.getWindow().getDecorView(), "Northwind Supplies");
        back(a);
        a.findViewById(R.id.layout_contact_arrow).performClick();
        Activity contacts = go(a, SearchContactName.class);
        waitFor("the contacts", () -> find(contacts.getWindow().getDecorView(), "Nora Wind") != null);
        click(contacts.getWindow().getDecorView(), "Nora Wind");
        back(a);
        pick(a.findViewById(R.id.spinner_priority), "Urgent");
        pick(a.findViewById(R.id.spinner_category), "Installation");
        ((EditText) a.findViewById(R.id.edt_summary)).setText("The scanner shows no network.");
        a.findViewById(R.id.sms_check).performClick();
        a.findViewById(R.id.fabbutton).performClick();
        TicketDetailsPage d = go(a, TicketDetailsPage.class);
        waitFor("the new ticket", () -> screen(d).contains("The scanner shows no network."));
        synchronized (Store.class) {
            Store.Rec saved = Store.get(Store.TICKET, "1", "2");
            assertEquals("Urgent 1 1 1 1 1 0", String.join(" ", saved.s("priority"), saved.s("ticket_type"), saved.s("company_id"),
                    saved.s("contact_id"), saved.s("assign_to"), saved.s("sms"), saved.s("email")));
        }
        d.onBackPressed();
        TicketMainActivity listed = go(d, TicketMainActivity.class);
        waitFor("the ticket listed", () -> screen(page(listed, 0)).contains("Scanner offline"));
    }

    @Test
    public void deniedLocationWithARationaleExplainsAndOffersToAskAgain() {
        TicketMainActivity t = ticketsHome();
        t.findViewById(R.id.fab).performClick();
        AddTicketsActivity a = go(t, AddTicketsActivity.class);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse("the rationale's message", ((TextView) d.findViewById(android.R.id.message)).getText().toString().isEmpty());
        Button allow = d.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue("a labelled button to ask again", allow.isShown() && allow.getText().length() > 0);
    }

    @Test
    public void ticketDetailsShowsHeaderServiceReportsAndTimeline() {
        TicketMainActivity t = ticketsHome();
        waitFor("the list", () -> screen(page(t, 1)).contains("TK0001"));
        click(page(t, 1), "Cannot sign in on the tablet");
        TicketDetailsPage d = go(t, TicketDetailsPage.class);
        waitFor("the header", () -> screen(d).contains("Open / High") && screen(d).contains("Nora Wind"));
        waitFor("the tabs", () -> screen(d).contains("SR0001") && screen(d).contains("Ticket created"));
        click(d.findViewById(R.id.viewpager), "SR0001");
        Activity v = go(d, ServiceReportViewpage.class);
        waitFor("the report", () -> screen(v).contains("Cleared the tablet"));
    }

    @Test
    public void editTicketChangesTitleAndStatus() {
        EditTicketActivity e = editForm(ticketsHome(), "Cannot sign in on the tablet");
        waitFor("the form", () -> loaded(e));
        assertEquals("Northwind Supplies", ((EditText) e.findViewById(R.id.edt_companyname)).getText().toString());
        ((EditText) e.findViewById(R.id.edt_title)).setText("Cannot sign in anywhere");
        pick(e.findViewById(R.id.spinner_status), "Resolved");
        e.findViewById(R.id.fabbutton).performClick();
        TicketDetailsPage again = go(e, TicketDetailsPage.class);
        waitFor("the changed ticket", () -> screen(again).contains("Resolved / High"));
        synchronized (Store.class) {
            Store.Rec saved = Store.get(Store.TICKET, "1", "1");
            assertEquals("Cannot sign in anywhere", saved.s("case_title"));
            assertFalse(saved.s("closed_on").isEmpty());
        }
    }

    @Test
    public void backWhileTheEditFormLoadsLeavesNoAccountForTheNextTicket() {
        synchronized (Store.class) {
            Store.add(Store.TICKET, "1", "1", Store.rec("ticket_no", "TK0002", "case_title", "Printer jammed", "company_id", "2",
                    "assign_to", "1", "status", "1", "priority", "Low", "ticket_type", "2"));
        }
        TicketMainActivity t = ticketsHome();
        EditTicketActivity e = editForm(t, "Cannot sign in on the tablet");
        e.onBackPressed(); // the form's first request has not answered yet
        waitFor("the form", () -> loaded(e));
        assertFalse("the form closed under its load", e.isFinishing());
        e.onBackPressed();
        go(e, TicketDetailsPage.class);
        EditTicketActivity next = editForm(t, "Printer jammed");
        waitFor("the next form", () -> loaded(next));
        assertEquals("Brightline Partners", ((EditText) next.findViewById(R.id.edt_companyname)).getText().toString());
    }

    @Test
    public void allTicketsPageOnScrollUntilTheServerHasNoMore() {
        synchronized (Store.class) {
            for (int i = 0; i < 120; i++) Store.add(Store.TICKET, "1", "1", Store.rec("case_title", "Bulk " + i, "status", "1"));
        }
        TicketMainActivity t = ticketsHome();
        AbsListView list = page(t, 1).findViewById(R.id.list);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 100);
        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getCount() == 121);
        scrollToEnd(list);
        waitFor("the total", () -> find(t.getWindow().getDecorView(), "Total 121 Tickets") != null);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void closedTicket() {
        synchronized (Store.class) {
            Store.add(Store.TICKET, "1", "1", Store.rec("ticket_no", "TK0002", "case_title", "Printer jammed", "company_id", "1",
                    "contact_id", "1", "assign_to", "1", "status", "4", "priority", "Low", "ticket_type", "2"));
        }
    }

    private TicketMainActivity ticketsHome() {
        Activity home = login();
        home.findViewById(R.id.layout_tickets).performClick();
        return go(home, TicketMainActivity.class);
    }

    /** The edit form of the ticket with this title, opened from its details in the All list. */
    private EditTicketActivity editForm(TicketMainActivity t, String title) {
        waitFor("the list", () -> screen(page(t, 1)).contains(title));
        click(page(t, 1), title);
        TicketDetailsPage d = go(t, TicketDetailsPage.class);
        waitFor("the header", () -> screen(d).contains("Open / "));
        d.onOptionsItemSelected(new RoboMenuItem(R.id.ticket_edit));
        return go(d, EditTicketActivity.class);
    }

    private static boolean loaded(EditTicketActivity e) {
        return ((Spinner) e.findViewById(R.id.spinner_product)).getCount() > 1 && Sessiondata.getInstance().getBACK_Condition();
    }

    /** Starts the screen of this class that {@code from} asked for, keeping its controller. */
    private <T extends Activity> T go(Activity from, Class<T> wanted) {
        Intent[] started = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) return (started[0] = i) != null;
            return false;
        });
        ActivityController<T> c;
        synchronized (Store.class) { // the screen is laid out before the first reply lands, as on a phone
            c = Robolectric.buildActivity(wanted, started[0]).setup();
        }
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user comes back to this screen from the one it opened. */
    private void back(Activity to) {
        screens.get(to).pause().resume();
    }

    /** The view of the tab page at this position. */
    private static View page(Activity a, int position) {
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static SearchView search(Activity a) {
        waitFor("the search action", () -> ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search) != null);
        return (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Scrolls a list to its last row and lets it come to rest. */
    private static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        list.setSelection(n - 1);
        l.onScroll(list, n - 1, 1, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the nearest view holding the text that reacts to a tap. */
    private static void click(View root, String shown) {
        View v = find(root, shown);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing to tap shows " + shown);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
