// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static crmserver.Reply.camel;
import static crmserver.Reply.fail;
import static crmserver.Reply.map;
import static crmserver.Reply.ok;

/**
 * Tasks: the today / overdue / upcoming lists (search, filters, paging), filters and form
 * settings, add, edit, details (with the person it concerns), status change, reassign,
 * reschedule, and the documents of a record (photo upload as Base64, file upload as multipart,
 * the list). A task keeps the form fields as sent (type and status by id, pty by name, dates and
 * times as text); completion (taskStatusUpdate) is in CommonApi.
 */
public final class TasksApi {
    private TasksApi() {}

    /** The task form as taskUpdate sends it (and status); taskSubmit adds status and the associate fields. */
    static final String[] FIELDS = {"type", "task_name", "due_date", "due_time", "pty", "sms", "email", "assign_to"};

    public static void register(Map<String, Endpoint> m) {
        m.put("tasksList", TasksApi::tasksList);
        m.put("taskFilters", r -> ok("Task filters", "taskFilters", map(
                "task_type", AccountsApi.group("Task Type", Store.listItems("task_type")),
                "status", AccountsApi.group("Status", Store.listItems("task_status")),
                "pty", AccountsApi.group("Priority", OpportunitiesApi.names("task_priority")),
                "assign_to", AccountsApi.group("Assigned To", CommonApi.userList(r)))));
        m.put("addTask", r -> ok("Task settings", "settings", map("task_type", Store.listItems("task_type"),
                "priority", Store.listItems("task_priority"), "task_status", Store.listItems("task_status"), "users", CommonApi.userList(r))));
        m.put("taskSubmit", r -> camel(save(r, null)));
        m.put("taskUpdate", r -> save(r, AccountsApi.get(r, Store.TASK, r.get("task_id"))));
        m.put("taskDetails", TasksApi::taskDetails);
        m.put("statusUpdateTask", r -> AccountsApi.stageChange(r, Store.TASK, "status", "task_status"));
        m.put("reassign", TasksApi::reassign);
        m.put("taskReschedule", TasksApi::taskReschedule);
        m.put("imageUpload", TasksApi::imageUpload);
        m.put("uploads", TasksApi::uploads);
        m.put("documents", TasksApi::documents);
    }

    /** type today (due today), overdue (open, due before today) or upcoming (due after today); search; filters; end/limit. */
    static Object tasksList(Request r) {
        String type = r.get("type");
        LocalDate today = LocalDate.now();
        List<Store.Rec> rows = CommonApi.where(AccountsApi.rows(r, Store.TASK, List.of("status", "pty", "assign_to"), t -> t.s("task_name") + " " + CommonApi.userName(CommonApi.assignee(t))),
                t -> (r.get("task_type").isEmpty() || t.is("type", r.get("task_type"))) && (type.equalsIgnoreCase("overdue")
                        ? !CommonApi.taskDone(t) && CommonApi.before(t.s("due_date"), today)
                        : type.equalsIgnoreCase("upcoming") ? Store.date(t.s("due_date")) != null && Store.date(t.s("due_date")).isAfter(today)
                        : today.equals(Store.date(t.s("due_date")))));
        return AccountsApi.page(r, HomeApi.byDue(rows), "tasks", "tasks", t -> CommonApi.taskRow(r, t));
    }

    /** Adds (task null and no task_id) or updates a task; replies url = its id. */
    static Map<String, Object> save(Request r, Store.Rec task) {
        if (task == null && r.has("task_id")) return fail("404", "Task not found");
        Store.Rec f = AccountsApi.form(r, FIELDS);
        if (task == null) {
            f.putAll(AccountsApi.form(r, "status", "associate_to", "associate_id"));
            if (f.s("status").isEmpty()) f.put("status", Store.list("task_status").get(0)[0]);
            if (f.s("associate_to").isEmpty()) f.put("associate_to", "task");
            if (f.s("assign_to").isEmpty()) f.put("assign_to", r.userId());
        } else if (r.has("status")) f.put("status", r.get("status").trim());
        for (String k : new String[]{"sms", "email"}) f.put(k, f.is(k, "1") ? "1" : "0");
        if (f.s("pty").isEmpty()) f.put("pty", task == null ? "Normal" : task.s("pty"));
        boolean linked = !f.s("associate_to").isEmpty() && !f.is("associate_to", "task");
        String error = f.s("task_name").isEmpty() ? "Please enter the title"
                : Store.listName("task_type", f.s("type")).isEmpty() ? "Please select the task type"
                : Store.date(f.s("due_date")) == null ? "Please select the due date"
                : HomeApi.minutes(f.s("due_time")) >= 24 * 60 ? "Please select the due time"
                : (task == null || f.containsKey("status")) && Store.listName("task_status", f.s("status")).isEmpty() ? "Please select the status"
                : Store.member(f.s("assign_to"), r.orgId()) == null ? "Please select the assigned to"
                : linked && CommonApi.record(r, f.s("associate_to"), f.s("associate_id")) == null ? "The linked record was not found" : null;
        if (error != null) return fail("400", error);
        if (task != null) {
            Store.update(Store.TASK, task, r.userId(), f);
            return ok("Task updated successfully", "url", task.id());
        }
        Store.Rec t = Store.add(Store.TASK, r.orgId(), r.userId(), f);
        if (linked) Store.timeline(CommonApi.kind(f.s("associate_to")), CommonApi.record(r, f.s("associate_to"), f.s("associate_id")),
                r.userId(), "task", "Task added: " + t.s("task_name"));
        return ok("Task added successfully", "url", t.id());
    }

    /** id: the task (ids and shown names) and the person it concerns (the contact tab and its mail button). */
    static Object taskDetails(Request r) {
        Store.Rec t = AccountsApi.get(r, Store.TASK, r.get("id"));
        if (t == null) return fail("404", "Task not found");
        Map<String, Object> d = t.pick(FIELDS);
        boolean linked = !t.s("associate_to").isEmpty() && !t.is("associate_to", "task");
        d.putAll(map("task_id", t.id(), "status", t.s("status"), "associate_to", linked ? t.s("associate_to") : null,
                "associate_id", linked ? t.s("associate_id") : null, "task_owner_id", t.s("owner"),
                "owner", CommonApi.userName(t.s("assign_to")), "create_user", CommonApi.userName(t.s("owner")),
                "create_date", Store.shown(t.s("created")), "create_time", Store.time(t.s("created")),
                "task_type", Store.listName("task_type", t.s("type")), "due_date", Store.shown(t.s("due_date"))));
        Store.Rec about = linked ? CommonApi.record(r, t.s("associate_to"), t.s("associate_id")) : null;
        String kind = about == null ? "" : CommonApi.kind(t.s("associate_to"));
        Store.Rec person = about == null ? null : kind.equals(Store.LEAD) || kind.equals(Store.CONTACT) ? about : CommonApi.contact(about);
        Store.Rec shown = person != null ? person : about;
        String type = person == null ? t.s("associate_to") : person == about ? t.s("associate_to") : "contact";
        d.putAll(map("company_name", shown == null ? "" : shown == person && kind.equals(Store.LEAD) ? shown.s("company_name") : CommonApi.companyName(shown),
                "contact", CommonApi.person(person), "contact_email", shown == null ? "" : CommonApi.mailOf(r, shown),
                "contact_no", shown == null ? "" : shown.s(shown.containsKey("mobile") ? "mobile" : "phone"),
                "contact_message", shown == null ? "No contact is linked to this task" : "No account is linked to this " + type,
                "contact_type", shown == null ? "" : type, "contact_type_id", shown == null ? "" : shown.id()));
        return ok("Task details", "task", d);
    }

    /** id, owner_id (the new assignee), from / to (names, for the timeline). */
    static Object reassign(Request r) {
        Store.Rec t = AccountsApi.get(r, Store.TASK, r.get("id"));
        if (t == null) return fail("404", "Task not found");
        Store.Rec u = Store.member(r.get("owner_id"), r.orgId()) == null ? null : Store.user(r.get("owner_id"));
        if (u == null) return fail("400", "Please select the user");
        if (t.is("assign_to", u.id())) return ok("The task is already assigned to " + u.s("name"));
        String from = CommonApi.userName(t.s("assign_to"));
        t.put("assign_to", u.id());
        t.put("modified", Store.now());
        Store.timeline(Store.TASK, t, r.userId(), "reassign", "Reassigned from " + (from.isEmpty() ? "nobody" : from) + " to " + u.s("name"));
        return ok("Task reassigned to " + u.s("name"));
    }

    /** task_id + due_date (with old_date), or task_id + due_time. */
    static Object taskReschedule(Request r) {
        Store.Rec t = AccountsApi.get(r, Store.TASK, r.get("task_id"));
        if (t == null) return fail("404", "Task not found");
        boolean date = r.has("due_date");
        String value = r.get(date ? "due_date" : "due_time").trim();
        if (date ? Store.date(value) == null : HomeApi.minutes(value) >= 24 * 60)
            return fail("400", "Please select the due " + (date ? "date" : "time"));
        String old = date ? Store.shown(t.s("due_date")) : t.s("due_time");
        t.put(date ? "due_date" : "due_time", value);
        t.put("modified", Store.now());
        Store.timeline(Store.TASK, t, r.userId(), "reschedule", "Due " + (date ? "date" : "time") + " changed from "
                + (old.isEmpty() ? "none" : old) + " to " + (date ? Store.shown(value) : value));
        return ok("Task rescheduled successfully");
    }

    /** type + id + uploaded_file (a Base64 JPEG): stores the photo against the record. */
    static Object imageUpload(Request r) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.get("uploaded_file"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        return store(r, r.get("type"), "IMG_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".jpg",
                "image/jpeg", data);
    }

    /** Multipart: uploaded_file (the file), id, and two type parts (the file's MIME type and the record type). */
    static Object uploads(Request r) {
        String kind = "", mime = "";
        for (String t : r.all("type")) if (t.contains("/")) mime = t; else kind = t;
        byte[] data = r.files.get("uploaded_file");
        return store(r, kind, r.fileNames.getOrDefault("uploaded_file", ""), mime.isEmpty() ? "application/octet-stream" : mime,
                data == null ? new byte[0] : data);
    }

    static Object store(Request r, String type, String name, String mime, byte[] data) {
        Store.Rec about = AccountsApi.get(r, CommonApi.kind(type), r.get("id"));
        if (about == null) return fail("404", "Record not found");
        if (data.length == 0) return fail("400", "Please choose a file");
        Store.add(Store.FILE, r.orgId(), r.userId(), Store.rec("kind", CommonApi.kind(type), "record", about.id(), "file_name", name,
                "mime", mime, "data", Base64.getEncoder().encodeToString(data), "size", String.valueOf(data.length)));
        Store.timeline(CommonApi.kind(type), about, r.userId(), "document", "Document uploaded: " + name);
        return ok("Document uploaded successfully");
    }

    /** type + id: the record's documents, newest first; url carries the file itself (a data: URL). */
    static Object documents(Request r) {
        Store.Rec about = AccountsApi.get(r, CommonApi.kind(r.get("type")), r.get("id"));
        if (about == null) return fail("404", "Record not found");
        List<Object> out = new ArrayList<>();
        for (Store.Rec f : Store.newest(CommonApi.about(Store.FILE, r.orgId(), CommonApi.kind(r.get("type")), about.id())))
            out.add(map("name", f.s("file_name"), "url", "data:" + f.s("mime") + ";base64," + f.s("data"),
                    "createdate", Store.shown(f.s("created")), "createtime", Store.time(f.s("created"))));
        return ok(out.isEmpty() ? "No documents found" : "Documents found", "documents", out);
    }
}
