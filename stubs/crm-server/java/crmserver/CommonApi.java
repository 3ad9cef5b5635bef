// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static crmserver.Reply.camel;
import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Endpoints with callers in several areas (users, partners, products, campaigns, timeline, notes,
 * mails, task completion, delete, the opportunity lists), and the record helpers the area files
 * share: app type words to kinds, display names, the row shapes of deals/tasks/tickets/quotes.
 *
 * Record fields (as the app sends them): lead first_name, last_name, lead_name, lead_status,
 * lead_source, lead_owner_id, mobile, email, company_name; account company_name, com_email,
 * com_cust_type, assign_to; contact first_name, last_name, company_id, mobile, email; opportunity
 * deal_name, deal_company_id, deal_contact_id, deal_owner_id, deal_amount, deal_currency (name),
 * stage (id), exp_close, lead_id (when converted), closed (stamp of Won/Lost); task type (id),
 * task_name, due_date, due_time, status (id), assign_to, associate_to, associate_id; ticket
 * case_title, ticket_no, company_id, contact_id, assign_to, status (id); quote quote_no, subject,
 * quote_stage (id), company_id, contact_id, total; note/mail kind + record (+ note / mail fields).
 */
public final class CommonApi {
    private CommonApi() {}

    /** Deal fields the opportunity lists filter on when the app sends them (stage: the pipeline drill-down). */
    static final String[] DEAL_FILTERS = {"stage", "source", "deal_owner_id", "deal_currency", "deal_company_id",
            "deal_contact_id", "partner_id"};

    public static void register(Map<String, Endpoint> m) {
        m.put("users", CommonApi::users);
        m.put("partnersList", CommonApi::partnersList);
        m.put("listProducts", r -> ok("Products found", "products", Store.listItems("product")));
        m.put("listCampaigns", r -> ok("Campaigns found", "campaigns", Store.listItems("campaign")));
        m.put("productDetails", CommonApi::productDetails);
        m.put("timeLine", CommonApi::timeLine);
        m.put("notes", CommonApi::notes);
        m.put("addNotes", CommonApi::addNotes);
        m.put("email", CommonApi::email);
        m.put("addMail", CommonApi::addMail);
        m.put("sendMail", CommonApi::sendMail);
        m.put("taskStatusUpdate", CommonApi::taskStatusUpdate);
        m.put("delete", CommonApi::delete);
        m.put("opportunities", CommonApi::opportunities);
    }

    // ---- endpoints ---------------------------------------------------------------------------

    static Object users(Request r) { return ok("Users found", "users", userList(r)); }

    /** The users the caller may pick (assign, filter, mail): id, name, email. */
    static List<Object> userList(Request r) {
        List<Object> users = new ArrayList<>();
        for (Store.Rec u : SessionApi.visibleUsers(r)) users.add(map("id", u.id(), "name", u.s("name"), "email", u.s("email")));
        return users;
    }

    /** Accounts whose customer type is "Partner". */
    static Object partnersList(Request r) {
        List<Object> out = new ArrayList<>();
        for (Store.Rec a : Store.rows(Store.ACCOUNT, r.orgId()))
            if (a.is("com_cust_type", "Partner") || Store.listName("account_type", a.s("com_cust_type")).equalsIgnoreCase("Partner"))
                out.add(map("company_name", a.s("company_name"), "company_id", a.id()));
        return ok(out.isEmpty() ? "No partners" : "Partners found", "partners", out);
    }

    /** list.product items are id:name:price:hsn_code:summary. */
    static Object productDetails(Request r) {
        for (String[] p : Store.list("product"))
            if (p[0].equals(r.get("id")))
                return ok("Product found", "product", map("id", p[0], "name", p[1], "price", at(p, 2, "0"),
                        "hsn_code", at(p, 3, ""), "summary", at(p, 4, "")));
        return fail("404", "Product not found");
    }

    /** type (lead, company, contact, deal, case, quote, task) + id; newest first. */
    static Object timeLine(Request r) {
        Store.Rec about = record(r, r.get("type"), r.get("id"));
        if (about == null) return camel(fail("404", "Record not found"));
        List<Object> out = new ArrayList<>();
        for (Store.Rec t : Store.timelineOf(kind(r.get("type")), r.orgId(), about.id()))
            out.add(map("user_name", t.s("user_name"), "action", t.s("action"), "text", t.s("text"),
                    "createdate", Store.shown(t.s("created")) + " " + Store.time(t.s("created")),
                    "location", map("latitude", t.s("latitude"), "longitude", t.s("longitude"), "address", t.s("address"))));
        return camel(ok(out.isEmpty() ? "No timeline" : "Timeline found", "timeline", out));
    }

    /** A record's notes (type + id), or every visible note of a day (type today / yesterday). */
    static Object notes(Request r) {
        LocalDate day = day(r.get("type"));
        List<Store.Rec> rows;
        if (day != null) {
            rows = onDay(visible(r, Store.rows(Store.NOTE, r.orgId())), "created", day);
        } else {
            Store.Rec about = record(r, r.get("type"), r.get("id"));
            if (about == null) return camel(fail("404", "Record not found"));
            rows = about(Store.NOTE, r.orgId(), kind(r.get("type")), about.id());
        }
        List<Object> out = new ArrayList<>();
        for (Store.Rec n : Store.newest(rows))
            out.add(map("note_id", n.id(), "note", n.s("note"), "user_name", userName(n.s("owner")),
                    "createdate", Store.shown(n.s("created")), "date", Store.shown(n.s("created")),
                    "time", Store.time(n.s("created")), "type", n.s("kind"), "id", n.s("record")));
        return camel(ok(out.isEmpty() ? "No notes found" : "Notes found", "notes", out));
    }

    /** Stores a note (note) on a record (type + id) and logs it on the record's timeline. */
    static Object addNotes(Request r) {
        String note = r.get("note").trim();
        if (note.isEmpty()) return fail("400", "Please enter the notes");
        Store.Rec about = record(r, r.get("type"), r.get("id"));
        if (about == null) return fail("404", "Record not found");
        Store.add(Store.NOTE, r.orgId(), r.userId(), Store.rec("kind", kind(r.get("type")), "record", about.id(), "note", note));
        Store.timeline(kind(r.get("type")), about, r.userId(), "note", "Note added: " + note);
        return ok("Notes added successfully");
    }

    /** Mails sent about a record (type + id), newest first. */
    static Object email(Request r) {
        Store.Rec about = record(r, r.get("type"), r.get("id"));
        if (about == null) return camel(fail("404", "Record not found"));
        List<Object> out = new ArrayList<>();
        for (Store.Rec m : Store.newest(about(Store.MAIL, r.orgId(), kind(r.get("type")), about.id())))
            out.add(map("message", m.s("message"), "from", m.s("from"), "to", m.s("to"), "cc", m.s("cc"),
                    "bcc", m.s("bcc"), "subject", m.s("subject"), "date", Store.shown(m.s("created")),
                    "time", Store.time(m.s("created"))));
        return camel(ok(out.isEmpty() ? "No mails found" : "Mails found", "email", out));
    }

    /** Compose prefill: from = the caller, to = the record's mail address, users to pick from. */
    static Object addMail(Request r) {
        Store.Rec about = record(r, r.get("type"), r.get("id"));
        return ok("Mail details", "from", r.user().s("email"), "to", about == null ? "" : mailOf(r, about),
                "bcc", "", "users", userList(r));
    }

    /** Stores the mail against its record (type + id) and logs it on the record's timeline. */
    static Object sendMail(Request r) {
        for (String f : new String[]{"from", "to", "subject", "message"})
            if (r.get(f).trim().isEmpty()) return fail("400", "Please enter the " + (f.equals("message") ? "message" : f + (f.equals("subject") ? "" : " address")));
        for (String f : new String[]{"from", "to", "cc", "bcc"})
            for (String a : r.get(f).split("[,;]"))
                if (!a.trim().isEmpty() && !a.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                    return fail("400", "Invalid mail address: " + a.trim());
        Store.Rec about = record(r, r.get("type"), r.get("id"));
        Store.Rec mail = Store.add(Store.MAIL, r.orgId(), r.userId(), Store.rec("kind", kind(r.get("type")),
                "record", about == null ? "" : about.id(), "from", r.get("from").trim(), "to", r.get("to").trim(),
                "cc", r.get("cc").trim(), "bcc", r.get("bcc").trim(), "subject", r.get("subject").trim(),
                "message", r.get("message"), "attachments", r.get("attachments")));
        if (about != null) Store.timeline(kind(r.get("type")), about, r.userId(), "mail", "Mail sent to " + mail.s("to") + ": " + mail.s("subject"));
        return ok("Mail sent successfully");
    }

    /**
     * task_id: marks the task completed. Callers that send only id (the task form) read the
     * settings, which every reply carries.
     */
    static Object taskStatusUpdate(Request r) {
        Map<String, Object> settings = map("task_type", Store.listItems("task_type"), "priority", Store.listItems("task_priority"),
                "task_status", Store.listItems("task_status"), "users", userList(r));
        if (r.get("task_id").isEmpty()) return ok("Task settings", "settings", settings);
        Store.Rec t = Store.get(Store.TASK, r.orgId(), r.get("task_id"));
        if (t == null) return fail("404", "Task not found", "settings", settings);
        if (taskDone(t)) return ok("Task already completed", "settings", settings);
        t.put("status", Store.listId("task_status", "Completed"));
        t.put("modified", Store.now());
        Store.timeline(Store.TASK, t, r.userId(), "completed", "Task completed: " + t.s("task_name"));
        return ok("Task completed successfully", "settings", settings);
    }

    /** type + id; only the owner, the assignee or a non-Executive may delete. */
    static Object delete(Request r) {
        Store.Rec rec = record(r, r.get("type"), r.get("id"));
        if (rec == null) return fail("100", "Record not found");
        if (visible(r, List.of(rec)).isEmpty()) return fail("100", "You are not allowed to delete this record");
        Store.remove(kind(r.get("type")), rec);
        return ok(label(r.get("type")) + " deleted successfully");
    }

    /**
     * type all (every stage, or the stage sent), pipeline (open), overdue (open, past expected
     * close); search; the filter keys (deal fields) below; end/limit paging.
     */
    static Object opportunities(Request r) {
        String type = r.get("type").toLowerCase(Locale.ROOT);
        LocalDate today = LocalDate.now();
        List<Store.Rec> rows = filter(r, visible(r, Store.rows(Store.OPPORTUNITY, r.orgId())), DEAL_FILTERS);
        rows.removeIf(o -> !type.equals("all") && !isOpenDeal(o)
                || type.equals("overdue") && !before(o.s("exp_close"), today));
        rows = search(r.get("search"), rows, o -> o.s("deal_name") + " " + companyName(o) + " " + person(contact(o)));
        Store.Page p = Store.page(Store.newest(rows), r);
        List<Object> out = new ArrayList<>();
        for (Store.Rec o : p.rows) out.add(dealRow(o));
        return ok(out.isEmpty() ? "No opportunities found" : "Opportunities found", "nextData", p.nextData, "opportunities", out);
    }

    // ---- shared record helpers ---------------------------------------------------------------

    /** Store kind of an app type word: company, case, deal and their own names. */
    static String kind(String type) {
        switch (type.trim().toLowerCase(Locale.ROOT)) {
            case "company": case "account": return Store.ACCOUNT;
            case "deal": case "opportunity": return Store.OPPORTUNITY;
            case "case": case "ticket": return Store.TICKET;
            default: return type.trim().toLowerCase(Locale.ROOT);
        }
    }

    static String label(String type) {
        String k = kind(type);
        return k.isEmpty() ? "Record" : Character.toUpperCase(k.charAt(0)) + k.substring(1);
    }

    /** The record an app type word + id names in the caller's organisation, or null. */
    static Store.Rec record(Request r, String type, String id) {
        return id.isEmpty() ? null : Store.get(kind(type), r.orgId(), id);
    }

    /** Records of a kind (notes, mails) attached to one record. */
    static List<Store.Rec> about(String kind, String orgId, String aboutKind, String recordId) {
        return Store.where(Store.where(Store.rows(kind, orgId), "kind", aboutKind), "record", recordId);
    }

    /** An Executive sees only what he owns or is assigned; other designations see everything. */
    static List<Store.Rec> visible(Request r, List<Store.Rec> rows) {
        if (!SessionApi.designation(r.userId(), r.orgId()).equalsIgnoreCase("Executive")) return new ArrayList<>(rows);
        List<Store.Rec> out = new ArrayList<>();
        for (Store.Rec x : rows) if (x.is("owner", r.userId()) || assignee(x).equals(r.userId())) out.add(x);
        return out;
    }

    static String assignee(Store.Rec x) {
        for (String f : new String[]{"lead_owner_id", "deal_owner_id", "assign_to"}) if (!x.s(f).isEmpty()) return x.s(f);
        return x.s("owner");
    }

    /** Keeps rows whose field equals the value sent under its name, for each of the keys sent non-empty. */
    static List<Store.Rec> filter(Request r, List<Store.Rec> rows, String... keys) {
        List<Store.Rec> out = new ArrayList<>(rows);
        for (String k : keys) {
            String v = r.get(k).trim();
            if (!v.isEmpty() && !v.equals("null")) out.removeIf(x -> !x.is(k, v));
        }
        return out;
    }

    /** Rows whose text (as the function gives it) contains the search words, ignoring case. */
    static List<Store.Rec> search(String text, List<Store.Rec> rows, java.util.function.Function<Store.Rec, String> of) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        List<Store.Rec> out = new ArrayList<>();
        for (Store.Rec x : rows) if (t.isEmpty() || of.apply(x).toLowerCase(Locale.ROOT).contains(t)) out.add(x);
        return out;
    }

    static List<Store.Rec> onDay(List<Store.Rec> rows, String field, LocalDate day) {
        return where(rows, x -> day.equals(Store.date(x.s(field))));
    }

    static List<Store.Rec> where(List<Store.Rec> rows, Predicate<Store.Rec> keep) {
        List<Store.Rec> out = new ArrayList<>();
        for (Store.Rec x : rows) if (keep.test(x)) out.add(x);
        return out;
    }

    /** "today" / "yesterday" as a date; null otherwise. */
    static LocalDate day(String type) {
        if (type.equalsIgnoreCase("today")) return LocalDate.now();
        if (type.equalsIgnoreCase("yesterday")) return LocalDate.now().minusDays(1);
        return null;
    }

    static boolean before(String date, LocalDate day) {
        LocalDate d = Store.date(date);
        return d != null && d.isBefore(day);
    }

    static String userName(String id) {
        Store.Rec u = Store.user(id);
        return u == null ? "" : u.s("name");
    }

    /** A person's shown name: first + last name, else name. */
    static String person(Store.Rec p) {
        if (p == null) return "";
        String n = (p.s("first_name") + " " + p.s("last_name")).trim();
        return n.isEmpty() ? p.s("name") : n;
    }

    static Store.Rec account(Store.Rec x) {
        String id = x.s(x.containsKey("deal_company_id") ? "deal_company_id" : "company_id");
        return id.isEmpty() ? null : Store.get(Store.ACCOUNT, x.s("org"), id);
    }

    static String companyName(Store.Rec x) {
        Store.Rec a = account(x);
        return a != null ? a.s("company_name") : x.s("company_name");
    }

    static Store.Rec contact(Store.Rec x) {
        String id = x.s(x.containsKey("deal_contact_id") ? "deal_contact_id" : "contact_id");
        return id.isEmpty() ? null : Store.get(Store.CONTACT, x.s("org"), id);
    }

    /** The mail address of a record, or of the contact / account / lead it points to. */
    static String mailOf(Request r, Store.Rec x) {
        for (String f : new String[]{"email", "com_email"}) if (!x.s(f).isEmpty()) return x.s(f);
        Store.Rec c = contact(x);
        if (c != null && !c.s("email").isEmpty()) return c.s("email");
        if (!x.s("associate_to").isEmpty()) {
            Store.Rec a = record(r, x.s("associate_to"), x.s("associate_id"));
            if (a != null && a != x) return mailOf(r, a);
        }
        Store.Rec a = account(x);
        return a == null ? "" : a.s("com_email");
    }

    static String stageName(Store.Rec deal) { return Store.listName("opportunity_stage", deal.s("stage")); }

    static boolean isWon(Store.Rec deal) { return stageName(deal).equalsIgnoreCase("Won"); }

    static boolean isLost(Store.Rec deal) { return stageName(deal).equalsIgnoreCase("Lost"); }

    static boolean isOpenDeal(Store.Rec deal) { return !isWon(deal) && !isLost(deal); }

    /** When a deal was won or lost: its closed stamp, else its last change. */
    static LocalDate closedOn(Store.Rec deal) {
        return Store.date(deal.s("closed").isEmpty() ? deal.s("modified") : deal.s("closed"));
    }

    static boolean taskDone(Store.Rec t) {
        return Store.listName("task_status", t.s("status")).equalsIgnoreCase("Completed");
    }

    /** The deal row every opportunity list reads. */
    static Map<String, Object> dealRow(Store.Rec o) {
        String probability = "";
        for (String[] s : Store.list("opportunity_stage")) if (s[0].equals(o.s("stage"))) probability = at(s, 2, "");
        return map("probability", probability, "deal_name", o.s("deal_name"), "name", userName(assignee(o)),
                "deal_id", o.id(), "deal_stage", stageName(o), "deal_amount", o.s("deal_amount"),
                "deal_currency", o.s("deal_currency"), "company_name", companyName(o),
                "deal_create_date", Store.shown(o.s("created")), "createdate", Store.shown(o.s("created")),
                "exp_close", Store.shown(o.s("exp_close")), "contact_name", person(contact(o)));
    }

    /** The task row of the task lists and the home screens; status "0" = completed. */
    static Map<String, Object> taskRow(Request r, Store.Rec t) {
        Store.Rec about = t.s("associate_to").isEmpty() || t.is("associate_to", "task") ? null
                : record(r, t.s("associate_to"), t.s("associate_id"));
        Store.Rec who = about == null ? null : Store.CONTACT.equals(kind(t.s("associate_to"))) || Store.LEAD.equals(kind(t.s("associate_to"))) ? about : contact(about);
        return map("task_id", t.id(), "task_name", t.s("task_name"), "name", userName(assignee(t)),
                "duedate", Store.shown(t.s("due_date")), "due_time", t.s("due_time"),
                "task_create_date", Store.shown(t.s("created")), "taskstatus", Store.listName("task_status", t.s("status")),
                "status", taskDone(t) ? "0" : "1", "task_type", Store.listName("task_type", t.s("type")),
                "contact", person(who), "contact_no", who == null ? "" : who.s("mobile"),
                "company_name", about == null ? "" : companyName(about),
                "contact_type", about == null ? "task" : t.s("associate_to"));
    }

    static Map<String, Object> ticketRow(Store.Rec t) {
        return map("ticket_no", t.s("ticket_no"), "ticket_title", t.s("case_title"), "name", userName(assignee(t)),
                "id", t.id(), "createdate", Store.shown(t.s("created")), "status", Store.listName("ticket_status", t.s("status")),
                "company_name", companyName(t));
    }

    static Map<String, Object> quoteRow(Store.Rec q) {
        return map("company_name", companyName(q), "id", q.id(), "quote_no", q.s("quote_no"),
                "createdate", Store.shown(q.s("created")), "name", userName(assignee(q)),
                "stage", Store.listName("quote_stage", q.s("quote_stage")), "total", q.s("total"));
    }

    /** "5,,9" + "2,,1" as [{product, id, qty}] (product names from list.product). */
    static List<Object> products(String ids, String qtys) {
        List<Object> out = new ArrayList<>();
        String[] id = ids.split(",,"), qty = qtys.split(",,");
        for (int i = 0; i < id.length; i++)
            if (!id[i].trim().isEmpty())
                out.add(map("product", Store.listName("product", id[i].trim()), "id", id[i].trim(), "qty", i < qty.length ? qty[i].trim() : "1"));
        return out;
    }

    static String at(String[] a, int i, String def) { return i < a.length ? a[i] : def; }
}
