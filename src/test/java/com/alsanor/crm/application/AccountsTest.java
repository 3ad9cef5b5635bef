package com.alsanor.crm.application;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.accounts.AccountFilter;
import com.alsanor.crm.application.accounts.AccountListFilter;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.accounts.AddAccountActivity;
import com.alsanor.crm.application.accounts.AddoppoActivity;
import com.alsanor.crm.application.accounts.EditAccountPage;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.object.AccountRecent;
import com.alsanor.crm.application.opportunities.SearchContactName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppRun {

    @Test
    public void accountsHomePagesSearchesRefreshesAndListsAtoZ() {
        synchronized (Store.class) {
            for (int i = 1; i <= 105; i++)
                Store.add(Store.ACCOUNT, "1", "1", Store.rec("company_name", String.format("Bulk %03d", i), "assign_to", "1"));
        }
        AccountMainpageActivity home = go(login(), R.id.layout_accounts, AccountMainpageActivity.class);
        ExpandableListView recent = home.findViewById(R.id.simple_expandable);
        waitFor("first page", () -> rows(recent) == 100);
        scrollToEnd(recent);
        waitFor("second page", () -> rows(recent) == 107);
        search(home, "northwind");
        waitFor("search result", () -> rows(recent) == 1);
        assertTrue(screen(home).contains("Northwind Supplies"));
        refresh(recent);
        waitFor("refreshed first page", () -> rows(recent) == 100);

        tap(home, "List");
        ListView list = home.findViewById(R.id.list);
        waitFor("A-Z rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 100);
        assertEquals("Brightline Partners", ((AccountRecent) list.getAdapter().getItem(0)).getAccount_companyname());

        // Leaving for another module after a search empties the picked-account list without a crash.
        go(home, R.id.layout_contact, ContactMainActivity.class);
    }

    @Test
    public void filtersNarrowTheRecentAndTheListTab() {
        ActivityController<AccountMainpageActivity> c = follow(login(), R.id.layout_accounts, AccountMainpageActivity.class);
        AccountMainpageActivity home = c.get();
        ExpandableListView recent = home.findViewById(R.id.simple_expandable);
        waitFor("recent rows", () -> rows(recent) == 2);
        menu(home, R.id.filter_lead);
        c.pause().stop();
        AccountFilter filter = go(home, AccountFilter.class);
        tick(filter, "Customer Type", "Partner");
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        assertTrue(filter.isFinishing());
        c.restart().start().resume();
        waitFor("filtered recent rows", () -> rows(recent) == 1);
        assertTrue(screen(home).contains("Brightline Partners"));

        tap(home, "List");
        ListView list = home.findViewById(R.id.list);
        waitFor("list rows", () -> list.getAdapter().getCount() == 2);
        menu(home, R.id.filter_lead);
        c.pause().stop();
        AccountListFilter listFilter = go(home, AccountListFilter.class);
        tick(listFilter, "Customer Type", "Customer");
        listFilter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        c.restart().start().resume();
        waitFor("filtered list rows", () -> list.getAdapter().getCount() == 1);
        assertEquals("Northwind Supplies", ((AccountRecent) list.getAdapter().getItem(0)).getAccount_companyname());
        assertEquals(1, rows(recent));
    }

    @Test
    public void addedAccountIsSavedAndListedWithItsHalfStarRating() {
        AccountMainpageActivity home = go(login(), R.id.layout_accounts, AccountMainpageActivity.class);
        AddAccountActivity add = go(home, R.id.fab, AddAccountActivity.class);
        Spinner source = add.findViewById(R.id.spinner_lead);
        waitFor("form settings", () -> source.getCount() > 1 && ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() > 0
                && Sessiondata.getInstance().getBACK_Condition());
        type(add, R.id.edt_title, "Acme Widgets");
        type(add, R.id.edt_email, "sales@acme.example");
        ((RatingBar) add.findViewById(R.id.ratingBar)).setRating(3.5f);
        pick(source, "Referral");
        add.findViewById(R.id.fabbutton).performClick();
        AccountDetailsPage details = go(add, AccountDetailsPage.class);
        synchronized (Store.class) {
            Store.Rec a = Store.where(Store.rows(Store.ACCOUNT, "1"), "company_name", "Acme Widgets").get(0);
            assertEquals("3.5", a.s("rating_com"));
            assertEquals("2", a.s("source"));
            assertEquals("sales@acme.example", a.s("com_email"));
        }
        waitFor("details", () -> screen(details).contains("sales@acme.example"));
        back(details);
        AccountMainpageActivity again = go(details, AccountMainpageActivity.class);
        ExpandableListView recent = again.findViewById(R.id.simple_expandable);
        ListView list = again.findViewById(R.id.list);
        waitFor("both tabs", () -> rows(recent) == 3 && list.getAdapter().getCount() == 3);
        assertTrue(screen(again).contains("Acme Widgets"));
    }

    @Test
    public void partnerShownAgainAfterAnotherSourceIsThePartnerSaved() {
        AddAccountActivity add = go(go(login(), R.id.layout_accounts, AccountMainpageActivity.class), R.id.fab, AddAccountActivity.class);
        Spinner source = add.findViewById(R.id.spinner_lead);
        Spinner partner = add.findViewById(R.id.spinner_partner);
        waitFor("form settings and partners", () -> source.getCount() > 1 && partner.getCount() > 1
                && ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        type(add, R.id.edt_title, "Acme Widgets");
        pick(source, "Partner");
        pick(partner, "Brightline Partners");
        pick(source, "Website");
        pick(source, "Partner");
        add.findViewById(R.id.fabbutton).performClick();
        go(add, AccountDetailsPage.class);
        synchronized (Store.class) {
            assertEquals("2", Store.where(Store.rows(Store.ACCOUNT, "1"), "company_name", "Acme Widgets").get(0).s("partner_id"));
        }
    }

    @Test
    public void accountDetailsShowTheTabsAndChangeTheStage() {
        AccountDetailsPage details = northwind();
        Spinner stage = details.findViewById(R.id.spinner_status);
        waitFor("info and stages", () -> screen(details).contains("info@northwind.example") && stage.getCount() == 4);
        assertEquals("Customer", stage.getSelectedItem().toString());
        stage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pick(stage, "Inactive");
        waitFor("stage saved", () -> "Stage updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals("4", Store.get(Store.ACCOUNT, "1", "1").s("com_action"));
        }
        for (String[] tab : new String[][]{{"Contacts", "Nora Wind"}, {"Opportunities", "Northwind licences"},
                {"Quotes", "QT0001"}, {"Tickets", "Cannot sign in on the tablet"}, {"Timeline", "Stage changed from Customer to Inactive"}}) {
            tap(details, tab[0]);
            waitFor(tab[0] + " tab", () -> screen(details).contains(tab[1]));
        }
    }

    @Test
    public void aDealsRequestThatTimesOutSaysSo() {
        AccountDetailsPage details = northwind();
        waitFor("info", () -> screen(details).contains("info@northwind.example"));
        synchronized (Store.class) { // the server waits past the app's 15 s read timeout
            tap(details, "Opportunities");
            waitFor("the timeout", () -> ShadowToast.showedToast("Socket Timeout"));
        }
    }

    @Test
    public void editedAccountIsSavedUnlessRenamedToAnotherAccountsName() {
        AccountDetailsPage details = northwind();
        waitFor("info", () -> screen(details).contains("info@northwind.example"));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.details_edit));
        EditAccountPage edit = go(details, EditAccountPage.class);
        EditText name = edit.findViewById(R.id.edt_title);
        waitFor("form", () -> name.getText().toString().equals("Northwind Supplies")
                && ((Spinner) edit.findViewById(R.id.spinner_assignedto)).getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        type(edit, R.id.edt_title, "brightline partners");
        edit.findViewById(R.id.fabbutton).performClick();
        waitFor("name refused", () -> "An account named Brightline Partners already exists".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.edt_title, "Northwind Supplies");
        type(edit, R.id.edt_phone, "+1 555 0499");
        edit.findViewById(R.id.fabbutton).performClick();
        AccountDetailsPage shown = go(edit, AccountDetailsPage.class);
        synchronized (Store.class) {
            Store.Rec a = Store.get(Store.ACCOUNT, "1", "1");
            assertEquals("+1 555 0499", a.s("phone"));
            assertEquals("Northwind Supplies", a.s("company_name"));
            assertEquals("1", a.s("com_cust_type"));
        }
        waitFor("new phone shown", () -> screen(shown).contains("+1 555 0499"));
    }

    @Test
    public void opportunityAddedForTheAccountShowsOnItsTab() {
        ActivityController<AddoppoActivity> c = opportunityForm();
        AddoppoActivity add = c.get();
        Spinner source = add.findViewById(R.id.spinner_lead);
        waitFor("form settings", () -> source.getCount() > 1 && Sessiondata.getInstance().getBACK_Condition()
                && ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() > 0
                && ((Spinner) add.findViewById(R.id.spinner_partner)).getCount() > 0);
        assertEquals("Northwind Supplies", ((EditText) add.findViewById(R.id.edt_accname)).getText().toString());
        type(add, R.id.edt_title, "Northwind renewal");
        type(add, R.id.edt_value, "1200");
        pick(source, "Website");
        add.findViewById(R.id.layout_contact).performClick();
        c.pause().stop();
        SearchContactName contacts = go(add, SearchContactName.class);
        waitFor("contacts", () -> screen(contacts).contains("Nora Wind"));
        tap(contacts, "Nora Wind");
        assertTrue(contacts.isFinishing());
        c.restart().start().resume();
        assertEquals("Nora Wind", ((EditText) add.findViewById(R.id.edt_contact)).getText().toString());
        add.findViewById(R.id.fabbutton).performClick();
        AccountDetailsPage shown = go(add, AccountDetailsPage.class);
        synchronized (Store.class) {
            Store.Rec o = Store.where(Store.rows(Store.OPPORTUNITY, "1"), "deal_name", "Northwind renewal").get(0);
            assertEquals("1", o.s("deal_company_id"));
            assertEquals("1", o.s("deal_contact_id"));
            assertEquals("1200", o.s("deal_amount"));
        }
        waitFor("opportunities tab", () -> screen(shown).contains("Northwind renewal"));
    }

    @Test
    public void anOpportunityFormRebuiltBehindItsContactSearchKeepsTheStage() {
        ActivityController<AddoppoActivity> c = opportunityForm();
        Spinner stage = c.get().findViewById(R.id.spinner_status);
        waitFor("form settings", () -> stage.getCount() > 1 && Sessiondata.getInstance().getBACK_Condition());
        pick(stage, "Proposal");
        c.get().findViewById(R.id.layout_contact).performClick();
        c.pause().stop();
        c.recreate().restart().start().resume(); // the phone turned while the contact search showed
        Spinner rebuilt = c.get().findViewById(R.id.spinner_status);
        waitFor("the rebuilt form's settings", () -> rebuilt.getCount() > 1 && Sessiondata.getInstance().getBACK_Condition());
        assertEquals("Proposal", rebuilt.getSelectedItem());
    }

    @Test
    public void addAccountRefusesAnEmptyNameABadEmailAndATakenName() {
        AddAccountActivity add = go(go(login(), R.id.layout_accounts, AccountMainpageActivity.class), R.id.fab, AddAccountActivity.class);
        waitFor("form settings", () -> ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the account name", ((EditText) add.findViewById(R.id.edt_title)).getError().toString());
        type(add, R.id.edt_title, "Acme Widgets");
        type(add, R.id.edt_email, "sales@acme");
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_title, "northwind supplies");
        type(add, R.id.edt_email, "");
        add.findViewById(R.id.fabbutton).performClick();
        waitFor("name refused", () -> "An account named Northwind Supplies already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        synchronized (Store.class) {
            assertEquals(2, Store.rows(Store.ACCOUNT, "1").size());
        }
    }

    // ---- helpers ----

    /** From the start to the details page of the seeded account Northwind Supplies (a Recent row). */
    static AccountDetailsPage northwind() {
        AccountMainpageActivity home = go(login(), R.id.layout_accounts, AccountMainpageActivity.class);
        ExpandableListView recent = home.findViewById(R.id.simple_expandable);
        waitFor("recent rows", () -> rows(recent) == 2);
        tap(home, "Northwind Supplies");
        return go(home, AccountDetailsPage.class);
    }

    /** From Northwind's details, opens its new-opportunity form. */
    private static ActivityController<AddoppoActivity> opportunityForm() {
        AccountDetailsPage details = northwind();
        waitFor("info", () -> screen(details).contains("info@northwind.example"));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.details_add_oppo));
        return follow(details, AddoppoActivity.class);
    }

    /** Like next(), but keeps the controller, for screens that must pause and resume. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> wanted) {
        Intent[] started = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) // (passing over permission requests)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) return (started[0] = i) != null;
            return false;
        });
        // The requests a screen starts while opening are held until it is drawn: a reply handled
        // before the first layout would meet views a device has already laid out.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        ActivityController<T> c;
        try {
            c = Robolectric.buildActivity(wanted, started[0]).setup();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        held.runAll();
        return c;
    }

    static <T extends Activity> T go(Activity from, Class<T> wanted) {
        return follow(from, wanted).get();
    }

    static <T extends Activity> T go(Activity from, int viewId, Class<T> wanted) {
        return follow(from, viewId, wanted).get();
    }

    static <T extends Activity> ActivityController<T> follow(Activity from, int viewId, Class<T> wanted) {
        from.findViewById(viewId).performClick();
        return follow(from, wanted);
    }

    /** Scrolls a list to its last row and lets it come to rest, as a fling does. */
    static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        list.setSelection(n - 1);
        l.onScroll(list, n - 1, 1, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list's swipe-to-refresh. */
    static void refresh(View list) {
        SwipeRefreshLayout s = (SwipeRefreshLayout) list.getParent();
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
    }

    /** On a filter screen: opens the group and ticks the item. */
    static void tick(Activity filter, String group, String item) {
        ExpandableListView groups = filter.findViewById(R.id.simple_expandable_listview);
        waitFor("filter groups", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++)
            if (groups.getExpandableListAdapter().getGroup(g).equals(group)) groups.expandGroup(g);
        waitFor(item, () -> find(filter.getWindow().getDecorView(), item) != null);
        tap(filter, item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses back once the screen takes it: the app ignores back while a request runs. */
    static void back(Activity a) {
        waitFor("no request running", () -> Sessiondata.getInstance().getBACK_Condition());
        a.onBackPressed();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the shown text: the nearest view holding it that reacts to a tap. */
    static void tap(Activity a, String text) {
        click(a, find(a.getWindow().getDecorView(), text), text);
    }

    /** Taps the shown text inside a view with this id (a tab's list, where the text shows more than once). */
    static void tapIn(Activity a, int id, String text) {
        View v = null;
        for (View in : all(a.getWindow().getDecorView(), id, new ArrayList<>())) if ((v = find(in, text)) != null) break;
        click(a, v, text);
    }

    private static void click(Activity a, View v, String text) {
        if (v == null) throw new AssertionError("not shown: " + text + "\n" + screen(a));
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static List<View> all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }
}
