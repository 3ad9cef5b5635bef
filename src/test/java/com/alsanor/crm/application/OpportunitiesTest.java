package com.alsanor.crm.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AddAccountActivityNavigation;
import com.alsanor.crm.application.lead.ProductMulitipleAddPage;
import com.alsanor.crm.application.library.StringArrayAlphabetIndexer.AlphaBetSection;
import com.alsanor.crm.application.opportunities.Addopportunity;
import com.alsanor.crm.application.opportunities.EditOpportunity;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.opportunities.OverdueFilter;
import com.alsanor.crm.application.opportunities.PipeLineFilter;
import com.alsanor.crm.application.opportunities.SearchAccountName;
import com.alsanor.crm.application.opportunities.SearchContactName;
import com.alsanor.crm.application.opportunities.addQuote_Opp;
import com.alsanor.crm.application.quotes.AddQuoteItemsActivity;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;
import com.alsanor.crm.application.quotes.SearchAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opportunities: the home tabs, filters, add with the pickers, details tabs, edit and add quote, from the app's start. */
public class OpportunitiesTest extends AppRun {

    /** Controllers of the screens this test started, so a screen can be paused and resumed. */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Test
    public void homeTabsPageSearchAndRefresh() {
        bulkDeals();
        OpportunitiesMainActivity home = go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class);
        ExpandableListView pipeline = list(home, 0);
        waitFor("pipeline page 1", () -> rows(pipeline) == 100);
        scrollToEnd(pipeline);
        waitFor("pipeline page 2", () -> rows(pipeline) == 102);
        search(home, R.id.toolbar, "licences");
        waitFor("search", () -> rows(pipeline) == 1);
        assertEquals("Northwind licences", Sessiondata.getInstance().getOppo_pipeline_objects_seesion().get(0).getOppo_deal_name());
        refresh(home, 0);
        waitFor("refresh", () -> rows(pipeline) == 100);
        tab(home, 1);
        ExpandableListView overdue = list(home, 1);
        waitFor("overdue", () -> rows(overdue) == 100);
        scrollToEnd(overdue);
        waitFor("overdue page 2", () -> rows(overdue) == 101);
    }

    @Test
    public void addFromDashboardQuickAddWithPickersAndProducts() {
        Activity dash = login();
        Addopportunity add = go(dash, R.id.faboppo, Addopportunity.class);
        formLoaded(add);
        text(add, R.id.edt_title, "Brightline rollout");
        text(add, R.id.edt_value, "2500");
        add.findViewById(R.id.img_contactsearch).performClick();
        assertEquals("Please select the account name !", ShadowToast.getTextOfLatestToast());

        pickFrom(add, R.id.edt_accname, SearchAccountName.class, 2, "Brightline Partners", R.id.listview_item);
        assertEquals("Brightline Partners", text(add, R.id.edt_accname));
        synchronized (Store.class) {
            Store.add(Store.CONTACT, "1", "1", Store.rec("first_name", "Bea", "last_name", "Bright", "company_id", "2"));
        }
        pickFrom(add, R.id.img_contactsearch, SearchContactName.class, 1, "Bea Bright", R.id.text_name);
        assertEquals("Bea Bright", text(add, R.id.edt_contact));

        ProductMulitipleAddPage products = go(add, R.id.img_product, ProductMulitipleAddPage.class);
        ListView productRows = (ListView) products.findViewById(R.id.po_list);
        waitFor("products", () -> ((Spinner) productRows.getChildAt(0).findViewById(R.id.spinner_country)).getCount() > 1);
        ((Spinner) productRows.getChildAt(0).findViewById(R.id.spinner_country)).setSelection(2);
        waitFor("pick", () -> true);
        products.findViewById(R.id.fab).performClick();
        back(products, add);

        select((Spinner) add.findViewById(R.id.spinner_lead), "Website");
        add.findViewById(R.id.fabbutton).performClick();
        OpportunitiesDetailsPage details = go(add, OpportunitiesDetailsPage.class);
        waitFor("details header", () -> title(details).equals("Brightline rollout"));
        synchronized (Store.class) {
            Store.Rec deal = Store.get(Store.OPPORTUNITY, "1", Sessiondata.getInstance().getOppo_details_id());
            assertEquals("Brightline rollout", deal.s("deal_name"));
            assertEquals("2", deal.s("deal_company_id"));
            assertEquals("2500", deal.s("deal_amount"));
            assertEquals("Bea", Store.get(Store.CONTACT, "1", deal.s("deal_contact_id")).s("first_name"));
            assertEquals("2", deal.s("deal_product_id"));
        }
    }

    @Test
    public void eachTabsFilterNarrowsItsOwnListAndPagesOn() {
        synchronized (Store.class) {
            for (int i = 0; i <= 101; i++)
                Store.add(Store.OPPORTUNITY, "1", "1", Store.rec("deal_name", i == 0 ? "Beta deal" : "Alpha " + i, "deal_company_id", "2",
                        "deal_owner_id", "1", "deal_amount", "10", "deal_currency", "USD", "stage", i == 0 ? "2" : "1", "exp_close", "Jan 05 2024"));
        }
        OpportunitiesMainActivity home = go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class);
        ExpandableListView pipeline = list(home, 0), overdue = list(home, 1);
        waitFor("pipeline", () -> rows(pipeline) == 100);
        menu(home, R.id.filter_lead);
        PipeLineFilter pipelineFilter = go(home, PipeLineFilter.class);
        tick(pipelineFilter, 0, 0); // Stage: Prospecting
        pipelineFilter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        back(pipelineFilter, home);
        waitFor("pipeline filtered", () -> ReflectionHelpers.<Boolean>getField(tabFragment(home, 0), "call_asyntask") && rows(pipeline) == 100);
        scrollToEnd(pipeline);
        waitFor("filtered page 2", () -> rows(pipeline) == 101);
        tab(home, 1);
        waitFor("overdue", () -> rows(overdue) == 100);
        menu(home, R.id.filter_lead);
        OverdueFilter overdueFilter = go(home, OverdueFilter.class);
        tick(overdueFilter, 0, 1); // Stage: Qualification
        overdueFilter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        back(overdueFilter, home);
        waitFor("overdue filtered", () -> rows(overdue) == 1);
        assertEquals("Beta deal", Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(0).getOppo_deal_name());
    }

    @Test
    public void addFromTheHomeChecksTheFormAndTheServerRefusesAZeroValue() {
        OpportunitiesMainActivity home = go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class);
        Addopportunity add = go(home, R.id.fab, Addopportunity.class);
        formLoaded(add);
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the opportunity name !", ShadowToast.getTextOfLatestToast());
        text(add, R.id.edt_title, "Zero deal");
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please select the account name !", ShadowToast.getTextOfLatestToast());
        pickFrom(add, R.id.layout_arrow, SearchAccountName.class, 2, "Northwind Supplies", R.id.listview_item);
        text(add, R.id.edt_value, "0");
        select((Spinner) add.findViewById(R.id.spinner_lead), "Website");
        pickFrom(add, R.id.edt_contact, SearchContactName.class, 1, "Nora Wind", R.id.text_name);
        add.findViewById(R.id.fabbutton).performClick();
        waitFor("refusal", () -> "Please enter the value".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals(3, Store.rows(Store.OPPORTUNITY, "1").size());
        }
    }

    @Test
    public void detailsTabsAndMarkingTheDealWon() {
        OpportunitiesDetailsPage details = details();
        Spinner stage = (Spinner) details.findViewById(R.id.spinner_status);
        Dialog won = stageDialog(details, 4); // Won
        won.findViewById(R.id.btn_update).performClick();
        assertEquals("Please select the reason !", ShadowToast.getTextOfLatestToast());
        ((Spinner) won.findViewById(R.id.spinner_reason)).setSelection(2); // Product fit
        ((TextView) won.findViewById(R.id.editvalue)).setText("5200");
        waitFor("reason", () -> true);
        won.findViewById(R.id.btn_update).performClick();
        waitFor("won", () -> "Won".equals(stage.getSelectedItem()) && "Stage updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            Store.Rec deal = Store.get(Store.OPPORTUNITY, "1", "1");
            assertEquals(Arrays.asList("5", "5200", "Product fit"), Arrays.asList(deal.s("stage"), deal.s("deal_amount"), deal.s("won_reason")));
        }
        tab(details, 1);
        waitFor("contacts tab", () -> text(tabFragment(details, 1).getView()).contains("Nora Wind"));
        tab(details, 2);
        waitFor("quotes tab", () -> text(tabFragment(details, 2).getView()).contains("QT0001"));
        tab(details, 3);
        waitFor("timeline tab", () -> text(tabFragment(details, 3).getView()).contains("Won: Product fit"));
    }

    @Test
    public void editFromDetails() {
        OpportunitiesDetailsPage details = details();
        waitFor("header", () -> title(details).equals("Northwind licences"));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.details_edit));
        EditOpportunity edit = go(details, EditOpportunity.class);
        waitFor("loaded", () -> text(edit, R.id.edt_title).equals("Northwind licences") && text(edit, R.id.edt_contact).equals("Nora Wind")
                && Sessiondata.getInstance().getBACK_Condition());
        text(edit, R.id.edt_title, "Northwind licences 2027");
        text(edit, R.id.edt_value, "6100");
        edit.findViewById(R.id.fabbutton).performClick();
        OpportunitiesDetailsPage shown = go(edit, OpportunitiesDetailsPage.class);
        waitFor("new name", () -> title(shown).equals("Northwind licences 2027"));
        synchronized (Store.class) {
            Store.Rec deal = Store.get(Store.OPPORTUNITY, "1", "1");
            assertEquals(Arrays.asList("Northwind licences 2027", "6100", "1", "1", "3"),
                    Arrays.asList(deal.s("deal_name"), deal.s("deal_amount"), deal.s("deal_company_id"), deal.s("deal_contact_id"), deal.s("stage")));
        }
    }

    @Test
    public void theDealsQuoteFormOpensTheAccountSearchFromItsAccountRow() {
        addQuote_Opp add = quoteForm(go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class));
        go(add, R.id.layout_arrow, SearchAccount.class);
    }

    @Test
    public void addAQuoteForTheDealShowsOnItsQuotesTab() {
        OpportunitiesMainActivity home = go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class);
        addQuote_Opp add = quoteForm(home);
        add.findViewById(R.id.card_view_additem).performClick();
        AddQuoteItemsActivity item = go(add, AddQuoteItemsActivity.class);
        Spinner product = (Spinner) item.findViewById(R.id.spinner_product);
        waitFor("products", () -> product.getCount() == 5);
        product.setSelection(1); // CRM Starter Licence, 49
        waitFor("price", () -> text(item, R.id.edt_price).equals("49"));
        item.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
        back(item, add);
        text(add, R.id.edt_title, "Starter licence for Northwind");
        add.findViewById(R.id.edt_validtill).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("valid till", () -> !text(add, R.id.edt_validtill).isEmpty());
        add.findViewById(R.id.fabbutton).performClick();
        QuoteDeatailsPageActivity quote = go(add, QuoteDeatailsPageActivity.class);
        waitFor("quote details", () -> screen(quote).contains("QT0002") && screen(quote).contains("CRM Starter Licence"));
        synchronized (Store.class) {
            Store.Rec q = Store.get(Store.QUOTE, "1", Sessiondata.getInstance().getQuote_details_id());
            assertEquals(Arrays.asList("1", "1", "1", "49"), Arrays.asList(q.s("deal_id"), q.s("company_id"), q.s("contact_id"), q.s("total")));
        }
        screens.get(home).resume();
        OpportunitiesDetailsPage again = details(home);
        tab(again, 2);
        waitFor("quotes tab", () -> text(tabFragment(again, 2).getView()).contains("QT0002"));
    }

    @Test
    public void accountPickerSearchesListsAToZAndAddsAnAccount() {
        Addopportunity add = go(login(), R.id.faboppo, Addopportunity.class);
        SearchAccountName accounts = go(add, R.id.img_accnamesearch, SearchAccountName.class);
        ListView accountList = (ListView) accounts.findViewById(R.id.list);
        waitFor("accounts", () -> accountList.getAdapter() != null && accountList.getAdapter().getCount() == 2);
        Object[] sections = ((SectionIndexer) accountList.getAdapter()).getSections();
        assertEquals("B N", ((AlphaBetSection) sections[0]).getName() + " " + ((AlphaBetSection) sections[1]).getName());
        search(accounts, R.id.toolbar_lead, "north");
        waitFor("search", () -> accountList.getAdapter().getCount() == 1);
        AddAccountActivityNavigation newAccount = go(accounts, R.id.fab, AddAccountActivityNavigation.class);
        waitFor("account form", () -> ((Spinner) newAccount.findViewById(R.id.spinner_assignedto)).getCount() > 0
                && Sessiondata.getInstance().getBACK_Condition());
        text(newAccount, R.id.edt_title, "Cobalt Labs");
        newAccount.findViewById(R.id.fabbutton).performClick();
        Addopportunity back = go(newAccount, Addopportunity.class);
        assertEquals("Cobalt Labs", text(back, R.id.edt_accname));
    }

    @Test
    public void accountPickerSearchesTheTextTypedWhileASearchRan() {
        Addopportunity add = go(login(), R.id.faboppo, Addopportunity.class);
        SearchAccountName accounts = go(add, R.id.img_accnamesearch, SearchAccountName.class);
        ListView accountList = (ListView) accounts.findViewById(R.id.list);
        waitFor("accounts", () -> accountList.getAdapter() != null && accountList.getAdapter().getCount() == 2);
        menu(accounts, R.id.action_search, R.id.toolbar_lead);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(((Toolbar) accounts.findViewById(R.id.toolbar_lead)).getMenu().findItem(R.id.action_search));
        synchronized (Store.class) { // the server holds the search for "n" (both accounts) while the user types on
            sv.setQuery("n", false);
            waitFor("the search at the server", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.BLOCKED
                    && Arrays.toString(t.getStackTrace()).contains("crmserver.CrmServer.handle")));
            sv.setQuery("north", false);
        }
        waitFor("search of the last text", () -> ReflectionHelpers.<Boolean>getField(accounts, "call_asyntask")
                && accountList.getAdapter().getCount() == 1);
        View row = accountList.getAdapter().getView(0, null, accountList);
        assertEquals("Northwind Supplies", ((TextView) row.findViewById(R.id.listview_item)).getText().toString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** From the start to the details page of the seeded open deal, through its Pipeline row. */
    /** 101 open deals, Bulk 1 to Bulk 101, one more than a page. */
    private static void bulkDeals() {
        synchronized (Store.class) {
            for (int i = 1; i <= 101; i++)
                Store.add(Store.OPPORTUNITY, "1", "1", Store.rec("deal_name", "Bulk " + i, "deal_company_id", "2",
                        "deal_owner_id", "1", "deal_amount", "10", "deal_currency", "USD", "stage", "1", "exp_close", "Jan 05 2024"));
        }
    }

    private OpportunitiesDetailsPage details() {
        return details(go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class));
    }

    private OpportunitiesDetailsPage details(OpportunitiesMainActivity home) {
        ExpandableListView pipeline = list(home, 0);
        waitFor("pipeline", () -> rows(pipeline) == 1);
        pipeline.getExpandableListAdapter().getChildView(0, 0, true, null, pipeline).findViewById(R.id.layout_childrow).performClick();
        return go(home, OpportunitiesDetailsPage.class);
    }

    /** The add form's settings, users and partners have loaded (one after another). */
    private static void formLoaded(Addopportunity add) {
        waitFor("form settings", () -> ReflectionHelpers.<Boolean>getField(add, "call_asyntask")
                && ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() > 0);
    }

    private static String title(Activity details) {
        return String.valueOf(((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    /** The text a view shows, one text view a line. */
    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Taps item {@code child} of group {@code group} on a filter screen. */
    private static void tick(Activity filter, int group, int child) {
        ExpandableListView l = (ExpandableListView) filter.findViewById(R.id.simple_expandable_listview);
        waitFor("filter groups", () -> l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() > group);
        l.getExpandableListAdapter().getChildView(group, child, false, null, l).findViewById(R.id.txt_product).performClick();
    }

    /** On the deal Northwind licences, opens the new-quote form and waits until the deal fills it. */
    private addQuote_Opp quoteForm(OpportunitiesMainActivity home) {
        OpportunitiesDetailsPage details = details(home);
        waitFor("header", () -> title(details).equals("Northwind licences"));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.details_add_quote));
        addQuote_Opp add = go(details, addQuote_Opp.class);
        waitFor("deal prefill", () -> text(add, R.id.edt_companyname).equals("Northwind Supplies") && text(add, R.id.edt_contact).equals("Nora Wind"));
        return add;
    }

    /** Taps the view and starts the screen of the given class it opens. */
    private <T extends Activity> T go(Activity from, int viewId, Class<T> wanted) {
        from.findViewById(viewId).performClick();
        return go(from, wanted);
    }

    /** Waits for {@code from} to start the given screen, pauses {@code from} and starts that screen. */
    private <T extends Activity> T go(Activity from, Class<T> wanted) {
        Intent[] started = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) return (started[0] = i) != null;
            return false;
        });
        if (screens.containsKey(from)) screens.get(from).pause();
        ActivityController<T> c;
        synchronized (Store.class) { // the server (it serves under this lock) replies once the screen is laid out, as on a phone
            c = Robolectric.buildActivity(wanted, started[0]).setup();
        }
        screens.put(c.get(), c);
        return c.get();
    }

    /** The screen has finished: the one below it comes back. */
    private void back(Activity finished, Activity below) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        screens.get(below).resume();
        waitFor("resume", () -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Opens a picker from the form, waits for its rows, taps the row showing the text and comes back. */
    private void pickFrom(Activity form, int viewId, Class<? extends Activity> picker, int rows, String shown, int textId) {
        Activity p = go(form, viewId, picker);
        ListView l = (ListView) p.findViewById(R.id.list);
        waitFor("picker rows", () -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(shown)) {
                row.findViewById(R.id.layout_list).performClick();
                back(p, form);
                return;
            }
        }
        throw new AssertionError("no row " + shown);
    }

    /** The user picks the spinner entry with the given text. */
    private static void select(Spinner s, String shown) {
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(shown)) {
                s.setSelection(i);
                waitFor("selection", () -> true);
                return;
            }
        throw new AssertionError("no entry " + shown);
    }

    private static Fragment tabFragment(Activity a, int pos) {
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
    }

    private static ExpandableListView list(Activity a, int tab) {
        return (ExpandableListView) tabFragment(a, tab).getView().findViewById(R.id.simple_expandable);
    }

    private static void tab(Activity a, int pos) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(pos).select();
        waitFor("tab " + pos, () -> true);
    }

    private static void search(Activity a, int toolbar, String text) {
        menu(a, R.id.action_search, toolbar);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(((Toolbar) a.findViewById(toolbar)).getMenu().findItem(R.id.action_search));
        sv.setQuery(text, false);
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToEnd(ExpandableListView l) {
        AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
        int n = l.getExpandableListAdapter().getChildrenCount(0) + 1;
        s.onScroll(l, n - 5, 5, n);
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Once the Info tab shows the Proposal stage, the user picks stage {@code pos}; returns the dialog that asks for it. */
    private static Dialog stageDialog(OpportunitiesDetailsPage details, int pos) {
        Spinner stage = (Spinner) details.findViewById(R.id.spinner_status);
        waitFor("info", () -> text(tabFragment(details, 0).getView()).contains("Nora Wind") && stage.getCount() == 6
                && "Proposal".equals(stage.getSelectedItem()));
        stage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        stage.setSelection(pos);
        waitFor("stage dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The user pulls the tab's list down. */
    private static void refresh(Activity a, int tab) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                tabFragment(a, tab).getView().findViewById(R.id.swipeToRefresh), "mListener").onRefresh();
    }

    @Test
    public void markingADealWithNoValueLostShowsTheValueToFill() {
        synchronized (Store.class) {
            Store.get(Store.OPPORTUNITY, "1", "1").put("deal_amount", "");
        }
        OpportunitiesDetailsPage details = details();
        Spinner stage = (Spinner) details.findViewById(R.id.spinner_status);
        Dialog lost = stageDialog(details, 5); // Lost
        assertEquals(View.VISIBLE, lost.findViewById(R.id.value_layout).getVisibility());
        ((TextView) lost.findViewById(R.id.editvalue)).setText("800");
        ((Spinner) lost.findViewById(R.id.spinner_reason)).setSelection(3); // No budget
        waitFor("reason", () -> true);
        lost.findViewById(R.id.btn_update).performClick();
        waitFor("lost", () -> "Lost".equals(stage.getSelectedItem()) && "Stage updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            Store.Rec deal = Store.get(Store.OPPORTUNITY, "1", "1");
            assertEquals(Arrays.asList("6", "No budget"), Arrays.asList(deal.s("stage"), deal.s("lost_reason")));
        }
    }

    @Test
    public void aWordTypedInTheOverdueSearchWhileAPageLoadsShowsItsDealsAfterThePage() {
        bulkDeals();
        OpportunitiesMainActivity home = go(login(), R.id.layout_opportunities, OpportunitiesMainActivity.class);
        waitFor("pipeline", () -> rows(list(home, 0)) == 100);
        tab(home, 1);
        ExpandableListView overdue = list(home, 1);
        waitFor("overdue", () -> rows(overdue) == 100);
        menu(home, R.id.action_search);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        scrollToEnd(overdue); // page 2 is on its way
        sv.setQuery("Bulk 7", false); // starts nothing yet; the end of page 2 starts it
        waitFor("the word's deals", () -> rows(overdue) == 11);
        waitFor("no load running", () -> ReflectionHelpers.<Boolean>getField(tabFragment(home, 1), "call_asyntask"));
        assertEquals(11, rows(overdue)); // Bulk 7 and Bulk 70 to 79, no page 2 rows mixed in
        for (int i = 0; i < 11; i++)
            assertTrue(text(overdue.getExpandableListAdapter().getChildView(0, i, false, null, overdue)).contains("Bulk 7"));
    }
}
