package com.alsanor.crm.application;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.others.PicassoSampleActivity;
import com.alsanor.crm.application.quotedetailspagefragment.Mapfragment;
import com.alsanor.crm.application.quotes.AddQuoteActivity;
import com.alsanor.crm.application.quotes.AddQuoteItemsActivity;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.quotes.Addquotemail;
import com.alsanor.crm.application.quotes.EditProductActivity;
import com.alsanor.crm.application.quotes.EditQuoteActivity;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;
import com.alsanor.crm.application.quotes.QuoteFilter;
import com.alsanor.crm.application.quotes.QuoteListFilter;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.quotes.SearchAccount;
import com.alsanor.crm.application.quotes.SearchContact;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quotes: the home tabs, filters, add, details, edit and mail, started from the app's start. */
public class QuotesTest extends AppRun {

    /** Controllers of the screens this test started, so a screen can be paused and resumed. */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** As on a phone, a spinner tells its listener of a new selection after its next layout. */
    @Before
    public void spinnersAsOnAPhone() {
    }


    @Test
    public void quotesHomeListsPagesSearchesAndRefreshes() {
        bulk(120, "1");
        QuoteMainActivity main = quotesHome();
        ExpandableListView recent = list(main, 0), all = list(main, 1);
        waitFor("both tabs", () -> rows(recent) == 100 && rows(all) == 100);
        tab(main, 1);
        scrollToEnd(all);
        waitFor("page 2", () -> rows(all) == 121);
        search(main, "northwind");
        waitFor("search", () -> rows(all) == 1);
        assertEquals("QT0001", cell(all, R.id.txt_quoteno));
        assertEquals("4900", cell(all, R.id.txt_rate));
        tab(main, 0);
        search(main, "northwind");
        waitFor("search on Recent", () -> rows(recent) == 1);
        assertEquals("4900", cell(recent, R.id.txt_rate));
        refresh(main, 1);
        waitFor("refresh", () -> rows(all) == 100);
    }

    @Test
    public void eachTabsFilterNarrowsItsOwnList() {
        bulk(120, "1"); // Draft
        bulk(30, "3"); // Accepted, the newest
        QuoteMainActivity main = quotesHome();
        ExpandableListView recent = list(main, 0), all = list(main, 1);
        waitFor("lists", () -> rows(recent) == 100 && rows(all) == 100);
        menu(main, R.id.filter_lead);
        QuoteFilter filter = go(main, QuoteFilter.class);
        tick(filter, 0, 1); // Stage: Sent, the seeded quote
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        back(filter, main);
        waitFor("recent filtered", () -> rows(recent) == 1);
        tab(main, 1);
        menu(main, R.id.filter_lead);
        QuoteListFilter listFilter = go(main, QuoteListFilter.class);
        tick(listFilter, 0, 0); // Stage: Draft
        listFilter.onOptionsItemSelected(new RoboMenuItem(R.id.apply));
        back(listFilter, main);
        waitFor("all filtered", () -> cell(all, R.id.txt_stagre).equals("Draft"));
        scrollToEnd(all);
        waitFor("page 2", () -> rows(all) == 120);
        screens.get(main).pause().resume(); // the user comes back to the screen: the filter is not applied again
        settle();
        assertEquals(120, rows(all));
        assertEquals(1, rows(recent));
    }

    @Test
    public void addAQuoteWithAnItemAndTax() {
        QuoteMainActivity main = quotesHome();
        main.findViewById(R.id.fab).performClick();
        AddQuoteActivity add = go(main, AddQuoteActivity.class);
        waitFor("quote settings", () -> text(add, R.id.edt_quoteno).equals("QT0002") && spinner(add, R.id.spinner_per).getCount() > 1);
        AddQuoteItemsActivity item = firstItem(add);
        type(item, R.id.edt_qty, "2");
        item.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
        back(item, add);
        assertEquals("198", text(add, R.id.edt_total_amt));
        spinner(add, R.id.spinner_tax).setSelection(1); // VAT
        touchAndPick(spinner(add, R.id.spinner_per), 1); // 5 %
        waitFor("tax", () -> text(add, R.id.edt_total_amt).equals("207.9"));
        type(add, R.id.edt_title, "Two business licences");
        add.findViewById(R.id.fabbutton).performClick();
        QuoteDeatailsPageActivity details = go(add, QuoteDeatailsPageActivity.class);
        waitFor("details", () -> screen(details).contains("QT0002") && screen(details).contains("CRM Business Licence"));
        synchronized (Store.class) {
            Store.Rec q = Store.where(Store.rows(Store.QUOTE, "1"), "quote_no", "QT0002").get(0);
            assertEquals(Arrays.asList("Two business licences", "1", "1", "VAT", "5", "9.9", "207.9"), Arrays.asList(q.s("subject"),
                    q.s("company_id"), q.s("contact_id"), q.s("total_tax_type"), q.s("total_tax"), q.s("total_tax_amt"), q.s("total")));
            Store.Rec it = Store.where(Store.rows(Store.QUOTE_ITEM, "1"), "quote", q.id()).get(0);
            assertEquals(Arrays.asList("2", "2", "99", "198"), Arrays.asList(it.s("product"), it.s("qty"), it.s("price"), it.s("amount")));
        }
    }

    @Test
    public void quoteDetailsShowInfoStageMailsDocumentsAndMap() throws Exception {
        QuoteDeatailsPageActivity details = details();
        waitFor("info", () -> screen(details).contains("Northwind Supplies") && spinner(details, R.id.spinner_status).getCount() == 4
                && "Sent".equals(spinner(details, R.id.spinner_status).getSelectedItem()));
        touchAndPick(spinner(details, R.id.spinner_status), 2); // Accepted
        waitFor("stage changed", () -> "Stage updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals("3", Store.get(Store.QUOTE, "1", "1").s("quote_stage"));
        }
        tab(details, 1);
        waitFor("no mails", () -> tabFragment(details, 1).getView().findViewById(R.id.nolist_layout).getVisibility() == View.VISIBLE);
        tab(details, 2);
        details.findViewById(R.id.fab_doc).performClick();
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        GridView grid = (GridView) tabFragment(details, 2).getView().findViewById(R.id.Image_gallery);
        waitFor("image", () -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_camera).performClick();
        assertTrue(go(details, PicassoSampleActivity.class).getIntent().getByteArrayExtra("img_byte").length > 0);
        synchronized (Store.class) {
            assertEquals(1, Store.where(Store.rows(Store.FILE, "1"), "record", "1").size());
        }
        tab(details, 3);
        assertTrue(tabFragment(details, 3) instanceof Mapfragment);
    }

    @Test
    public void editAQuoteAndItsItem() {
        QuoteDeatailsPageActivity details = details();
        menu(details, R.id.quote_edit);
        EditQuoteActivity edit = go(details, EditQuoteActivity.class);
        ListView items = (ListView) edit.findViewById(R.id.po_list);
        waitFor("the quote", () -> text(edit, R.id.edt_title).equals("Licences for Northwind") && items.getAdapter() != null
                && items.getAdapter().getCount() == 1 && spinner(edit, R.id.spinner_per).getCount() > 1);
        items.getAdapter().getView(0, null, items).findViewById(R.id.layout_product).performClick();
        EditProductActivity product = go(edit, EditProductActivity.class);
        waitFor("the item", () -> text(product, R.id.edt_qty).equals("49") && spinner(product, R.id.spinner_product).getCount() == 5);
        type(product, R.id.edt_qty, "3");
        product.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
        back(product, edit);
        type(edit, R.id.edt_title, "Three licences");
        edit.findViewById(R.id.fabbutton).performClick();
        QuoteDeatailsPageActivity again = go(edit, QuoteDeatailsPageActivity.class);
        waitFor("details", () -> text(again, R.id.txt_total).equals("USD 300"));
        synchronized (Store.class) {
            assertEquals("Three licences", Store.get(Store.QUOTE, "1", "1").s("subject"));
            List<Store.Rec> rows = Store.where(Store.rows(Store.QUOTE_ITEM, "1"), "quote", "1");
            assertEquals(Arrays.asList(1, "3", "300"), Arrays.asList(rows.size(), rows.get(0).s("qty"), rows.get(0).s("amount")));
        }
    }

    @Test
    public void sendAQuoteMail() {
        QuoteDeatailsPageActivity details = details();
        menu(details, R.id.quote_mail);
        Addquotemail mail = go(details, Addquotemail.class);
        waitFor("prefill", () -> text(mail, R.id.edt_from).equals("demo@crm.example") && text(mail, R.id.edt_to).equals("nora@northwind.example"));
        type(mail, R.id.edt_sub, "Your quote QT0001");
        type(mail, R.id.edt_content, "Please find the quote.");
        mail.findViewById(R.id.sms_pdf).performClick();
        mail.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        back(mail, details);
        tab(details, 1);
        waitFor("mail listed", () -> screen(details).contains("Your quote QT0001"));
        synchronized (Store.class) {
            Store.Rec m = Store.where(Store.rows(Store.MAIL, "1"), "record", "1").get(0);
            assertEquals(Arrays.asList("quote", "nora@northwind.example", "Please find the quote.", "https://crm-api.example/crm/quotes/1/QT0001.pdf"),
                    Arrays.asList(m.s("kind"), m.s("to"), m.s("message"), m.s("attachments")));
        }
    }

    @Test
    public void theAddFormChecksWhatItNeedsBeforeSaving() {
        QuoteDeatailsPageActivity details = details(); // an edit left with the back key leaves nothing in the next form
        menu(details, R.id.quote_edit);
        EditQuoteActivity edit = go(details, EditQuoteActivity.class);
        waitFor("the quote", () -> text(edit, R.id.edt_title).equals("Licences for Northwind") && Sessiondata.getInstance().getBACK_Condition());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        QuoteMainActivity main = quotesHome();
        main.findViewById(R.id.fab).performClick();
        AddQuoteActivity add = go(main, AddQuoteActivity.class);
        waitFor("quote settings", () -> text(add, R.id.edt_quoteno).equals("QT0002"));
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please enter the subject", String.valueOf(((EditText) add.findViewById(R.id.edt_title)).getError()));
        type(add, R.id.edt_title, "No account yet");
        add.findViewById(R.id.fabbutton).performClick();
        assertEquals("Please select the account name !", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.img_contactsearch).performClick(); // the contact search needs the account
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        AddQuoteItemsActivity item = itemForm(add);
        item.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
        assertEquals("Please select the product !", ShadowToast.getTextOfLatestToast());
        assertFalse(item.isFinishing());
        synchronized (Store.class) {
            assertEquals(1, Store.rows(Store.QUOTE, "1").size());
        }
    }

    @Test
    public void editedAndRemovedItemsKeepTheAddFormTotalsRight() {
        QuoteMainActivity main = quotesHome();
        main.findViewById(R.id.fab).performClick();
        AddQuoteActivity add = go(main, AddQuoteActivity.class);
        waitFor("quote settings", () -> spinner(add, R.id.spinner_per).getCount() > 1);
        AddQuoteItemsActivity item = itemForm(add);
        spinner(item, R.id.spinner_product).setSelection(3); // Onboarding Package, 500
        waitFor("product price", () -> text(item, R.id.edt_price).equals("500"));
        type(item, R.id.edt_qty, "2");
        item.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
        back(item, add);
        type(add, R.id.edt_discount_per, "10");
        assertEquals(Arrays.asList("100", "900"), Arrays.asList(text(add, R.id.edt_discount_main), text(add, R.id.edt_total_amt)));
        ListView items = (ListView) add.findViewById(R.id.po_list);
        items.getAdapter().getView(0, null, items).findViewById(R.id.layout_product).performClick();
        EditProductActivity product = go(add, EditProductActivity.class);
        waitFor("the item", () -> text(product, R.id.edt_qty).equals("2") && spinner(product, R.id.spinner_product).getCount() == 5);
        type(product, R.id.edt_qty, "3");
        product.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
        back(product, add);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(Arrays.asList("150", "1350"), Arrays.asList(text(add, R.id.edt_discount_main), text(add, R.id.edt_total_amt)));
        items.getAdapter().getView(0, null, items).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_positive).performClick();
        assertEquals(0, items.getAdapter().getCount());
        assertEquals("0", text(add, R.id.edt_total_amt));
    }

    @Test
    public void aProductWhoseDetailsFailToLoadSaysSo() {
        QuoteMainActivity main = quotesHome();
        main.findViewById(R.id.fab).performClick();
        AddQuoteActivity add = go(main, AddQuoteActivity.class);
        AddQuoteItemsActivity item = itemForm(add);
        synchronized (Store.class) { // the server waits past the app's 15 s read timeout
            spinner(item, R.id.spinner_product).setSelection(3);
            waitFor("the failure", () -> ShadowToast.showedToast(Sessiondata.getInstance().getToast_msg()));
        }
    }

    @Test
    public void aSearchTypedWhileThePageLoadsShowsItsQuotesAfterThePage() {
        bulk(120, "1");
        QuoteMainActivity main = quotesHome();
        ExpandableListView recent = list(main, 0), all = list(main, 1);
        waitFor("both tabs", () -> rows(recent) == 100 && rows(all) == 100);
        tab(main, 1);
        SearchView box = searchBox(main, R.id.toolbar);
        scrollToEnd(all);
        sent(); // page 2 is asked for; its reply has not reached the screen yet
        box.setQuery("northwind", false); // so this search starts when page 2 ends
        waitFor("the search", () -> rows(all) != 100);
        settle();
        assertEquals(1, rows(all)); // the search's quote only: no page 2 rows, no empty list
        assertEquals("QT0001", cell(all, R.id.txt_quoteno));
    }

    @Test
    public void theAccountPickerShowsTheLastSearchTyped() {
        QuoteMainActivity main = quotesHome();
        main.findViewById(R.id.fab).performClick();
        AddQuoteActivity add = go(main, AddQuoteActivity.class);
        waitFor("quote settings", () -> text(add, R.id.edt_quoteno).equals("QT0002"));
        add.findViewById(R.id.edt_companyname).performClick();
        SearchAccount account = go(add, SearchAccount.class);
        ListView l = (ListView) account.findViewById(R.id.list);
        waitFor("accounts", () -> l.getAdapter().getCount() == 2);
        SearchView box = searchBox(account, R.id.toolbar_lead);
        box.setQuery("bright", false);
        box.setQuery("north", false); // typed on while the first search runs
        waitFor("the search", () -> l.getAdapter().getCount() == 1);
        settle();
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("Northwind Supplies", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aNewQuotesAccountRowOpensTheAccountSearch() {
        QuoteMainActivity main = quotesHome();
        main.findViewById(R.id.fab).performClick();
        AddQuoteActivity add = go(main, AddQuoteActivity.class);
        add.findViewById(R.id.layout_arrow).performClick();
        go(add, SearchAccount.class);
    }

    @Test
    public void anEditedQuotesAccountAndContactRowsOpenTheirOwnSearches() {
        QuoteDeatailsPageActivity details = details();
        menu(details, R.id.quote_edit);
        EditQuoteActivity edit = go(details, EditQuoteActivity.class);
        waitFor("the quote", () -> text(edit, R.id.edt_companyname).equals("Northwind Supplies"));
        edit.findViewById(R.id.layout_arrow).performClick();
        assertEquals(SearchAccount.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        edit.findViewById(R.id.layout_contact_arrow).performClick();
        assertEquals(SearchContact.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuoteMailNeedsItsFieldsAndValidAddresses() {
        QuoteDeatailsPageActivity details = details();
        menu(details, R.id.quote_mail);
        Addquotemail mail = go(details, Addquotemail.class);
        waitFor("prefill", () -> text(mail, R.id.edt_to).equals("nora@northwind.example"));
        type(mail, R.id.edt_sub, "Your quote");
        mail.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        assertEquals("Please enter the Message !", ShadowToast.getTextOfLatestToast());
        type(mail, R.id.edt_content, "Please find the quote.");
        type(mail, R.id.edt_to, "nora@northwind");
        mail.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        waitFor("the server's answer", () -> "Invalid mail address: nora@northwind".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mail.isFinishing());
        synchronized (Store.class) {
            assertEquals(0, Store.rows(Store.MAIL, "1").size());
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Lets the requests under way be sent and answered, without running the main looper. */
    private static void sent() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
    }

    /** The toolbar's search box, once the menu holds it. */
    private static SearchView searchBox(Activity a, int toolbar) {
        Toolbar bar = a.findViewById(toolbar);
        waitFor("search action", () -> bar.getMenu().findItem(R.id.action_search) != null);
        return (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Adds n quotes of a stage to the server's store. */
    private static void bulk(int n, String stage) {
        synchronized (Store.class) {
            for (int i = 0; i < n; i++)
                Store.add(Store.QUOTE, "1", "1", Store.rec("quote_no", "QB" + stage + i, "subject", "Bulk " + i,
                        "quote_stage", stage, "company_id", "2", "total", "10"));
        }
    }

    /** Logs in and opens the quotes home from the dashboard's drawer. */
    private QuoteMainActivity quotesHome() {
        Activity home = login();
        home.findViewById(R.id.layout_quotes).performClick();
        return go(home, QuoteMainActivity.class);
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
        ActivityController<T> c = Robolectric.buildActivity(wanted, started[0]).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The screen has finished: the one below it comes back. */
    private void back(Activity finished, Activity below) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        screens.get(below).resume();
    }

    /** Runs the main looper for a second, so any reply under way arrives. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    private static Fragment tabFragment(Activity a, int pos) {
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
    }

    private static ExpandableListView list(Activity a, int tab) {
        return (ExpandableListView) tabFragment(a, tab).getView().findViewById(R.id.simple_expandable);
    }

    /** The first row of a quote list, as the list shows it. */
    private static View row(ExpandableListView l) {
        return l.getExpandableListAdapter().getChildView(0, 0, true, null, l);
    }

    private static String cell(ExpandableListView l, int id) {
        return ((TextView) row(l).findViewById(id)).getText().toString();
    }

    private static void tab(Activity a, int pos) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(pos).select();
        waitFor("tab " + pos, () -> true);
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToEnd(ExpandableListView l) {
        AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
        int n = l.getExpandableListAdapter().getChildrenCount(0) + 1;
        s.onScroll(l, n - 5, 5, n);
        s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user pulls the tab's list down. */
    private static void refresh(Activity a, int tab) {
        try {
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) tabFragment(a, tab).getView().findViewById(R.id.swipeToRefresh);
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The quotes home, then the seeded quote's row on the Recent tab. */
    private QuoteDeatailsPageActivity details() {
        QuoteMainActivity main = quotesHome();
        ExpandableListView recent = list(main, 0);
        waitFor("rows", () -> rows(recent) == 1);
        row(recent).findViewById(R.id.layout_row).performClick();
        return go(main, QuoteDeatailsPageActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Spinner spinner(Activity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    /** Types into a field as a user does: it takes focus first. */
    private static void type(Activity a, int id, String s) {
        EditText e = (EditText) a.findViewById(id);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(s);
    }

    /** The user touches the spinner and picks an entry. */
    private static void touchAndPick(Spinner s, int pos) {
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        s.setSelection(pos);
    }

    /** Taps the row of a picker list that shows the text. */
    private static void pickRow(Activity picker, String shown) {
        ListView l = (ListView) picker.findViewById(R.id.list);
        waitFor("rows", () -> l.getAdapter().getCount() > 0);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            if (((TextView) row.findViewById(R.id.txt_name)).getText().toString().equals(shown)) {
                l.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(shown + " not listed");
    }

    /** Opens the quote's item form and waits for its product list. */
    private AddQuoteItemsActivity itemForm(AddQuoteActivity add) {
        add.findViewById(R.id.card_view_additem).performClick();
        AddQuoteItemsActivity item = go(add, AddQuoteItemsActivity.class);
        waitFor("products", () -> spinner(item, R.id.spinner_product).getCount() == 5);
        return item;
    }

    /** On a new quote, picks Northwind Supplies and Nora Wind, and opens an item with the CRM Business Licence (99). */
    private AddQuoteItemsActivity firstItem(AddQuoteActivity add) {
        add.findViewById(R.id.edt_companyname).performClick();
        SearchAccount account = go(add, SearchAccount.class);
        pickRow(account, "Northwind Supplies");
        back(account, add);
        add.findViewById(R.id.edt_contact).performClick();
        SearchContact contact = go(add, SearchContact.class);
        pickRow(contact, "Nora Wind");
        back(contact, add);
        AddQuoteItemsActivity item = itemForm(add);
        spinner(item, R.id.spinner_product).setSelection(2); // CRM Business Licence, 99
        waitFor("product price", () -> text(item, R.id.edt_price).equals("99"));
        return item;
    }

    /** Taps item {@code child} of group {@code group} on a filter screen. */
    private static void tick(Activity filter, int group, int child) {
        ExpandableListView l = (ExpandableListView) filter.findViewById(R.id.simple_expandable_listview);
        waitFor("filter groups", () -> l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() > group);
        l.getExpandableListAdapter().getChildView(group, child, false, null, l).findViewById(R.id.txt_product).performClick();
    }

    @Test
    public void aFrenchDeviceTakesFractionalDiscountsOnAnItemAndTheQuote() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            QuoteMainActivity main = quotesHome();
            main.findViewById(R.id.fab).performClick();
            AddQuoteActivity add = go(main, AddQuoteActivity.class);
            waitFor("quote settings", () -> spinner(add, R.id.spinner_per).getCount() > 1);
            AddQuoteItemsActivity item = firstItem(add);
            type(item, R.id.edt_qty, "2");
            type(item, R.id.edtdiscount, "10");
            assertEquals(Arrays.asList("19.8", "178.2"), Arrays.asList(text(item, R.id.edt_discountvalue), text(item, R.id.edt_total_amt)));
            item.onOptionsItemSelected(new RoboMenuItem(R.id.addnote));
            back(item, add);
            type(add, R.id.edt_discount_per, "10");
            assertEquals(Arrays.asList("17.82", "160.38"), Arrays.asList(text(add, R.id.edt_discount_main), text(add, R.id.edt_total_amt)));
            type(add, R.id.edt_title, "Discounted licences");
            add.findViewById(R.id.fabbutton).performClick();
            QuoteDeatailsPageActivity details = go(add, QuoteDeatailsPageActivity.class);
            waitFor("details", () -> screen(details).contains("QT0002") && screen(details).contains("CRM Business Licence"));
            synchronized (Store.class) {
                Store.Rec q = Store.where(Store.rows(Store.QUOTE, "1"), "subject", "Discounted licences").get(0);
                assertEquals("160.38", q.s("total"));
                assertEquals("178.2", Store.where(Store.rows(Store.QUOTE_ITEM, "1"), "quote", q.id()).get(0).s("amount"));
            }
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aDiscountTypedAtQuantityZeroLetsTheItemBeRecalculated() {
        QuoteDeatailsPageActivity details = details();
        menu(details, R.id.quote_edit);
        EditQuoteActivity edit = go(details, EditQuoteActivity.class);
        ListView items = (ListView) edit.findViewById(R.id.po_list);
        waitFor("the quote", () -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        items.getAdapter().getView(0, null, items).findViewById(R.id.layout_product).performClick();
        EditProductActivity product = go(edit, EditProductActivity.class);
        waitFor("the item", () -> text(product, R.id.edt_qty).equals("49") && spinner(product, R.id.spinner_product).getCount() == 5);
        type(product, R.id.edt_qty, "0");
        type(product, R.id.edt_discountvalue, "5");
        assertEquals("0", text(product, R.id.edtdiscount));
        type(product, R.id.edt_qty, "2");
        assertEquals(Arrays.asList("0", "200"), Arrays.asList(text(product, R.id.edt_discountvalue), text(product, R.id.edt_total_amt)));
    }
}
