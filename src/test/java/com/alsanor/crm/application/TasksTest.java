package com.alsanor.crm.application;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.lead.LeadMailActivity;
import com.alsanor.crm.application.lead.NotesActivity;
import com.alsanor.crm.application.task.AddTaskActivity;
import com.alsanor.crm.application.task.TaskDetailsPage;
import com.alsanor.crm.application.task.TaskEditPage;
import com.alsanor.crm.application.task.TaskMailActivity;
import com.alsanor.crm.application.task.TaskMainPage;
import com.alsanor.crm.application.task.TaskOverdueFilter;
import com.alsanor.crm.application.task.TaskTodayFilter;
import com.alsanor.crm.application.task.TaskUpcomingFilter;
import com.github.clans.fab.FloatingActionMenu;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.imageio.ImageIO;

import crmserver.Store;

import static android.os.Looper.getMainLooper;
import static com.alsanor.crm.application.AccountsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppRun {

    @Test
    public void tasksHomeListsTodayOverdueAndUpcomingWithSearchAndRefresh() {
        add("Plan the quarterly review", 3, "37");
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        add("Call Ann back", 0, "36");
        refresh(list(tasks, 0));
        waitFor("the refreshed list", () -> names(tasks, 0).equals("Call Ann back;Call Peter about pricing;"));
        search(tasks, "Ann");
        waitFor("today's search", () -> names(tasks, 0).equals("Call Ann back;"));
        tab(tasks, 1);
        waitFor("the overdue task", () -> names(tasks, 1).equals("Send the proposal to Northwind;"));
        tab(tasks, 2);
        waitFor("the upcoming task", () -> names(tasks, 2).equals("Plan the quarterly review;"));
        search(tasks, "review");
        waitFor("the upcoming search", () -> names(tasks, 2).equals("Plan the quarterly review;"));
    }

    @Test
    public void tickingATaskCompletesItAndItLeavesTheOverdueList() {
        TaskMainPage tasks = tasks().get();
        tab(tasks, 1);
        waitFor("the overdue task", () -> names(tasks, 1).equals("Send the proposal to Northwind;"));
        row(list(tasks, 1), 0).findViewById(R.id.primary_address_2).performClick();
        confirm();
        waitFor("the emptied list", () -> names(tasks, 1).isEmpty() && screen(tasks).contains("No tasks found"));
        assertEquals("3", task("2").s("status"));
        assertEquals("Task completed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completingATaskAfterPagingReloadsTodayFromTheFirstPage() {
        for (int i = 0; i < 150; i++) add("Bulk " + i, 0, "36");
        TaskMainPage tasks = tasks().get();
        waitFor("the first page", () -> rows(list(tasks, 0)) == 100);
        scrollToEnd(list(tasks, 0));
        waitFor("the second page", () -> rows(list(tasks, 0)) == 151);
        row(list(tasks, 0), 0).findViewById(R.id.primary_address_2).performClick();
        confirm();
        waitFor("the reload", () -> rows(list(tasks, 0)) != 151);
        assertEquals("Bulk 0", text(row(list(tasks, 0), 0), R.id.text_name));
        assertEquals(100, rows(list(tasks, 0)));
    }

    @Test
    public void aFilteredOverdueListAppendsItsNextPage() {
        for (int i = 0; i < 150; i++) add("Bulk " + i, -1, "38");
        add("Old call", -3, "36");
        ActivityController<TaskMainPage> home = tasks();
        TaskMainPage tasks = home.get();
        tab(tasks, 1);
        ExpandableListView overdue = list(tasks, 1);
        waitFor("the overdue list", () -> rows(overdue) == 100 && text(row(overdue, 0), R.id.text_name).equals("Old call"));
        filter(home, TaskOverdueFilter.class, "Email");
        waitFor("the filtered first page", () -> rows(overdue) == 100 && !text(row(overdue, 0), R.id.text_name).equals("Old call"));
        scrollToEnd(overdue);
        waitFor("the next page", () -> rows(overdue) != 100);
        assertEquals(151, rows(overdue));
    }

    @Test
    public void eachTabsFilterNarrowsOnlyItsOwnList() {
        add("Meet Ann", 2, "37");
        ActivityController<TaskMainPage> home = tasks();
        TaskMainPage tasks = home.get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        filter(home, TaskTodayFilter.class, "Email");
        waitFor("today filtered", () -> names(tasks, 0).isEmpty());
        tab(tasks, 1);
        filter(home, TaskOverdueFilter.class, "Email");
        waitFor("overdue filtered", () -> names(tasks, 1).equals("Send the proposal to Northwind;"));
        tab(tasks, 2);
        waitFor("the upcoming task", () -> names(tasks, 2).equals("Meet Ann;"));
        filter(home, TaskUpcomingFilter.class, "Call");
        waitFor("upcoming filtered", () -> names(tasks, 2).isEmpty());
        assertEquals("38", Sessiondata.getInstance().getFilter_apply_session().get(0).getLead_id());
        assertEquals("38", Sessiondata.getInstance().getFilter_apply_session_List().get(0).getLead_id());
        assertEquals("36", Sessiondata.getInstance().getFilter_apply_session_ALL().get(0).getLead_id());
    }

    @Test
    public void addingAMeetingForTomorrowOpensItAndItIsUpcoming() {
        TaskMainPage tasks = tasks().get();
        AddTaskActivity add = (AddTaskActivity) open(tasks, R.id.fab, AddTaskActivity.class);
        waitFor("the form settings", () -> ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() == 1);
        add.findViewById(R.id.img_meet).performClick();
        ((EditText) add.findViewById(R.id.edt_title)).append(" Ann");
        add.findViewById(R.id.tomo).performClick();
        add.findViewById(R.id.priority).performClick();
        add.findViewById(R.id.sms_check).performClick();
        pick(add.findViewById(R.id.spinner_status), "In Progress");
        add.findViewById(R.id.floatingActionButton).performClick();
        TaskDetailsPage details = (TaskDetailsPage) next(add, TaskDetailsPage.class);
        waitFor("the header", () -> "Meeting with Ann".contentEquals(title(details)));
        Store.Rec t = task(Sessiondata.getInstance().getTask_details_id());
        assertEquals("37|High|1|0|2|1", String.join("|", t.s("type"), t.s("pty"), t.s("sms"), t.s("email"), t.s("status"), t.s("assign_to")));
        assertEquals(LocalDate.now().plusDays(1), Store.date(t.s("due_date")));
        waitFor("the details loaded", () -> Sessiondata.getInstance().getBACK_Condition());
        details.onBackPressed();
        TaskMainPage main = (TaskMainPage) next(details, TaskMainPage.class);
        tab(main, 2);
        waitFor("the upcoming row", () -> names(main, 2).equals("Meeting with Ann;"));
    }

    @Test
    public void detailsShowInfoContactTimelineAndChangeStatusAndOpenTheLead() {
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        TaskDetailsPage d = openRow(tasks, 0, 0).get();
        waitFor("the header", () -> "Call Peter about pricing".contentEquals(title(d)));
        assertTrue("Info shows the action menu", d.findViewById(R.id.fabmenu).isShown());
        for (int fab : new int[]{R.id.fabmenudoc, R.id.fab2, R.id.fab3, R.id.fab5})
            assertFalse("Info shows no other button", d.findViewById(fab).isShown());
        Spinner status = page(d, 0).getView().findViewById(R.id.spinner_status);
        waitFor("the status list", () -> status.getCount() == 4 && "Not Started".equals(status.getSelectedItem()));
        assertEquals("High", text(page(d, 0), R.id.editpriority));
        assertEquals("Dana Demo", text(page(d, 0), R.id.editassign));
        status.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pick(status, "In Progress");
        waitFor("the status change", () -> task("1").is("status", "2"));
        detailsTab(d, 1);
        waitFor("the contact", () -> screen(d).contains("Peter"));
        detailsTab(d, 2);
        waitFor("the timeline", () -> screen(d).contains("Status changed from Not Started to In Progress"));
        detailsTab(d, 0);
        page(d, 0).getView().findViewById(R.id.editassociate).performClick();
        next(d, LeadInfoActivity.class);
        assertEquals("1", Sessiondata.getInstance().getLead_details_id());
    }

    @Test
    public void editReassignRescheduleAndDeleteFromDetails() {
        String sam;
        synchronized (Store.class) {
            sam = Store.add(Store.USER, null, null, Store.rec("name", "Sam Second", "email", "sam@crm.example")).id();
            Store.join(sam, "1", "Executive");
        }
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        TaskDetailsPage d = openRow(tasks, 0, 0).get();
        waitFor("the details", () -> "Call Peter about pricing".contentEquals(title(d)) && Sessiondata.getInstance().getBACK_Condition());
        menu(d, R.id.edit);
        TaskEditPage edit = (TaskEditPage) next(d, TaskEditPage.class);
        waitFor("the form", () -> ((Spinner) edit.findViewById(R.id.spinner_assignedto)).getCount() == 2
                && "Call Peter about pricing".equals(text(edit.getWindow().getDecorView(), R.id.edt_title)));
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Call Peter about the price list");
        pick(edit.findViewById(R.id.spinner_status), "Deferred");
        edit.findViewById(R.id.floatingActionButton).performClick();
        TaskDetailsPage d2 = follow(edit, TaskDetailsPage.class).get();
        Store.Rec t = task("1");
        assertEquals("Call Peter about the price list|4", t.s("task_name") + "|" + t.s("status"));
        waitFor("the details again", () -> "Call Peter about the price list".contentEquals(title(d2)) && Sessiondata.getInstance().getBACK_Condition());

        menu(d2, R.id.reassign);
        waitFor("the reassign dialog", () -> dialogWith(R.id.reassign_list) != null);
        Dialog reassign = dialogWith(R.id.reassign_list);
        ListView users = reassign.findViewById(R.id.reassign_list);
        assertEquals(1, users.getCount());
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        reassign.findViewById(R.id.btn_ok).performClick();
        waitFor("the new assignee", () -> task("1").is("assign_to", sam));

        menu(d2, R.id.reschedule);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(5);
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new due time", () -> task("1").is("due_time", "03 : 07 PM"));
        assertEquals(day, Store.date(task("1").s("due_date")));

        menu(d2, R.id.Delete);
        confirm();
        next(d2, TaskMainPage.class);
        assertNull(task("1"));
    }

    @Test
    public void aPickedFileAndACameraPhotoShowOnDocuments() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "price-list.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 price list".getBytes());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        ActivityController<TaskDetailsPage> c = openRow(tasks, 0, 0);
        TaskDetailsPage d = c.get();
        detailsTab(d, 4);
        ((FloatingActionMenu) d.findViewById(R.id.fabmenudoc)).open(false);
        d.findViewById(R.id.fabattachment).performClick();
        Intent toPicker = forResult(d, FilePickerActivity.class.getName());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, toPicker).setup().get();
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getCount(); i++)
            if (files.getItemAtPosition(i).equals("price-list.pdf")) files.performItemClick(null, i, i);
        shadowOf(d).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ListView docs = page(d, 4).getView().findViewById(R.id.doc_list);
        waitFor("the file on Documents", () -> docs.getCount() == 1 && screen(d).contains("price-list.pdf"));

        // The device's media scanner, asked for the camera's output file, answers with the file itself.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaScanner());
        d.findViewById(R.id.fabcam).performClick();
        Intent toCamera = forResult(d, MediaStore.ACTION_IMAGE_CAPTURE);
        c.pause();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(toCamera.getClipData().getItemAt(0).getUri().getPath()));
        shadowOf(d).receiveResult(toCamera, Activity.RESULT_OK, null);
        c.resume();
        waitFor("the photo on Documents", () -> docs.getCount() == 2);
        synchronized (Store.class) {
            Store.Rec file = Store.rows(Store.FILE, "1").get(0), photo = Store.rows(Store.FILE, "1").get(1);
            assertEquals("price-list.pdf|application/pdf|19", file.s("file_name") + "|" + file.s("mime") + "|" + file.s("size"));
            assertEquals("IMG_|image/jpeg", photo.s("file_name").substring(0, 4) + "|" + photo.s("mime"));
        }
    }

    @Test
    public void noteTaskAndMailFromDetails() {
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        ActivityController<TaskDetailsPage> c = openRow(tasks, 0, 0);
        TaskDetailsPage d = c.get();
        waitFor("the details", () -> Sessiondata.getInstance().getBACK_Condition() && "Call Peter about pricing".contentEquals(title(d)));
        ((FloatingActionMenu) d.findViewById(R.id.fabmenu)).open(false);
        waitFor("the action menu open", () -> d.findViewById(R.id.fabmail).isShown() && d.findViewById(R.id.fabtask).isShown());
        LeadMailActivity leadMail = (LeadMailActivity) open(d, R.id.fabmail, LeadMailActivity.class);
        waitFor("the mail form", () -> "demo@crm.example".equals(text(leadMail.getWindow().getDecorView(), R.id.edt_from)));
        AddTaskActivity add = (AddTaskActivity) open(d, R.id.fabtask, AddTaskActivity.class);

        detailsTab(d, 3);
        ActivityController<NotesActivity> notes = follow(d, R.id.fab2, NotesActivity.class);
        ((EditText) notes.get().findViewById(R.id.edt_notes)).setText("Peter wants the volume price");
        c.pause();
        notes.get().findViewById(R.id.floatingActionButton).performClick();
        waitFor("the note saved", () -> notes.get().isFinishing());
        c.resume();
        waitFor("the note on the Notes tab", () -> screen(d).contains("Peter wants the volume price"));

        detailsTab(d, 1);
        waitFor("the contact", () -> find(page(d, 1).getView(), R.id.txt_email) != null);
        find(page(d, 1).getView(), R.id.txt_email).performClick();
        TaskMailActivity mail = (TaskMailActivity) next(d, TaskMailActivity.class);
        ((EditText) mail.findViewById(R.id.edt_sub)).setText("Price list");
        ((EditText) mail.findViewById(R.id.edt_content)).setText("Attached, as promised.");
        menu(mail, R.id.send, R.id.toolbar_lead);
        waitFor("the mail sent", mail::isFinishing);
        synchronized (Store.class) {
            Store.Rec m = Store.rows(Store.MAIL, "1").get(Store.rows(Store.MAIL, "1").size() - 1);
            assertEquals("lead|1|Price list", m.s("kind") + "|" + m.s("record") + "|" + m.s("subject"));
        }
        waitFor("the form settings", () -> ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() == 1);
        ((EditText) add.findViewById(R.id.edt_title)).setText("Call Peter back");
        add.findViewById(R.id.today).performClick();
        add.findViewById(R.id.floatingActionButton).performClick();
        TaskDetailsPage added = (TaskDetailsPage) next(add, TaskDetailsPage.class);
        waitFor("the new task's details", () -> "Call Peter back".contentEquals(title(added)) && Sessiondata.getInstance().getBACK_Condition());
        added.onBackPressed();
        TaskMainPage main = (TaskMainPage) next(added, TaskMainPage.class);
        waitFor("the new task listed", () -> names(main, 0).contains("Call Peter back;"));
    }

    @Test
    public void anEmptyTitleIsRefusedAndCancellingCompletionKeepsTheTaskOpen() {
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        CheckBox done = row(list(tasks, 0), 0).findViewById(R.id.primary_address_2);
        done.performClick();
        dialogWith(R.id.prompt_negative).findViewById(R.id.prompt_negative).performClick();
        assertFalse(done.isChecked());
        AddTaskActivity add = (AddTaskActivity) open(tasks, R.id.fab, AddTaskActivity.class);
        waitFor("the form settings", () -> ((Spinner) add.findViewById(R.id.spinner_assignedto)).getCount() == 1);
        ((EditText) add.findViewById(R.id.edt_title)).setText("");
        add.findViewById(R.id.floatingActionButton).performClick();
        assertEquals("Please enter the title !", ShadowToast.getTextOfLatestToast());
        synchronized (Store.class) {
            assertEquals(2, Store.rows(Store.TASK, "1").size());
            assertEquals("1", task("1").s("status"));
        }
    }

    @Test
    public void afterAFailedReloadTheDrawerStillLeavesTasks() {
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        synchronized (Store.class) {
            Store.closeSession(Sessiondata.getInstance().getUser_token());
        }
        refresh(list(tasks, 0));
        waitFor("the failed reload", () -> "Session expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        open(tasks, R.id.layout_contact, ContactMainActivity.class);
    }

    @Test
    public void savingBeforeTheTaskListsLoadIsRefused() {
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        TaskDetailsPage d = openRow(tasks, 0, 0).get();
        waitFor("the details", () -> "Call Peter about pricing".contentEquals(title(d)) && Sessiondata.getInstance().getBACK_Condition());
        synchronized (Store.class) {
            Store.closeSession(Sessiondata.getInstance().getUser_token());
        }
        menu(d, R.id.edit);
        TaskEditPage edit = (TaskEditPage) next(d, TaskEditPage.class);
        waitFor("the failed loads", () -> Sessiondata.getInstance().getBACK_Condition());
        edit.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(Sessiondata.getInstance().getToast_msg(), ShadowToast.getTextOfLatestToast());
        AddTaskActivity add = (AddTaskActivity) open(tasks, R.id.fab, AddTaskActivity.class);
        waitFor("the failed load", () -> Sessiondata.getInstance().getBACK_Condition());
        add.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(Sessiondata.getInstance().getToast_msg(), ShadowToast.getTextOfLatestToast());
        synchronized (Store.class) {
            assertEquals(2, Store.rows(Store.TASK, "1").size());
            assertEquals("Call Peter about pricing|1", task("1").s("task_name") + "|" + task("1").s("status"));
        }
    }

    @Test
    public void theCameraButtonWithoutAPhotoFolderSaysSo() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, TaskDetailsPage.IMAGE_DIRECTORY_NAME.split("/")[0]).toPath(), new byte[0]);
        TaskMainPage tasks = tasks().get();
        waitFor("today's task", () -> names(tasks, 0).equals("Call Peter about pricing;"));
        TaskDetailsPage d = openRow(tasks, 0, 0).get();
        detailsTab(d, 4);
        ((FloatingActionMenu) d.findViewById(R.id.fabmenudoc)).open(false);
        waitFor("the camera button", () -> d.findViewById(R.id.fabcam).isShown());
        d.findViewById(R.id.fabcam).performClick();
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        for (ShadowActivity.IntentForResult i; (i = shadowOf(d).getNextStartedActivityForResult()) != null; )
            assertFalse("no camera started", MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction()));
    }

    // ---- helpers ----

    /** From the start: logs in and opens Tasks from the dashboard's drawer. */
    static ActivityController<TaskMainPage> tasks() {
        return follow(login(), R.id.layout_tasks, TaskMainPage.class);
    }

    /** Adds a task of the demo organisation due in the given number of days. */
    static void add(String name, int inDays, String type) {
        synchronized (Store.class) {
            Store.add(Store.TASK, "1", "1", Store.rec("task_name", name, "type", type, "due_date",
                    LocalDate.now().plusDays(inDays).format(DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US)),
                    "due_time", "09 : 00 AM", "pty", "Normal", "status", "1", "assign_to", "1", "associate_to", "task"));
        }
    }

    static Store.Rec task(String id) {
        synchronized (Store.class) {
            return Store.get(Store.TASK, "1", id);
        }
    }

    static <T extends Activity> ActivityController<T> follow(Activity from, int viewId, Class<T> wanted) {
        from.findViewById(viewId).performClick();
        return follow(from, wanted);
    }

    /** Like next(), but keeps the controller, for screens that must pause and resume. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> wanted) {
        Intent[] started = new Intent[1];
        waitFor(wanted.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(wanted.getName())) return (started[0] = i) != null;
            return false;
        });
        return Robolectric.buildActivity(wanted, started[0]).setup();
    }

    static Fragment page(Activity a, int i) {
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    static void tab(TaskMainPage tasks, int i) {
        ((ViewPager) tasks.findViewById(R.id.viewpager)).setCurrentItem(i);
        waitFor("tab " + i, () -> page(tasks, i) != null && page(tasks, i).getView() != null);
    }

    static void detailsTab(TaskDetailsPage d, int i) {
        ((ViewPager) d.findViewById(R.id.viewpager)).setCurrentItem(i);
        waitFor("tab " + i, () -> page(d, i) != null && page(d, i).getView() != null);
    }

    static ExpandableListView list(TaskMainPage tasks, int i) {
        return page(tasks, i).getView().findViewById(R.id.simple_expandable);
    }

    /** The task names the tab's list holds, each followed by ';'. */
    static String names(TaskMainPage tasks, int i) {
        if (page(tasks, i) == null || page(tasks, i).getView() == null) return "?";
        ExpandableListAdapter a = list(tasks, i).getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        if (a != null && a.getGroupCount() > 0)
            for (int c = 0; c < a.getChildrenCount(0); c++)
                out.append(text(row(list(tasks, i), c), R.id.text_name)).append(';');
        return out.toString();
    }

    static View row(ExpandableListView list, int c) {
        return list.getExpandableListAdapter().getChildView(0, c, false, null, new FrameLayout(list.getContext()));
    }

    static ActivityController<TaskDetailsPage> openRow(TaskMainPage tasks, int tab, int c) {
        View r = row(list(tasks, tab), c);
        r.findViewById(R.id.layout_row).performClick();
        return follow(tasks, TaskDetailsPage.class);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    static CharSequence title(TaskDetailsPage d) {
        return ((android.support.design.widget.CollapsingToolbarLayout) d.findViewById(R.id.collapsing_toolbar)).getTitle();
    }

    static View find(View v, int id) {
        return v == null ? null : v.findViewById(id);
    }

    static void refresh(View list) {
        SwipeRefreshLayout s = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
    }

    /** Opens the tab's filter from its menu, ticks the item and applies it, then returns to the list. */
    static void filter(ActivityController<TaskMainPage> home, Class<? extends Activity> screen, String item) {
        menu(home.get(), R.id.filter_lead);
        ActivityController<? extends Activity> f = follow(home.get(), screen);
        home.pause();
        ExpandableListView groups = f.get().findViewById(R.id.simple_expandable_listview);
        waitFor("filter groups", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 4);
        for (int g = 0; g < 4; g++)
            if (groups.getExpandableListAdapter().getGroup(g).equals("Task Type")) groups.expandGroup(g);
        shadowOf(getMainLooper()).idle();
        View v = findText(groups, item);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        menu(f.get(), R.id.apply, R.id.toolbar_lead);
        home.resume();
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The activity the screen started for a result, by its action or class name. */
    static Intent forResult(Activity a, String what) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; )
            if (what.equals(i.intent.getAction()) || i.intent.getComponent() != null && what.equals(i.intent.getComponent().getClassName()))
                return i.intent;
        throw new AssertionError("not started: " + what);
    }

    static ContentProvider mediaScanner() {
        ContentProvider p = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        p.attachInfo(org.robolectric.RuntimeEnvironment.getApplication(), info);
        return p;
    }

    static void confirm() {
        dialogWith(R.id.prompt_positive).findViewById(R.id.prompt_positive).performClick();
    }

    static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }
}
