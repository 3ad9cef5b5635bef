// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * The home screens of one day (type "today" / "yesterday", today when absent): to-do (tasks due
 * that day and deals expected to close that day), overdue (open tasks and deals due before it),
 * created (leads, converted and direct deals, tickets, quotes made that day) and the counts.
 */
public final class HomeApi {
    private HomeApi() {}

    public static void register(Map<String, Endpoint> m) {
        m.put("salesHome", HomeApi::salesHome);
        m.put("homeTodo", HomeApi::homeTodo);
        m.put("homeOverdue", HomeApi::homeOverdue);
        m.put("homeCreated", HomeApi::homeCreated);
        m.put("todayActivity", HomeApi::todayActivity);
    }

    static Object salesHome(Request r) {
        LocalDate day = day(r);
        int created = 0;
        for (List<Store.Rec> l : created(r, day)) created += l.size();
        return ok("Dashboard", "todo", String.valueOf(todoTasks(r, day).size() + targets(r, day, false).size()),
                "created", String.valueOf(created),
                "notes", String.valueOf(CommonApi.onDay(CommonApi.visible(r, Store.rows(Store.NOTE, r.orgId())), "created", day).size()),
                "overdue", String.valueOf(overdueTasks(r, day).size() + targets(r, day, true).size()));
    }

    static Object homeTodo(Request r) {
        LocalDate day = day(r);
        List<Store.Rec> tasks = todoTasks(r, day), deals = targets(r, day, false);
        return ok("To do", "tasks", taskRows(r, tasks), "todayTasks", String.valueOf(tasks.size()),
                "todayTarget", String.valueOf(deals.size()), "target", dealRows(deals));
    }

    static Object homeOverdue(Request r) {
        LocalDate day = day(r);
        List<Store.Rec> tasks = overdueTasks(r, day), deals = targets(r, day, true);
        return ok("Overdue", "tasks", taskRows(r, tasks), "tasksCount", String.valueOf(tasks.size()),
                "targetCount", String.valueOf(deals.size()), "target", dealRows(deals));
    }

    static Object homeCreated(Request r) {
        List<List<Store.Rec>> c = created(r, day(r));
        List<Object> leads = new ArrayList<>(), tickets = new ArrayList<>(), quotes = new ArrayList<>();
        for (Store.Rec l : c.get(0)) leads.add(LeadsApi.leadRow(l));
        for (Store.Rec t : c.get(3)) tickets.add(CommonApi.ticketRow(t));
        for (Store.Rec q : c.get(4)) quotes.add(CommonApi.quoteRow(q));
        return ok("Created", "leadCount", n(c.get(0)), "convertedCount", n(c.get(1)), "directCount", n(c.get(2)),
                "quoteCount", n(c.get(4)), "ticketCount", n(c.get(3)), "leads", leads,
                "converted", dealRows(c.get(1)), "direct", dealRows(c.get(2)), "tickets", tickets, "quote", quotes);
    }

    static Object todayActivity(Request r) {
        LocalDate day = day(r);
        List<Store.Rec> tasks = todoTasks(r, day), deals = targets(r, day, false);
        String when = day.equals(LocalDate.now()) ? "today" : "on " + day.format(Store.SHOWN);
        return ok("Activity", "task_message", tasks.isEmpty() ? "No tasks " + when : "You have " + tasks.size() + " task(s) " + when,
                "target_message", deals.isEmpty() ? "No targets " + when : deals.size() + " opportunit" + (deals.size() == 1 ? "y" : "ies") + " to close " + when,
                "todayTasks", taskRows(r, tasks), "todayTarget", dealRows(deals));
    }

    // ---- the day's sets --------------------------------------------------------------------

    static LocalDate day(Request r) {
        LocalDate d = CommonApi.day(r.get("type"));
        return d == null ? LocalDate.now() : d;
    }

    static List<Store.Rec> todoTasks(Request r, LocalDate day) {
        return byDue(CommonApi.onDay(CommonApi.visible(r, Store.rows(Store.TASK, r.orgId())), "due_date", day));
    }

    static List<Store.Rec> overdueTasks(Request r, LocalDate day) {
        return byDue(CommonApi.where(CommonApi.visible(r, Store.rows(Store.TASK, r.orgId())),
                t -> !CommonApi.taskDone(t) && CommonApi.before(t.s("due_date"), day)));
    }

    /** Open deals expected to close on the day (overdue: before it). */
    static List<Store.Rec> targets(Request r, LocalDate day, boolean overdue) {
        List<Store.Rec> out = CommonApi.where(CommonApi.visible(r, Store.rows(Store.OPPORTUNITY, r.orgId())),
                o -> CommonApi.isOpenDeal(o) && (overdue ? CommonApi.before(o.s("exp_close"), day) : day.equals(Store.date(o.s("exp_close")))));
        out.sort(Comparator.comparing((Store.Rec o) -> Store.date(o.s("exp_close")), Comparator.nullsLast(Comparator.naturalOrder())));
        return out;
    }

    /** Leads, converted deals, direct deals, tickets, quotes created on the day, newest first. */
    static List<List<Store.Rec>> created(Request r, LocalDate day) {
        List<List<Store.Rec>> out = new ArrayList<>();
        for (String kind : new String[]{Store.LEAD, Store.OPPORTUNITY, Store.OPPORTUNITY, Store.TICKET, Store.QUOTE})
            out.add(Store.newest(CommonApi.onDay(CommonApi.visible(r, Store.rows(kind, r.orgId())), "created", day)));
        out.get(1).removeIf(o -> o.s("lead_id").isEmpty());
        out.get(2).removeIf(o -> !o.s("lead_id").isEmpty());
        return out;
    }

    // ---- rows ------------------------------------------------------------------------------

    private static final Pattern TIME = Pattern.compile("(\\d{1,2})\\s*:\\s*(\\d{1,2})\\s*([AaPp])?");

    /** Due date, then due time ("10 : 30 AM"). */
    static List<Store.Rec> byDue(List<Store.Rec> tasks) {
        tasks.sort(Comparator.comparing((Store.Rec t) -> Store.date(t.s("due_date")), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparingInt(t -> minutes(t.s("due_time"))));
        return tasks;
    }

    static int minutes(String time) {
        Matcher m = TIME.matcher(time);
        if (!m.find()) return 24 * 60;
        int h = Integer.parseInt(m.group(1)) % 12 + (m.group(3) != null && m.group(3).equalsIgnoreCase("p") ? 12 : 0);
        if (m.group(3) == null) h = Integer.parseInt(m.group(1));
        return h * 60 + Integer.parseInt(m.group(2));
    }

    static List<Object> taskRows(Request r, List<Store.Rec> tasks) {
        List<Object> out = new ArrayList<>();
        for (Store.Rec t : tasks) out.add(CommonApi.taskRow(r, t));
        return out;
    }

    static List<Object> dealRows(List<Store.Rec> deals) {
        List<Object> out = new ArrayList<>();
        for (Store.Rec o : deals) out.add(CommonApi.dealRow(o));
        return out;
    }

    private static String n(List<?> l) { return String.valueOf(l.size()); }
}
