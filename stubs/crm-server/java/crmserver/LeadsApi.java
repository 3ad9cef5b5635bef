// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static crmserver.Reply.camel;
import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Leads: list and recent list (search, filters, paging), filters and settings, add, edit, details,
 * status change, the mobile check, and conversion into an account, a contact and an opportunity.
 * A lead keeps the fields the app sends, plus lead_name and lead_no.
 */
public final class LeadsApi {
    private LeadsApi() {}

    /** The lead form, as leadSubmit / leadUpdate send it. */
    static final String[] FIELDS = {"first_name", "last_name", "title", "lead_status", "company_name", "email", "mobile",
            "lead_source", "lead_owner_id", "lead_application", "customer_type", "designation", "department", "phone",
            "alt_email", "lead_description", "bill_addr", "bill_addr1", "bill_city", "bill_state", "bill_postal_code",
            "bill_country", "lead_product_id", "lead_product_qty", "partner_id"};

    public static void register(Map<String, Endpoint> m) {
        m.put("leads", LeadsApi::leads);
        m.put("leadFilters", LeadsApi::leadFilters);
        m.put("leadSettings", r -> ok("Lead settings", "settings", map("lead_status", Store.listItems("lead_status"),
                "source", Store.listItems("lead_source"), "customer_type", Store.listItems("account_type"),
                "name_title", Store.listItems("name_title"), "country", Store.listItems("country"))));
        m.put("leadStatus", r -> ok("Lead status", "lead_status", Store.listItems("lead_status")));
        m.put("leadSubmit", r -> camel(save(r, null)));
        m.put("leadUpdate", r -> save(r, lead(r, r.get("lead_id"))));
        m.put("editLead", r -> details(r, false));
        m.put("leadDetails", r -> camel(details(r, true)));
        m.put("statusUpdate", LeadsApi::statusUpdate);
        m.put("mobileChecker", LeadsApi::mobileChecker);
        m.put("addOpportunity", r -> ok("Opportunity settings", "settings",
                map("stage", Store.listItems("opportunity_stage"), "currency", Store.listItems("currency"))));
        m.put("convertToOpp", r -> camel(convertToOpp(r)));
    }

    /** type list (by name) or recent (last changed first); search; the filter keys of leadFilters; end/limit. */
    static Object leads(Request r) {
        List<Store.Rec> rows = CommonApi.filter(r, CommonApi.visible(r, Store.rows(Store.LEAD, r.orgId())),
                "lead_status", "lead_source", "customer_type", "lead_application", "lead_owner_id");
        rows = CommonApi.search(r.get("search"), rows, l -> name(l) + " " + l.s("company_name") + " " + l.s("email") + " " + l.s("mobile"));
        rows.sort(r.get("type").equalsIgnoreCase("recent")
                ? Comparator.comparing((Store.Rec l) -> l.s("modified")).reversed()
                : Comparator.comparing((Store.Rec l) -> name(l).toLowerCase(Locale.ROOT)));
        Store.Page p = Store.page(rows, r);
        List<Object> out = new ArrayList<>();
        for (Store.Rec l : p.rows) out.add(leadRow(l));
        return ok(out.isEmpty() ? "No leads found" : "Leads found", "nextData", p.nextData, "leads", out);
    }

    /** Groups keyed by the lead field each filters on. */
    static Object leadFilters(Request r) {
        return ok("Lead filters", "leadFilters", map(
                "lead_status", map("lable", "Lead Status", "val", Store.listItems("lead_status")),
                "lead_source", map("lable", "Lead Source", "val", Store.listItems("lead_source")),
                "customer_type", map("lable", "Customer Type", "val", Store.listItems("account_type")),
                "lead_application", map("lable", "Campaign", "val", Store.listItems("campaign")),
                "lead_owner_id", map("lable", "Assigned To", "val", CommonApi.userList(r))));
    }

    /** Adds (lead null) or updates a lead from the form; replies url = the lead id. */
    static Map<String, Object> save(Request r, Store.Rec lead) {
        if (lead == null && !r.get("lead_id").isEmpty()) return fail("404", "Lead not found");
        Store.Rec f = new Store.Rec();
        for (String k : FIELDS) f.put(k, r.get(k).trim());
        String error = f.s("first_name").isEmpty() && f.s("last_name").isEmpty() ? "Please enter the first name"
                : f.s("company_name").isEmpty() ? "Please enter the account name"
                : f.s("mobile").isEmpty() ? "Please enter the phone number"
                : !mail(f.s("email")) ? "Enter a valid email address"
                : !mail(f.s("alt_email")) ? "Enter a valid alter email address"
                : f.s("lead_source").isEmpty() ? "Please select the lead source"
                : Store.member(f.s("lead_owner_id"), r.orgId()) == null ? "Please select the assigned to" : null;
        if (error != null) return fail("400", error);
        if (taken(r.orgId(), Store.LEAD, f.s("mobile"), lead == null ? "" : lead.id()))
            return fail("300", "This mobile number is already used by another lead");
        if (f.s("lead_status").isEmpty()) f.put("lead_status", Store.list("lead_status").get(0)[0]);
        f.put("lead_name", name(f));
        if (lead != null) {
            Store.update(Store.LEAD, lead, r.userId(), f);
            return ok("Lead updated successfully", "url", lead.id());
        }
        f.put("latitude", r.get("latitude"));
        f.put("longitude", r.get("longitude"));
        Store.Rec l = Store.add(Store.LEAD, r.orgId(), r.userId(), f);
        l.put("lead_no", String.format("LD%04d", Integer.parseInt(l.id())));
        return ok("Lead added successfully", "url", l.id());
    }

    /** editLead (ids, as the form needs them) and leadDetails (the same plus shown names). */
    static Map<String, Object> details(Request r, boolean shown) {
        Store.Rec l = lead(r, r.get("lead_id"));
        if (l == null) return fail("404", "Lead not found");
        Map<String, Object> d = l.pick(FIELDS);
        d.putAll(map("lead_id", l.id(), "Lead_no", l.s("lead_no"), "fax", l.s("fax"), "website", l.s("website"),
                "application_lead", Store.listName("campaign", l.s("lead_application")), "lead_industry", l.s("lead_industry"),
                "lead_create_date", Store.shown(l.s("created")), "lead_modify_date", Store.shown(l.s("modified")),
                "report_to_id", l.s("report_to_id"), "lead_assigned_from", l.s("owner"), "lead_create_user", l.s("owner"),
                "products", CommonApi.products(l.s("lead_product_id"), l.s("lead_product_qty"))));
        if (shown) {
            Store.Rec partner = l.s("partner_id").isEmpty() ? null : Store.get(Store.ACCOUNT, r.orgId(), l.s("partner_id"));
            d.putAll(map("create_user", CommonApi.userName(l.s("owner")), "create_date", Store.shown(l.s("created")),
                    "name", CommonApi.userName(l.s("lead_owner_id")), "share", l.s("share"),
                    "partner", partner == null ? "" : partner.s("company_name")));
        }
        return ok("Lead details", "lead", d);
    }

    /** id, status (new id), from / to (names) for the timeline. */
    static Object statusUpdate(Request r) {
        if (!r.get("type").isEmpty() && !r.get("type").equalsIgnoreCase("lead")) return fail("400", "Unknown type");
        Store.Rec l = lead(r, r.get("id"));
        if (l == null) return fail("404", "Lead not found");
        String to = Store.listName("lead_status", r.get("status"));
        if (to.isEmpty()) return fail("400", "Please select the status");
        String from = Store.listName("lead_status", l.s("lead_status"));
        if (l.is("lead_status", r.get("status"))) return ok("Status is already " + to);
        l.put("lead_status", r.get("status"));
        l.put("modified", Store.now());
        Store.timeline(Store.LEAD, l, r.userId(), "status", "Status changed from " + from + " to " + to);
        return ok("Status updated successfully");
    }

    /** type + id (the record being edited, "" when new) + mob: "300" when another record has it. */
    static Object mobileChecker(Request r) {
        if (r.get("mob").trim().isEmpty()) return fail("400", "Please enter the phone number");
        if (taken(r.orgId(), CommonApi.kind(r.get("type").isEmpty() ? "lead" : r.get("type")), r.get("mob"), r.get("id")))
            return fail("300", "This mobile number already exists");
        return ok("Mobile number is available");
    }

    /** Makes (or finds) the account, a contact from the lead and the opportunity; marks the lead converted. */
    static Map<String, Object> convertToOpp(Request r) {
        Store.Rec l = lead(r, r.get("lead_id"));
        if (l == null) return fail("404", "Lead not found");
        if (converted(l)) return fail("300", "This lead is already converted");
        String error = r.get("deal_name").trim().isEmpty() ? "Please enter the opportunity name"
                : DashboardApi.decimal(r.get("deal_amount")).signum() <= 0 ? "Please enter the value"
                : Store.date(r.get("exp_close")) == null ? "Please select the close date"
                : Store.listName("opportunity_stage", r.get("stage")).isEmpty() ? "Please select the stage" : null;
        if (error != null) return fail("400", error);
        String uid = r.userId(), owner = l.s("lead_owner_id").isEmpty() ? uid : l.s("lead_owner_id");
        Store.Rec account = null;
        for (Store.Rec a : Store.rows(Store.ACCOUNT, r.orgId())) if (a.s("company_name").equalsIgnoreCase(l.s("company_name"))) account = a;
        if (account == null)
            account = Store.add(Store.ACCOUNT, r.orgId(), uid, Store.rec("company_name", l.s("company_name"), "phone", l.s("mobile"),
                    "com_email", l.s("email"), "assign_to", owner, "source", l.s("lead_source"), "bill_address", l.s("bill_addr"),
                    "bill_address1", l.s("bill_addr1"), "bill_city", l.s("bill_city"), "bill_state", l.s("bill_state"),
                    "bill_postal_code", l.s("bill_postal_code"), "bill_country", l.s("bill_country"), "partner_id", l.s("partner_id")));
        Store.Rec contact = Store.add(Store.CONTACT, r.orgId(), uid, Store.rec("title", l.s("title"), "first_name", l.s("first_name"),
                "last_name", l.s("last_name"), "company_id", account.id(), "mobile", l.s("mobile"), "email", l.s("email"),
                "designation", l.s("designation"), "department", l.s("department"), "alt_email", l.s("alt_email"),
                "phone", l.s("phone"), "assign_to", owner, "lead_id", l.id()));
        Store.Rec deal = Store.add(Store.OPPORTUNITY, r.orgId(), uid, Store.rec("deal_name", r.get("deal_name").trim(),
                "deal_company_id", account.id(), "deal_contact_id", contact.id(), "deal_owner_id", owner,
                "deal_amount", r.get("deal_amount").trim(), "deal_currency", r.get("deal_currency"), "stage", r.get("stage"),
                "source", l.s("lead_source"), "partner_id", l.s("partner_id"), "exp_close", r.get("exp_close").trim(),
                "summary", l.s("lead_description"), "deal_product_id", l.s("lead_product_id"),
                "deal_product_qty", l.s("lead_product_qty"), "lead_id", l.id()));
        String status = Store.listId("lead_status", "Converted");
        if (!status.isEmpty()) l.put("lead_status", status);
        l.put("converted_deal", deal.id());
        l.put("modified", Store.now());
        Store.timeline(Store.LEAD, l, uid, "converted", "Converted to opportunity: " + deal.s("deal_name"));
        return ok("Lead converted successfully", "id", deal.id());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The row of lead lists (list, recent, home created). */
    static Map<String, Object> leadRow(Store.Rec l) {
        String status = Store.listName("lead_status", l.s("lead_status")), owner = CommonApi.userName(l.s("lead_owner_id"));
        return map("lead_name", name(l), "lead_id", l.id(), "company_name", l.s("company_name"),
                "lead_create_date", Store.shown(l.s("created")), "createdate", Store.shown(l.s("created")),
                "status", status, "lead_status", status, "name", owner, "lead_owner", owner, "lead_date", Store.shown(l.s("modified")));
    }

    static String name(Store.Rec l) {
        String n = (l.s("first_name") + " " + l.s("last_name")).trim();
        return n.isEmpty() ? l.s("lead_name") : n;
    }

    static boolean converted(Store.Rec l) {
        return !l.s("converted_deal").isEmpty() || Store.listName("lead_status", l.s("lead_status")).equalsIgnoreCase("Converted");
    }

    static Store.Rec lead(Request r, String id) {
        Store.Rec l = id.isEmpty() ? null : Store.get(Store.LEAD, r.orgId(), id);
        return l == null || CommonApi.visible(r, List.of(l)).isEmpty() ? null : l;
    }

    /** Whether another record of the kind (not the one with exceptId) has this mobile number. */
    static boolean taken(String orgId, String kind, String mobile, String exceptId) {
        String digits = mobile.replaceAll("\\D", "");
        if (digits.isEmpty()) return false;
        for (Store.Rec x : Store.rows(kind, orgId))
            if (!x.id().equals(exceptId) && x.s("mobile").replaceAll("\\D", "").equals(digits)) return true;
        return false;
    }

    static boolean mail(String s) {
        return s.isEmpty() || s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
