// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.camel;
import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Tickets: the open and all lists (search, filters, paging), filters and form settings, add, edit,
 * details, and a ticket's service reports. A ticket keeps the form fields as sent (status, type,
 * product, account, contact and assignee by id; priority by name) plus ticket_no and closed_on
 * (set while its status is Resolved or Closed). Service reports (kind service_report: ticket,
 * service_report_no, description) come from the data file; the app only reads them.
 */
public final class TicketsApi {
    private TicketsApi() {}

    static final String SERVICE_REPORT = "service_report";
    /** The ticket form, as ticketSubmit / ticketUpdate send it. */
    static final String[] FIELDS = {"case_title", "company_id", "contact_id", "assign_to", "status", "priority", "ticket_type",
            "case_product_id", "case_description", "sms", "email", "customer_sms", "customer_email"};

    public static void register(Map<String, Endpoint> m) {
        m.put("tickets", TicketsApi::tickets);
        m.put("ticketsFilters", r -> ok("Ticket filters", "ticketFilters", filters(r)));
        m.put("addTicket", r -> ok("Ticket settings", "settings", map("case_status", Store.listItems("ticket_status"),
                "priority", Store.listItems("ticket_priority"), "ticket_type", Store.listItems("ticket_type"), "user_id", CommonApi.userList(r))));
        m.put("ticketSubmit", r -> camel(save(r, null)));
        m.put("ticketUpdate", r -> camel(save(r, AccountsApi.get(r, Store.TICKET, r.get("case_id")))));
        m.put("ticketDetails", TicketsApi::ticketDetails);
        m.put("serviceReprt", TicketsApi::serviceReports);
        m.put("serviceReportView", TicketsApi::serviceReportView);
    }

    /** Filter groups keyed by the ticket field each filters on. */
    static Map<String, Object> filters(Request r) {
        return map("status", AccountsApi.group("Status", Store.listItems("ticket_status")),
                "priority", AccountsApi.group("Priority", OpportunitiesApi.names("ticket_priority")),
                "ticket_type", AccountsApi.group("Category", Store.listItems("ticket_type")),
                "assign_to", AccountsApi.group("Assigned To", CommonApi.userList(r)));
    }

    /** type open (not Resolved / Closed) or all; newest first; search; the ticketsFilters keys; end/limit. */
    static Object tickets(Request r) {
        List<Store.Rec> rows = Store.newest(AccountsApi.rows(r, Store.TICKET, filters(r).keySet(), t -> t.s("ticket_no") + " " + t.s("case_title") + " "
                + CommonApi.companyName(t) + " " + CommonApi.person(CommonApi.contact(t))));
        if (r.get("type").equalsIgnoreCase("open")) rows.removeIf(TicketsApi::closed);
        return AccountsApi.page(r, rows, "tickets", "tickets", TicketsApi::row);
    }

    /** Adds (ticket null and no case_id) or updates a ticket; replies url = its id. */
    static Map<String, Object> save(Request r, Store.Rec ticket) {
        if (ticket == null && r.has("case_id")) return fail("404", "Ticket not found");
        Store.Rec f = AccountsApi.form(r, FIELDS);
        for (String k : new String[]{"sms", "email", "customer_sms", "customer_email"}) f.put(k, f.is(k, "1") ? "1" : "0");
        if (f.s("assign_to").isEmpty()) f.put("assign_to", r.userId());
        Store.Rec contact = AccountsApi.get(r, Store.CONTACT, f.s("contact_id"));
        String error = f.s("case_title").isEmpty() ? "Please enter the title"
                : Store.listName("ticket_status", f.s("status")).isEmpty() ? "Please select the status"
                : AccountsApi.get(r, Store.ACCOUNT, f.s("company_id")) == null ? "Please select the account name"
                : contact == null ? "Please enter the contact name"
                : Store.listId("ticket_priority", f.s("priority")).isEmpty() ? "Please select the priority"
                : Store.listName("ticket_type", f.s("ticket_type")).isEmpty() ? "Please select the category"
                : f.s("case_description").isEmpty() ? "Please enter the summary"
                : !f.s("case_product_id").isEmpty() && Store.listName("product", f.s("case_product_id")).isEmpty() ? "Please select the product"
                : Store.member(f.s("assign_to"), r.orgId()) == null ? "Please select the assigned to" : null;
        if (error != null) return fail("400", error);
        if (closed(f) != (ticket != null && closed(ticket))) f.put("closed_on", closed(f) ? Store.now() : "");
        if (ticket != null) {
            Store.update(Store.TICKET, ticket, r.userId(), f);
            return ok("Ticket updated successfully", "url", ticket.id());
        }
        f.put("latitude", r.get("latitude"));
        f.put("longitude", r.get("longitude"));
        Store.Rec t = Store.add(Store.TICKET, r.orgId(), r.userId(), f);
        t.put("ticket_no", String.format("TK%04d", Integer.parseInt(t.id())));
        return ok("Ticket added successfully", "url", t.id());
    }

    /** id: the ticket with ids (for the edit form), shown names, its account and contact, and its last service. */
    static Object ticketDetails(Request r) {
        Store.Rec t = AccountsApi.get(r, Store.TICKET, r.get("id"));
        if (t == null) return fail("404", "Ticket not found");
        Map<String, Object> d = t.pick(FIELDS);
        List<Store.Rec> reports = reports(r, t);
        Store.Rec last = reports.isEmpty() ? null : reports.get(0), a = CommonApi.account(t), c = CommonApi.contact(t);
        Map<String, Object> account = map("company_id", t.s("company_id"));
        for (String k : new String[]{"company_name", "phone", "com_email", "bill_address", "bill_address1", "bill_city", "bill_state",
                "bill_postal_code", "bill_country"})
            account.put(k, a == null ? "" : a.s(k));
        d.putAll(map("case_id", t.id(), "case_no", t.s("ticket_no"), "product_type", t.s("product_type"),
                "product_name", Store.listName("product", t.s("case_product_id")), "type_name", Store.listName("ticket_type", t.s("ticket_type")),
                "status_name", Store.listName("ticket_status", t.s("status")), "case_owner_id", t.s("owner"),
                "owner", CommonApi.userName(t.s("assign_to")), "create_user", CommonApi.userName(t.s("owner")),
                "create_date", Store.shown(t.s("created")), "closed_on", Store.shown(t.s("closed_on")),
                "last_service_done", last == null ? "" : Store.shown(last.s("created")),
                "last_service_by", last == null ? "" : CommonApi.userName(last.s("owner")), "account", account,
                "contact", map("contact_id", t.s("contact_id"), "first_name", c == null ? "" : c.s("first_name"),
                        "last_name", c == null ? "" : c.s("last_name"), "mobile", c == null ? "" : c.s("mobile"))));
        return ok("Ticket details", "ticket", d);
    }

    /** id (the ticket): its service reports, newest first. */
    static Object serviceReports(Request r) {
        Store.Rec t = AccountsApi.get(r, Store.TICKET, r.get("id"));
        if (t == null) return fail("404", "Ticket not found");
        List<Object> out = new ArrayList<>();
        for (Store.Rec s : reports(r, t)) out.add(report(s));
        return ok(out.isEmpty() ? "No service reports found" : "Service reports found", "serviceReprt", out);
    }

    /** id (a service report): the report with its text. */
    static Object serviceReportView(Request r) {
        Store.Rec s = Store.get(SERVICE_REPORT, r.orgId(), r.get("id"));
        if (s == null || AccountsApi.get(r, Store.TICKET, s.s("ticket")) == null) return fail("404", "Service report not found");
        Map<String, Object> m = report(s);
        m.put("description", s.s("description"));
        return ok("Service report", "serviceReport", m);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The ticket row of the lists and the account tab; open = days open (until closed). */
    static Map<String, Object> row(Store.Rec t) {
        Map<String, Object> m = CommonApi.ticketRow(t);
        LocalDate from = Store.date(t.s("created")), to = closed(t) && Store.date(t.s("closed_on")) != null ? Store.date(t.s("closed_on")) : LocalDate.now();
        long days = from == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(from, to));
        m.put("open", days + (days == 1 ? " day" : " days"));
        return m;
    }

    static boolean closed(Store.Rec t) {
        String s = Store.listName("ticket_status", t.s("status"));
        return s.equalsIgnoreCase("Resolved") || s.equalsIgnoreCase("Closed");
    }

    static List<Store.Rec> reports(Request r, Store.Rec ticket) {
        return Store.newest(Store.where(Store.rows(SERVICE_REPORT, r.orgId()), "ticket", ticket.id()));
    }

    static Map<String, Object> report(Store.Rec s) {
        return map("id", s.id(), "owner_service_histort", CommonApi.userName(s.s("owner")), "created", s.s("created"),
                "service_report_no", s.s("service_report_no"), "createdate", Store.shown(s.s("created")), "createtime", Store.time(s.s("created")));
    }
}
