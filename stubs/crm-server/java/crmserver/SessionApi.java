// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/** Sign-in, accounts, organisation, support and location endpoints (area A1). */
public final class SessionApi {
    private SessionApi() {}

    public static void register(Map<String, Endpoint> m) {
        m.put("login", SessionApi::login);
        m.put("signup", SessionApi::signup);
        m.put("forgotPassword", SessionApi::forgotPassword);
        m.put("logout", SessionApi::logout);
        m.put("switchAccounts", SessionApi::switchAccounts);
        m.put("switchLogin", SessionApi::switchLogin);
        m.put("ClearDemoData", SessionApi::clearDemoData);
        m.put("updateOrganization", SessionApi::updateOrganization);
        m.put("support", SessionApi::support);
        m.put("updateUserLocation", SessionApi::updateUserLocation);
        m.put("userLocation", SessionApi::userLocation);
        m.put("getUserListRole", SessionApi::getUserListRole);
        m.put("userDirectionLocation", SessionApi::userDirectionLocation);
    }

    /** email + password; opens a session in the organisation used last (else the first joined). */
    static Object login(Request r) {
        if (r.get("email").trim().isEmpty() || r.get("password").isEmpty())
            return fail("400", "Please enter email and password");
        Store.Rec u = Store.userByEmail(r.get("email"));
        if (u == null || !u.s("password").equals(r.get("password")))
            return fail("401", "Invalid email or password");
        List<Store.Rec> ms = Store.memberships(u.id());
        if (ms.isEmpty()) return fail("403", "This user belongs to no organization");
        String orgId = Store.member(u.id(), u.s("last_org")) != null ? u.s("last_org") : ms.get(0).s("org");
        return signIn(u, orgId, r.get("android_id"), "Login successful");
    }

    /** Creates a user and an organisation of their own (named org_name, else after the user). */
    static Object signup(Request r) {
        String name = r.get("name").trim(), email = r.get("email").trim();
        if (name.isEmpty() || email.isEmpty() || r.get("password").isEmpty())
            return fail("400", "Please enter name, email and password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("400", "Enter a valid email address");
        if (Store.userByEmail(email) != null) return fail("409", "This email is already registered");
        Store.Rec u = Store.add(Store.USER, null, null, Store.rec("name", name, "email", email,
                "password", r.get("password"), "mobile", r.get("mobile").trim(), "profile_pic", "", "android_id", ""));
        String orgName = r.get("org_name").trim().isEmpty() ? name : r.get("org_name").trim();
        Store.Rec org = Store.add(Store.ORG, null, null, Store.withModules(Store.rec("name", orgName, "website", "",
                "phone", r.get("mobile").trim(), "currency", Store.prop("default.currency", "")), null));
        Store.join(u.id(), org.id(), Store.prop("default.designation", "Admin"));
        return signIn(u, org.id(), r.get("android_id"), "Signup successful");
    }

    /** A known email gets a one-time reset code (kept on the user) and a reset mail is recorded; others are refused. */
    static Object forgotPassword(Request r) {
        Store.Rec u = r.get("email").trim().isEmpty() ? null : Store.userByEmail(r.get("email"));
        if (u == null) return fail("404", "No account is registered with this email");
        u.put("reset_code", java.util.UUID.randomUUID().toString());
        Store.add(Store.MAIL, null, u.id(), Store.rec("kind", "password_reset", "from", Store.prop("support.email1", ""),
                "to", u.s("email"), "subject", "Reset your password", "message", "Your password reset code: " + u.s("reset_code")));
        return ok("A password reset mail has been sent to " + u.s("email"));
    }

    static Object logout(Request r) {
        Store.closeSession(r.get("tokenId"));
        return ok("Logged out successfully");
    }

    /** Every organisation the user belongs to; userId names the membership switchLogin takes. */
    static Object switchAccounts(Request r) {
        List<Object> list = new ArrayList<>();
        for (Store.Rec m : Store.memberships(r.userId())) {
            Store.Rec o = Store.org(m.s("org"));
            list.add(map("account_id", o.id(), "org_name", o.s("name"), "orgId", o.id(),
                    "user_email", r.user().s("email"), "user_name", r.user().s("name"),
                    "userId", m.id(), "logo", o.s("logo")));
        }
        return ok("Accounts found", "switchAccounts", list);
    }

    /** userId = a membership id from switchAccounts; android_id must be the one login returned. */
    static Object switchLogin(Request r) {
        Store.Rec m = Store.get(Store.MEMBER, null, r.get("userId"));
        Store.Rec u = m == null ? null : Store.user(m.s("user"));
        if (u == null || !u.s("android_id").equals(r.get("android_id")))
            return fail("401", "Unable to switch to this account");
        return signIn(u, m.s("org"), "", "Switched to " + Store.org(m.s("org")).s("name"));
    }

    static Object clearDemoData(Request r) {
        int n = Store.removeDemo(r.orgId());
        return ok(n == 0 ? "There is no demo data to clear" : "Demo data cleared successfully");
    }

    /** The setup wizard: stores the organisation's details; a user without a mobile gets the phone. */
    static Object updateOrganization(Request r) {
        if (r.get("name").trim().isEmpty()) return fail("400", "Please enter the company name");
        Store.Rec o = r.org();
        for (String f : new String[]{"name", "country", "phone", "currency", "timezone", "address", "city", "state", "pcode"})
            if (!r.get(f).trim().isEmpty()) o.put(f, r.get(f).trim());
        if (r.user().s("mobile").isEmpty()) r.user().put("mobile", r.get("phone").trim());
        return ok("Organization updated successfully");
    }

    /** Support contacts from the data file (support.*), and the organisation's plan. */
    static Object support(Request r) {
        Map<String, Object> s = map();
        for (String k : new String[]{"email1", "mobile1", "mobile2", "website1", "website2",
                "facebook", "facebookID", "linkedin", "twitter"})
            s.put(k, Store.prop("support." + k, ""));
        s.put("subscription", subscription(r.org()));
        return ok("Support details", "support", s);
    }

    /** org "plan" when set; otherwise a trial of support.trial_days counted from the org's creation. */
    private static String subscription(Store.Rec org) {
        if (!org.s("plan").isEmpty()) return org.s("plan");
        LocalDate since = Store.date(org.s("created"));
        long left = Store.number(Store.prop("support.trial_days", "30"), 30)
                - (since == null ? 0 : ChronoUnit.DAYS.between(since, LocalDate.now()));
        return left > 0 ? "Free trial: " + left + " days left" : "Free trial ended";
    }

    static Object updateUserLocation(Request r) {
        try {
            Double.parseDouble(r.get("latitude"));
            Double.parseDouble(r.get("longitude"));
        } catch (NumberFormatException e) {
            return fail("400", "Invalid location");
        }
        Store.add(Store.LOCATION, r.orgId(), r.userId(), Store.rec("user", r.userId(), "lat", r.get("latitude"),
                "lng", r.get("longitude"), "battery", r.get("battery_level"), "address", r.get("address")));
        return ok("Location updated");
    }

    /** Latest position of each visible user that has one. */
    static Object userLocation(Request r) {
        List<Object> users = new ArrayList<>();
        for (Store.Rec u : visibleUsers(r)) {
            Store.Rec l = Store.lastLocation(u.id(), r.orgId());
            if (l == null) continue;
            String battery = l.s("battery").isEmpty() ? "" : ", battery " + l.s("battery") + "%";
            users.add(map("description", "Updated " + Store.shown(l.s("created")) + " " + Store.time(l.s("created")) + battery,
                    "id", u.id(), "lat", l.s("lat"), "lng", l.s("lng"), "title", u.s("name")));
        }
        return ok("Locations found", "users", users);
    }

    static Object getUserListRole(Request r) {
        List<Object> users = new ArrayList<>();
        for (Store.Rec u : visibleUsers(r)) users.add(map("name", u.s("name"), "user_id", u.id()));
        return ok("Users found", "users", users);
    }

    /** One user's positions on one day (user_id "" = the caller, date "" = today), oldest first. */
    static Object userDirectionLocation(Request r) {
        String userId = r.get("user_id").isEmpty() ? r.userId() : r.get("user_id");
        LocalDate day = r.get("date").isEmpty() ? LocalDate.now() : Store.date(r.get("date"));
        if (day == null) return fail("400", "Invalid date");
        Store.Rec u = null;
        for (Store.Rec v : visibleUsers(r)) if (v.id().equals(userId)) u = v;
        List<Object> rows = new ArrayList<>();
        if (u != null) {
            List<Store.Rec> locs = Store.newest(Store.where(Store.rows(Store.LOCATION, r.orgId()), "user", userId));
            java.util.Collections.reverse(locs);
            for (Store.Rec l : locs) {
                if (!day.equals(Store.date(l.s("created")))) continue;
                rows.add(map("lat", l.s("lat"), "lng", l.s("lng"), "title", u.s("name"),
                        "time", Store.time(l.s("created")), "date", Store.shown(l.s("created")),
                        "address", l.s("address"), "mob", u.s("mobile")));
            }
        }
        return ok(rows.isEmpty() ? "No locations" : "Locations found", "users", rows);
    }

    /** The caller first, then the organisation's other members; an Executive sees only himself. */
    static List<Store.Rec> visibleUsers(Request r) {
        List<Store.Rec> out = new ArrayList<>();
        out.add(r.user());
        if (designation(r.userId(), r.orgId()).equalsIgnoreCase("Executive")) return out;
        for (Store.Rec m : Store.members(r.orgId())) {
            Store.Rec u = Store.user(m.s("user"));
            if (u != null && !u.id().equals(r.userId())) out.add(u);
        }
        return out;
    }

    static String designation(String userId, String orgId) {
        Store.Rec m = Store.member(userId, orgId);
        return m == null ? "" : m.s("designation");
    }

    /** Opens a session and answers what login, signup and switchLogin callers read. */
    static Object signIn(Store.Rec u, String orgId, String androidId, String message) {
        if (!androidId.isEmpty()) u.put("android_id", androidId);
        u.put("last_org", orgId);
        Store.Rec o = Store.org(orgId);
        Map<String, Object> info = map("name", u.s("name"), "user_mobile", u.s("mobile"), "user_id", u.id(),
                "user_email", u.s("email"), "profile_pic", u.s("profile_pic"),
                "organization", map("name", o.s("name"), "website", o.s("website")));
        for (String mod : Store.MODULES) info.put("con_" + mod, o.s("con_" + mod));
        info.put("android_id", u.s("android_id"));
        info.put("user_designation", designation(u.id(), orgId));
        info.put("demo_data", Store.hasDemo(orgId) ? "1" : "0");
        return ok(message, "tokenId", Store.openSession(u.id(), orgId), "userInfo", info);
    }
}
