package com.alsanor.crm.application;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.home.HomeNotesActivity;
import com.alsanor.crm.application.lead.AddLeadActivity;
import com.alsanor.crm.application.lead.ConvertToOpportunity;
import com.alsanor.crm.application.lead.EditLeadActivity;
import com.alsanor.crm.application.lead.EditTaskActivity;
import com.alsanor.crm.application.lead.FilterActivity;
import com.alsanor.crm.application.lead.FilterActivityLeadList;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.lead.LeadMailActivity;
import com.alsanor.crm.application.lead.MailContentView;
import com.alsanor.crm.application.lead.NotesActivity;
import com.alsanor.crm.application.lead.ProductMulitipleAddPage;
import com.alsanor.crm.application.lead.ProductMulitipleEditPage;
import com.alsanor.crm.application.lead.ViewNotesActivity;
import com.alsanor.crm.application.lead.ViewSummary;
import com.alsanor.crm.application.object.Lead_List;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leads: the list tabs, filters, add, details, edit, convert, task, mail, notes, dashboard rows. */
public class LeadsTest extends AppRun {

    /** Controllers of the screens started here, so a test can bring one back to the front. */
    private final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();

    /**
     * Each test starts as a new app process (the session singleton empty), and a spinner's
     * selection is reported after its layout, as on a device (the screens read the shown row then).
     */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(Sessiondata.class, "instance", null);
    }


    // ---- the jobs, each from where a user starts it ---------------------------------------------

    @Test
    public void leadsHomeListsPagesSearchesAndRefreshes() {
        synchronized (Store.class) {
            for (int i = 0; i < 101; i++) lead("Zoe", String.format("%03d", i), "Zed Works");
        }
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        ListView recent = (ListView) leads.findViewById(R.id.list_recent);
        waitFor("first page", () -> recent.getAdapter().getCount() == 100);
        scrollToEnd(recent);
        waitFor("second page", () -> recent.getAdapter().getCount() == 103);

        tab(leads, 1);
        ListView list = (ListView) leads.findViewById(R.id.list);
        waitFor("the A-Z list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 100);
        assertTrue(screen(leads).contains("L\nLena Ortiz\nOrtiz Foods\n"));
        search(leads, "orti");
        waitFor("search result", () -> list.getAdapter().getCount() == 1);
        assertTrue(screen(leads).contains("Lena Ortiz"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) list.getParent());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor("refreshed list", () -> list.getAdapter().getCount() == 100);
    }

    @Test
    public void filtersNarrowTheRecentAndListTabs() {
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        ListView recent = (ListView) leads.findViewById(R.id.list_recent);
        waitFor("recent leads", () -> recent.getAdapter().getCount() == 2);
        FilterActivity filter = menu(leads, R.id.filter_lead, FilterActivity.class);
        pick(filter, "Contacted");
        backTo(leads);
        waitFor("filtered recent", () -> recent.getAdapter().getCount() == 1);
        assertTrue(screen(leads).contains("Lena Ortiz"));

        tab(leads, 1);
        ListView list = (ListView) leads.findViewById(R.id.list);
        waitFor("list leads", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        FilterActivityLeadList listFilter = menu(leads, R.id.filter_lead, FilterActivityLeadList.class);
        pick(listFilter, "New");
        backTo(leads);
        waitFor("filtered list", () -> list.getAdapter().getCount() == 1);
        assertTrue(screen(leads).contains("Peter Parsons"));
    }

    @Test
    public void addLeadWithProductsOpensItsDetailsAndListsIt() {
        AddLeadActivity add = newLead();
        type(add, R.id.edt_email, "nora@quist.example");
        ProductMulitipleAddPage products = go(add, R.id.edt_product, ProductMulitipleAddPage.class);
        chooseProduct(products, "Support Plan");
        backTo(add);
        assertEquals("Support Plan", text(add, R.id.edt_product));

        LeadInfoActivity info = go(add, R.id.fabbutton, LeadInfoActivity.class);
        waitFor("details of the new lead", () -> "Quist Mills".equals(text(info, R.id.edt_companyname)));
        assertTrue(screen(info).contains("Support Plan (2)"));
        synchronized (Store.class) {
            Store.Rec l = Store.get(Store.LEAD, "1", Sessiondata.getInstance().getLead_details_id());
            assertEquals("Nora Quist", l.s("lead_name"));
            assertEquals("4", l.s("lead_product_id"));
            assertEquals("2", l.s("lead_product_qty"));
        }
        waitFor("details loaded", () -> Sessiondata.getInstance().getBACK_Condition());
        info.onBackPressed();
        LeadActivity again = (LeadActivity) next(info, LeadActivity.class);
        ListView recent = (ListView) again.findViewById(R.id.list_recent);
        waitFor("the new lead listed", () -> recent.getAdapter().getCount() == 3);
        assertTrue(screen(again).contains("Nora Quist"));
    }

    @Test
    public void detailsShowTheLeadAndChangeItsStatus() {
        synchronized (Store.class) {
            Store.get(Store.LEAD, "1", "1").put("customer_type", "2");
            Store.get(Store.LEAD, "1", "1").put("lead_application", "3");
        }
        LeadInfoActivity info = details("Peter Parsons");
        assertEquals("Parsons Hardware", text(info, R.id.edt_companyname));
        assertEquals("peter@parsons.example", text(info, R.id.edt_email));
        waitFor("the campaign's name", () -> "Partner Webinar".equals(text(info, R.id.edt_campign)));
        assertEquals("Website", text(info, R.id.edt_leadsource));
        assertEquals("Prospect", text(info, R.id.edt_customertype));
        Spinner status = (Spinner) info.findViewById(R.id.spinner_status);
        waitFor("status list", () -> status.getCount() == 5);
        assertEquals("New", status.getSelectedItem());
        status.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        status.setSelection(2);
        waitFor("status saved", () -> "Status updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals("3", Store.get(Store.LEAD, "1", "1").s("lead_status"));
        }
    }

    @Test
    public void editLeadAndItsProductsShowsInDetails() {
        LeadInfoActivity info = details("Peter Parsons");
        EditLeadActivity edit = menu(info, R.id.details_edit, EditLeadActivity.class);
        waitFor("the lead in the form", () -> "Parsons Hardware".equals(text(edit, R.id.edt_companyname))
                && ((Spinner) edit.findViewById(R.id.spinner_assignedto)).getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        type(edit, R.id.edt_companyname, "Parsons Tools");
        ProductMulitipleEditPage products = go(edit, R.id.edt_product, ProductMulitipleEditPage.class);
        chooseProduct(products, "Onboarding Package");
        backTo(edit);
        LeadInfoActivity after = go(edit, R.id.fabbutton, LeadInfoActivity.class);
        waitFor("changed details", () -> "Parsons Tools".equals(text(after, R.id.edt_companyname)));
        assertTrue(screen(after).contains("Onboarding Package (2)"));
        synchronized (Store.class) {
            assertEquals("3", Store.get(Store.LEAD, "1", "1").s("lead_product_id"));
        }
    }

    @Test
    public void editedLeadWithoutAPartnerTakesOneWhenTheSourceBecomesPartner() {
        LeadInfoActivity info = details("Peter Parsons");
        EditLeadActivity edit = menu(info, R.id.details_edit, EditLeadActivity.class);
        waitFor("the lead in the form", () -> "Parsons Hardware".equals(text(edit, R.id.edt_companyname))
                && ((Spinner) edit.findViewById(R.id.spinner_assignedto)).getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        pick(edit.findViewById(R.id.spinner_lead), "Partner");
        pick(edit.findViewById(R.id.spinner_partner), "Brightline Partners");
        go(edit, R.id.fabbutton, LeadInfoActivity.class);
        synchronized (Store.class) {
            assertEquals("2", Store.get(Store.LEAD, "1", "1").s("partner_id"));
        }
    }

    @Test
    public void convertLeadToOpportunity() {
        LeadInfoActivity info = details("Peter Parsons");
        ConvertToOpportunity convert = menu(info, R.id.details_convert, ConvertToOpportunity.class);
        Spinner stage = (Spinner) convert.findViewById(R.id.spinner_lead);
        waitFor("stages", () -> stage.getCount() > 0);
        type(convert, R.id.edt_opp0name, "Parsons rollout");
        type(convert, R.id.edtvalue, "1200");
        go(convert, R.id.floatingActionButton, OpportunitiesDetailsPage.class);
        synchronized (Store.class) {
            Store.Rec deal = Store.get(Store.OPPORTUNITY, "1", Sessiondata.getInstance().getOppo_details_id());
            assertEquals("Parsons rollout", deal.s("deal_name"));
            assertEquals("1", deal.s("lead_id"));
            assertEquals("Converted", Store.listName("lead_status", Store.get(Store.LEAD, "1", "1").s("lead_status")));
        }
    }

    @Test
    public void convertOnAFrenchDeviceKeepsTheDefaultCloseDate() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            LeadInfoActivity info = details("Peter Parsons");
            ConvertToOpportunity convert = menu(info, R.id.details_convert, ConvertToOpportunity.class);
            waitFor("stages", () -> ((Spinner) convert.findViewById(R.id.spinner_lead)).getCount() > 0);
            type(convert, R.id.edt_opp0name, "Parsons rollout");
            type(convert, R.id.edtvalue, "1200");
            go(convert, R.id.floatingActionButton, OpportunitiesDetailsPage.class);
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void addTaskToLead() {
        String sam;
        synchronized (Store.class) {
            sam = Store.add(Store.USER, null, null, Store.rec("name", "Sam Second", "email", "sam@crm.example")).id();
            Store.join(sam, "1", "Executive");
        }
        LeadInfoActivity info = details("Peter Parsons");
        EditTaskActivity task = menu(info, R.id.details_task, EditTaskActivity.class);
        Spinner assigned = (Spinner) task.findViewById(R.id.spinner_assignedto);
        waitFor("task settings", () -> assigned.getCount() == 2);
        type(task, R.id.edt_title, "Ask Peter for the floor plan");
        ((Spinner) task.findViewById(R.id.spinner_status)).setSelection(1);
        assigned.setSelection("Sam Second".equals(assigned.getItemAtPosition(0)) ? 0 : 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        task.findViewById(R.id.floatingActionButton).performClick();
        waitFor("task saved", task::isFinishing);
        synchronized (Store.class) {
            List<Store.Rec> tasks = Store.where(Store.rows(Store.TASK, "1"), "task_name", "Ask Peter for the floor plan");
            assertEquals(1, tasks.size());
            assertEquals("lead", tasks.get(0).s("associate_to"));
            assertEquals("1", tasks.get(0).s("associate_id"));
            assertEquals("In Progress", Store.listName("task_status", tasks.get(0).s("status")));
            assertEquals(sam, tasks.get(0).s("assign_to"));
        }
    }

    @Test
    public void sendLeadMailAndViewAStoredMail() {
        Activity home = login();
        LeadInfoActivity info = details(home, "Peter Parsons");
        LeadMailActivity mail = go(info, R.id.edt_email, LeadMailActivity.class);
        waitFor("mail prefilled", () -> "peter@parsons.example".equals(text(mail, R.id.edt_to)));
        assertEquals("demo@crm.example", text(mail, R.id.edt_from));
        type(mail, R.id.edt_sub, "Your quote");
        type(mail, R.id.edt_content, "Please find the prices below.");
        mail.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        waitFor("mail sent", mail::isFinishing);
        synchronized (Store.class) {
            List<Store.Rec> mails = Store.where(Store.rows(Store.MAIL, "1"), "kind", "lead");
            assertEquals("Your quote", mails.get(0).s("subject"));
            Store.add(Store.MAIL, "1", "1", Store.rec("kind", "quote", "record", "1", "from", "demo@crm.example",
                    "to", "buyer@northwind.example", "subject", "Quote QT0001", "message", "Attached."));
        }
        Activity quotes = go(home, R.id.layout_quotes, Activity.class);
        waitFor("quote list", () -> screen(quotes).contains("QT0001"));
        QuoteDeatailsPageActivity quote = tap(quotes, "QT0001", QuoteDeatailsPageActivity.class);
        tab(quote, 1);
        waitFor("quote mails", () -> screen(quote).contains("Quote QT0001"));
        MailContentView view = tap(quote, "Quote QT0001", MailContentView.class);
        assertEquals("buyer@northwind.example", text(view, R.id.edt_to));
        assertEquals("Attached.", text(view, R.id.edt_content));
    }

    @Test
    public void notesAndSummaryOfALead() {
        synchronized (Store.class) {
            Store.get(Store.LEAD, "1", "1").put("lead_description", "Wants a hardware store bundle.");
        }
        Activity home = login();
        LeadInfoActivity info = details(home, "Peter Parsons");
        waitFor("summary", () -> "Wants a hardware store bundle.".equals(text(info, R.id.edt_summary)));
        ViewSummary summary = go(info, R.id.edt_summary, ViewSummary.class);
        assertEquals("Wants a hardware store bundle.", text(summary, R.id.txt_content));

        NotesActivity notes = menu(info, R.id.details_notes, NotesActivity.class);
        type(notes, R.id.edt_notes, "Call back on Monday.");
        notes.findViewById(R.id.floatingActionButton).performClick();
        waitFor("note saved", notes::isFinishing);
        synchronized (Store.class) {
            assertEquals(1, Store.where(Store.where(Store.rows(Store.NOTE, "1"), "kind", "lead"), "note", "Call back on Monday.").size());
        }
        HomeNotesActivity today = go(home, R.id.txt_notes, HomeNotesActivity.class);
        waitFor("today's notes", () -> screen(today).contains("Call back on Monday."));
        ViewNotesActivity note = tap(today, "Call back on Monday.", ViewNotesActivity.class);
        assertEquals("Call back on Monday.", text(note, R.id.txt_content));
    }

    @Test
    public void dashboardCreatedRowsOpenLeadDetails() {
        synchronized (Store.class) {
            lead("Olga", "Brandt", "Brandt GmbH");
        }
        CreatedActivity created = go(login(), R.id.txt_created, CreatedActivity.class);
        waitFor("created leads", () -> screen(created).contains("Olga Brandt"));
        LeadInfoActivity info = tap(created, "Olga Brandt", LeadInfoActivity.class);
        waitFor("its details", () -> "Brandt GmbH".equals(text(info, R.id.edt_companyname)));
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void addLeadRequiresNameAccountAndPhoneAndAFreeNumber() {
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        AddLeadActivity add = go(leads, R.id.fab, AddLeadActivity.class);
        Spinner assigned = (Spinner) add.findViewById(R.id.spinner_assignedto);
        waitFor("settings, users and partners", () -> assigned.getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the first name", ((EditText) add.findViewById(R.id.edt_firstname)).getError().toString());
        assertEquals("Please enter the account name", ((EditText) add.findViewById(R.id.edt_companyname)).getError().toString());
        assertEquals("Please enter the phone number", ((EditText) add.findViewById(R.id.edt_phone)).getError().toString());

        type(add, R.id.edt_firstname, "Nora");
        type(add, R.id.edt_companyname, "Quist Mills");
        type(add, R.id.edt_phone, "+1 555 0302");
        type(add, R.id.edt_email, "nora@");
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_email, "");
        add.findViewById(R.id.fabbutton).performClick();
        waitFor("number refused", () -> "This mobile number already exists".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals(2, Store.rows(Store.LEAD, "1").size());
        }
    }

    @Test
    public void productPageNeedsAProductOnEveryRow() {
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        AddLeadActivity add = go(leads, R.id.fab, AddLeadActivity.class);
        ProductMulitipleAddPage products = go(add, R.id.edt_product, ProductMulitipleAddPage.class);
        ListView rows = productRows(products);
        products.onOptionsItemSelected(new RoboMenuItem(R.id.ok));
        waitFor("second row", () -> rows.getChildCount() == 2);
        ((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_country)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        products.findViewById(R.id.fab).performClick();
        assertEquals("Please select the product on 2 item !", ShadowToast.getTextOfLatestToast());
        assertFalse(products.isFinishing());
    }

    /** Opens Add Lead from the Leads home, waits for its settings and types Nora Quist of Quist Mills with a phone. */
    private AddLeadActivity newLead() {
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        AddLeadActivity add = go(leads, R.id.fab, AddLeadActivity.class);
        Spinner assigned = (Spinner) add.findViewById(R.id.spinner_assignedto);
        waitFor("settings, users and partners", () -> assigned.getCount() > 0 && Sessiondata.getInstance().getBACK_Condition());
        type(add, R.id.edt_firstname, "Nora");
        type(add, R.id.edt_lastname, "Quist");
        type(add, R.id.edt_companyname, "Quist Mills");
        type(add, R.id.edt_phone, "+1 555 0777");
        return add;
    }

    /** The product page's rows, once its product list has loaded. */
    private static ListView productRows(ProductMulitipleAddPage products) {
        ListView rows = (ListView) products.findViewById(R.id.po_list);
        waitFor("products", () -> ((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_country)).getCount() == 5);
        return rows;
    }

    @Test
    public void quantityTypedOnTheProductPageIsSaved() {
        AddLeadActivity add = newLead();
        ProductMulitipleAddPage products = go(add, R.id.edt_product, ProductMulitipleAddPage.class);
        ListView rows = productRows(products);
        ((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_country)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_quantity)).setText("7");
        products.findViewById(R.id.fab).performClick();
        assertTrue(products.isFinishing());
        backTo(add);
        LeadInfoActivity info = go(add, R.id.fabbutton, LeadInfoActivity.class);
        waitFor("details of the new lead", () -> "Quist Mills".equals(text(info, R.id.edt_companyname)));
        synchronized (Store.class) {
            assertEquals("7", Store.get(Store.LEAD, "1", Sessiondata.getInstance().getLead_details_id()).s("lead_product_qty"));
        }
    }

    @Test
    public void minusOnAClearedQuantityLeavesTheRowAsItIs() {
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        AddLeadActivity add = go(leads, R.id.fab, AddLeadActivity.class);
        ProductMulitipleAddPage products = go(add, R.id.edt_product, ProductMulitipleAddPage.class);
        ListView rows = productRows(products);
        EditText quantity = (EditText) rows.getChildAt(0).findViewById(R.id.edt_quantity);
        quantity.setText("");
        rows.getChildAt(0).findViewById(R.id.img_degress).performClick();
        assertEquals("", quantity.getText().toString());
        assertFalse(products.isFinishing());
    }

    @Test
    public void searchTypedOnWhileTheRecentListLoadsShowsTheLastWord() {
        LeadActivity leads = go(login(), R.id.layout_leads, LeadActivity.class);
        ListView recent = (ListView) leads.findViewById(R.id.list_recent);
        waitFor("recent leads", () -> recent.getAdapter().getCount() == 2);
        Toolbar bar = leads.findViewById(R.id.toolbar);
        SearchView box = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        box.setQuery("parsons", false);
        box.setQuery("ortiz", false);
        waitFor("the last word's leads", () -> recent.getAdapter().getCount() == 1
                && "Lena Ortiz".equals(((Lead_List) recent.getAdapter().getItem(0)).getLead_name()));
        waitFor("no load running", () -> Sessiondata.getInstance().getBACK_Condition());
        assertEquals("Lena Ortiz", ((Lead_List) recent.getAdapter().getItem(0)).getLead_name());
    }

    @Test
    public void convertAndTaskAndMailAndNoteRefuseEmptyFields() {
        LeadInfoActivity info = details("Peter Parsons");
        ConvertToOpportunity convert = menu(info, R.id.details_convert, ConvertToOpportunity.class);
        waitFor("stages", () -> ((Spinner) convert.findViewById(R.id.spinner_lead)).getCount() > 0);
        type(convert, R.id.edt_opp0name, "");
        convert.findViewById(R.id.floatingActionButton).performClick();
        assertEquals("Please Enter the opportunity Name !", ShadowToast.getTextOfLatestToast());

        EditTaskActivity task = menu(info, R.id.details_task, EditTaskActivity.class);
        waitFor("task settings", () -> ((Spinner) task.findViewById(R.id.spinner_assignedto)).getCount() > 0);
        type(task, R.id.edt_title, "");
        task.findViewById(R.id.floatingActionButton).performClick();
        assertEquals("Please enter the title !", ShadowToast.getTextOfLatestToast());

        LeadMailActivity mail = menu(info, R.id.details_mail, LeadMailActivity.class);
        waitFor("mail prefilled", () -> !text(mail, R.id.edt_to).isEmpty());
        mail.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        assertEquals("Please enter the Subject !", ShadowToast.getTextOfLatestToast());

        NotesActivity notes = menu(info, R.id.details_notes, NotesActivity.class);
        notes.findViewById(R.id.floatingActionButton).performClick();
        assertEquals("Please enter the notes !", ShadowToast.getTextOfLatestToast());
        synchronized (Store.class) {
            assertEquals(0, Store.rows(Store.OPPORTUNITY, "1").stream().filter(o -> o.is("lead_id", "1")).count());
            assertTrue(Store.where(Store.rows(Store.MAIL, "1"), "kind", "lead").isEmpty());
        }
    }

    @Test
    public void statusChangeOfALeadRemovedMeanwhileIsRefused() {
        LeadInfoActivity info = details("Peter Parsons");
        synchronized (Store.class) {
            Store.remove(Store.LEAD, Store.get(Store.LEAD, "1", "1"));
        }
        Spinner status = (Spinner) info.findViewById(R.id.spinner_status);
        waitFor("status list and campaigns", () -> status.getCount() == 5 && Sessiondata.getInstance().getBACK_Condition());
        status.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        status.setSelection(1);
        waitFor("refusal", () -> "Lead not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A lead made in the store, owned by and assigned to the demo user, status New. */
    private static Store.Rec lead(String first, String last, String company) {
        return Store.add(Store.LEAD, "1", "1", Store.rec("first_name", first, "last_name", last, "lead_name", first + " " + last,
                "company_name", company, "lead_status", "1", "lead_source", "1", "lead_owner_id", "1"));
    }

    /** From the dashboard: the leads screen, then the lead's row in the Recent tab. */
    private LeadInfoActivity details(String name) {
        return details(login(), name);
    }

    private LeadInfoActivity details(Activity home, String name) {
        LeadActivity leads = go(home, R.id.layout_leads, LeadActivity.class);
        waitFor("recent leads", () -> screen(leads).contains(name));
        LeadInfoActivity info = tap(leads, name, LeadInfoActivity.class);
        waitFor("details", () -> !text(info, R.id.edt_companyname).isEmpty());
        return info;
    }

    /** Taps the view and starts the screen of the given class it opens, keeping its controller. */
    private <T extends Activity> T go(Activity from, int viewId, Class<T> wanted) {
        from.findViewById(viewId).performClick();
        return started(from, wanted);
    }

    private <T extends Activity> T started(Activity from, Class<T> wanted) {
        Intent[] got = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && wanted.isAssignableFrom(classOf(i))) return (got[0] = i) != null;
            return false;
        });
        ActivityController<? extends Activity> c;
        synchronized (Store.class) { // the screen's first replies wait until it has been laid out
            c = Robolectric.buildActivity(classOf(got[0]), got[0]).setup();
        }
        shown.put(c.get(), c);
        return wanted.cast(c.get());
    }

    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen comes to the front again, as after the one above it closed. */
    private void backTo(Activity a) {
        shown.get(a).pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks an options-menu entry (the activity's or its visible tab's) and starts the screen it opens. */
    private <T extends Activity> T menu(Activity a, int itemId, Class<T> wanted) {
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
        return started(a, wanted);
    }

    /** Taps the shown text (or the row holding it) and starts the screen it opens. */
    private <T extends Activity> T tap(Activity a, String text, Class<T> wanted) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return started(a, wanted);
            }
            v = (View) v.getParent();
        }
        v.performClick();
        return started(a, wanted);
    }

    /** Ticks the filter item (first group, opened by the screen) and applies. */
    private static void pick(Activity filter, String item) {
        waitFor(item, () -> find(filter.getWindow().getDecorView(), item) != null);
        find(filter.getWindow().getDecorView(), item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        assertTrue(filter.isFinishing());
    }

    /** On a product page: the product on the first row, quantity raised to 2, then done. */
    private static void chooseProduct(Activity page, String product) {
        ListView rows = (ListView) page.findViewById(R.id.po_list);
        waitFor("products", () -> rows.getChildCount() > 0
                && ((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_country)).getCount() == 5);
        Spinner spinner = (Spinner) rows.getChildAt(0).findViewById(R.id.spinner_country);
        for (int i = 0; i < spinner.getCount(); i++) if (product.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.img_incress).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.findViewById(R.id.fab).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), page.isFinishing());
    }

    private static void tab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The user scrolls to the last row and lets go. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        l.onScroll(list, n - 5, 5, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
