// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Dashboard tabs: unnoticed leads and deals, won/lost sales trends by period, and the counts per
 * pipeline stage. Periods: week1..week4 (7-day spans back from today),
 * month1..month4 (calendar months back from this one), years (this year back to 2014). A deal
 * counts in the period it was won or lost in (its closed stamp, else its last change).
 */
public final class DashboardApi {
    private DashboardApi() {}

    public static void register(Map<String, Endpoint> m) {
        m.put("unnoticedData", DashboardApi::unnoticedData);
        for (boolean won : new boolean[]{true, false}) {
            String p = won ? "salesTrend" : "lostSalesTrend";
            m.put(p + "Count", r -> trendCount(r, won));
            m.put(p + "Data", r -> trendData(r, won));
            m.put(p + "FullData", r -> trendRows(r, won, null));
            m.put(p + "GroupData", r -> trendRows(r, won, r.get("value")));
        }
        m.put("salesPipeline", DashboardApi::salesPipeline);
    }

    /** Open leads / deals untouched for unnoticed.days days or more, longest untouched first; start/limit paging. */
    static Object unnoticedData(Request r) {
        boolean lead = r.get("type").equalsIgnoreCase("lead");
        if (!lead && !r.get("type").equalsIgnoreCase("opportunity")) return fail("400", "Unknown type", "nextData", "NO");
        LocalDate now = LocalDate.now();
        int days = Store.number(Store.prop("unnoticed.days", "1"), 1);
        List<Store.Rec> rows = CommonApi.where(CommonApi.visible(r, Store.rows(lead ? Store.LEAD : Store.OPPORTUNITY, r.orgId())),
                x -> (lead ? !LeadsApi.converted(x) : CommonApi.isOpenDeal(x)) && ago(x, now) >= days);
        rows.sort(Comparator.comparing((Store.Rec x) -> x.s("modified")));
        Store.Page p = Store.page(rows, r.get("start"), r.get("limit"));
        List<Object> out = new ArrayList<>();
        for (Store.Rec x : p.rows) {
            long d = ago(x, now);
            String dayAgo = d + (d == 1 ? " day ago" : " days ago");
            out.add(lead ? map("lead_name", LeadsApi.name(x), "company_name", x.s("company_name"),
                    "createdate", Store.shown(x.s("created")), "dayAgo", dayAgo, "status", Store.listName("lead_status", x.s("lead_status")),
                    "lead_modify_date", Store.shown(x.s("modified")), "lead_id", x.id())
                    : map("name", CommonApi.userName(CommonApi.assignee(x)), "company_name", CommonApi.companyName(x),
                    "deal_amount", x.s("deal_amount"), "dayAgo", dayAgo, "deal_stage", CommonApi.stageName(x),
                    "deal_id", x.id(), "contact_name", CommonApi.person(CommonApi.contact(x)), "deal_name", x.s("deal_name")));
        }
        return ok(out.isEmpty() ? "No unnoticed " + (lead ? "leads" : "opportunities") : "Unnoticed " + (lead ? "leads" : "opportunities"),
                "nextData", p.nextData, "unnoticed", out);
    }

    /** sales and count per period of the type. */
    static Object trendCount(Request r, boolean won) {
        Map<String, Object> sales = new LinkedHashMap<>(), count = new LinkedHashMap<>();
        periods(r.get("type")).forEach((key, span) -> {
            List<Store.Rec> in = closed(r, won, span);
            BigDecimal sum = BigDecimal.ZERO;
            for (Store.Rec o : in) sum = sum.add(amount(o));
            sales.put(key, sum.stripTrailingZeros().toPlainString());
            count.put(key, String.valueOf(in.size()));
        });
        return ok("Sales trend", "sales", sales, "count", count);
    }

    /** count (and amount) of the deals won / lost across all periods of the type. */
    static Object trendData(Request r, boolean won) {
        List<Store.Rec> in = closed(r, won, all(r.get("type")));
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Rec o : in) sum = sum.add(amount(o));
        return ok("Sales trend", "count", String.valueOf(in.size()), "amount", sum.stripTrailingZeros().toPlainString());
    }

    /** The deals of one period (value) or of all periods of the type, last closed first; end/limit paging. */
    static Object trendRows(Request r, boolean won, String value) {
        LocalDate[] span = value == null ? all(r.get("type")) : periods(r.get("type")).get(value);
        List<Store.Rec> in = span == null ? new ArrayList<>() : closed(r, won, span);
        in.sort(Comparator.comparing(CommonApi::closedOn).reversed());
        Store.Page p = Store.page(in, r);
        List<Object> out = new ArrayList<>();
        for (Store.Rec o : p.rows)
            out.add(map("amount", o.s("deal_amount"), "company_name", CommonApi.companyName(o), "createdate", Store.shown(o.s("created")),
                    "deal_create_date", Store.shown(o.s("created")), "deal_id", o.id(), "owner", CommonApi.userName(CommonApi.assignee(o)),
                    "deal_name", o.s("deal_name"), "create_date", CommonApi.closedOn(o).format(Store.SHOWN)));
        return ok(out.isEmpty() ? "No opportunities" : "Opportunities found", "nextData", p.nextData, "sales", out);
    }

    /** Deals per stage: stage, stage_id, count, amount. */
    static Object salesPipeline(Request r) {
        List<Store.Rec> deals = CommonApi.visible(r, Store.rows(Store.OPPORTUNITY, r.orgId()));
        List<Object> out = new ArrayList<>();
        for (String[] s : Store.list("opportunity_stage")) {
            List<Store.Rec> in = Store.where(deals, "stage", s[0]);
            BigDecimal sum = BigDecimal.ZERO;
            for (Store.Rec o : in) sum = sum.add(amount(o));
            out.add(map("stage", s[1], "stage_id", s[0], "count", String.valueOf(in.size()), "amount", sum.stripTrailingZeros().toPlainString()));
        }
        return ok("Sales pipeline", "pipeline", out, "currency", r.org().s("currency"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Period key to {first day, last day}, newest first. */
    static Map<String, LocalDate[]> periods(String type) {
        Map<String, LocalDate[]> m = new LinkedHashMap<>();
        LocalDate t = LocalDate.now();
        if (type.equalsIgnoreCase("year")) {
            for (int y = t.getYear(); y >= Math.min(2014, t.getYear() - 4); y--)
                m.put(String.valueOf(y), new LocalDate[]{LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31)});
        } else if (type.equalsIgnoreCase("month")) {
            for (int i = 1; i <= 4; i++) {
                YearMonth ym = YearMonth.from(t).minusMonths(i - 1);
                m.put("month" + i, new LocalDate[]{ym.atDay(1), ym.atEndOfMonth()});
            }
        } else {
            for (int i = 1; i <= 4; i++) m.put("week" + i, new LocalDate[]{t.minusDays(7L * i - 1), t.minusDays(7L * (i - 1))});
        }
        return m;
    }

    /** The span covering every period of the type. */
    static LocalDate[] all(String type) {
        List<LocalDate[]> p = new ArrayList<>(periods(type).values());
        return new LocalDate[]{p.get(p.size() - 1)[0], p.get(0)[1]};
    }

    static List<Store.Rec> closed(Request r, boolean won, LocalDate[] span) {
        return CommonApi.where(CommonApi.visible(r, Store.rows(Store.OPPORTUNITY, r.orgId())), o -> {
            LocalDate d = CommonApi.closedOn(o);
            return (won ? CommonApi.isWon(o) : CommonApi.isLost(o)) && d != null && !d.isBefore(span[0]) && !d.isAfter(span[1]);
        });
    }

    static BigDecimal amount(Store.Rec o) { return decimal(o.s("deal_amount")); }

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Whole days since the record last changed. */
    static long ago(Store.Rec x, LocalDate now) {
        LocalDate d = Store.date(x.s("modified"));
        return d == null ? 0 : ChronoUnit.DAYS.between(d, now);
    }
}
