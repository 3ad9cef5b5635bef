// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static crmserver.Reply.camel;
import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Accounts: lists (recent, A-Z, search, filters, paging), filters and form settings, the name
 * check, add, edit, details, stage change, and the account's contacts, opportunities, quotes and
 * tickets tabs. Also the list, form and filter helpers the other area files of this set share.
 * An account keeps the form fields as sent (ids for source, type, industry, assignee, partner;
 * the country by name) plus com_action, its stage id.
 */
public final class AccountsApi {
    private AccountsApi() {}

    /** The account form, as accountSubmit / accountUpdate send it. */
    static final String[] FIELDS = {"company_name", "phone", "com_email", "website", "assign_to", "com_cust_type", "source",
            "com_rating", "com_industry", "pan_no", "gstin", "bill_address", "bill_address1", "bill_city", "bill_state",
            "bill_postal_code", "bill_country", "com_description", "partner_id", "rating_com"};

    public static void register(Map<String, Endpoint> m) {
        m.put("accounts", AccountsApi::accounts);
        m.put("accountsFilters", r -> ok("Account filters", "accountFilters", filters(r)));
        m.put("addAccount", r -> ok("Account settings", "settings", map("source", Store.listItems("lead_source"),
                "customer_type", Store.listItems("account_type"), "industry", Store.listItems("industry"),
                "country", Store.listItems("country"), "user_id", CommonApi.userList(r))));
        m.put("accountChecker", AccountsApi::accountChecker);
        m.put("accountSubmit", r -> save(r, null));
        m.put("accountUpdate", r -> camel(save(r, get(r, Store.ACCOUNT, r.get("company_id")))));
        m.put("accountDetails", r -> camel(details(r)));
        m.put("accountStatus", r -> ok("Account stages", "stage", Store.listItems("account_stage")));
        m.put("accountStatusUpdate", r -> stageChange(r, Store.ACCOUNT, "com_action", "account_stage"));
        m.put("accountContact", AccountsApi::accountContact);
        m.put("opportunitiesItems", r -> tab(r, Store.OPPORTUNITY, "deal_company_id", "opportunities", CommonApi::dealRow));
        m.put("quotesList", r -> tab(r, Store.QUOTE, r.get("type").equalsIgnoreCase("deal") ? "deal_id" : "company_id",
                "quotes", CommonApi::quoteRow));
        m.put("ticketsList", r -> tab(r, Store.TICKET, "company_id", "tickets", TicketsApi::row));
    }

    /** Filter groups keyed by the account field each filters on. */
    static Map<String, Object> filters(Request r) {
        return map("com_cust_type", group("Customer Type", Store.listItems("account_type")),
                "source", group("Source", Store.listItems("lead_source")), "com_industry", group("Industry", Store.listItems("industry")),
                "com_action", group("Stage", Store.listItems("account_stage")), "assign_to", group("Assigned To", CommonApi.userList(r)));
    }

    /** type recent (last changed first) or list (A-Z); search; the accountsFilters keys; end/limit. */
    static Object accounts(Request r) {
        List<Store.Rec> rows = rows(r, Store.ACCOUNT, filters(r).keySet(), a -> a.s("company_name") + " " + a.s("com_email") + " " + a.s("phone") + " " + a.s("bill_city"));
        return page(r, sort(r, rows, a -> a.s("company_name")), "accounts", "accounts", AccountsApi::row);
    }

    /** account (the name) is free unless another account has it; id = the account being edited. */
    static Object accountChecker(Request r) {
        String name = r.get("account").trim();
        if (name.isEmpty()) return fail("400", "Please enter the account name");
        for (Store.Rec a : Store.rows(Store.ACCOUNT, r.orgId()))
            if (a.s("company_name").equalsIgnoreCase(name) && !a.id().equals(r.get("id")))
                return fail("300", "An account named " + a.s("company_name") + " already exists");
        return ok("Account name is available");
    }

    /** Adds (account null and no company_id) or updates an account; replies url = its id. */
    static Map<String, Object> save(Request r, Store.Rec account) {
        if (account == null && r.has("company_id")) return fail("404", "Account not found");
        Store.Rec f = form(r, FIELDS);
        if (f.s("assign_to").isEmpty()) f.put("assign_to", r.userId());
        if (f.s("rating_com").isEmpty()) f.put("rating_com", "0");
        String error = f.s("company_name").isEmpty() ? "Please enter the account name"
                : !LeadsApi.mail(f.s("com_email")) ? "Enter a valid email address"
                : Store.member(f.s("assign_to"), r.orgId()) == null ? "Please select the assigned to"
                : number(f.s("rating_com")) == null ? "Invalid rating" : null;
        if (error != null) return fail("400", error);
        if (account != null) {
            Store.update(Store.ACCOUNT, account, r.userId(), f);
            return ok("Account updated successfully", "url", account.id());
        }
        f.put("com_action", Store.list("account_stage").isEmpty() ? "" : Store.list("account_stage").get(0)[0]);
        return ok("Account added successfully", "url", Store.add(Store.ACCOUNT, r.orgId(), r.userId(), f).id());
    }

    /**
     * The account with ids (as the edit form needs them) and shown names (as the info tab shows
     * them); rating_com is always a number, also for accounts saved without one (the form parses it).
     */
    static Map<String, Object> details(Request r) {
        Store.Rec a = get(r, Store.ACCOUNT, r.get("id"));
        if (a == null) return fail("404", "Account not found");
        Map<String, Object> d = a.pick(FIELDS);
        Store.Rec partner = get(r, Store.ACCOUNT, a.s("partner_id"));
        d.putAll(map("com_action", a.s("com_action"), "source_name", Store.listName("lead_source", a.s("source")),
                "partner", partner == null ? "" : partner.s("company_name"), "industry", Store.listName("industry", a.s("com_industry")),
                "owner", CommonApi.userName(a.s("assign_to")), "customer_type", Store.listName("account_type", a.s("com_cust_type")),
                "rating_com", String.valueOf(number(a.s("rating_com")) == null ? 0 : number(a.s("rating_com")))));
        return ok("Account details", "account", d);
    }

    /** id (the account) + optional search: its contacts, newest first. */
    static Object accountContact(Request r) {
        Store.Rec a = get(r, Store.ACCOUNT, r.get("id"));
        if (a == null) return fail("404", "Account not found");
        List<Object> out = new ArrayList<>();
        for (Store.Rec c : CommonApi.search(r.get("search"), Store.newest(Store.where(Store.rows(Store.CONTACT, r.orgId()), "company_id", a.id())),
                c -> CommonApi.person(c) + " " + c.s("email") + " " + c.s("mobile")))
            out.add(map("contact_id", c.id(), "contact_name", CommonApi.person(c), "create_date", Store.shown(c.s("created"))));
        return ok(out.isEmpty() ? "No contacts found" : "Contacts found", "contacts", out);
    }

    /** The records of a kind whose field names the record of type + id (a tab of a details page). */
    static Object tab(Request r, String kind, String field, String key, Function<Store.Rec, Object> row) {
        Store.Rec about = CommonApi.record(r, r.get("type").isEmpty() ? "company" : r.get("type"), r.get("id"));
        if (about == null) return fail("404", "Record not found");
        List<Object> out = new ArrayList<>();
        for (Store.Rec x : Store.newest(CommonApi.visible(r, Store.where(Store.rows(kind, r.orgId()), field, about.id())))) out.add(row.apply(x));
        return ok(out.isEmpty() ? "No " + key + " found" : key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1) + " found", key, out);
    }

    /**
     * id + status (new id of the setting list), from / to (names, for the timeline): sets the
     * stage field. Used for account stages, opportunity stages (see OpportunitiesApi), quote
     * stages and task statuses.
     */
    static Map<String, Object> stageChange(Request r, String kind, String field, String list) {
        Store.Rec x = get(r, kind, r.get("id"));
        if (x == null) return fail("404", CommonApi.label(kind) + " not found");
        String value = r.has("stage") ? r.get("stage") : r.get("status"), to = Store.listName(list, value);
        if (to.isEmpty()) return fail("400", "Please select the " + (field.contains("status") ? "status" : "stage"));
        if (x.is(field, value)) return ok((field.contains("status") ? "Status" : "Stage") + " is already " + to);
        String from = Store.listName(list, x.s(field));
        x.put(field, value);
        x.put("modified", Store.now());
        Store.timeline(kind, x, r.userId(), field.contains("status") ? "status" : "stage",
                (field.contains("status") ? "Status" : "Stage") + " changed from " + (from.isEmpty() ? "none" : from) + " to " + to);
        return ok((field.contains("status") ? "Status" : "Stage") + " updated successfully");
    }

    // ---- rows ----------------------------------------------------------------------------------

    /** The account row of the lists and pickers (rating a whole number: the recent tab parses it as int). */
    static Map<String, Object> row(Store.Rec a) {
        Double rating = number(a.s("rating_com"));
        return map("company_name", a.s("company_name"), "company_id", a.id(), "name", CommonApi.userName(CommonApi.assignee(a)),
                "rating", String.valueOf(rating == null ? 0 : Math.round(rating)), "createdate", Store.shown(a.s("created")),
                "bill_address", a.s("bill_address"), "bill_address1", a.s("bill_address1"), "bill_city", a.s("bill_city"),
                "bill_state", a.s("bill_state"), "bill_postal_code", a.s("bill_postal_code"), "bill_country", a.s("bill_country"),
                "gstin", a.s("gstin"));
    }

    // ---- helpers shared by the area files of this set -----------------------------------------

    /** The record of a kind with this id, when the caller may see it; else null. */
    static Store.Rec get(Request r, String kind, String id) {
        Store.Rec x = id.isEmpty() ? null : Store.get(kind, r.orgId(), id);
        return x == null || CommonApi.visible(r, List.of(x)).isEmpty() ? null : x;
    }

    /** The visible records of a kind, narrowed by the filter fields sent (of these keys) and by the search text. */
    static List<Store.Rec> rows(Request r, String kind, Collection<String> keys, Function<Store.Rec, String> text) {
        List<Store.Rec> rows = CommonApi.filter(r, CommonApi.visible(r, Store.rows(kind, r.orgId())), keys.toArray(new String[0]));
        return CommonApi.search(r.get("search"), rows, text);
    }

    /** type recent: last changed first; otherwise by name, A-Z. */
    static List<Store.Rec> sort(Request r, List<Store.Rec> rows, Function<Store.Rec, String> name) {
        rows.sort(r.get("type").equalsIgnoreCase("recent") ? Comparator.comparing((Store.Rec x) -> x.s("modified")).reversed()
                : Comparator.comparing((Store.Rec x) -> name.apply(x).toLowerCase(Locale.ROOT)));
        return rows;
    }

    /** One page (end/limit) of rows as {nextData, key: [rows]}. */
    static Map<String, Object> page(Request r, List<Store.Rec> rows, String key, String noun, Function<Store.Rec, Object> row) {
        Store.Page p = Store.page(rows, r);
        List<Object> out = new ArrayList<>();
        for (Store.Rec x : p.rows) out.add(row.apply(x));
        return ok(out.isEmpty() ? "No " + noun + " found" : Character.toUpperCase(noun.charAt(0)) + noun.substring(1) + " found", "nextData", p.nextData, key, out);
    }

    /** A filter group: the label ("lable", as the app spells it) and its items. */
    static Map<String, Object> group(String label, List<?> items) { return map("lable", label, "val", items); }

    /** The listed form fields as sent, trimmed. */
    static Store.Rec form(Request r, String... fields) {
        Store.Rec f = new Store.Rec();
        for (String k : fields) f.put(k, r.get(k).trim());
        return f;
    }

    /** The text as a number ("" and "null" read as 0), or null when it is none. */
    static Double number(String s) {
        String t = s.replace(",", "").trim();
        if (t.isEmpty() || t.equals("null")) return 0d;
        try { return Double.parseDouble(t); } catch (NumberFormatException e) { return null; }
    }
}
