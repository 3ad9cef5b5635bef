// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory data: users, organisations, memberships, sessions, one record table per kind
 * (every record carries id, org, owner, created, modified, demo) and the setting lists read from
 * the data file. Every method that touches the data is synchronized on Store.class; the server
 * holds that lock while an endpoint runs, so an endpoint can also change a Rec it holds directly.
 */
public final class Store {
    private Store() {}

    public static final String USER = "user", ORG = "org", MEMBER = "member",
            LEAD = "lead", ACCOUNT = "account", CONTACT = "contact", OPPORTUNITY = "opportunity",
            QUOTE = "quote", QUOTE_ITEM = "quote_item", TASK = "task", TICKET = "ticket",
            NOTE = "note", MAIL = "mail", FILE = "file", LOCATION = "location", TIMELINE = "timeline";

    /** The module flags login returns as con_&lt;name&gt;. */
    public static final List<String> MODULES = List.of("campaigns", "documents", "invoices", "leads",
            "opportunities", "orders", "quotes", "service", "tickets");

    /** Kinds whose add/update leave no timeline entry. */
    private static final Set<String> UNLOGGED = Set.of(USER, ORG, MEMBER, LOCATION, TIMELINE, QUOTE_ITEM);
    /** Fields tried, in order, for a record's title in timeline text. */
    private static final List<String> TITLES = List.of("lead_name", "deal_name", "task_name", "ticket_title",
            "company_name", "name", "subject", "title", "quote_no", "file_name");

    /** A record: field name to text value. */
    public static final class Rec extends LinkedHashMap<String, String> {
        public Rec() {}
        public Rec(Map<String, String> m) { super(m); }
        public String id() { return s("id"); }
        /** The field, or "" when absent. */
        public String s(String k) { String v = get(k); return v == null ? "" : v; }
        public boolean is(String k, String v) { return s(k).equalsIgnoreCase(v); }
        /** Fields for a reply: "key" copies a field, "out=field" renames it; absent fields give "". */
        public Map<String, Object> pick(String... specs) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String spec : specs) {
                int eq = spec.indexOf('=');
                m.put(eq < 0 ? spec : spec.substring(0, eq), s(eq < 0 ? spec : spec.substring(eq + 1)));
            }
            return m;
        }
    }

    /** A record from field/value pairs: rec("name", "Acme", "phone", "123"). */
    public static Rec rec(String... fieldValues) {
        Rec r = new Rec();
        for (int i = 0; i + 1 < fieldValues.length; i += 2) r.put(fieldValues[i], fieldValues[i + 1]);
        return r;
    }

    /** One page of rows and the reply's nextData flag ("YES" while rows remain). */
    public static final class Page {
        public final List<Rec> rows;
        public final String nextData;
        Page(List<Rec> rows, String nextData) { this.rows = rows; this.nextData = nextData; }
    }

    private static final Map<String, List<Rec>> tables = new LinkedHashMap<>();
    private static final Map<String, Integer> lastId = new HashMap<>();
    private static final Map<String, String[]> sessions = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static Properties data = new Properties();

    // ---- seed data -------------------------------------------------------------------------

    /** Empties everything and loads the data file again (system property crm.data). */
    public static synchronized void reset() {
        tables.clear();
        lastId.clear();
        sessions.clear();
        Properties p = new Properties();
        String file = System.getProperty("crm.data", "stubs/crm-server/data.properties");
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + file, e);
        }
        data = p;
        // user.N.field, org.N.field, rec.KIND.N.field, grouped and taken in number order
        Map<String, TreeMap<Integer, Rec>> groups = new LinkedHashMap<>();
        Pattern key = Pattern.compile("(user|org|rec\\.\\w+)\\.(\\d+)\\.(.+)");
        for (String k : new TreeSet<>(p.stringPropertyNames())) {
            Matcher m = key.matcher(k);
            if (!m.matches()) continue;
            String kind = m.group(1).startsWith("rec.") ? m.group(1).substring(4) : m.group(1);
            groups.computeIfAbsent(kind, x -> new TreeMap<>())
                    .computeIfAbsent(Integer.valueOf(m.group(2)), x -> new Rec())
                    .put(m.group(3), expand(p.getProperty(k)));
        }
        for (String kind : List.of(USER, ORG)) {
            for (Map.Entry<Integer, Rec> e : groups.getOrDefault(kind, new TreeMap<>()).entrySet()) {
                Rec r = e.getValue();
                r.put("id", String.valueOf(e.getKey()));
                r.putIfAbsent("created", now());
                if (kind.equals(ORG)) {
                    String members = r.remove("members");
                    insert(ORG, withModules(r, r.remove("modules")));
                    for (String m : items(members)) join(m.split(":")[0], r.id(), m.contains(":") ? m.split(":", 2)[1] : "");
                } else {
                    insert(USER, r);
                }
            }
        }
        groups.remove(USER);
        groups.remove(ORG);
        for (Map.Entry<String, TreeMap<Integer, Rec>> g : groups.entrySet()) {
            for (Map.Entry<Integer, Rec> e : g.getValue().entrySet()) {
                Rec r = e.getValue();
                String org = r.containsKey("org") ? r.get("org") : "1";
                String owner = r.containsKey("owner") ? r.get("owner")
                        : members(org).isEmpty() ? "" : members(org).get(0).s("user");
                r.put("id", String.valueOf(e.getKey()));
                add(g.getKey(), org, owner, r);
            }
        }
    }

    /** ${today}, ${today-3}, ${now+2} in seed values: a date "MMM dd yyyy" or a stamp, N days away. */
    private static String expand(String v) {
        Matcher m = Pattern.compile("\\$\\{(today|now)([+-]\\d+)?}").matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            LocalDateTime t = LocalDateTime.now().plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            m.appendReplacement(sb, m.group(1).equals("today") ? t.format(SHOWN) : t.format(STAMP));
        }
        return m.appendTail(sb).toString();
    }

    /** Sets con_&lt;module&gt; to "1" for the listed modules (default.modules when null), else "0". */
    static Rec withModules(Rec org, String modules) {
        List<String> on = items(modules != null ? modules : prop("default.modules", String.join(",", MODULES)));
        for (String m : MODULES) org.putIfAbsent("con_" + m, on.contains(m) ? "1" : "0");
        return org;
    }

    /** A value from the data file. */
    public static synchronized String prop(String key, String def) {
        return data.getProperty(key, def);
    }

    /** Setting list "list.NAME": items split by ",", fields of an item by ":" (an item "x" is {x, x}). */
    public static synchronized List<String[]> list(String name) {
        List<String[]> out = new ArrayList<>();
        for (String item : items(data.getProperty("list." + name))) {
            String[] f = item.split(":");
            out.add(f.length == 1 ? new String[]{f[0], f[0]} : f);
        }
        return out;
    }

    /** A setting list as reply objects, one key per item field (default keys: id, name). */
    public static List<Map<String, Object>> listItems(String name, String... keys) {
        if (keys.length == 0) keys = new String[]{"id", "name"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] f : list(name)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) m.put(keys[i], i < f.length ? f[i] : "");
            out.add(m);
        }
        return out;
    }

    /** Name of the item with this id in a setting list, "" when none. */
    public static String listName(String name, String id) {
        for (String[] f : list(name)) if (f[0].equals(id)) return f[1];
        return "";
    }

    /** Id of the item with this name (ignoring case), "" when none. */
    public static String listId(String name, String text) {
        for (String[] f : list(name)) if (f[1].equalsIgnoreCase(text.trim())) return f[0];
        return "";
    }

    private static List<String> items(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    // ---- users, organisations, sessions ----------------------------------------------------

    public static synchronized Rec user(String id) { return get(USER, null, id); }

    public static synchronized Rec org(String id) { return get(ORG, null, id); }

    public static synchronized Rec userByEmail(String email) {
        for (Rec u : table(USER)) if (u.s("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** Membership records (user, org, designation) of an organisation, in joining order. */
    public static synchronized List<Rec> members(String orgId) { return rows(MEMBER, orgId); }

    /** Membership records of a user, one per organisation. */
    public static synchronized List<Rec> memberships(String userId) {
        List<Rec> out = new ArrayList<>();
        for (Rec m : table(MEMBER)) if (m.s("user").equals(userId)) out.add(m);
        return out;
    }

    public static synchronized Rec member(String userId, String orgId) {
        for (Rec m : table(MEMBER)) if (m.s("user").equals(userId) && m.s("org").equals(orgId)) return m;
        return null;
    }

    /** Makes a user a member of an organisation (designation e.g. "Manager", "Executive"). */
    public static synchronized Rec join(String userId, String orgId, String designation) {
        Rec m = member(userId, orgId);
        if (m != null) return m;
        return add(MEMBER, null, null, rec("user", userId, "org", orgId, "designation", designation));
    }

    /** A new token for this user in this organisation: "t&lt;user&gt;o&lt;org&gt;-&lt;random&gt;". */
    public static synchronized String openSession(String userId, String orgId) {
        String token = "t" + userId + "o" + orgId + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(token, new String[]{userId, orgId});
        return token;
    }

    /** {userId, orgId} of an open session, or null. */
    public static synchronized String[] session(String token) {
        String[] s = sessions.get(token);
        return s == null || member(s[0], s[1]) == null ? null : s;
    }

    public static synchronized void closeSession(String token) { sessions.remove(token); }

    // ---- records ---------------------------------------------------------------------------

    private static List<Rec> table(String kind) { return tables.computeIfAbsent(kind, k -> new ArrayList<>()); }

    private static Rec insert(String kind, Rec r) {
        int id;
        try { id = Integer.parseInt(r.s("id")); } catch (NumberFormatException e) { id = 0; }
        if (id <= 0) r.put("id", String.valueOf(id = lastId.getOrDefault(kind, 0) + 1));
        lastId.merge(kind, id, Math::max);
        table(kind).add(r);
        return r;
    }

    /** A copy of the kind's rows, in insertion order; orgId null gives every organisation's. */
    public static synchronized List<Rec> rows(String kind, String orgId) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : table(kind)) if (orgId == null || r.is("org", orgId)) out.add(r);
        return out;
    }

    /** The record with this id (in this organisation unless orgId is null), or null. */
    public static synchronized Rec get(String kind, String orgId, String id) {
        for (Rec r : table(kind)) if (r.id().equals(id) && (orgId == null || r.is("org", orgId))) return r;
        return null;
    }

    /**
     * Stores a new record: a fresh id (unless fields has a positive numeric one), org, owner (the
     * given user unless fields name one), created/modified (now unless given), demo "0" unless
     * given. Main kinds also get a "created" timeline entry.
     */
    public static synchronized Rec add(String kind, String orgId, String userId, Map<String, String> fields) {
        Rec r = new Rec(fields);
        if (orgId != null) r.put("org", orgId);
        if (userId != null) r.putIfAbsent("owner", userId);
        r.putIfAbsent("created", now());
        r.putIfAbsent("modified", r.get("created"));
        r.putIfAbsent("demo", "0");
        insert(kind, r);
        if (!UNLOGGED.contains(kind)) {
            Rec t = timeline(kind, r, userId, "created", label(kind) + " created" + title(r));
            t.put("created", r.get("created"));
            t.put("modified", r.get("created"));
        }
        return r;
    }

    /** Changes fields (not id or org), sets modified, and adds an "updated" timeline entry. */
    public static synchronized Rec update(String kind, Rec r, String userId, Map<String, String> fields) {
        fields.forEach((k, v) -> { if (!k.equals("id") && !k.equals("org")) r.put(k, v); });
        r.put("modified", now());
        if (!UNLOGGED.contains(kind)) timeline(kind, r, userId, "updated", label(kind) + " updated" + title(r));
        return r;
    }

    public static synchronized boolean remove(String kind, Rec r) { return table(kind).remove(r); }

    /** Removes every record flagged demo="1" of the organisation, in every kind; returns how many. */
    public static synchronized int removeDemo(String orgId) {
        int n = 0;
        for (List<Rec> t : tables.values()) {
            int before = t.size();
            t.removeIf(r -> r.is("org", orgId) && r.is("demo", "1"));
            n += before - t.size();
        }
        return n;
    }

    public static synchronized boolean hasDemo(String orgId) {
        for (List<Rec> t : tables.values()) for (Rec r : t) if (r.is("org", orgId) && r.is("demo", "1")) return true;
        return false;
    }

    /**
     * Appends a timeline entry about a record: kind, record (id), user, user_name, action, text,
     * created, and the user's last known latitude/longitude/address in that organisation.
     */
    public static synchronized Rec timeline(String kind, Rec about, String userId, String action, String text) {
        Rec u = userId == null ? null : user(userId);
        Rec loc = lastLocation(userId, about.s("org"));
        Rec t = new Rec();
        t.put("kind", kind);
        t.put("record", about.id());
        t.put("user", userId == null ? "" : userId);
        t.put("user_name", u == null ? "" : u.s("name"));
        t.put("action", action);
        t.put("text", text);
        t.put("latitude", loc == null ? "" : loc.s("lat"));
        t.put("longitude", loc == null ? "" : loc.s("lng"));
        t.put("address", loc == null ? "" : loc.s("address"));
        t.put("demo", about.s("demo"));
        return add(TIMELINE, about.s("org"), null, t);
    }

    /** Timeline entries of one record, newest first. */
    public static synchronized List<Rec> timelineOf(String kind, String orgId, String recordId) {
        return newest(where(where(rows(TIMELINE, orgId), "kind", kind), "record", recordId));
    }

    /** The user's latest location record in the organisation, or null. */
    public static synchronized Rec lastLocation(String userId, String orgId) {
        List<Rec> l = newest(where(rows(LOCATION, orgId), "user", userId));
        return l.isEmpty() ? null : l.get(0);
    }

    private static String label(String kind) {
        return Character.toUpperCase(kind.charAt(0)) + kind.substring(1).replace('_', ' ');
    }

    private static String title(Rec r) {
        for (String f : TITLES) if (!r.s(f).isEmpty()) return ": " + r.s(f);
        return "";
    }

    // ---- list helpers ----------------------------------------------------------------------

    /** Rows whose field equals the value, ignoring case. */
    public static List<Rec> where(List<Rec> rows, String field, String value) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : rows) if (r.is(field, value == null ? "" : value)) out.add(r);
        return out;
    }

    /** As {@link #where}, but an empty value (a filter the app left unset) keeps every row. */
    public static List<Rec> whereIf(List<Rec> rows, String field, String value) {
        return value == null || value.isEmpty() ? new ArrayList<>(rows) : where(rows, field, value);
    }

    /** Rows where any of the fields (all fields when none given) contains the text, ignoring case. */
    public static List<Rec> search(List<Rec> rows, String text, String... fields) {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        if (t.isEmpty()) return new ArrayList<>(rows);
        List<Rec> out = new ArrayList<>();
        for (Rec r : rows) {
            Collection<String> values = new ArrayList<>();
            if (fields.length == 0) values.addAll(r.values());
            else for (String f : fields) values.add(r.s(f));
            for (String v : values) if (v.toLowerCase(Locale.ROOT).contains(t)) { out.add(r); break; }
        }
        return out;
    }

    /** Newest created first (then highest id). */
    public static List<Rec> newest(List<Rec> rows) {
        List<Rec> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Rec r) -> r.s("created"))
                .thenComparingInt(r -> { try { return Integer.parseInt(r.id()); } catch (NumberFormatException e) { return 0; } })
                .reversed());
        return out;
    }

    /** Paging from the request's end/limit fields (see {@link #page(List, String, String)}). */
    public static Page page(List<Rec> rows, Request r) { return page(rows, r.get("end"), r.get("limit")); }

    /**
     * The app sends end = rows it holds + limit ("" on the first page), so a page is rows
     * [end - limit, end). limit defaults to 100. nextData is "YES" while rows remain beyond end.
     */
    public static Page page(List<Rec> rows, String end, String limit) {
        int lim = number(limit, 100);
        if (lim <= 0) lim = 100;
        int e = number(end, lim);
        int from = Math.min(Math.max(0, e - lim), rows.size()), to = Math.min(Math.max(e, from), rows.size());
        return new Page(new ArrayList<>(rows.subList(from, to)), e < rows.size() ? "YES" : "NO");
    }

    public static int number(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    // ---- dates -----------------------------------------------------------------------------

    /** Record stamps: "yyyy-MM-dd HH:mm:ss" (they sort as text). */
    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Dates as the app shows and sends them: "MMM dd yyyy" (e.g. "Mar 05 2019"). */
    public static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US);
    private static final List<DateTimeFormatter> READ = new ArrayList<>();
    static {
        for (String f : List.of("MMM d yyyy", "MMM d, yyyy", "d MMM yyyy", "d MMM, yyyy", "yyyy-MM-dd", "d/M/yyyy", "MMMM d, yyyy"))
            READ.add(new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.US));
    }

    public static String now() { return LocalDateTime.now().format(STAMP); }

    /** A date the app sent in any of its formats, or a stamp; null when unreadable. */
    public static LocalDate date(String text) {
        if (text == null) return null;
        String t = text.trim().replaceAll("\\s+", " ");
        if (t.matches("\\d{4}-\\d\\d-\\d\\d .*")) t = t.substring(0, 10);
        for (DateTimeFormatter f : READ) {
            try { return LocalDate.parse(t, f); } catch (RuntimeException ignored) { }
        }
        return null;
    }

    /** A stamp or date as "MMM dd yyyy"; text that is no date comes back unchanged. */
    public static String shown(String text) {
        LocalDate d = date(text);
        return d == null ? (text == null ? "" : text) : d.format(SHOWN);
    }

    /** The time of a stamp as "hh:mm a" (e.g. "03:07 PM"), "" when it has none. */
    public static String time(String stamp) {
        try {
            return LocalDateTime.parse(stamp, STAMP).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
