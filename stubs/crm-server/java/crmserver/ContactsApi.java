// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.camel;
import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Contacts: lists (recent, A-Z, search, filters, paging), filters and form settings, add, edit,
 * details and the contact's tasks tab. A contact keeps the form fields as sent (title and country
 * by name, company_id = its account) plus assign_to, the user who added it.
 */
public final class ContactsApi {
    private ContactsApi() {}

    /** The contact form, as contactSubmit / contactUpdate send it. */
    static final String[] FIELDS = {"title", "first_name", "last_name", "company_id", "mobile", "email", "designation",
            "department", "alt_email", "phone", "address", "address1", "city", "state", "postal_code", "country", "con_description"};

    public static void register(Map<String, Endpoint> m) {
        m.put("contacts", r -> AccountsApi.page(r, AccountsApi.sort(r, AccountsApi.rows(r, Store.CONTACT, filters(r).keySet(),
                c -> CommonApi.person(c) + " " + CommonApi.companyName(c) + " " + c.s("email") + " " + c.s("mobile")),
                CommonApi::person), "contacts", "contacts", ContactsApi::row));
        m.put("contactsFilters", r -> ok("Contact filters", "contactFilters", filters(r)));
        m.put("addContact", r -> ok("Contact settings", "settings",
                map("name_title", Store.listItems("name_title"), "country", Store.listItems("country"))));
        m.put("contactSubmit", r -> save(r, null));
        m.put("contactUpdate", r -> save(r, AccountsApi.get(r, Store.CONTACT, r.get("contact_id"))));
        m.put("contactDetails", ContactsApi::contactDetails);
        m.put("tasks", ContactsApi::tasks);
    }

    /** Filter groups keyed by the contact field each filters on. */
    static Map<String, Object> filters(Request r) {
        List<Object> accounts = new ArrayList<>();
        for (Store.Rec a : CommonApi.visible(r, Store.rows(Store.ACCOUNT, r.orgId())))
            accounts.add(map("name", a.s("company_name"), "id", a.id()));
        return map("company_id", AccountsApi.group("Account", accounts), "country", AccountsApi.group("Country", Store.listItems("country")),
                "assign_to", AccountsApi.group("Assigned To", CommonApi.userList(r)));
    }

    /** Adds (contact null and no contact_id) or updates a contact; replies url = its id. */
    static Map<String, Object> save(Request r, Store.Rec contact) {
        if (contact == null && r.has("contact_id")) return fail("404", "Contact not found");
        Store.Rec f = AccountsApi.form(r, FIELDS);
        String error = f.s("first_name").isEmpty() && f.s("last_name").isEmpty() ? "Please enter the first name"
                : AccountsApi.get(r, Store.ACCOUNT, f.s("company_id")) == null ? "Please enter the account name"
                : f.s("mobile").isEmpty() ? "Please enter the phone number"
                : !LeadsApi.mail(f.s("email")) ? "Enter a valid email address"
                : !LeadsApi.mail(f.s("alt_email")) ? "Enter a valid alter email address" : null;
        if (error != null) return fail("400", error);
        if (contact != null) {
            Store.update(Store.CONTACT, contact, r.userId(), f);
            return ok("Contact updated successfully", "url", contact.id());
        }
        f.put("assign_to", r.userId());
        return ok("Contact added successfully", "url", Store.add(Store.CONTACT, r.orgId(), r.userId(), f).id());
    }

    static Object contactDetails(Request r) {
        Store.Rec c = AccountsApi.get(r, Store.CONTACT, r.get("id"));
        if (c == null) return fail("404", "Contact not found");
        Map<String, Object> d = c.pick(FIELDS);
        d.putAll(map("contact_id", c.id(), "company_name", CommonApi.companyName(c),
                "create_date", Store.shown(c.s("created")), "create_time", Store.time(c.s("created")),
                "create_user", CommonApi.userName(c.s("owner"))));
        return ok("Contact details", "contact", d);
    }

    /** type + id: the tasks associated with that record, by due date. */
    static Object tasks(Request r) {
        Store.Rec about = CommonApi.record(r, r.get("type").isEmpty() ? "contact" : r.get("type"), r.get("id"));
        if (about == null) return camel(fail("404", "Record not found"));
        String kind = CommonApi.kind(r.get("type").isEmpty() ? "contact" : r.get("type"));
        List<Object> out = new ArrayList<>();
        for (Store.Rec t : HomeApi.byDue(CommonApi.where(CommonApi.visible(r, Store.rows(Store.TASK, r.orgId())),
                t -> CommonApi.kind(t.s("associate_to")).equals(kind) && t.is("associate_id", about.id()))))
            out.add(map("task_id", t.id(), "task_name", t.s("task_name"), "due_date", Store.shown(t.s("due_date")),
                    "due_time", t.s("due_time"), "description", t.s("description"), "task_create_date", Store.shown(t.s("created")),
                    "taskstatus", Store.listName("task_status", t.s("status")), "status", CommonApi.taskDone(t) ? "0" : "1"));
        return camel(ok(out.isEmpty() ? "No tasks found" : "Tasks found", "tasks", out));
    }

    /** The contact row of the lists. */
    static Map<String, Object> row(Store.Rec c) {
        return map("company_name", CommonApi.companyName(c), "contact_id", c.id(), "contact_name", CommonApi.person(c),
                "createdate", Store.shown(c.s("created")));
    }
}
