// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Opportunities: filters and form settings, add, edit, details, stage change (with the won / lost
 * reasons), the deal's contacts tab and the quote prefill. The lists themselves ("opportunities")
 * are in CommonApi, the lead conversion settings ("addOpportunity") in LeadsApi. A deal keeps the
 * form fields as sent (currency by name) plus opportunity_no and, once Won or Lost, closed.
 */
public final class OpportunitiesApi {
    private OpportunitiesApi() {}

    /** The opportunity form, as opportunitySubmit / oppUpdate send it. */
    static final String[] FIELDS = {"deal_name", "deal_company_id", "deal_contact_id", "deal_owner_id", "deal_amount",
            "deal_currency", "stage", "source", "partner_id", "exp_close", "summary", "deal_product_id", "deal_product_qty"};

    public static void register(Map<String, Endpoint> m) {
        m.put("opportunityFilters", r -> ok("Opportunity filters", "opportunityFilters", map(
                "stage", AccountsApi.group("Stage", Store.listItems("opportunity_stage")),
                "source", AccountsApi.group("Source", Store.listItems("lead_source")),
                "deal_currency", AccountsApi.group("Currency", names("currency")),
                "deal_owner_id", AccountsApi.group("Assigned To", CommonApi.userList(r)))));
        m.put("opportunitySettings", r -> ok("Opportunity settings", "settings", map("stage", Store.listItems("opportunity_stage"),
                "source", Store.listItems("lead_source"), "currency", Store.listItems("currency"))));
        m.put("opportunityStage", r -> ok("Opportunity stages", "stage", Store.listItems("opportunity_stage")));
        m.put("opportunityClose", r -> ok("Reasons", "won_reason", Store.listItems("won_reason"), "lost_reason", Store.listItems("lost_reason")));
        m.put("opportunitySubmit", r -> save(r, null));
        m.put("oppUpdate", r -> save(r, AccountsApi.get(r, Store.OPPORTUNITY, r.get("deal_id"))));
        m.put("opportunityDetails", OpportunitiesApi::details);
        m.put("editOpportunity", OpportunitiesApi::details);
        m.put("stageUpdate", OpportunitiesApi::stageUpdate);
        m.put("contactsTypeList", OpportunitiesApi::contactsTypeList);
        m.put("opportunityAddQuote", OpportunitiesApi::opportunityAddQuote);
    }

    /**
     * Adds (deal null and no deal_id) or updates a deal. Add replies url = the new id; update
     * replies id (what EditOpportunity reads).
     */
    static Map<String, Object> save(Request r, Store.Rec deal) {
        if (deal == null && r.has("deal_id")) return fail("404", "Opportunity not found");
        Store.Rec f = AccountsApi.form(r, FIELDS);
        if (f.s("deal_owner_id").isEmpty()) f.put("deal_owner_id", r.userId());
        Double value = AccountsApi.number(f.s("deal_amount"));
        String error = f.s("deal_name").isEmpty() ? "Please enter the opportunity name"
                : Store.listName("opportunity_stage", f.s("stage")).isEmpty() ? "Please select the stage"
                : AccountsApi.get(r, Store.ACCOUNT, f.s("deal_company_id")) == null ? "Please select the account name"
                : value == null || value <= 0 ? "Please enter the value"
                : f.s("deal_currency").isEmpty() ? "Please select the currency"
                : !f.s("deal_contact_id").isEmpty() && AccountsApi.get(r, Store.CONTACT, f.s("deal_contact_id")) == null ? "Please select the contact name"
                : Store.date(f.s("exp_close")) == null ? "Please select the close date"
                : Store.member(f.s("deal_owner_id"), r.orgId()) == null ? "Please select the assigned to" : null;
        if (error != null) return fail("400", error);
        if (CommonApi.isOpenDeal(f) != (deal == null || CommonApi.isOpenDeal(deal))) f.put("closed", CommonApi.isOpenDeal(f) ? "" : Store.now());
        if (deal != null) {
            Store.update(Store.OPPORTUNITY, deal, r.userId(), f);
            return ok("Opportunity updated successfully", "id", deal.id());
        }
        f.put("latitude", r.get("latitude"));
        f.put("longitude", r.get("longitude"));
        Store.Rec d = Store.add(Store.OPPORTUNITY, r.orgId(), r.userId(), f);
        d.put("opportunity_no", String.format("OP%04d", Integer.parseInt(d.id())));
        return ok("Opportunity added successfully", "url", d.id());
    }

    /** deal_id: the deal with ids (for the edit form) and shown names (for the info tab). */
    static Object details(Request r) {
        Store.Rec o = AccountsApi.get(r, Store.OPPORTUNITY, r.get("deal_id"));
        if (o == null) return fail("404", "Opportunity not found");
        Map<String, Object> d = o.pick(FIELDS);
        Store.Rec partner = AccountsApi.get(r, Store.ACCOUNT, o.s("partner_id"));
        d.putAll(map("deal_id", o.id(), "opportunity_no", o.s("opportunity_no"), "company_name", CommonApi.companyName(o),
                "contact_name", CommonApi.person(CommonApi.contact(o)), "owner", CommonApi.userName(o.s("deal_owner_id")),
                "source_name", Store.listName("lead_source", o.s("source")), "partner", partner == null ? "" : partner.s("company_name"),
                "exp_close", Store.shown(o.s("exp_close")), "create_date", Store.shown(o.s("created")),
                "create_user", CommonApi.userName(o.s("owner")), "share", o.s("share"),
                "products", CommonApi.products(o.s("deal_product_id"), o.s("deal_product_qty"))));
        return ok("Opportunity details", "opportunity", d);
    }

    /**
     * id, stage (new id), from / to (names); Won also takes the value and won_reason, Lost the
     * lost_reason, both a remark.
     */
    static Object stageUpdate(Request r) {
        Store.Rec o = AccountsApi.get(r, Store.OPPORTUNITY, r.get("id"));
        if (o == null) return fail("404", "Opportunity not found");
        String to = Store.listName("opportunity_stage", r.get("stage"));
        boolean won = to.equalsIgnoreCase("Won"), lost = to.equalsIgnoreCase("Lost");
        String amount = r.get("deal_amount").trim(), wonReason = r.get("won_reason").trim(), lostReason = r.get("lost_reason").trim();
        if (won && wonReason.isEmpty() || lost && lostReason.isEmpty()) return fail("400", "Please select the reason");
        Double value = AccountsApi.number(amount);
        if (won && (value == null || !amount.isEmpty() && value <= 0)) return fail("400", "Please enter the value");
        boolean same = o.is("stage", r.get("stage"));
        Map<String, Object> reply = AccountsApi.stageChange(r, Store.OPPORTUNITY, "stage", "opportunity_stage");
        if (same || !"200".equals(reply.get("status_code"))) return reply;
        o.put("closed", won || lost ? Store.now() : "");
        if (won && !amount.isEmpty()) o.put("deal_amount", amount);
        if (won || lost) {
            o.put(won ? "won_reason" : "lost_reason", won ? wonReason : lostReason);
            o.put("deal_remark", r.get("deal_remark").trim());
            Store.timeline(Store.OPPORTUNITY, o, r.userId(), won ? "won" : "lost", (won ? "Won: " + wonReason : "Lost: " + lostReason)
                    + (o.s("deal_remark").isEmpty() ? "" : " (" + o.s("deal_remark") + ")"));
        }
        return reply;
    }

    /** type + id: the record's own contact first, then the other contacts of its account. */
    static Object contactsTypeList(Request r) {
        Store.Rec about = CommonApi.record(r, r.get("type").isEmpty() ? "deal" : r.get("type"), r.get("id"));
        if (about == null) return fail("404", "Record not found");
        List<Store.Rec> people = new ArrayList<>();
        Store.Rec own = Store.CONTACT.equals(CommonApi.kind(r.get("type"))) ? about : CommonApi.contact(about);
        if (own != null) people.add(own);
        Store.Rec account = Store.ACCOUNT.equals(CommonApi.kind(r.get("type"))) ? about : CommonApi.account(about);
        if (account != null)
            for (Store.Rec c : Store.newest(Store.where(Store.rows(Store.CONTACT, r.orgId()), "company_id", account.id())))
                if (!people.contains(c)) people.add(c);
        List<Object> out = new ArrayList<>();
        for (Store.Rec c : people)
            out.add(map("contact_id", c.id(), "contact_name", CommonApi.person(c), "create_date", Store.shown(c.s("created"))));
        return ok(out.isEmpty() ? "No contacts found" : "Contacts found", "contacts", out);
    }

    /** deal_id: what a new quote takes from the deal (its contact, its account and billing address). */
    static Object opportunityAddQuote(Request r) {
        Store.Rec o = AccountsApi.get(r, Store.OPPORTUNITY, r.get("deal_id"));
        if (o == null) return fail("404", "Opportunity not found");
        Store.Rec a = CommonApi.account(o);
        Map<String, Object> account = a == null ? map("company_name", "", "company_id", "")
                : map("company_name", a.s("company_name"), "company_id", a.id());
        for (String f : new String[]{"bill_address", "bill_address1", "bill_city", "bill_state", "bill_postal_code", "bill_country", "gstin"})
            account.put(f, a == null ? "" : a.s(f));
        return ok("Opportunity", "opportunity", map("deal_name", o.s("deal_name"), "deal_id", o.id(),
                "contact_name", CommonApi.person(CommonApi.contact(o)), "deal_contact_id", o.s("deal_contact_id"), "account", account));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A setting list as filter items whose id is the name (for fields stored by name). */
    static List<Map<String, Object>> names(String list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] f : Store.list(list)) out.add(map("name", f[1], "id", f[1]));
        return out;
    }
}
