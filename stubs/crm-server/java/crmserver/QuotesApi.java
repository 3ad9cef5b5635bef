// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Quotes: lists (recent, all, search, filters, paging), filters, form settings and the
 * organisation's terms and bank details, add and edit (the quote, then its items), details and
 * stage change. A quote keeps the form fields as sent (stage by id; currency, carrier, delivery,
 * taxes and countries by name; terms, bank and remarks as HTML) plus quote_no and assign_to; its
 * items are quote_item records (quote = the quote id, product = the product id).
 */
public final class QuotesApi {
    private QuotesApi() {}

    /** The quote form, as quoteSubmit / quoteUpdate send it. */
    static final String[] FIELDS = {"subject", "quote_stage", "delivery", "valid_till", "quote_currency", "carrier", "deal_id",
            "company_id", "contact_id", "bill_addr", "bill_addr2", "bill_city", "bill_state", "bill_pcode", "bill_country",
            "overall_discount_percent", "overall_discount", "packing_percent", "tot_packing", "install", "frieght",
            "total_tax_type", "total_tax", "total_tax_amt", "total_tax_type_two", "total_tax_two", "total_tax_amt_two", "total",
            "terms", "bank", "remarks", "ship_addr", "ship_addr2", "ship_city", "ship_state", "ship_pcode", "ship_country", "gstin"};
    /** The item columns quoteProductSubmit / quoteProductUpdate send, each "v1,v2,". */
    static final String[] ITEM = {"desc", "qty", "price", "packing", "packing_percent", "addproduct", "discount", "dis_percent",
            "tax_type", "vat", "tax_amount", "tax_type2", "vat2", "tax_amount2", "amount"};

    public static void register(Map<String, Endpoint> m) {
        m.put("quotes", QuotesApi::quotes);
        m.put("quotesFilters", r -> ok("Quote filters", "quoteFilters", filters(r)));
        m.put("quoteSettings", r -> ok("Quote settings", "quote_no", nextNo(r), "settings", map(
                "quote_stage", Store.listItems("quote_stage"), "quote_carrier", Store.listItems("quote_carrier"),
                "currency", Store.listItems("currency"), "tax_name", Store.listItems("tax_name"), "tax", Store.listItems("tax"),
                "country", Store.listItems("country"), "quote_delivery", Store.listItems("quote_delivery"))));
        m.put("orgSettings", QuotesApi::orgSettings);
        m.put("quoteSubmit", r -> save(r, null));
        m.put("quoteUpdate", r -> save(r, AccountsApi.get(r, Store.QUOTE, r.get("quote_id"))));
        m.put("quoteProductSubmit", QuotesApi::items);
        m.put("quoteProductUpdate", QuotesApi::items);
        m.put("quoteDetails", r -> details(r, false));
        m.put("quoteEdit", r -> details(r, true));
        m.put("quoteStatusUpdate", r -> AccountsApi.stageChange(r, Store.QUOTE, "quote_stage", "quote_stage"));
    }

    /** Filter groups keyed by the quote field each filters on. */
    static Map<String, Object> filters(Request r) {
        return map("quote_stage", AccountsApi.group("Stage", Store.listItems("quote_stage")),
                "quote_currency", AccountsApi.group("Currency", OpportunitiesApi.names("currency")),
                "assign_to", AccountsApi.group("Created By", CommonApi.userList(r)));
    }

    /** type recent (last changed first) or all (newest first); search; the quotesFilters keys; end/limit. */
    static Object quotes(Request r) {
        List<Store.Rec> rows = Store.newest(AccountsApi.rows(r, Store.QUOTE, filters(r).keySet(), q -> q.s("quote_no") + " " + q.s("subject") + " "
                + CommonApi.companyName(q) + " " + CommonApi.person(CommonApi.contact(q))));
        if (r.get("type").equalsIgnoreCase("recent")) rows.sort(Comparator.comparing((Store.Rec q) -> q.s("modified")).reversed());
        return AccountsApi.page(r, rows, "quotes", "quotes", CommonApi::quoteRow);
    }

    /** Term templates (quote.term.N.name / .text), the default terms and the bank details. */
    static Object orgSettings(Request r) {
        List<Object> terms = new ArrayList<>();
        for (int i = 1; !Store.prop("quote.term." + i + ".name", "").isEmpty(); i++)
            terms.add(map("name", Store.prop("quote.term." + i + ".name", ""), "text", Store.prop("quote.term." + i + ".text", "")));
        String bank = r.org().s("bank_details").isEmpty() ? Store.prop("quote.bank_details", "") : r.org().s("bank_details");
        return ok("Organization settings", "terms", terms, "bank_details", bank,
                "terms_default", Store.prop("quote.terms_default", terms.isEmpty() ? "" : (String) ((Map<?, ?>) terms.get(0)).get("text")));
    }

    /** Adds (quote null and no quote_id) or updates a quote's header; replies url = its id (the items follow). */
    static Map<String, Object> save(Request r, Store.Rec quote) {
        if (quote == null && r.has("quote_id")) return fail("404", "Quote not found");
        Store.Rec f = AccountsApi.form(r, FIELDS);
        for (String k : new String[]{"terms", "bank", "remarks"}) f.put(k, r.get(k));
        Store.Rec deal = AccountsApi.get(r, Store.OPPORTUNITY, f.s("deal_id"));
        String error = f.s("subject").isEmpty() ? "Please enter the subject"
                : Store.listName("quote_stage", f.s("quote_stage")).isEmpty() ? "Please select the stage"
                : AccountsApi.get(r, Store.ACCOUNT, f.s("company_id")) == null ? "Please select the account name"
                : AccountsApi.get(r, Store.CONTACT, f.s("contact_id")) == null ? "Please select the contact name"
                : !f.s("deal_id").isEmpty() && deal == null ? "Opportunity not found"
                : Store.date(f.s("valid_till")) == null ? "Please select the valid till date"
                : AccountsApi.number(f.s("total")) == null ? "Please calculate the total amount" : null;
        if (error != null) return fail("400", error);
        if (quote != null) {
            Store.update(Store.QUOTE, quote, r.userId(), f);
            return ok("Quote updated successfully", "url", quote.id());
        }
        f.put("quote_no", nextNo(r));
        f.put("assign_to", r.userId());
        return ok("Quote added successfully", "url", Store.add(Store.QUOTE, r.orgId(), r.userId(), f).id());
    }

    /**
     * quote_id + the item columns: replaces the quote's items. Columns are "v1,v2," lists with
     * one value per item id; a description holding commas can't be split, so with several items
     * it falls back to the product's summary.
     */
    static Object items(Request r) {
        Store.Rec q = AccountsApi.get(r, Store.QUOTE, r.get("quote_id"));
        if (q == null) return fail("404", "Quote not found");
        List<String> ids = column(r.get("id"), -1);
        ids.removeIf(String::isEmpty);
        if (ids.isEmpty()) return fail("400", "Please add item");
        List<Store.Rec> items = new ArrayList<>();
        for (String id : ids) {
            if (Store.listName("product", id).isEmpty()) return fail("400", "Unknown product " + id);
            items.add(Store.rec("quote", q.id(), "product", id));
        }
        for (String c : ITEM) {
            List<String> v = column(r.get(c), ids.size());
            if (v == null && !c.equals("desc")) return fail("400", "The item values do not match the items");
            for (int i = 0; i < ids.size(); i++) items.get(i).put(c, v != null ? v.get(i).trim() : product(ids.get(i), 4));
        }
        for (Store.Rec it : items)
            if (AccountsApi.number(it.s("qty")) == null || AccountsApi.number(it.s("qty")) <= 0 || AccountsApi.number(it.s("price")) == null
                    || AccountsApi.number(it.s("amount")) == null)
                return fail("400", "Please enter the quantity, price and amount of " + Store.listName("product", it.s("product")));
        for (Store.Rec old : Store.where(Store.rows(Store.QUOTE_ITEM, r.orgId()), "quote", q.id())) Store.remove(Store.QUOTE_ITEM, old);
        for (Store.Rec it : items) Store.add(Store.QUOTE_ITEM, r.orgId(), r.userId(), it);
        q.put("modified", Store.now());
        Store.timeline(Store.QUOTE, q, r.userId(), "items", items.size() + " item(s) saved");
        return ok("Quote saved successfully", "url", q.id());
    }

    /** id: the quote (ids and shown names) and its items, an array (edit) or an object keyed by item id (details). */
    static Object details(Request r, boolean edit) {
        Store.Rec q = AccountsApi.get(r, Store.QUOTE, r.get("id"));
        if (q == null) return fail("404", "Quote not found");
        Map<String, Object> d = q.pick(FIELDS);
        Store.Rec deal = AccountsApi.get(r, Store.OPPORTUNITY, q.s("deal_id"));
        d.putAll(map("quote_no", q.s("quote_no"), "company_name", CommonApi.companyName(q), "contact_name", CommonApi.person(CommonApi.contact(q)),
                "deal_name", deal == null ? "" : deal.s("deal_name"), "valid_till", Store.shown(q.s("valid_till")),
                "create_date", Store.shown(q.s("created")), "create_user", CommonApi.userName(q.s("owner")),
                "quote_owner_id", q.s("owner"), "share", q.s("share"), "pdf_name", q.s("quote_no") + ".pdf",
                "pdf_url", "https://crm-api.example/crm/quotes/" + q.id() + "/" + q.s("quote_no") + ".pdf"));
        List<Object> list = new ArrayList<>();
        Map<String, Object> byId = map();
        for (Store.Rec it : Store.where(Store.rows(Store.QUOTE_ITEM, r.orgId()), "quote", q.id())) {
            Map<String, Object> product = map("product_name", Store.listName("product", it.s("product")));
            if (!edit) {
                byId.put(it.id(), map("product", product, "qty", it.s("qty"), "price", it.s("price"), "amount", it.s("amount")));
                continue;
            }
            Map<String, Object> row = it.pick(ITEM);
            row.putAll(map("id", it.s("product"), "product", product, "hsn_code", product(it.s("product"), 3), "tax2", it.s("tax_type2")));
            list.add(row);
        }
        return ok("Quote details", "quote", d, "items", edit ? list : byId);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A "v1,v2," column as n values (n -1: as many as there are); null when it doesn't split into n. */
    static List<String> column(String v, int n) {
        String s = v.endsWith(",") ? v.substring(0, v.length() - 1) : v;
        List<String> parts = new ArrayList<>(Arrays.asList(s.split(",", -1)));
        if (n < 0 || parts.size() == n) return parts;
        return n == 1 ? new ArrayList<>(List.of(s)) : null;
    }

    /** Field i of a list.product item (id:name:price:hsn_code:summary). */
    static String product(String id, int i) {
        for (String[] p : Store.list("product")) if (p[0].equals(id)) return CommonApi.at(p, i, "");
        return "";
    }

    /** The organisation's next quote number: one past the highest so far (QT0001 first). */
    static String nextNo(Request r) {
        int max = 0;
        for (Store.Rec q : Store.rows(Store.QUOTE, r.orgId())) max = Math.max(max, Store.number(q.s("quote_no").replaceAll("\\D", ""), 0));
        return String.format("QT%04d", max + 1);
    }
}
