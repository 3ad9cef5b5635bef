package com.alsanor.crm.application;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alsanor.crm.application.accountdetailsfragment.contact_details_page_another;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.contact.AddContactActivity;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.contact.ContactFilter;
import com.alsanor.crm.application.contact.ContactListFilter;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.contact.EditContactActivity;
import com.alsanor.crm.application.object.ContactrecentObject;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.opportunities.SearchAccountName;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

import static com.alsanor.crm.application.AccountsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppRun {

    @Test
    public void contactsHomePagesSearchesRefreshesAndListsAtoZ() {
        synchronized (Store.class) {
            for (int i = 1; i <= 105; i++)
                Store.add(Store.CONTACT, "1", "1", Store.rec("first_name", "Bulk", "last_name", String.format("%03d", i), "company_id", "2", "mobile", "1"));
        }
        ContactMainActivity home = go(login(), R.id.layout_contact, ContactMainActivity.class);
        ExpandableListView recent = home.findViewById(R.id.simple_expandable);
        waitFor("first page", () -> rows(recent) == 100);
        scrollToEnd(recent);
        waitFor("second page", () -> rows(recent) == 106);
        search(home, "nora");
        waitFor("search result", () -> rows(recent) == 1);
        assertTrue(screen(home).contains("Nora Wind"));
        refresh(recent);
        waitFor("refreshed first page", () -> rows(recent) == 100);

        tap(home, "List");
        ListView list = home.findViewById(R.id.list);
        waitFor("A-Z rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 100);
        assertEquals("Bulk 001", ((ContactrecentObject) list.getAdapter().getItem(0)).getContact_name());
        search(home, "nora");
        waitFor("A-Z search", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void filtersNarrowTheRecentAndTheListTab() {
        synchronized (Store.class) {
            Store.add(Store.CONTACT, "1", "1", Store.rec("first_name", "Bea", "last_name", "Bright", "company_id", "2", "mobile", "1"));
        }
        ActivityController<ContactMainActivity> c = follow(login(), R.id.layout_contact, ContactMainActivity.class);
        ContactMainActivity home = c.get();
        ExpandableListView recent = home.findViewById(R.id.simple_expandable);
        waitFor("recent rows", () -> rows(recent) == 2);
        menu(home, R.id.filter_lead);
        c.pause().stop();
        ContactFilter filter = go(home, ContactFilter.class);
        tick(filter, "Account", "Brightline Partners");
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        c.restart().start().resume();
        waitFor("filtered recent rows", () -> rows(recent) == 1);
        assertTrue(screen(home).contains("Bea Bright"));

        tap(home, "List");
        ListView list = home.findViewById(R.id.list);
        waitFor("list rows", () -> list.getAdapter().getCount() == 2);
        menu(home, R.id.filter_lead);
        c.pause().stop();
        ContactListFilter listFilter = go(home, ContactListFilter.class);
        tick(listFilter, "Account", "Northwind Supplies");
        listFilter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        c.restart().start().resume();
        waitFor("filtered list rows", () -> list.getAdapter().getCount() == 1);
        assertEquals("Nora Wind", ((ContactrecentObject) list.getAdapter().getItem(0)).getContact_name());
    }

    @Test
    public void addedContactIsSavedForThePickedAccountAndListed() {
        ContactMainActivity home = go(login(), R.id.layout_contact, ContactMainActivity.class);
        ActivityController<AddContactActivity> c = follow(home, R.id.fab, AddContactActivity.class);
        AddContactActivity add = c.get();
        waitFor("form settings", () -> ((Spinner) add.findViewById(R.id.spinner_salutation)).getCount() > 0);
        pick(add.findViewById(R.id.spinner_salutation), "Ms.");
        type(add, R.id.edt_firstname, "Ivy");
        type(add, R.id.edt_lastname, "Stone");
        type(add, R.id.edt_phone, "+1 555 0500");
        add.findViewById(R.id.edt_companyname).performClick();
        c.pause().stop();
        SearchAccountName accounts = go(add, SearchAccountName.class);
        waitFor("accounts", () -> screen(accounts).contains("Brightline Partners"));
        tap(accounts, "Brightline Partners");
        assertTrue(accounts.isFinishing());
        c.restart().start().resume();
        assertEquals("Ivy", ((EditText) add.findViewById(R.id.edt_firstname)).getText().toString());
        assertEquals("Brightline Partners", ((EditText) add.findViewById(R.id.edt_companyname)).getText().toString());
        add.findViewById(R.id.fabbutton).performClick();
        ContactDetailsPage details = go(add, ContactDetailsPage.class);
        synchronized (Store.class) {
            Store.Rec n = Store.where(Store.rows(Store.CONTACT, "1"), "first_name", "Ivy").get(0);
            assertEquals("2", n.s("company_id"));
            assertEquals("Ms.", n.s("title"));
            assertEquals("+1 555 0500", n.s("mobile"));
        }
        waitFor("details", () -> screen(details).contains("+1 555 0500"));
        back(details);
        ContactMainActivity again = go(details, ContactMainActivity.class);
        ExpandableListView recent = again.findViewById(R.id.simple_expandable);
        ListView list = again.findViewById(R.id.list);
        waitFor("both tabs", () -> rows(recent) == 2 && list.getAdapter().getCount() == 2);
        assertTrue(screen(again).contains("Ivy Stone"));
    }

    @Test
    public void contactDetailsShowInfoNotesTimelineAndCompleteATask() {
        synchronized (Store.class) {
            Store.add(Store.TASK, "1", "1", Store.rec("task_name", "Call Nora back", "type", "36", "status", "1", "assign_to", "1",
                    "associate_to", "contact", "associate_id", "1", "due_date", "Jan 05 2030", "due_time", "10 : 00 AM"));
        }
        ContactDetailsPage details = details();
        waitFor("info", () -> screen(details).contains("nora@northwind.example"));
        assertEquals("Nora", ((EditText) details.findViewById(R.id.edt_firstname)).getText().toString());
        assertEquals("Wind", ((EditText) details.findViewById(R.id.edt_lastname)).getText().toString());
        tap(details, "Timeline");
        waitFor("timeline", () -> screen(details).contains("Contact created"));
        tap(details, "Notes");
        waitFor("notes", () -> screen(details).contains("Prefers calls in the morning."));
        tap(details, "Tasks");
        waitFor("tasks", () -> screen(details).contains("Call Nora back"));
        CheckBox done = details.findViewById(R.id.primary_address_2);
        assertFalse(done.isChecked());
        done.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_positive).performClick();
        waitFor("task completed", () -> "Task completed successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals("3", Store.where(Store.rows(Store.TASK, "1"), "task_name", "Call Nora back").get(0).s("status"));
        }
        waitFor("shown done", () -> ((CheckBox) details.findViewById(R.id.primary_address_2)).isChecked());
    }

    @Test
    public void editedContactIsSaved() {
        ContactDetailsPage details = details();
        waitFor("info", () -> screen(details).contains("nora@northwind.example"));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.details_edit));
        EditContactActivity edit = go(details, EditContactActivity.class);
        waitFor("form", () -> ((EditText) edit.findViewById(R.id.edt_firstname)).getText().toString().equals("Nora")
                && ((Spinner) edit.findViewById(R.id.spinner_salutation)).getCount() > 0);
        assertEquals("Northwind Supplies", ((EditText) edit.findViewById(R.id.edt_companyname)).getText().toString());
        type(edit, R.id.edt_desgnation, "Buyer");
        type(edit, R.id.edt_phone, "+1 555 0499");
        edit.findViewById(R.id.fabbutton).performClick();
        ContactDetailsPage shown = go(edit, ContactDetailsPage.class);
        synchronized (Store.class) {
            Store.Rec n = Store.get(Store.CONTACT, "1", "1");
            assertEquals("Buyer", n.s("designation"));
            assertEquals("+1 555 0499", n.s("mobile"));
            assertEquals("1", n.s("company_id"));
        }
        waitFor("new values shown", () -> screen(shown).contains("Buyer"));
    }

    @Test
    public void contactOfAnAccountsOpportunityOpensItsOwnPageAndEditReturnsThere() {
        AccountDetailsPage account = AccountsTest.northwind();
        tap(account, "Opportunities");
        waitFor("opportunities", () -> screen(account).contains("Northwind licences"));
        tap(account, "Northwind licences");
        OpportunitiesDetailsPage deal = go(account, OpportunitiesDetailsPage.class);
        tap(deal, "Contacts");
        waitFor("deal contacts", () -> screen(deal).contains("Nora Wind"));
        tapIn(deal, R.id.po_list, "Nora Wind");
        contact_details_page_another page = go(deal, contact_details_page_another.class);
        waitFor("info", () -> ((EditText) page.findViewById(R.id.edt_firstname)).getText().toString().equals("Nora"));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.details_edit));
        EditContactActivity edit = go(page, EditContactActivity.class);
        waitFor("form", () -> ((EditText) edit.findViewById(R.id.edt_firstname)).getText().toString().equals("Nora"));
        back(edit);
        go(edit, contact_details_page_another.class);
    }

    @Test
    public void addContactRefusesMissingNamesPhoneAndAccount() {
        AddContactActivity add = go(go(login(), R.id.layout_contact, ContactMainActivity.class), R.id.fab, AddContactActivity.class);
        waitFor("form settings", () -> ((Spinner) add.findViewById(R.id.spinner_salutation)).getCount() > 0);
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the first name", ((EditText) add.findViewById(R.id.edt_firstname)).getError().toString());
        assertEquals("Please enter the phone number", ((EditText) add.findViewById(R.id.edt_phone)).getError().toString());
        type(add, R.id.edt_lastname, "Stone");
        type(add, R.id.edt_phone, "+1 555 0500");
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the account name !", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        synchronized (Store.class) {
            assertEquals(1, Store.rows(Store.CONTACT, "1").size());
        }
    }

    /** From the start to the details page of the seeded contact Nora Wind (a Recent row). */
    private static ContactDetailsPage details() {
        ContactMainActivity home = go(login(), R.id.layout_contact, ContactMainActivity.class);
        ExpandableListView recent = home.findViewById(R.id.simple_expandable);
        waitFor("recent rows", () -> rows(recent) == 1);
        tap(home, "Nora Wind");
        return go(home, ContactDetailsPage.class);
    }
}
