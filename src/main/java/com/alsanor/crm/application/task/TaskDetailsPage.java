/*
 * Shows one task's details screen. It loads the task from a REST service, shows it in a collapsing
 * header above five tabbed fragments, and offers delete, reassign, reschedule, notes, mail,
 * new-task and photo or file upload actions. Each network action is an AsyncTask inner class: it
 * posts a form-encoded body built by getPostDataString, reads the JSON status_code in
 * onPostExecute and, on most successes, asks the registered FragmentRefreshListener to reload the
 * tabs. The call_asyntask flag and the session BACK_Condition flag are cleared before a request
 * and restored after it, so other launches are skipped and back navigation is ignored meanwhile.
 * The Sessiondata singleton carries shared state: the token and task id, the return-screen code,
 * the starting tab and the prepared image bytes that onResume turns into an upload. Rescheduling
 * runs as a chain: date picker, date request, then (only on success) time picker and time request.
 */
package com.alsanor.crm.application.task;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountDetailsPage;
import com.alsanor.crm.application.contact.ContactDetailsPage;
import com.alsanor.crm.application.home.HomeNotesActivity;
import com.alsanor.crm.application.home.OverdueActvity;
import com.alsanor.crm.application.home.TODOActivity;
import com.alsanor.crm.application.lead.LeadInfoActivity;
import com.alsanor.crm.application.lead.LeadMailActivity;
import com.alsanor.crm.application.lead.NotesActivity;
import com.alsanor.crm.application.object.Add_lead_users;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.taskdetailsfragment.ContactFragment;
import com.alsanor.crm.application.taskdetailsfragment.Documentfragment;
import com.alsanor.crm.application.taskdetailsfragment.Infofragment;
import com.alsanor.crm.application.taskdetailsfragment.Notesfragment;
import com.alsanor.crm.application.taskdetailsfragment.Timelinefragment;
import com.alsanor.crm.application.tickets.TicketDetailsPage;

import io.intercom.okhttp3.MediaType;
import io.intercom.okhttp3.MultipartBody;
import io.intercom.okhttp3.OkHttpClient;
import io.intercom.okhttp3.Request;
import io.intercom.okhttp3.RequestBody;
import io.intercom.okhttp3.Response;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single task. The fields below are shared between onCreate, the click handlers and
 * the AsyncTask inner classes, whose onPreExecute and onPostExecute run on the main thread and
 * read or write these fields directly.
 */
public class TaskDetailsPage extends AppCompatActivity {

    private CollapsingToolbarLayout collapsingToolbarLayout=null;
    private ViewPager mViewPager;
    /**
     * Buttons of the two clans menus: floatingActionMenu holds notes, document, task and mail (1
     * to 4), and fab4 holds camera (5), file attachment (6) and gallery. animateFab hides
     * floatingActionMenu on every position and shows fab4 only on the Document tab.
     */
    com.github.clans.fab.FloatingActionButton floatingActionButton1, floatingActionButton2,floatingActionButton3,floatingActionButton4,floatingActionButton5,floatingActionButton6,floatingActionButton_gallery;
    FloatingActionMenu floatingActionMenu,fab4;
    /**
     * Header title; it stays empty until AsyndetailsTask copies task_name into it and re-applies
     * it to the collapsing toolbar.
     */
    String title_name="";
    ImageView round_text;
    ImageView imageView30;
    RelativeLayout mRlRoot;
    ImageButton custom_date, today_date, tomo_date, nextweek_date;
    /**
     * Set by getOutputMediaFile to the newest path it builds, and replaced on every capture
     * request.
     */
    File mediaFile;
    /**
     * Image currently being processed. It is set to the camera output target before capture, or to
     * the picked gallery file, and then read by the bitmap and EXIF helpers. The camera and
     * gallery handlers reset it to null before starting.
     */
    private Uri fileUri;
    /**
     * Created empty in onCreate and published to Sessiondata as the shared image array.
     */
    ArrayList<byte[]> attachedFilesData;
    /**
     * Type codes for getOutputMediaFile: 1 yields an IMG_ .jpg name, 2 a VID_ .mp4 name, and any
     * other value yields null.
     */
    public final static int MEDIA_TYPE_IMAGE = 1;   //here capturing only one image.
    public final static int MEDIA_TYPE_VIDEO = 2;
    /**
     * onActivityResult dispatches on request codes: 100 for the camera, 2 for the gallery pick and
     * 1 for the file picker. Those three must stay distinct, or a result would reach the wrong
     * branch.
     */
    private static final int FILECHOOSER_RESULTCODE = 2888;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int LIBRARY_IMAGE_REQUEST_CODE = 101;
    /**
     * Subfolder created under the public Downloads directory to hold camera captures.
     */
    public static final String IMAGE_DIRECTORY_NAME = "Faraday/Camera";
    private static final int PICK_FROM_FILE =2;
    /**
     * Written as strings into the EXIF object of gallery images by addImageToSessionDataImage.
     */
    public double latitude;
    public double longitude;
    /**
     * Request code for the combined read, write and camera request; it is the only code
     * onRequestPermissionsResult acts on. PERMISSIONS_REQUEST_CODE is used for the single
     * read-permission request.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    public static final int PERMISSIONS_REQUEST_CODE = 0;
    /**
     * Reassigned by both image helpers on every run, so it always reflects the most recently
     * decoded source file.
     */
    ExifInterface exif;

    //FAB
    FloatingActionButton fab1, fab2,fab3,fab5;

    /**
     * Passed to MaterialFilePicker in openFilePicker. The picker's result carries the chosen path
     * in the result_file_path extra.
     */
    public static final int FILE_PICKER_REQUEST_CODE = 1;
    /**
     * Header labels that AsyndetailsTask fills with the creator's name and the creation date.
     */
    TextView txt_user, txt_date;
    String title="";
    /**
     * Tab captions, index-aligned with PAGES. The adapter uses the same position for both arrays,
     * so they must keep the same length and order.
     */
    private final String[] PAGE_TITLES = new String[]{
            "Info",
            "Contact",
            "Timeline",
            "Notes",
            "Document"
    };
    /**
     * Returns the one registered listener, or null. Every caller checks for null before calling
     * onRefresh.
     */
    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }
    /**
     * A later call replaces the earlier listener, so only the most recent registrant hears
     * onRefresh.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Fragment instances created once with the activity and handed out by MyPagerAdapter.
     * Positions 0 to 4 are Info, Contact, Timeline, Notes and Document, which are the positions
     * animateFab switches on.
     */
    private final Fragment[] PAGES = new Fragment[]{
            new Infofragment(),
            new ContactFragment(),
            new Timelinefragment(),
            new Notesfragment(),
            new Documentfragment()
    };

    /**
     * Reassign dialog built by reassigndialog. The field shares its name with the Dialog type, so
     * in expressions such as Dialog.dismiss() the identifier means this instance; after new it
     * still means the type.
     */
    Dialog Dialog = null;
    /**
     * Calendar shared by both pickers. Its current fields seed the dialogs, and the chosen date
     * and time are written back into it before being formatted for the server.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Guard flag. Each AsyncTask clears it in onPreExecute and sets it back in onPostExecute, and
     * every launcher checks it first, so a new request is silently skipped while another is
     * running.
     */
    Boolean call_asyntask = true;

    ProgressBar mprogressBar;
    /**
     * Parallel lists of user names and ids built by AsynAddLead_users. Index k in one list matches
     * index k in the other, and the reassign dialog relies on that to map a tapped row to its id.
     */
    List<String> categories_assignedto, categories_assignedto_ID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_details_page);
        // requestPermissions exists only from API 23, hence the version check. The three
        // permissions are asked for up front, before any capture or pick is attempted.
        if (Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 200);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#556080"));
        setSupportActionBar(toolbar);
        // The title is empty at this point; the task name appears later in the collapsing toolbar
        // once AsyndetailsTask succeeds.
        getSupportActionBar().setTitle(title);
        round_text=(ImageView)findViewById(R.id.round_text);
        txt_user = (TextView)findViewById(R.id.txt_user);
        txt_date = (TextView)findViewById(R.id.txt_date);
        collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(title_name);
        collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.tasks_color));

        // Up navigation works the same way as onBackPressed. While BACK_Condition is false (a
        // request is running), the tap does nothing. The session return code picks the next
        // screen: "3" contact, "4" lead info, "5" opportunity, "6" account, "7" ticket, "8" to-do,
        // "9" overdue, "10" home notes. The code is cleared after use so it applies once. Any
        // other value opens TaskMainPage and leaves the code unchanged. This handler does not call
        // super, so the activity is not finished here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Sessiondata.getInstance().getBACK_Condition()) {
                    if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("3")) {
                        Intent intent = new Intent(TaskDetailsPage.this, ContactDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("4")) {
                        Intent intent = new Intent(TaskDetailsPage.this, LeadInfoActivity.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("5")) {
                        Intent intent = new Intent(TaskDetailsPage.this, OpportunitiesDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("6")) {
                        Intent intent = new Intent(TaskDetailsPage.this, AccountDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("7")) {
                        Intent intent = new Intent(TaskDetailsPage.this, TicketDetailsPage.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("8")) {
                        Intent intent = new Intent(TaskDetailsPage.this, TODOActivity.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("9")) {
                        Intent intent = new Intent(TaskDetailsPage.this, OverdueActvity.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("10")) {
                        Intent intent = new Intent(TaskDetailsPage.this, HomeNotesActivity.class);
                        startActivity(intent);
                        Sessiondata.getInstance().setLead_Session_back("");
                    } else {
                        Intent intent = new Intent(TaskDetailsPage.this, TaskMainPage.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Loads the task header straight away if a network is present. The loaded due date and
        // time are later sent as the old values when rescheduling.
        if (checkInternetConenction()) {
            if (call_asyntask) {
                new AsyndetailsTask().execute();
            }
        } else {
            Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        //Viewpager
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new TaskDetailsPage.MyPagerAdapter(getFragmentManager()));
        // Opens the tab index stored in the session, then resets it to "0" so the next visit
        // starts on Info. For example, "3" opens Notes. A non-numeric value would throw
        // NumberFormatException here.
        mViewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getHOME_Task_Tab().toString()));
        Sessiondata.getInstance().setHOME_Task_Tab("0");

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Links the tabs to the pager; the captions come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        fab4 = (FloatingActionMenu) findViewById(R.id.fabmenudoc);
        floatingActionButton5 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabcam);
        floatingActionButton6 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabattachment);
        floatingActionButton_gallery=(com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabgallery);

        floatingActionMenu = (FloatingActionMenu) findViewById(R.id.fabmenu);
        floatingActionButton1= (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabnotes);
        floatingActionButton2 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabdoc);
        floatingActionButton3 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabtask);
        floatingActionButton4 = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabmail);

        //Reschedule
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        custom_date = (ImageButton) findViewById(R.id.custom);
        today_date = (ImageButton) findViewById(R.id.today);
        tomo_date = (ImageButton) findViewById(R.id.tomo);
        nextweek_date = (ImageButton) findViewById(R.id.nextweek);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String due_date = sdf.format(dateTime.getTime());
        // A fresh empty list is published to the session each time the screen is created.
        attachedFilesData = new ArrayList<byte[]>();
        Sessiondata.getInstance().setArray_imageData(attachedFilesData);
        // Tapping the reschedule panel background collapses it with the shrinking circular
        // animation.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReveal(mRlRoot);
            }
        });

        // Each quick-pick button (today, tomorrow, next week) builds a Calendar offset from now
        // and then collapses the reveal panel.
        today_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, +0);
                Date newDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);


                exitReveal(mRlRoot);
            }
        });
        tomo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, +1);
                Date newDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);


                exitReveal(mRlRoot);
            }
        });

        nextweek_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Next week is counted as six days after now; for example, a Monday gives the
                // following Sunday.
                calendar.add(Calendar.DAY_OF_YEAR, +6);
                Date newDate = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);


                exitReveal(mRlRoot);
            }
        });

        // The custom button opens the date picker, which starts the date-then-time reschedule
        // chain, and collapses the panel at the same moment.
        custom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDate();
                exitReveal(mRlRoot);
            }
        });
        mprogressBar = (ProgressBar) findViewById(R.id.progress_bar_id);


        // The notes, task and mail buttons all pass the same two extras: id set to the current
        // task id and module set to "task". The opened screens use these to know which record they
        // belong to. fab2, fab3 and fab5 further down repeat these three actions as single
        // buttons.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NotesActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getTask_details_id());
                intent.putExtra("module", "task" );
                startActivity(intent);
            }
        });



        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Documents
            }
        });
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskDetailsPage.this, AddTaskActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getTask_details_id());
                intent.putExtra("module", "task" );
                startActivity(intent);
            }
        });
        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskDetailsPage.this, LeadMailActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getTask_details_id());
                intent.putExtra("module", "task" );
                startActivity(intent);
            }
        });
        // Camera: setting upload_refresh to "0" and clearing the session image and fileUri removes
        // leftovers from an earlier pick, so onResume cannot upload stale bytes. The menu is
        // closed after the camera is launched.
        floatingActionButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sessiondata.getInstance().setUpload_refresh("0");
                Sessiondata.getInstance().setImageData(null);
                fileUri = null;
                captureImage();
                fab4.close(true);
            }
        });
        // File attachment sets upload_refresh to "1" and goes through the read-permission check
        // before the picker opens.
        floatingActionButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sessiondata.getInstance().setUpload_refresh("1");
                checkPermissionsAndOpenFilePicker();
                fab4.close(true);
            }
        });
        // Gallery: the same reset as the camera path, followed by an ACTION_PICK chooser limited
        // to images.
        floatingActionButton_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sessiondata.getInstance().setUpload_refresh("0");
                Sessiondata.getInstance().setImageData(null);
                fileUri = null;
                showFileChooser();
                fab4.close(true);
            }
        });

        // Single floating buttons that animateFab shows one at a time: fab2 on the Notes tab, fab3
        // at position 6, and fab5 never.
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab5 = (FloatingActionButton) findViewById(R.id.fab5);


        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NotesActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getTask_details_id());
                intent.putExtra("module", "task" );
                startActivity(intent);
            }
        });


        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskDetailsPage.this, AddTaskActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getTask_details_id());
                intent.putExtra("module", "task" );
                startActivity(intent);
            }
        });
        fab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskDetailsPage.this, LeadMailActivity.class);
                intent.putExtra("id", Sessiondata.getInstance().getTask_details_id());
                intent.putExtra("module", "task" );
                startActivity(intent);
            }
        });

        // Tab taps move the pager and update the buttons; swipes reach animateFab through the page
        // listener below. Both paths are needed so the buttons match the visible page whichever
        // way it changed.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                animateFab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                animateFab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the collapsed and expanded title styles once the toolbar exists.
        toolbarTextAppernce();




    }  // Create function close

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the task menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.task_menu, menu);

        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit returns true straight away. Delete, reassign and reschedule start their flow and
        // then fall through to super.onOptionsItemSelected.
        int id = item.getItemId();

        if (id == R.id.edit) {

            Intent intent = new Intent(TaskDetailsPage.this, TaskEditPage.class);
            startActivity(intent);
            return true;
        }else if (id == R.id.Delete) {
            showPromptDlg_new();
        }

        else if (id == R.id.reassign) {
            // These empty lists are replaced again when the user list arrives; they are filled
            // only in AsynAddLead_users.onPostExecute.
            categories_assignedto_ID=new ArrayList<String>();
            categories_assignedto=new ArrayList<String>();

            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynAddLead_users().execute();
                }
            } else {
                Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
        else if (id == R.id.reschedule) {
            // Rescheduling from the menu starts the same date-then-time chain as the custom
            // button.
            updateDate();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Confirms before deleting. OK starts AsynAddoppo_delete when online and idle, and either
     * button dismisses the dialog.
     */
    private void showPromptDlg_new() {
        new PromptFeedback(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_msg))
                .setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
                    @Override
                    public void onClick(PromptFeedback dialog) {
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new TaskDetailsPage.AsynAddoppo_delete().execute();
                            }
                        } else {
                            Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
            @Override
            public void onClick(PromptFeedback dialog) {
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Chooses which floating buttons are visible for a pager position. Positions 0, 1 and 2 and
     * the default hide them all. 3 (Notes) shows only fab2, 4 (Document) shows the fab4 upload
     * menu, and 6 shows only fab3.
     */
    private void animateFab(int position) {
        switch (position) {
            case 0:
                fab5.hide();
                fab4.hideMenu(true);
                fab4.hideMenuButton(true);
                fab3.hide();
                fab2.hide();
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                break;
            case 1:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab2.hide();
                fab3.hide();
                fab4.hideMenuButton(true);
                fab4.hideMenu(true);
                fab5.hide();
                break;
            case 2:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab2.hide();
                fab3.hide();
                fab4.hideMenu(true);
                fab4.hideMenuButton(true);
                fab5.hide();
                break;
            case 3:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab4.hideMenu(true);
                fab4.hideMenuButton(true);
                fab2.show();
                fab3.hide();
                fab5.hide();
                break;
            case 4:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab5.hide();
                fab4.showMenu(true);
                fab4.showMenuButton(true);
                fab3.hide();
                fab2.hide();
                break;
            case 5:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab2.hide();
                fab3.hide();
                fab4.hideMenu(true);
                fab5.hide();
                break;

            case 6:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab3.show();
                fab5.hide();
                fab4.hideMenu(true);
                fab4.hideMenuButton(true);
                fab2.hide();
                break;
            default:
                floatingActionMenu.hideMenu(true);
                floatingActionMenu.hideMenuButton(true);
                fab2.hide();
                fab3.hide();
                fab4.hideMenuButton(true);
                fab4.hideMenu(true);
                fab5.hide();
                break;
        }
    }
    /**
     * The two styles set the title text appearance for the collapsed and expanded states of the
     * app bar.
     */
    private void toolbarTextAppernce(){
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }


    /**
     * Opens an image chooser whose result returns with PICK_FROM_FILE. If no app can handle
     * ACTION_PICK, ActivityNotFoundException leads to a toast instead of a crash.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Complete action using"),
                    PICK_FROM_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks the camera to write the full-size photo to a file Uri from getOutputMediaFileUri. If
     * the folder cannot be made the Uri is null and capture is abandoned with a toast. The Uri is
     * kept in fileUri because, with EXTRA_OUTPUT, onActivityResult reads the image from that file
     * rather than from the result intent.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {
            Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("android.intent.extra.screenOrientation", GradientDrawable.Orientation.LEFT_RIGHT);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }
    public Uri getOutputMediaFileUri() {
        File file = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        return file != null ? Uri.fromFile(file) : null;
    }
    /**
     * Builds a timestamped path without creating the file. For example, a request at 14:05:09
     * gives IMG_ followed by the yyyyMMdd date, _140509.jpg, inside Downloads and the image
     * subfolder. Two requests within the same second produce the same name.
     */
    private File getOutputMediaFile(int type) {

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS),
                IMAGE_DIRECTORY_NAME);


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {

            // mkdirs returns false when the folder could not be created, for example without
            // storage permission. Returning null tells the callers to give up.
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }
        // Create a media file name
        String timeStamp = new
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;

    }
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent resultData){

        // File picker result: the chosen path is stored in path_path before execute, because
        // Asynservicesubmitupload reads it from its background thread. A cancelled result or a
        // null path does nothing.
        if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            String filePath = resultData.getStringExtra("result_file_path");

            if(filePath != null) {

                Log.d("Path: ", filePath);
                if (checkInternetConenction()) {
                    if (call_asyntask) {
                        path_path=filePath;
                        new TaskDetailsPage.Asynservicesubmitupload().execute();
                    }
                } else {
                    Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }


        }
        else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // A successful capture is processed at once. The upload itself starts in onResume,
            // which Android runs after onActivityResult when this screen returns to the front.
            if (resultCode == RESULT_OK) {
                addImageToSessionData();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == PICK_FROM_FILE ) {
            // Gallery result: the picked Uri is resolved to a filesystem path by getPath, wrapped
            // as a file Uri and processed. Any failure ends in the catch below and shows a toast.
            if (resultCode == RESULT_OK) {
                try {


                    fileUri= Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(getPath(this,resultData.getData())));
                    // A null path from getPath makes new File throw NullPointerException, which
                    // the surrounding catch reports as a toast.
                    fileUri=Uri.fromFile(new File(getPath(this,resultData.getData())));
                    if (fileUri != null) {
                        String path = fileUri.toString();
                        if (path.toLowerCase().startsWith("file://")) {
                            path = (new File(URI.create(path))).getAbsolutePath();
                        }
                    }
                    addImageToSessionDataImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Exception in choosing file", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled image selection
                Toast.makeText(this, "User cancelled image selection", Toast.LENGTH_SHORT).show();
            } else {
                // failed to choose image
                Toast.makeText(this, "Sorry! Failed to Choose image", Toast.LENGTH_SHORT).show();
            }
        }

    }

    // Image Capturing and setting Code
    private void addImageToSessionData() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of each side: a 4000×3000 photo becomes
            // 1000×750, sixteen times fewer pixels, which keeps memory use low.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
            exif = new ExifInterface(fileUri.getPath());
            String col = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // No location is known here, so the camera file keeps its own tags. exif is kept in a
            // field because setExifMetaData copies tags from it afterwards.
            int orientation = (col != null) ? Integer.parseInt(col) : 1;
            // Converts the EXIF orientation to degrees: 6 gives 90, 3 gives 180, 8 gives 270, and
            // anything else, including 1 from a missing tag, gives 0. For example, a photo tagged
            // 6 is turned 90 degrees.
            int rotation = (orientation == 6) ? 90 : (orientation == 3) ? 180 : (orientation == 8) ? 270 : 0;
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.setRotate(rotation, bitmap.getWidth(), bitmap.getHeight() / 2.0f);
            // createBitmap applies the matrix to produce the rotated copy; the true flag filters
            // the resampled pixels.
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes at JPEG quality 50 into memory. A Bitmap carries no metadata, so
            // setExifMetaData restores the date and GPS tags on the compressed bytes.
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] imageInBytes = setExifMetaData(baos);
            // The session holds the bytes until onResume encodes and uploads them.
            Sessiondata.getInstance().setImageData(imageInBytes);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "General ex : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ExifInterface works on files, so the compressed bytes go through a sibling temp file named
     * after the capture with _cmp.jpg appended. For example, IMG_x.jpg becomes IMG_x.jpg_cmp.jpg.
     * The original date and GPS latitude and longitude are copied in, saved, and the file is read
     * back as the upload bytes.
     */
    private byte[] setExifMetaData(ByteArrayOutputStream baos) throws IOException {
        String compressedImagePath = fileUri.getPath() + "_cmp.jpg";   //new temp file to handle the locations
        FileOutputStream os = new FileOutputStream(compressedImagePath);
        os.write(baos.toByteArray());
        os.flush();
        os.close();

        ExifInterface newexif = new ExifInterface(compressedImagePath);
        newexif = setExifAttribute(exif, newexif);
        newexif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        newexif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        newexif.saveAttributes();
        FileInputStream imageInFile = new FileInputStream(compressedImagePath);
        // The array is sized from available(), which for a freshly opened local file reports its
        // remaining length; one read then fills it.
        byte imageInByte[] = new byte[imageInFile.available()];
        imageInFile.read(imageInByte);
        imageInFile.close();
        return imageInByte;
    }

    /**
     * Copies the capture timestamp only when the source file has one, and returns the same newExif
     * instance so the caller can keep chaining.
     */
    private ExifInterface setExifAttribute(ExifInterface oldExif, ExifInterface newExif) {
        if(oldExif.getAttribute(ExifInterface.TAG_DATETIME) != null)
            newExif.setAttribute(ExifInterface.TAG_DATETIME, oldExif.getAttribute(ExifInterface.TAG_DATETIME));
        return newExif;
    }
    /**
     * Resolves a Uri to a path. Content Uris are queried for the _data column and the first row's
     * value is returned. File Uris return their own path. Other schemes, or a query with no rows,
     * return null. The cursor is closed in finally whenever one was opened.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // The exception is passed to the caller; in onActivityResult it ends in that
                // method's catch and shows a toast.
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
    /**
     * Gallery counterpart of addImageToSessionData: it decodes at a quarter of each side, applies
     * the EXIF rotation and stores quality-50 JPEG bytes in the session for onResume. There is no
     * temp-file EXIF step here; the stored bytes come straight from compress.
     */
    private void addImageToSessionDataImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
            exif = new ExifInterface(fileUri.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,String.valueOf(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,String.valueOf(longitude));
            String col = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = (col != null) ? Integer.parseInt(col) : 1;

            int rotation = (orientation == 6) ? 90 : (orientation == 3) ? 180 : (orientation == 8) ? 270 : 0;
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.setRotate(rotation, bitmap.getWidth(), bitmap.getHeight());
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            // The stream is only read after compress has finished writing to it. Closing a
            // ByteArrayOutputStream has no effect on the array already taken.
            byte[] image = baos.toByteArray();
            baos.flush();
            baos.close();
            Sessiondata.getInstance().setImageData(image);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "General ex : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // If onActivityResult prepared an image, it is Base64-encoded into the base64 field and
        // cleared from the session before the upload starts, so a later resume does not send it
        // again. When offline, the bytes have already been cleared, so the image must be captured
        // again. Base64.DEFAULT inserts line breaks, which getPostDataString percent-encodes along
        // with the rest of the value.
        byte[] bytesArray = Sessiondata.getInstance().getImageData();
        if(bytesArray != null) {
            base64 = Base64. encodeToString (bytesArray,Base64. DEFAULT );
            Sessiondata.getInstance().setImageData(null);
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new Asyndoucmentupload().execute();
                }
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        super.onResume();

    }

    /**
     * Circular reveal from the centre of the view, growing from radius 0 to the longer side. For
     * example, a 1080×600 view reveals around (540, 300) out to radius 1080. The view is made
     * visible before the animation starts so the growing clip is drawn.
     */
    private void enterReveal(View myView) {
        // previously invisible view

        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        }
        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Reverse of enterReveal: the clip shrinks from the view's width to 0 around the centre. Only
     * when the animation ends is the view set INVISIBLE, so it stays drawn during the shrink.
     * INVISIBLE, unlike GONE, keeps its layout space.
     */
    private void exitReveal(final View myView) {
        // previously visible view

        // get the center for the clipping circle
        int cx = myView.getMeasuredWidth() / 2;
        int cy = myView.getMeasuredHeight() / 2;

        // get the initial radius for the clipping circle
        int initialRadius = myView.getWidth();

        // create the animation (the final radius is zero)
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);
        }

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                myView.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
    }
    /**
     * monthOfYear is 0-based like Calendar.MONTH, so it is copied directly; the time fields of
     * dateTime stay as they were. The US pattern gives the month abbreviation, a two-digit day and
     * a four-digit year with no comma, unlike the header format. AsynSavetask then sends this
     * string along with the old due date from the last details load.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
            DATE_UPDATE = sdf.format(dateTime.getTime());
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynSavetask().execute();
                }
            } else {
                Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * hourOfDay is on the 24-hour clock. The pattern writes 12-hour time with spaces around the
     * colon: hour 14, minute 5 gives "02 : 05 PM". AsynSavetaskTIME sends it as due_time.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view,  int hourOfDay, int minute){
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE,minute);
            SimpleDateFormat sdf = new SimpleDateFormat("hh : mm aa", Locale.US);
            TIME_UPDATE = sdf.format(dateTime.getTime());
            if (checkInternetConenction()) {
                if (call_asyntask) {
                    new AsynSavetaskTIME().execute();
                }
            } else {
                Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * The date picker is seeded from dateTime. setMinDate with the current instant stops the user
     * from choosing a day before today.
     */
    private void updateDate() {
        DatePickerDialog dpd = new DatePickerDialog(this,R.style.DialogTheme1, dateSetListener,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("");
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() );
        dpd.show();
    }
    /**
     * Twelve-hour time picker (false), seeded from dateTime. It is only opened by AsynSavetask
     * after the new date has been accepted.
     */
    private void updateTime(){
        TimePickerDialog dpd = new TimePickerDialog(this, R.style.DialogTheme1, timeSetListener,
                dateTime.get(Calendar.HOUR_OF_DAY),
                dateTime.get(Calendar.MINUTE),
                false);
        dpd.setTitle("");
        dpd.show();
    }

    /**
     * Returns true only when there is an active network that reports itself connected; it does not
     * contact the server.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    ///fragment code

    private FragmentRefreshListener fragmentRefreshListener;

    /**
     * Implemented by a tab fragment that wants to reload. The activity calls onRefresh after a
     * successful reassign, reschedule or upload, and after failed uploads too.
     */
    public interface FragmentRefreshListener {
        void onRefresh();

    }



    /**
     * While BACK_Condition is false (a request is running), back presses are ignored entirely.
     * Otherwise super finishes this activity first, then the session return code chooses the next
     * screen, as in the toolbar handler, and is cleared after use.
     */
    @Override
    public void onBackPressed() {
        if (Sessiondata.getInstance().getBACK_Condition()) {
            super.onBackPressed();
            if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("3")) {
                Intent intent = new Intent(TaskDetailsPage.this, ContactDetailsPage.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("4")) {
                Intent intent = new Intent(TaskDetailsPage.this, LeadInfoActivity.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("5")) {
                Intent intent = new Intent(TaskDetailsPage.this, OpportunitiesDetailsPage.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("6")) {
                Intent intent = new Intent(TaskDetailsPage.this, AccountDetailsPage.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("7")) {
                Intent intent = new Intent(TaskDetailsPage.this, TicketDetailsPage.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("8")) {
                Intent intent = new Intent(TaskDetailsPage.this, TODOActivity.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("9")) {
                Intent intent = new Intent(TaskDetailsPage.this, OverdueActvity.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else if (Sessiondata.getInstance().getLead_Session_back().equalsIgnoreCase("10")) {
                Intent intent = new Intent(TaskDetailsPage.this, HomeNotesActivity.class);
                startActivity(intent);
                Sessiondata.getInstance().setLead_Session_back("");
            } else {
                Intent intent = new Intent(TaskDetailsPage.this, TaskMainPage.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Serves the fixed PAGES and PAGE_TITLES arrays. FragmentPagerAdapter calls getItem only when
     * no fragment for that position is already in the FragmentManager, and reuses the attached
     * instance after that.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            Log.e("position", pos + "");

            // pos runs from 0 to PAGES.length - 1, because getCount reports the array's length.
            return PAGES[pos];
        }
        @Override
        public int getCount() {
            Log.e("position_length", PAGES.length + "");
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.e("position_position", "" + PAGE_TITLES[position]);

            return PAGE_TITLES[position];
        }
    }


    /**
     * Checks the read permission on its own. If granted, the picker opens. If the system asks for
     * a rationale, only a toast appears. Otherwise the permission is requested with code 0.
     * onRequestPermissionsResult does not act on code 0, so after granting, the picker opens on
     * the next tap.
     */
    final private void checkPermissionsAndOpenFilePicker() {
        String permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showError();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSIONS_REQUEST_CODE);
            }
        } else {
            openFilePicker();
        }
    }
    /**
     * Acts only on the combined request. Result indexes follow the order requested by the ENABLE
     * actions: 0 read, 1 write, 2 camera. If all three are granted, the fab4 menu toggles open or
     * closed. Otherwise an indefinite snackbar offers ENABLE to ask again. An empty result array,
     * as after a cancelled dialog, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Read/write external storage and camera permissions
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST){
            if(grantResults.length > 0){
                boolean CameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalFile = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (CameraPermission && readExternalFile && writeExternalFile){
                    if (fab4.isOpened()) {
                        fab4.close(true);
                    } else {
                        fab4.open(true);
                    }
                }
                else {
                    // LENGTH_INDEFINITE keeps the snackbar on screen until its action is tapped or
                    // it is dismissed.
                    Snackbar snackbar= Snackbar.make(findViewById(android.R.id.content),"Please Grant Permissions to upload documents",Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.white)).setAction("ENABLE", new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {

                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSIONS_MULTIPLE_REQUEST);
                        }
                    });

                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.faraday_colour_light));
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                }
            }
        }
    }
    private void showError() {
        Toast.makeText(this, "Allow external storage reading", Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens the bundled file browser; the chosen path returns to onActivityResult under
     * FILE_PICKER_REQUEST_CODE.
     */
    private void openFilePicker() {
        new MaterialFilePicker()
                .withActivity(this)
                .withRequestCode(FILE_PICKER_REQUEST_CODE)
                .withTitle("Device storage")
                .start();
    }
    /**
     * From API 23 it defers to checkPermission. Below that, permissions are granted at install
     * time, so the document menu is toggled directly.
     */
    private void checkAndroidVersion(){
        if (Build.VERSION.SDK_INT >= 23)
            checkPermission();
        else {
            if (fab4.isOpened()) {
                fab4.close(true);
            } else {
                fab4.open(true);
            }

        }
    }
    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the three checks is 0
     * only when all are granted. For example, a denied camera alone gives -1, which triggers the
     * request. If a rationale is due for any of them, the snackbar explains first; otherwise the
     * system dialog is shown straight away.
     */
    private void checkPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            if (android.support.v13.app.ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE) || android.support.v13.app.ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)|| android.support.v13.app.ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA))  {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        "Please Grant Permissions to upload documents",
                        Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.white))
                        .setAction("ENABLE",
                                new View.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onClick(View v) {

                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                PERMISSIONS_MULTIPLE_REQUEST);
                                    }
                                });
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.faraday_colour_light));
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();

            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        PERMISSIONS_MULTIPLE_REQUEST);
            }
        }
        else{
            if (fab4.isOpened()) {
                fab4.close(true);
            } else {
                fab4.open(true);
            }
        }
    }

    /**
     * Every JSON task except the two uploads writes its response body into responseServer. Their
     * onPostExecute reads this field rather than its result argument, which holds the same value.
     * Two tasks in flight would overwrite each other, and the call_asyntask check before each
     * launch keeps them from overlapping.
     */
    String responseServer,responseServer_submit="";
    /**
     * str_value and str_value_id hold the user picked in the reassign dialog. old_reassing_value
     * and old_reassing_id hold the current assignee found there, whose name is sent as "from".
     */
    String str_value,str_value_id,old_reassing_value="",old_reassing_id="";
    /**
     * DATE_UPDATE and TIME_UPDATE are the newly picked values. OLD_DATE_UPDATE and OLD_TIME_UPDATE
     * are copied from the last successful details response.
     */
    String DATE_UPDATE="",OLD_DATE_UPDATE="",TIME_UPDATE="",OLD_TIME_UPDATE="";

    ////////////AsynAddoppo_delete
    public class AsynAddoppo_delete extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The delete request carries the session token, the task id and type "task".
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getTask_details_id());
            obj.put("type", "task");

            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/delete");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                // Fifteen-second limits on connecting and on each read; either expiry lands in the
                // catch blocks below as an empty response.
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is URL-encoded key=value pairs joined by &, written as UTF-8.
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                // Only HTTP 200 is read. The loop leaves responseServer holding the last line
                // received, which onPostExecute parses as JSON. Any other status gives an empty
                // response.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                // Timeouts and all other failures reduce to an empty string, which onPostExecute
                // treats as a failed request.
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Sessiondata.getInstance().setBACK_Condition(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // An empty response shows the generic message stored in the session.
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // On status_code 200, TaskMainPage is started and the server's message shown;
                    // this activity is not finished here. Any other code only shows the message. A
                    // missing key throws JSONException, which is logged and nothing is shown.
                    if (status_code.equalsIgnoreCase("200")) {

                        Intent intent = new Intent(TaskDetailsPage.this, TaskMainPage.class);
                        startActivity(intent);
                        Toast.makeText(TaskDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                    }

                    else if (status_code.equalsIgnoreCase("100")) {

                        Toast.makeText(TaskDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(TaskDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    ////AsynAddLead_users
    public class AsynAddLead_users extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            Sessiondata.getInstance().setBACK_Condition(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            // The user list request needs only the session token.
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/users");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");

                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // On success the session user list is rebuilt from the users array, each
                        // entry keeping its id and name. A missing field aborts the rebuild
                        // through the JSONException catch.
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(null);
                        ArrayList<Add_lead_users> add_lead_users_sesssion = new ArrayList<Add_lead_users>();

                        JSONArray user = jsonObj.getJSONArray("users");
                        for (int p = 0; p < user.length(); p++) {
                            Add_lead_users add_lead_users = new Add_lead_users();
                            JSONObject userOBJ = user.getJSONObject(p);
                            String user_id = userOBJ.getString("id");
                            String user_name = userOBJ.getString("name");
                            add_lead_users.setUser_id(user_id);
                            add_lead_users.setUser_name(user_name);
                            add_lead_users_sesssion.add(add_lead_users);

                        }
                        Sessiondata.getInstance().setAdd_lead_users_sesssion(add_lead_users_sesssion);
                        int usersize = Sessiondata.getInstance().getAdd_lead_users_sesssion().size();
                        // Names and ids are copied into the parallel lists at the same indexes.
                        // The dialog opens only when at least one user came back.
                        if (usersize != 0) {
                            categories_assignedto = new ArrayList<String>();
                            categories_assignedto_ID = new ArrayList<String>();

                            for (int k = 0; k < usersize; k++) {
                                categories_assignedto.add(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(k).getUser_name());
                                categories_assignedto_ID.add(Sessiondata.getInstance().getAdd_lead_users_sesssion().get(k).getUser_id());

                            }
                            reassigndialog();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    ///asynSubmit
    public class AsynReassignSubmit extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // The reassign body names the current assignee as "from", the chosen name as "to" and
            // the chosen user's id as owner_id.
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());

            obj.put("id", Sessiondata.getInstance().getTask_details_id());
            obj.put("from", old_reassing_value);
            obj.put("to", str_value);

            obj.put("owner_id",str_value_id);
            obj.put("type","task");

            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/reassign");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {


                        // On success the registered fragment is told to reload; otherwise only the
                        // server's message is shown.
                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }

                        Toast.makeText(TaskDetailsPage.this,statusMessage,Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(TaskDetailsPage.this,statusMessage,Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * responseServ receives the multipart upload's reply, path_path the picked file's path, and
     * base64 the encoded image set in onResume.
     */
    String responseServ="";
    String path_path="";
    String base64="";

    //Image Upload
    public class Asyndoucmentupload extends AsyncTask<Void, Void, String> {
        /**
         * This upload shows only the spinner and clears call_asyntask. It neither blocks touches
         * nor changes BACK_Condition.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getTask_details_id());
            // The image travels as a Base64 form field. base64 is reset right after the map
            // captures it, so a later run without a new image sends an empty field.
            obj.put("uploaded_file", base64);
            obj.put("type", "task");
            base64="";
            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/imageUpload");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        // Uses its own field, responseServer_submit, separate from the shared
                        // responseServer.
                        responseServer_submit = line;
                    }
                } else {
                    responseServer_submit = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer_submit = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer_submit = "";
            }
            return responseServer_submit;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mprogressBar.setVisibility(View.GONE);

            call_asyntask = true;

            if (responseServer_submit.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {

                Log.d("Lead_save", "" + responseServer_submit.toString());
                String response = responseServer_submit;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    // The fragment is refreshed whether the server reports success or not; only
                    // the toast text differs.
                    if (status_code.equalsIgnoreCase("200")) {
                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }

                        Toast.makeText(TaskDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                    }

                    else {
                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }
                        Toast.makeText(TaskDetailsPage.this,statusMessage,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //Image Upload pass through service
    public class Asynservicesubmitupload extends AsyncTask<Void, Void, String> {
        /**
         * Uploads the file chosen in the file picker as multipart form data through the OkHttp
         * client, not the hand-built URL-encoded body.
         */
        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {


            responseServ = "";
            // Calling run() directly executes the Runnable on the AsyncTask's background thread
            // without starting another thread, so responseServ is filled before doInBackground
            // returns it.
            new Thread(new Runnable() {
                public void run() {
                    File sourceFile = new File(path_path);
                    Uri uri = Uri.fromFile(sourceFile);
                    String type = null;
                    // The MIME type comes from the file extension: "report.pdf" gives
                    // application/pdf. A missing or unknown extension falls back to
                    // application/octet-stream.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    if (extension != null) {
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        type = mime.getMimeTypeFromExtension(extension);
                    }
                    if (type == null) type = "application/octet-stream";
                    String TARGET_FILE_ABSOLUTE_PATH = sourceFile.getAbsolutePath();
                    OkHttpClient client = new OkHttpClient();
                    RequestBody request_image = RequestBody.create(MediaType.parse(type), sourceFile);
                    // The file part is named uploaded_file and uses the text after the last "/" as
                    // its filename, for example report.pdf from a full storage path. The form has
                    // two parts named type: the MIME type first and then the literal "task".
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("type", type)
                            .addFormDataPart("uploaded_file", TARGET_FILE_ABSOLUTE_PATH.substring(TARGET_FILE_ABSOLUTE_PATH.lastIndexOf("/") + 1), request_image)
                            .addFormDataPart("tokenId", Sessiondata.getInstance().getUser_token())
                            .addFormDataPart("id", Sessiondata.getInstance().getTask_details_id())
                            .addFormDataPart("type", "task")
                            .build();
                    Request response_request = new Request.Builder()
                            .url("https://crm-api.example/crm/Rest/uploads")
                            .post(requestBody)
                            .build();
                    try {
                        Response response = client.newCall(response_request).execute();
                        // The body is read before the success check, so an error body still
                        // reaches onPostExecute. The IOException thrown for a non-2xx status is
                        // only logged.
                        String responseserv_send = (response.body().string());
                        responseServ = responseserv_send;
                        if (!response.isSuccessful()) {
                            throw new IOException("Error : " + response);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).run();
            return responseServ;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mprogressBar.setVisibility(View.GONE);

            call_asyntask = true;

            // An empty reply, as after a network failure, refreshes the fragment without showing a
            // toast.
            if (responseServ.equalsIgnoreCase("")) {
                if (getFragmentRefreshListener()!=null){
                    getFragmentRefreshListener().onRefresh();
                }
            } else {

                Log.d("Lead_save", "" + responseServ.toString());
                String response = responseServ;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }

                        Toast.makeText(TaskDetailsPage.this, statusMessage, Toast.LENGTH_LONG).show();
                    }

                    else {
                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }
                        Toast.makeText(TaskDetailsPage.this,statusMessage,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    ///dialog box
    private void reassigndialog() {
        // Modal dialog: with both flags false, neither an outside tap nor back closes it; only its
        // two buttons do.
        Dialog = new Dialog(this);
        Dialog.setCanceledOnTouchOutside(false);
        Dialog.setCancelable(false);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.dialog_reassign);
        Button btn_cancel = (Button) Dialog.findViewById(R.id.btn_cancel);
        Button btn_follow = (Button) Dialog.findViewById(R.id.btn_ok);
        // drop the current assignee from the choices
        if (Sessiondata.getInstance().getTaskDetailsObjectsession().size()!=0){
            for (int p=0;p<categories_assignedto_ID.size();p++){
                if (categories_assignedto_ID.get(p).equalsIgnoreCase(Sessiondata.getInstance().getTaskDetailsObjectsession().get(0).getTask_assignto_ID())){
                    old_reassing_id=categories_assignedto_ID.get(p).toString();
                    old_reassing_value=categories_assignedto.get(p).toString();
                    categories_assignedto.remove(p);
                    categories_assignedto_ID.remove(p);

                }
            }
        }
        // One-element arrays act as mutable holders, because the anonymous listeners can only
        // capture effectively final locals.
        final String[] selectedFromList = {""};
        final String[] selectedFromListID = {""};

        final ListView reassign_list = (ListView) Dialog.findViewById(R.id.reassign_list);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, categories_assignedto);
        reassign_list.setAdapter(arrayAdapter);
        reassign_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFromList[0] = String.valueOf(reassign_list.getItemAtPosition(position));
                // A row's position indexes the id list because the adapter was built from the name
                // list, which is aligned with it.
                selectedFromListID[0]=categories_assignedto_ID.get(position);

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
            }
        });
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_value = selectedFromList[0];
                str_value_id = selectedFromListID[0];
                // Pressing OK without choosing anyone simply closes the dialog.
                if (!str_value.equalsIgnoreCase("")) {
                    if (checkInternetConenction()) {
                        if (call_asyntask) {
                            new AsynReassignSubmit().execute();
                        }
                    } else {
                        Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
                Dialog.dismiss();
            }
        });

        // Sets the slide animation used when the dialog window appears and leaves.
        Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
        Dialog.show();

    }
    /**
     * Sends the new due date together with the previous one. On 200 the fragment refreshes and the
     * time picker opens, continuing the chain; otherwise only the server's message is shown.
     */
    public class AsynSavetask extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("task_id", Sessiondata.getInstance().getTask_details_id());
            obj.put("due_date",DATE_UPDATE);
            obj.put("old_date",OLD_DATE_UPDATE);
            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/taskReschedule");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            Sessiondata.getInstance().setBACK_Condition(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {
                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }

                        // Runs after call_asyntask has been restored above, so the time request
                        // that follows from the picker is allowed to start.
                        updateTime();

                    } else {
                        Toast.makeText(TaskDetailsPage.this,statusMessage,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Second step of rescheduling: posts only the new due_time, with no date fields, to the same
     * reschedule service as AsynSavetask.
     */
    public class AsynSavetaskTIME extends AsyncTask<Void, Void, String> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            mprogressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("task_id", Sessiondata.getInstance().getTask_details_id());
            obj.put("due_time",TIME_UPDATE);

            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/taskReschedule");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Sessiondata.getInstance().setBACK_Condition(true);
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());

                    if (status_code.equalsIgnoreCase("200")) {

                        if (getFragmentRefreshListener()!=null){
                            getFragmentRefreshListener().onRefresh();
                        }
                    } else {
                        // On a rejected time, the details are reloaded so the header matches the
                        // server again. call_asyntask was already restored at the top of this
                        // method, so the reload can start.
                        if (checkInternetConenction()) {
                            if (call_asyntask) {
                                new AsyndetailsTask().execute();
                            }
                        } else {
                            Toast.makeText(TaskDetailsPage.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(TaskDetailsPage.this,statusMessage,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Fetches the task header. Unlike the other requests, it shows no spinner and does not block
     * touches; it only clears call_asyntask and BACK_Condition while running.
     */
    public class AsyndetailsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            Sessiondata.getInstance().setBACK_Condition(false);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("tokenId", Sessiondata.getInstance().getUser_token());
            obj.put("id", Sessiondata.getInstance().getTask_details_id());
            try {
                URL url_url = new URL("https://crm-api.example/crm/Rest/taskDetails");
                HttpURLConnection conn_conn = (HttpURLConnection) url_url.openConnection();
                conn_conn.setReadTimeout(15000);
                conn_conn.setConnectTimeout(15000);
                conn_conn.setRequestMethod("POST");
                conn_conn.setDoInput(true);
                conn_conn.setDoOutput(true);

                OutputStream os = conn_conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(obj));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn_conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn_conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseServer = line;
                    }
                } else {
                    responseServer = "";

                }
            } catch (SocketTimeoutException | ConnectTimeoutException s) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            call_asyntask = true;
            Sessiondata.getInstance().setBACK_Condition(true);
            if (responseServer.equalsIgnoreCase("")) {
                Toast.makeText(TaskDetailsPage.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("Lead_save", "" + responseServer.toString());
                String response = responseServer;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status_codemsg = jsonObj.getString("status");
                    String status_code = jsonObj.getString("status_code");
                    String statusMessage = jsonObj.getString("statusMessage");

                    Log.d("status", "" + status_codemsg.toString());
                    Log.d("statuscode", "" + status_code.toString());
                    Log.d("statusmsg", "" + statusMessage.toString());
                    if (status_code.equalsIgnoreCase("200")) {
                        // On 200 the task object fills the header. Any missing field throws
                        // JSONException before the labels are set, leaving the header unchanged.
                        JSONObject contact_obj = jsonObj.getJSONObject("task");
                        String task_name = contact_obj.getString("task_name");
                        String createuser = contact_obj.getString("create_user");
                        String createdate = contact_obj.getString("create_date");
                        String due_date = contact_obj.getString("due_date");
                        String due_time = contact_obj.getString("due_time");
                        String task_type = contact_obj.getString("task_type");

                        txt_user.setText(createuser);
                        txt_date.setText(createdate);
                        title_name=task_name;
                        // Kept so the next reschedule request can send the current due date as
                        // old_date.
                        OLD_DATE_UPDATE=due_date;
                        OLD_TIME_UPDATE=due_time;

                        collapsingToolbarLayout.setTitle(title_name);

                        // Picks the header icon from task_type, ignoring case: Call, Meeting or
                        // Email get their own icon, and any other type gets the call icon.
                        if (task_type.equalsIgnoreCase("Call")) {
                            round_text.setImageResource(R.mipmap.blue_call);

                        }
                        else if (task_type.equalsIgnoreCase("Meeting")) {
                            round_text.setImageResource(R.mipmap.blue_meet);

                        }
                        else if (task_type.equalsIgnoreCase("Email")) {
                            round_text.setImageResource(R.mipmap.blue_mail);
                        }
                        else{
                            round_text.setImageResource(R.mipmap.blue_call);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Encodes the map as a URL-encoded form body in UTF-8. For example, id "42" and type "task"
     * become id=42&type=task, in HashMap iteration order. Spaces become "+" and an "&" inside a
     * value becomes %26, so values cannot break the pairs apart.
     */
    private String getPostDataString (HashMap < String, String > params) throws
    UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

}
