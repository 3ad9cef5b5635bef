package com.alsanor.crm.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.accounts.AddAccountActivity;
import com.alsanor.crm.application.contact.AddContactActivity;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.home.CreatedActivity;
import com.alsanor.crm.application.home.HomeNotesActivity;
import com.alsanor.crm.application.home.OverdueActvity;
import com.alsanor.crm.application.home.TODOActivity;
import com.alsanor.crm.application.initial.DashSalesPipeLineActivity;
import com.alsanor.crm.application.initial.DashsalesTrandActivityLost;
import com.alsanor.crm.application.initial.DashsalesTrandActivityWonNew;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.initial.SupportActivity;
import com.alsanor.crm.application.lead.AddLeadActivity;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.lead.ViewNotesActivity;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.opportunities.Addopportunity;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.task.AddTaskActivity;
import com.alsanor.crm.application.task.TaskDetailsPage;
import com.alsanor.crm.application.task.TaskMainPage;
import com.alsanor.crm.application.tickets.AddTicketsActivity;
import com.alsanor.crm.application.tickets.TicketDetailsPage;
import com.alsanor.crm.application.tickets.TicketMainActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import crmserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home dashboards: the today/yesterday cards and their lists, the dashboard tabs, notes and the drawer. */
public class HomeTest extends AppRun {

    @Test
    public void homeDashboardCountsTheDayAndQuickAddsATask() throws Exception {
        Activity home = login();
        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0), yesterday = page(home.getWindow().getDecorView(), R.id.viewpager, 1);
        waitFor("the day's counts", () -> text(today, R.id.txt_todo_value).equals("1") && text(yesterday, R.id.txt_todo_value).equals("0"));
        assertEquals("1", text(today, R.id.txt_overdue_value));
        assertEquals("1", text(today, R.id.txt_notes_value));
        Object[][] quickAdd = {{R.id.fablead, AddLeadActivity.class}, {R.id.faboppo, Addopportunity.class},
                {R.id.fabticket, AddTicketsActivity.class}, {R.id.fabaccount, AddAccountActivity.class},
                {R.id.fabcontact, AddContactActivity.class}};
        for (Object[] q : quickAdd) {
            today.findViewById((Integer) q[0]).performClick();
            assertEquals(((Class<?>) q[1]).getName(), opened(home).getComponent().getClassName());
        }
        today.findViewById(R.id.fabtask).performClick();
        Activity add = go(home, AddTaskActivity.class);
        waitFor("the form settings", () -> ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() == 1);
        ((TextView) add.findViewById(R.id.edt_title)).setText("Ring Nora about the renewal");
        add.findViewById(R.id.floatingActionButton).performClick();
        go(add, TaskDetailsPage.class);
        pull(today);
        waitFor("the new task in the to-do count", () -> text(today, R.id.txt_todo_value).equals("2"));
        synchronized (Store.class) {
            assertEquals(LocalDate.now(), Store.date(Store.get(Store.TASK, "1", "3").s("due_date")));
        }
    }

    @Test
    public void todoOverdueAndCreatedListsOpenTheirRecords() {
        synchronized (Store.class) {
            Store.get(Store.OPPORTUNITY, "1", "1").put("exp_close", LocalDate.now().minusDays(1).format(Store.SHOWN));
        }
        Activity home = login();
        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0);
        TODOActivity todo = tap(home, today.findViewById(R.id.txt_todo), TODOActivity.class);
        ListView tasks = todo.findViewById(R.id.task_list);
        waitFor("today's task", () -> tasks.getChildCount() == 1);
        assertTrue(screen(todo).contains("Call Peter about pricing"));
        TaskDetailsPage task = tap(todo, tasks.getChildAt(0), TaskDetailsPage.class);
        waitFor("the task's details", () -> "Call Peter about pricing".contentEquals(title(task)));

        OverdueActvity overdue = tap(home, today.findViewById(R.id.txt_overdue), OverdueActvity.class);
        ListView targets = overdue.findViewById(R.id.oppo_list);
        waitFor("the overdue target", () -> targets.getChildCount() == 1);
        assertTrue(screen(overdue).contains("Send the proposal to Northwind"));
        OpportunitiesDetailsPage deal = tap(overdue, targets.getChildAt(0).findViewById(R.id.layout_list), OpportunitiesDetailsPage.class);
        waitFor("the deal's details", () -> "Northwind licences".contentEquals(title(deal)));

        View yesterday = page(home.getWindow().getDecorView(), R.id.viewpager, 1);
        CreatedActivity created = tap(home, yesterday.findViewById(R.id.txt_created), CreatedActivity.class);
        waitFor("yesterday's lead", () -> screen(created).contains("Lena Ortiz"));
        assertFalse(screen(created).contains("Peter Parsons"));
    }

    @Test
    public void tickingATaskCompletesItAndReloadsTheList() {
        Activity home = login();
        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0);
        TODOActivity todo = tap(home, today.findViewById(R.id.txt_todo), TODOActivity.class);
        ListView tasks = todo.findViewById(R.id.task_list);
        waitFor("today's task", () -> tasks.getChildCount() == 1);
        Object before = tasks.getAdapter();
        tasks.getChildAt(0).findViewById(R.id.chk_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_positive).performClick();
        waitFor("the reloaded list", () -> tasks.getAdapter() != before && tasks.getChildCount() == 1);
        assertTrue(((CheckBox) tasks.getChildAt(0).findViewById(R.id.chk_complete)).isChecked());

        OverdueActvity overdue = tap(home, today.findViewById(R.id.txt_overdue), OverdueActvity.class);
        ListView late = overdue.findViewById(R.id.task_list);
        waitFor("the overdue task", () -> late.getChildCount() == 1);
        late.getChildAt(0).findViewById(R.id.chk_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_positive).performClick();
        waitFor("the overdue list without it", () -> text(overdue.getWindow().getDecorView(), R.id.txt_task_count).equals("0"));
        synchronized (Store.class) {
            assertEquals("3", Store.get(Store.TASK, "1", "1").s("status"));
            assertEquals("3", Store.get(Store.TASK, "1", "2").s("status"));
        }
    }

    @Test
    public void dashboardTabsShowUnnoticedTrendPipelineAndTickets() {
        synchronized (Store.class) {
            for (int i = 1; i <= 11; i++)
                Store.add(Store.LEAD, "1", "1", Map.of("first_name", "Quiet", "last_name", "Lead " + i, "lead_status", "1",
                        "modified", LocalDateTime.now().minusDays(3).format(Store.STAMP)));
        }
        HomePageActivity dash = dashboard(login());
        View root = dash.getWindow().getDecorView();
        View leads = page(page(root, R.id.viewpager, 0), R.id.dash_inner_pager, 0);
        ListView leadList = leads.findViewById(R.id.po_list);
        waitFor("the first page of unnoticed leads", () -> leadList.getAdapter().getCount() == 10);
        leads.findViewById(R.id.more_data).performClick();
        waitFor("the next page", () -> leadList.getAdapter().getCount() == 13);
        assertEquals("Total 13 Leads", text(leads, R.id.more_data));

        View week = page(page(root, R.id.viewpager, 1), R.id.dash_inner_pager, 0);
        BarChart won = week.findViewById(R.id.chart1);
        waitFor("the won chart", () -> won.getData() != null && text(week, R.id.txt_oppo_tab).endsWith("1"));
        assertEquals(1500f, won.getData().getDataSetByIndex(0).getEntryForIndex(3).getY(), 0f);
        View year = page(page(root, R.id.viewpager, 1), R.id.dash_inner_pager, 1);
        waitFor("the year's totals", () -> text(year, R.id.txt_oppo_tab).endsWith("- 1") && text(year, R.id.txt_oppo_tab1).endsWith("- 1"));

        tab(dash, 2);
        ListView stages = page(root, R.id.viewpager, 2).findViewById(R.id.po_list);
        waitFor("the stages", () -> stages.getAdapter().getCount() == 6);
        assertEquals("TOTAL OPPORTUNITIES - 3", text(page(root, R.id.viewpager, 2), R.id.txt_total));
        DashSalesPipeLineActivity proposal = tap(dash, stages.getChildAt(2), DashSalesPipeLineActivity.class);
        waitFor("the stage's deals", () -> screen(proposal).contains("Northwind licences"));
        assertFalse(screen(proposal).contains("Northwind support plan"));

        tab(dash, 3);
        waitFor("the open tickets", () -> screen(dash).contains("TK0001"));
    }

    @Test
    public void wonAndLostDealsOpenFromTheTrendChartAndLabels() {
        HomePageActivity dash = dashboard(login());
        View week = page(page(dash.getWindow().getDecorView(), R.id.viewpager, 1), R.id.dash_inner_pager, 0);
        BarChart won = week.findViewById(R.id.chart1);
        waitFor("the trend counts", () -> won.getData() != null && text(week, R.id.txt_oppo_tab1).endsWith("1"));
        long t = SystemClock.uptimeMillis();
        won.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, won.getWidth() - won.getPaddingRight() - 2, won.getHeight() / 2f, 0));
        DashsalesTrandActivityWonNew thisWeek = go(dash, DashsalesTrandActivityWonNew.class);
        waitFor("this week's won deal", () -> screen(thisWeek).contains("Northwind support plan"));
        assertTrue(screen(thisWeek).contains("week1 (Count - 1)"));
        OpportunitiesDetailsPage deal = tap(thisWeek, thisWeek.findViewById(R.id.layout_childrow), OpportunitiesDetailsPage.class);
        waitFor("the won deal's details", () -> "Northwind support plan".contentEquals(title(deal)));

        week.findViewById(R.id.txt_oppo_tab1).performClick();
        DashsalesTrandActivityLost lost = go(dash, DashsalesTrandActivityLost.class);
        waitFor("the lost deals", () -> screen(lost).contains("Northwind onboarding"));
        assertTrue(screen(lost).contains("OPPORTUNITY LOST"));
        assertFalse(screen(lost).contains("Northwind support plan"));

        View year = page(page(dash.getWindow().getDecorView(), R.id.viewpager, 1), R.id.dash_inner_pager, 1);
        BarChart wonYears = year.findViewById(R.id.chart1);
        int closed = LocalDate.now().minusDays(3).getYear(), back = LocalDate.now().getYear() - closed; // the deal was won 3 days ago
        waitFor("the year's won bar", () -> wonYears.getData() != null && wonYears.getData().getDataSetByIndex(0).getEntryForIndex(back).getY() == 1500f);
        t = SystemClock.uptimeMillis(); // bars at x = 8, 16, 24, 32, newest first, on an axis from 5.5 to 34.5
        wonYears.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wonYears.getWidth() * (8f * (back + 1) - 5.5f) / 29f, wonYears.getHeight() / 2f, 0));
        DashsalesTrandActivityWonNew thatYear = go(dash, DashsalesTrandActivityWonNew.class);
        waitFor("the year's won deal", () -> screen(thatYear).contains("Northwind support plan"));
        assertTrue(screen(thatYear).contains(closed + " (Count - 1)"));
    }

    @Test
    public void notesOfTheDayOpenFromTheDashboard() {
        Activity home = login();
        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0);
        HomeNotesActivity notes = tap(home, today.findViewById(R.id.txt_notes), HomeNotesActivity.class);
        ListView list = notes.findViewById(R.id.po_list);
        waitFor("today's note", () -> list.getChildCount() == 1);
        assertTrue(screen(notes).contains("Asked for a volume discount."));
        assertFalse(screen(notes).contains("Prefers calls in the morning."));
        ViewNotesActivity note = tap(notes, list.getChildAt(0).findViewById(R.id.layout_row), ViewNotesActivity.class);
        assertTrue(screen(note).contains("Asked for a volume discount."));
    }

    @Test
    public void drawerOfEachHomeScreenOpensEveryModule() {
        Map<Integer, Class<?>> items = new LinkedHashMap<>();
        items.put(R.id.layout_leads, LeadActivity.class);
        items.put(R.id.layout_opportunities, OpportunitiesMainActivity.class);
        items.put(R.id.layout_accounts, AccountMainpageActivity.class);
        items.put(R.id.layout_contact, ContactMainActivity.class);
        items.put(R.id.layout_tasks, TaskMainPage.class);
        items.put(R.id.layout_tickets, TicketMainActivity.class);
        items.put(R.id.layout_quotes, QuoteMainActivity.class);
        items.put(R.id.layout_location, MapActivity.class);
        items.put(R.id.img_profile, UpdateProfilePage.class);
        items.put(R.id.layout_myprofile, SupportActivity.class);
        Activity home = login();
        HomePageActivity dash = dashboard(home);
        for (Activity screen : new Activity[]{home, dash})
            for (Map.Entry<Integer, Class<?>> item : items.entrySet()) {
                assertEquals(View.VISIBLE, screen.findViewById(item.getKey()).getVisibility());
                screen.findViewById(item.getKey()).performClick();
                Intent started = opened(screen);
                assertEquals(item.getValue().getName(), started.getComponent().getClassName());
                if (screen == dash) start(started);
            }
    }

    // ---- rules and error paths -------------------------------------------------------------

    @Test
    public void anExpiredSessionShowsTheServersWordAndTheHomeCardLogsOut() throws Exception {
        Activity home = login();
        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0);
        HomePageActivity dash = dashboard(home);
        View week = page(page(dash.getWindow().getDecorView(), R.id.viewpager, 1), R.id.dash_inner_pager, 0);
        waitFor("the trend counts", () -> text(week, R.id.txt_oppo_tab1).endsWith("1") && text(today, R.id.txt_todo_value).equals("1"));
        synchronized (Store.class) {
            Store.closeSession(home.getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE).getString("status", ""));
        }
        pull(week);
        waitFor("the server's word", () -> "Session expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        pull(today);
        go(home, LoginActivity.class);
        assertEquals("", home.getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE).getString("status", "x"));
    }

    @Test
    public void mistakesAndCancelsChangeNothing() {
        Activity home = login();
        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0);
        TODOActivity todo = tap(home, today.findViewById(R.id.txt_todo), TODOActivity.class);
        ListView tasks = todo.findViewById(R.id.task_list);
        waitFor("today's task", () -> tasks.getChildCount() == 1);
        CheckBox box = tasks.getChildAt(0).findViewById(R.id.chk_complete);
        box.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_negative).performClick();
        assertFalse(box.isChecked());

        synchronized (Store.class) {
            for (Store.Rec o : Store.rows(Store.OPPORTUNITY, "1")) if (!o.s("closed").isEmpty()) o.put("closed", "2013-01-01 10:00:00");
        }
        HomePageActivity dash = dashboard(home);
        View week = page(page(dash.getWindow().getDecorView(), R.id.viewpager, 1), R.id.dash_inner_pager, 0);
        waitFor("the empty trend", () -> text(week, R.id.txt_oppo_tab1).endsWith("- 0"));
        shadowOf(dash).clearNextStartedActivities();
        week.findViewById(R.id.txt_oppo_tab1).performClick();
        assertNull(shadowOf(dash).getNextStartedActivity());
        synchronized (Store.class) {
            assertEquals("1", Store.get(Store.TASK, "1", "1").s("status"));
        }
    }

    @Test
    public void backFromADashboardRowReturnsToItsScreenAndTab() {
        Activity home = login();
        HomePageActivity dash = dashboard(home);
        View root = dash.getWindow().getDecorView();
        tab(dash, 3);
        View tickets = page(root, R.id.viewpager, 3);
        waitFor("the open tickets", () -> screen(dash).contains("TK0001"));
        TicketDetailsPage ticket = tap(dash, tickets.findViewById(R.id.layout_list), TicketDetailsPage.class);
        waitFor("the ticket", () -> screen(ticket).contains("TK0001"));
        ticket.onBackPressed();
        HomePageActivity back = go(ticket, HomePageActivity.class);
        assertEquals(3, ((ViewPager) back.findViewById(R.id.viewpager)).getCurrentItem());

        tab(back, 2);
        ListView stages = page(back.getWindow().getDecorView(), R.id.viewpager, 2).findViewById(R.id.po_list);
        waitFor("the stages", () -> stages.getAdapter().getCount() == 6);
        DashSalesPipeLineActivity stage = tap(back, stages.getChildAt(2), DashSalesPipeLineActivity.class);
        stage.onBackPressed();
        assertEquals(2, ((ViewPager) go(stage, HomePageActivity.class).findViewById(R.id.viewpager)).getCurrentItem());

        View today = page(home.getWindow().getDecorView(), R.id.viewpager, 0);
        TODOActivity todo = tap(home, today.findViewById(R.id.txt_todo), TODOActivity.class);
        ListView tasks = todo.findViewById(R.id.task_list);
        waitFor("today's task", () -> tasks.getChildCount() == 1);
        TaskDetailsPage task = tap(todo, tasks.getChildAt(0), TaskDetailsPage.class);
        waitFor("the task", () -> "Call Peter about pricing".contentEquals(title(task)) && Sessiondata.getInstance().getBACK_Condition());
        task.onBackPressed();
        go(task, TODOActivity.class);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The view of page i of the pager with the given id under root. */
    private static View page(View root, int pager, int i) {
        ViewPager vp = root.findViewById(pager);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view of {@code from} and starts the activity of the given class it opens. */
    private static <T extends Activity> T tap(Activity from, View v, Class<T> wanted) {
        v.performClick();
        return go(from, wanted);
    }

    /** Taps a dashboard tab once no tab is loading (the app ignores taps while one is). */
    private static void tab(HomePageActivity dash, int i) {
        waitFor("an idle dashboard", () -> Sessiondata.getInstance().getDashboard_Asyntask());
        ((TabLayout) dash.findViewById(R.id.tab_layout)).getTabAt(i).select();
        waitFor("tab " + i, () -> ((ViewPager) dash.findViewById(R.id.viewpager)).getCurrentItem() == i);
    }

    /** The dashboard tabs, through the drawer of a home screen. */
    private static HomePageActivity dashboard(Activity home) {
        return tap(home, home.findViewById(R.id.layout_dash), HomePageActivity.class);
    }

    /** Waits for {@code from} to start an activity of the given class (passing over others), and starts it. */
    private static <T extends Activity> T go(Activity from, Class<T> wanted) {
        Intent[] found = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) return (found[0] = i) != null;
            return false;
        });
        return wanted.cast(start(found[0]));
    }

    /** The next activity {@code from} started (requests without a component, such as permissions, passed over). */
    private static Intent opened(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (i.getComponent() != null) return i;
        return null;
    }

    private static CharSequence title(Activity details) {
        return ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle();
    }

    /** Pull to refresh: what the swipe gesture hands to the layout's listener. */
    private static void pull(View root) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(R.id.swipeToRefresh))).onRefresh();
    }
}
