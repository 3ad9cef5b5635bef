/*
 * Drives the tickets screen: a two-tab pager of ticket fragments, a navigation drawer that opens
 * the other modules, and drawer actions for switching accounts, logging out and clearing demo
 * data. onCreate wires every view, copies stored login values from the "loginPrefs_status"
 * preferences into the Sessiondata singleton through Autologin, starts the switchable-accounts
 * fetch, sets up location services, and applies module visibility last through Modulepage. Each
 * network action is an AsyncTask that POSTs a form-encoded body built by getPostDataString and
 * keeps the last response line in a shared field. onPostExecute parses that line as JSON and
 * updates preferences, the session and the views. A successful account switch or demo clear
 * restarts this same activity so the new session state is read again.
 */
package com.alsanor.crm.application.tickets;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.squareup.picasso.Picasso;
import com.alsanor.crm.application.Dialogbox.PromptFeedback;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.accounts.AccountMainpageActivity;
import com.alsanor.crm.application.contact.ContactMainActivity;
import com.alsanor.crm.application.home.UpdataDashboard;
import com.alsanor.crm.application.initial.HomePageActivity;
import com.alsanor.crm.application.initial.LoginActivity;
import com.alsanor.crm.application.dashboard.UpdateProfilePage;
import com.alsanor.crm.application.initial.SupportActivity;
import com.alsanor.crm.application.lead.LeadActivity;
import com.alsanor.crm.application.location.LocationTrack;
import com.alsanor.crm.application.location.PermissionUtils;
import com.alsanor.crm.application.map.MapActivity;
import com.alsanor.crm.application.object.LoginObject;
import com.alsanor.crm.application.object.ModuleObject;
import com.alsanor.crm.application.object.SwitchAccounts;
import com.alsanor.crm.application.opportunities.OpportunitiesMainActivity;
import com.alsanor.crm.application.others.ProgressBar;
import com.alsanor.crm.application.others.RoundedImageView;
import com.alsanor.crm.application.quotes.QuoteMainActivity;
import com.alsanor.crm.application.task.TaskMainPage;
import com.alsanor.crm.application.ticketsfragment.TicketsListFragment;
import com.alsanor.crm.application.ticketsfragment.TicketsTabFragment;

import io.intercom.android.sdk.Intercom;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the tickets module. It registers itself for Google API client and permission
 * callbacks, but those callback bodies are empty, so connection and permission outcomes do not
 * change anything on screen.
 */
public class TicketMainActivity extends AppCompatActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		ActivityCompat.OnRequestPermissionsResultCallback,
		PermissionUtils.PermissionResultCallback {

	private ViewPager mViewPager;
	/**
	 * Tab titles are matched to PAGES by index: position 0 is the open-tickets tab and position 1
	 * is the full list. Both arrays must keep the same length and order.
	 */
	private final String[] PAGE_TITLES = { "Open Tickets", "All" };
	/**
	 * These fragment instances are created once per activity and handed out unchanged by
	 * MyPagerAdapter.getItem, so each tab always shows the same object.
	 */
	private final Fragment[] PAGES = { new TicketsTabFragment(),
			new TicketsListFragment() };
	/**
	 * Shared by Asynclogin and Asyncseithaccounts. Each task writes the last response line here,
	 * and its onPostExecute reads this field rather than its result argument. Two of these tasks
	 * running at the same time would overwrite each other's value.
	 */
	String responseServer = "";
	/**
	 * Shared in the same way by Asynclogout and Asynclear_demo. An empty string marks a failed or
	 * non-200 request.
	 */
	String responseServer_logout;
	LinearLayout layout_leads, layout_opportunities, layout_contact,
			layout_tasks,layout_home,layout_myprofile,layout_accounts,layout_tickets,layout_quotes,layout_demodata;
	/**
	 * Replaced with a new adapter once the switchable accounts arrive. Until then it wraps an
	 * empty list.
	 */
	SwithAccounts_Adapter swithAccounts_adapter;
	/**
	 * Preferences file holding the persisted login. Autologin reads it, Asynclogin rewrites it,
	 * Asynclear_demo updates its "demo" key, and Asynclogout clears it.
	 */
	SharedPreferences loginstatus;
	/**
	 * Single editor reused by every write in this activity. Changes only persist when commit is
	 * called.
	 */
	SharedPreferences.Editor loginstatus_editor;
	DrawerLayout dashboard_layout;
	TextView txt_tickets;
	ImageView img_tickets;
	TextView profile_name,profile_email;
	String title = "Tickets";
	RoundedImageView img_profile;
	FloatingActionButton fab;
	LinearLayout layout_profiles,layout_list,layout_dash;

	/**
	 * Request code tagging the Play services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_REQUEST = 1000;
	/**
	 * Request code tagging the location-settings resolution dialog started from
	 * buildGoogleApiClient.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 2000;
	private GoogleApiClient mGoogleApiClient;
	LocationTrack locationTrack;
	boolean isPermissionGranted;
	ArrayList<String> permissions = new ArrayList<>();
	PermissionUtils permissionUtils;
	LinearLayout layout_location;
	/**
	 * Longitude and latitude are read once in onCreate and are not refreshed afterwards.
	 */
	double longitude;
	double latitude;
	/**
	 * Set by a switch-accounts row click just before Asynclogin runs. doInBackground sends it as
	 * "userId".
	 */
	String SwitchAcc_ID="";
	ListView switch_list;
	/**
	 * Loaded from preferences in onCreate and sent with the switch-login request. It stays empty
	 * if the key was never stored.
	 */
	String android_id="";
	/**
	 * Backing list for the switch-accounts adapter. Asyncseithaccounts replaces it with a freshly
	 * parsed list.
	 */
	ArrayList<SwitchAccounts> switchAccounts_array = new ArrayList<>();
	LinearLayout layout_logout;
	/**
	 * Arrow whose tag, "down" or "up", records whether the profile panel or the switch list is
	 * showing. The tag is set in the layout, and getTag().toString() needs it to be non-null.
	 */
	ImageView img_down;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.tickets_main_page);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(Color.parseColor("#f0785a"));
		setSupportActionBar(toolbar);
		// getSupportActionBar is only non-null here because setSupportActionBar ran on the line
		// before.
		getSupportActionBar().setTitle(title);

		dashboard_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

		dashboard_layout.setStatusBarBackgroundColor(getResources().getColor(R.color.tickets));
		// Links the toolbar's navigation button to the drawer so tapping it opens and closes the
		// start drawer.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				TicketMainActivity.this, dashboard_layout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		dashboard_layout.setDrawerListener(toggle);
		// Syncs the toggle icon with the drawer's current open or closed state.
		toggle.syncState();



		// location Access
		permissionUtils=new PermissionUtils(TicketMainActivity.this);

		// Both fine and coarse location are requested together under request code 1. The outcome
		// goes to the PermissionResultCallback methods below, which take no action.
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

		permissionUtils.check_permission(permissions,"Need GPS permission for getting your location",1);


		// Installs a VM policy built with no detections enabled. This replaces any earlier VM
		// policy, so no VM-level violations are reported for the rest of the process.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


		// LocationTrack is created with this activity as its context, and its coordinates are
		// copied straight away, whether or not permission has been granted yet.
		locationTrack = new LocationTrack(TicketMainActivity.this);
		longitude=locationTrack.getLongitude();
		latitude=locationTrack.getLatitude();


		// The API client is built only when Play services are available. Otherwise
		// checkPlayServices has already shown an error dialog, or shown a toast and finished the
		// activity.
		if (checkPlayServices()) {

			// Building the GoogleApi client
			buildGoogleApiClient();
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
		// The starting tab comes from a session string. It must parse as an integer, or
		// Integer.parseInt throws NumberFormatException; "0" opens the open-tickets tab and "1"
		// opens the list.
		mViewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getTicket_session()));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// The tab labels come from MyPagerAdapter.getPageTitle.
		tabLayout.setupWithViewPager(mViewPager);

		layout_leads=(LinearLayout)findViewById(R.id.layout_leads);
		layout_opportunities=(LinearLayout)findViewById(R.id.layout_opportunities);
		layout_contact=(LinearLayout)findViewById(R.id.layout_contact);
		layout_tasks=(LinearLayout)findViewById(R.id.layout_tasks);

		profile_name=(TextView)findViewById(R.id.profile_name);
		profile_email=(TextView)findViewById(R.id.profile_email);


		// These lines read the session login object before Autologin runs further down. They
		// depend on the session already holding a login object when this activity starts, and a
		// null username or email would throw here.
		profile_name.setText(Sessiondata.getInstance().getLoginObject_session().getUsername().toString());
		profile_email.setText(Sessiondata.getInstance().getLoginObject_session().getUser_email().toString());


		// hide launcher.
		Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

		layout_home=(LinearLayout)findViewById(R.id.layout_home);
		layout_myprofile=(LinearLayout)findViewById(R.id.layout_myprofile);
		layout_accounts=(LinearLayout)findViewById(R.id.layout_accounts);
		layout_tickets=(LinearLayout)findViewById(R.id.layout_tickets);
		layout_quotes=(LinearLayout)findViewById(R.id.layout_quotes);
		layout_location=(LinearLayout) findViewById(R.id.layout_location);
		layout_logout=(LinearLayout)findViewById(R.id.layout_logout);


		// Opens the preferences file in private mode, since 0 is MODE_PRIVATE.
		loginstatus = getSharedPreferences("loginPrefs_status", 0);
		loginstatus_editor = loginstatus.edit();
		// Autologin reloads the session from preferences only when a stored token exists.
		// Otherwise the session is left as it was.
		Autologin();


        //asignment
        img_profile = (RoundedImageView) findViewById(R.id.img_profile);
        // The avatar is loaded only when the stored value is neither empty nor the literal text
        // "null". Either of those leaves the layout's default image in place.
        if (!Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("")&& !Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString().equalsIgnoreCase("null")){
            Picasso.with(TicketMainActivity.this).load(Sessiondata.getInstance().getLoginObject_session().getUser_profile().toString()).into(img_profile);
        }
        layout_demodata=(LinearLayout)findViewById(R.id.layout_demodata);


		//dashboard module
		layout_dash=(LinearLayout)findViewById(R.id.layout_dash);

		// Opens the home page without clearing the session lists, unlike the module entries
		// further down.
		layout_dash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TicketMainActivity.this,HomePageActivity.class);
				startActivity(intent);
			}
		});

		//Hide goeLocation for Executive
		if (Sessiondata.getInstance().getModuleObject_session().getDesination().toString().equalsIgnoreCase("Executive")){
			layout_location.setVisibility(View.GONE);
		}else {
			layout_location.setVisibility(View.VISIBLE);
		}


		// Asks for confirmation before clearing demo data. This entry is visible only when the
		// stored "demo" flag is "1", as set in Modulepage.
		layout_demodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPromptDlg_demo();
			}
		});

		// Logout also goes through a confirmation dialog first.
		layout_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPromptDlg_new();
			}
		});

		layout_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TicketMainActivity.this,MapActivity.class);
				startActivity(intent);
			}
		});


		// The floating button opens the add-ticket screen. This activity stays in the back stack.
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TicketMainActivity.this,AddTicketsActivity.class);
				startActivity(intent);
			}
		});


		// Each module entry starts its activity and then calls ClearSession, so the ticket lists,
		// filters and selections do not carry over. This activity is not finished.
		layout_quotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TicketMainActivity.this, QuoteMainActivity.class);
				startActivity(intent);
				ClearSession();
			}
		});
        // Reads the device id stored by a previous login, or "" if none was stored.
        android_id = loginstatus.getString("android_id", "");

		//Dash board hide element
		switch_list=(ListView) findViewById(R.id.switch_list);

		img_down=(ImageView)findViewById(R.id.img_down);
		layout_list=(LinearLayout)findViewById(R.id.layout_list);
		layout_profiles=(LinearLayout)findViewById(R.id.layout_profiles);

		// Switches between the profile panel and the switch-accounts list. Example: with the tag
		// "down", a tap sets it to "up", shows the up icon, hides the profiles panel and shows the
		// list. The next tap reverses each step.
		img_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (img_down.getTag().toString().equalsIgnoreCase("down")){
					img_down.setTag("up");
					img_down.setImageResource(R.mipmap.up_ic_white);
					layout_profiles.setVisibility(View.GONE);
					layout_list.setVisibility(View.VISIBLE);
				}else {
					img_down.setTag("down");
					img_down.setImageResource(R.mipmap.down_ar_white);
					layout_profiles.setVisibility(View.VISIBLE);
					layout_list.setVisibility(View.GONE);
				}
			}
		});



		// Tapping the email performs the same toggle as the arrow, so all three views stay in step
		// through the shared img_down tag.
		profile_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (img_down.getTag().toString().equalsIgnoreCase("down")){
					img_down.setTag("up");
					img_down.setImageResource(R.mipmap.up_ic_white);
					layout_profiles.setVisibility(View.GONE);
					layout_list.setVisibility(View.VISIBLE);
				}else {
					img_down.setTag("down");
					img_down.setImageResource(R.mipmap.down_ar_white);
					layout_profiles.setVisibility(View.VISIBLE);
					layout_list.setVisibility(View.GONE);
				}
			}

		});

		// Tapping the name performs the same toggle again. If Asyncseithaccounts returns zero
		// accounts, it disables this view and the email.
		profile_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (img_down.getTag().toString().equalsIgnoreCase("down")){
					img_down.setTag("up");
					img_down.setImageResource(R.mipmap.up_ic_white);
					layout_profiles.setVisibility(View.GONE);
					layout_list.setVisibility(View.VISIBLE);
				}else {
					img_down.setTag("down");
					img_down.setImageResource(R.mipmap.down_ar_white);
					layout_profiles.setVisibility(View.VISIBLE);
					layout_list.setVisibility(View.GONE);
				}

			}
		});

		// Sets an empty adapter first so the list is valid and measured at zero height before the
		// fetch returns. Asyncseithaccounts then installs the real adapter and measures the height
		// again.
		switchAccounts_array = new ArrayList<>();
		swithAccounts_adapter = new SwithAccounts_Adapter(TicketMainActivity.this, switchAccounts_array);
		switch_list.setAdapter(swithAccounts_adapter);
		justifyListViewHeightBasedOnChildren(switch_list);
		// Fetches switchable accounts in the background with no progress dialog. A failure leaves
		// the list empty and shows no message.
		new Asyncseithaccounts().execute();


		txt_tickets=(TextView)findViewById(R.id.txt_tickets);
		img_tickets=(ImageView)findViewById(R.id.img_tickets);


		// selected module
		layout_tickets.setBackgroundColor(getResources().getColor(R.color.gray));

		// The tickets entry only closes the drawer, because this activity is already the tickets
		// screen.
		layout_tickets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
					dashboard_layout.closeDrawer(GravityCompat.START);
				}
			}
		});


		layout_tasks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TicketMainActivity.this, TaskMainPage.class);
				startActivity(intent);
				ClearSession();
			}
		});

		layout_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TicketMainActivity.this, ContactMainActivity.class);
				startActivity(intent);
				ClearSession();
			}
		});

		layout_accounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TicketMainActivity.this, AccountMainpageActivity.class);
				startActivity(intent);
				ClearSession();
			}


		});

		layout_leads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TicketMainActivity.this, LeadActivity.class);
				startActivity(intent);
				ClearSession();
			}
		});

		layout_opportunities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TicketMainActivity.this, OpportunitiesMainActivity.class);
				startActivity(intent);
				ClearSession();
			}
		});

		layout_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TicketMainActivity.this,UpdataDashboard.class);
				startActivity(intent);
				ClearSession();
			}
		});

		layout_myprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TicketMainActivity.this,SupportActivity.class);
				startActivity(intent);
				ClearSession();
			}
		});



		// The avatar opens profile editing and does not clear the session lists.
		img_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(TicketMainActivity.this,UpdateProfilePage.class);
				startActivity(intent);
			}
		});
		// Runs last in onCreate so that it sees the session and preference values loaded by
		// Autologin.
		Modulepage();

	}

	/**
	 * Applies drawer visibility from the session module flags. A flag equal to "1" (any case)
	 * shows the entry, and any other value, including "", hides it. Only leads, opportunities and
	 * tickets are read from the session here, while the demo entry follows the stored preference
	 * rather than the session's demo value. A null flag would throw on equalsIgnoreCase.
	 */
	private void Modulepage() {
		{
			String campaign = Sessiondata.getInstance().getModuleObject_session().getModule_Campaigns();
			String document = Sessiondata.getInstance().getModuleObject_session().getModule_Document();
			String invoice = Sessiondata.getInstance().getModuleObject_session().getModule_Invoice();
			String lead = Sessiondata.getInstance().getModuleObject_session().getModule_Leads();
			String Opportunities = Sessiondata.getInstance().getModuleObject_session().getModule_Opportunities();
			String Orders = Sessiondata.getInstance().getModuleObject_session().getModule_Orders();
			String Quotes = Sessiondata.getInstance().getModuleObject_session().getModule_Quotes();
			String Service = Sessiondata.getInstance().getModuleObject_session().getModule_Service();
			String tickets = Sessiondata.getInstance().getModuleObject_session().getModule_Tickets();
			String demo = Sessiondata.getInstance().getModuleObject_session().getDemo();

			// Reads the demo flag from preferences because Asynclear_demo updates the "demo" key
			// there to "0".
			if (loginstatus.getString("demo", "").equalsIgnoreCase("1")){
				layout_demodata.setVisibility(View.VISIBLE);
			}else {
				layout_demodata.setVisibility(View.GONE);
			}

			if(lead.equalsIgnoreCase("1")){
				layout_leads.setVisibility(View.VISIBLE);
			}else {
				layout_leads.setVisibility(View.GONE);
			}

			if(Opportunities.equalsIgnoreCase("1")){
				layout_opportunities.setVisibility(View.VISIBLE);
			}else {
				layout_opportunities.setVisibility(View.GONE);
			}

			if(tickets.equalsIgnoreCase("1")){
				layout_tickets.setVisibility(View.VISIBLE);
			}else {
				layout_tickets.setVisibility(View.GONE);
			}
		}


	}

	@Override
	public void onBackPressed() {
		// Back presses are handled only when the session back condition is true. Otherwise the
		// press is ignored and the screen stays.
		if (Sessiondata.getInstance().getBACK_Condition()==true){
			if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
				// An open drawer is closed first, and the activity stays on screen.
				dashboard_layout.closeDrawer(GravityCompat.START);
			} else {
				// super.onBackPressed finishes this activity, then the dashboard is started with a
				// left-to-right slide and the session lists are cleared.
				super.onBackPressed();
				Intent i = new Intent(TicketMainActivity.this, UpdataDashboard.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_left_to_right_enter, R.anim.slide_left_to_right_leave);
				ClearSession();
			}
		}

	}
	/**
	 * Empties the session's ticket lists, filters and contact or account selections so the next
	 * module starts fresh. The first six lists are null-checked, but the last two are read with
	 * size(), which requires them to be non-null.
	 */
	private void ClearSession() {
		if (Sessiondata.getInstance().getTicketopenlist_session() != null) {
			Sessiondata.getInstance().getTicketopenlist_session().clear();
		}
		if (Sessiondata.getInstance().getTicketAlllist_session() != null) {
			Sessiondata.getInstance().getTicketAlllist_session().clear();
		}
		if (Sessiondata.getInstance().getFilter_apply_session() != null) {
			Sessiondata.getInstance().getFilter_apply_session().clear();
		}
		if (Sessiondata.getInstance().getLeadFiltersSession() != null) {
			Sessiondata.getInstance().getLeadFiltersSession().clear();
		}
		if (Sessiondata.getInstance().getFilter_apply_session_List() != null) {
			Sessiondata.getInstance().getFilter_apply_session_List().clear();
		}
		if (Sessiondata.getInstance().getLeadFiltersSession_List() != null) {
			Sessiondata.getInstance().getLeadFiltersSession_List().clear();
		}
		if (Sessiondata.getInstance().getContactname_object_select().size() != 0) {
			Sessiondata.getInstance().getContactname_object_select().clear();
		}
		if (Sessiondata.getInstance().getAccouname_object_select().size() != 0) {
			Sessiondata.getInstance().getAccouname_object_select().clear();
		}

	}


	/**
	 * Binds one drawer row per switchable account. It keeps a reference to the list passed in, so
	 * changes to that list appear on the next redraw.
	 */
	public class SwithAccounts_Adapter extends BaseAdapter {

		Context context;
		int[] imageId;
		private LayoutInflater inflater = null;
		ArrayList<SwitchAccounts> result;

		public SwithAccounts_Adapter(Context context, ArrayList<SwitchAccounts> result) {
			this.context = context;
			this.result = result;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		private class ViewHolders {

			TextView txt_compoanyname, round_text;
			LinearLayout layout_tab, back_ground_layout;
			RoundedImageView img_profile;
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the row position as an Integer rather than the SwitchAccounts entry. Code
			// calling getItem receives a number.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolders holder = null;

			// The inflater is fetched from the activity on each call, and new rows are inflated
			// only when there is no recycled view.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.switch_child_row, parent, false);
				holder = new ViewHolders();
				holder.txt_compoanyname = (TextView) convertView.findViewById(R.id.txt_compoanyname);
				holder.round_text=(TextView)convertView.findViewById(R.id.round_text);
				holder.layout_tab = (LinearLayout) convertView.findViewById(R.id.layout_tab);
				holder.back_ground_layout = (LinearLayout) convertView.findViewById(R.id.back_ground_layout);
				convertView.setTag(holder);
			} else
				holder = (ViewHolders) convertView.getTag();

			holder.txt_compoanyname.setText(result.get(position).getSwit_org_name());
			// The round badge shows the first character of the trimmed organisation name. An empty
			// or all-space name makes substring(0,1) throw StringIndexOutOfBoundsException.
			holder.round_text.setText(result.get(position).getSwit_org_name().toString().trim().substring(0,1));
			// Rows 0 to 4 each get their own badge background. Every row from position 5 onwards
			// reuses the position-0 style; for example, position 6 gets lead_details_round.
			if (position == 0) {
				holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
			}

			else if (position == 1) {
				holder.back_ground_layout.setBackgroundResource(R.drawable.green_details_round);
			}

			else if (position == 2) {
				holder.back_ground_layout.setBackgroundResource(R.drawable.account_detaile_round);
			}

			else if (position == 3) {
				holder.back_ground_layout.setBackgroundResource(R.drawable.contact_details_round);
			}

			else if (position == 4) {
				holder.back_ground_layout.setBackgroundResource(R.drawable.orange_details_round);
			}

			else
			{
				holder.back_ground_layout.setBackgroundResource(R.drawable.lead_details_round);
			}
			// A tap stores the row's user id in SwitchAcc_ID, then starts Asynclogin only when a
			// network is connected. Otherwise it shows a toast.
			holder.layout_tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchAcc_ID=result.get(position).getSwit_userId();
					if (checkInternetConenction()) {
						new Asynclogin().execute();
					} else {
						Toast.makeText(TicketMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}
			});
			return convertView;
		}

	}
	/**
	 * Hands out the prebuilt PAGES fragments. FragmentPagerAdapter calls getItem only when no
	 * fragment is yet attached for a position, so each instance is attached at most once per
	 * manager.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.e("position", position + "");
			// The position must be 0 or 1. Any other index throws ArrayIndexOutOfBoundsException.
			return PAGES[position];
		}

		@Override
		public int getCount() {
			Log.e("position_length", PAGES.length + "");
			return PAGES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Log.e("position_position", PAGE_TITLES[position] + "");
			return PAGE_TITLES[position];
		}
	}

	/**
	 * Logout confirmation. OK starts Asynclogout only when a network is connected, and the dialog
	 * is dismissed whether or not the request started.
	 */
	private void showPromptDlg_new() {

		new PromptFeedback(this).setDialogType(1)
				.setAnimationEnable(true)
				.setTitleText(getString(R.string.logout))
				.setContentText(getString(R.string.logout_msg))
				.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
					@Override
					public void onClick(PromptFeedback positiveDialog) {

						if (checkInternetConenction()) {

							new Asynclogout().execute();
						} else {
							Toast.makeText(TicketMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
						}
						positiveDialog.dismiss();
					}
				}).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
			@Override
			public void onClick(PromptFeedback negativeDialog) {
				negativeDialog.dismiss();
			}
		}).show();
	}

	/**
	 * Sends the session token to the logout endpoint. On a non-empty reply it clears the stored
	 * login and opens the login screen.
	 */
	public class Asynclogout extends AsyncTask<Void, Void, String> {

		HttpResponse response;


		@Override
		protected void onPreExecute() {

			ProgressBar.showCommonProgressDialog(TicketMainActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {


			HashMap<String,String> params1 = new HashMap<String, String>();
			// The token is taken from the session. A null token would throw before the request is
			// sent.
			params1.put("tokenId",Sessiondata.getInstance().getUser_token().toString());

			try {

				URL url = new URL("https://app.example/auth/rest/logout");

				HttpURLConnection conn =(HttpURLConnection) url.openConnection();
				// Both the connect and read timeouts are 15 seconds. A timeout lands in the catch
				// and yields "".
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);




				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// The form body is written and the stream closed before getResponseCode, so the
				// request is complete when the status is read.
				writer.write(getPostDataString(params1));
				writer.flush();
				writer.close();
				os.close();


				int responseCode=conn.getResponseCode();


				if (responseCode == HttpURLConnection.HTTP_OK) {
					String line;
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// The loop keeps only the last line of the body. A multi-line reply leaves
					// just its final line in the field.
					while ((line=br.readLine()) != null) {
						responseServer_logout=line;
					}
				}
				else {
					responseServer_logout="";

				}
			} catch( Exception e) {
				e.printStackTrace();
				responseServer_logout = "";
			}

			return responseServer_logout;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ProgressBar.dismiss();
			// Failure shows the session's stored toast text. Any non-empty body counts as success
			// and is not parsed.
			if  (responseServer_logout.equalsIgnoreCase("")){

				Toast.makeText(TicketMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			}
			else {
				Log.d("login", responseServer_logout.toString() + "");
				String jsonstring = responseServer_logout;

				// Clears every stored preference, including the token, so Autologin finds no
				// status on the next start. It then logs out of Intercom and opens LoginActivity.
				loginstatus_editor.clear().commit();
				Intercom.client().logout();
				Intent intent = new Intent(TicketMainActivity.this, LoginActivity.class);
				startActivity(intent);

			}

		}
	}


	/**
	 * Builds an application/x-www-form-urlencoded body. Keys and values are UTF-8 encoded and
	 * joined by "&". Example: {"tokenId": "a b"} gives "tokenId=a+b". An empty map gives "", and a
	 * null value throws from URLEncoder.encode. With several entries, their order follows HashMap
	 * iteration order.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for(Map.Entry<String, String> entry : params.entrySet()){
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}

		return result.toString();
	}


	/**
	 * Demo-data confirmation, using dialog type 5. OK starts Asynclear_demo only when a network is
	 * connected, and the dialog is dismissed either way.
	 */
	private void showPromptDlg_demo() {

		new PromptFeedback(this).setDialogType(5)
				.setAnimationEnable(true)
				.setTitleText(getString(R.string.delete))
				.setContentText(getString(R.string.delete_demo))
				.setPositiveListener(getString(R.string.ok), new PromptFeedback.OnPositiveListener() {
					@Override
					public void onClick(PromptFeedback positiveDialog) {

						if (checkInternetConenction()) {

							new Asynclear_demo().execute();
						} else {
							Toast.makeText(TicketMainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
						}
						positiveDialog.dismiss();
					}
				}).setNegativeListener(getString(R.string.cancel), new PromptFeedback.OnNegativeListener() {
			@Override
			public void onClick(PromptFeedback negativeDialog) {
				negativeDialog.dismiss();
			}
		}).show();
	}

	/**
	 * Reports true only when an active network exists and is connected. With no active network,
	 * getActiveNetworkInfo returns null and the method returns false.
	 */
	private boolean checkInternetConenction() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Check for network connections
		if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
			return true;

		} else {

			return false;
		}

	}

	/**
	 * Asks the server to delete demo data using the session token. On a 200 status it stores
	 * "demo" as "0" and restarts this activity so the demo entry stays hidden.
	 */
	public class Asynclear_demo extends AsyncTask<Void, Void, String> {

		HttpResponse response;


		@Override
		protected void onPreExecute() {

			ProgressBar.showCommonProgressDialog(TicketMainActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {


			HashMap<String,String> params1 = new HashMap<String, String>();
			params1.put("tokenId",Sessiondata.getInstance().getUser_token().toString());

			try {

				URL url = new URL("https://app.example/crm/Rest/ClearDemoData");

				HttpURLConnection conn =(HttpURLConnection) url.openConnection();
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);




				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(params1));
				writer.flush();
				writer.close();
				os.close();


				int responseCode=conn.getResponseCode();


				if (responseCode == HttpURLConnection.HTTP_OK) {
					String line;
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line=br.readLine()) != null) {
						// Writes into the same field as Asynclogout, so running both at once would
						// mix their replies.
						responseServer_logout=line;
					}
				}
				else {
					responseServer_logout="";

				}
			} catch( Exception e) {
				e.printStackTrace();
				responseServer_logout = "";
			}

			return responseServer_logout;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ProgressBar.dismiss();
			// An empty reply shows the session's toast text. A non-empty reply is parsed as JSON.
			if  (responseServer_logout.equalsIgnoreCase("")){

				Toast.makeText(TicketMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			}
			else {
				Log.d("Lead_save", responseServer_logout.toString() + "");
				String jsonstring = responseServer_logout;

				String status;
				try {

					JSONObject json = new JSONObject(jsonstring);
					// getString throws JSONException when a key is missing. The catch below then
					// logs the error and nothing else happens.
					status = json.getString("status");
					String status_code = json.getString("status_code");
					String statusMessage = json.getString("statusMessage");

					Log.d("status", status.toString() + "");
					Log.d("statuscode", status_code.toString() + "");
					Log.d("statusmsg", statusMessage.toString() + "");
					// Only a "200" status_code acts. Any other code is logged and leaves the
					// screen unchanged, with no message.
					if (status_code.equalsIgnoreCase("200")) {

						Log.d("demo", responseServer_logout.toString() + "");
						if (dashboard_layout.isDrawerOpen(GravityCompat.START)) {
							dashboard_layout.closeDrawer(GravityCompat.START);
						}
						// The stored flag is set to "0" so that Modulepage hides the demo entry
						// after the restart.
						loginstatus_editor.putString("demo","0");
						loginstatus_editor.commit();

						layout_demodata.setVisibility(View.GONE);
						// Starts a fresh copy of this activity and finishes the current one, so
						// onCreate reruns against the updated preferences.
						Intent intent = new Intent(TicketMainActivity.this, TicketMainActivity.class);
						startActivity(intent);
						finish();
						Toast.makeText(TicketMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// Location  tracking
	private boolean checkPlayServices() {
		// Checks Play services once. A user-fixable problem shows the platform error dialog and
		// returns false. An unfixable one shows a toast and finishes the activity.
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability
				.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(resultCode)) {
				googleApiAvailability.getErrorDialog(this, resultCode,
						PLAY_SERVICES_REQUEST).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The permission callbacks have empty bodies, so a grant, denial or "never ask again" does not
	 * retry or refresh the location read in onCreate.
	 */
	@Override
	public void PermissionGranted(int request_code) {

	}

	@Override
	public void PartialPermissionGranted(int request_code,
			ArrayList<String> grantedPermissions) {


	}

	@Override
	public void PermissionDenied(int request_code) {

	}

	@Override
	public void NeverAskAgain(int request_code) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Client connection events are also ignored. The settings check in buildGoogleApiClient runs
	 * whatever the connection outcome.
	 */
	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	protected void onDestroy() {
		// The client is null when Play services were unavailable, hence the check before
		// disconnecting.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	protected synchronized void buildGoogleApiClient() {
		// Builds a client for the location API and starts an asynchronous connect. The settings
		// check below is queued against this client.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		mGoogleApiClient.connect();

		// This request is used only to check the device's location settings: a 10-second interval,
		// a 5-second fastest interval and high accuracy. It is not used to start location updates
		// here.
		LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(10 * 1000);
		mLocationRequest.setFastestInterval(5 * 1000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(mLocationRequest);
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				// SUCCESS needs no action. RESOLUTION_REQUIRED opens the system dialog asking the
				// user to change settings, with its send failure ignored. Any other status code
				// falls through with no effect.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:

						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							status.startResolutionForResult(TicketMainActivity.this, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
						}
						break;
				}
			}
		});
	}
	/**
	 * Switches to another account. It posts the device id and the chosen user id, then on a 200
	 * status stores the new login in preferences and the session and restarts this activity.
	 */
	public class Asynclogin extends AsyncTask<Void, Void, String> {

		HttpResponse response;


		@Override
		protected void onPreExecute() {

			ProgressBar.showCommonProgressDialog(TicketMainActivity.this);
		}

		@Override
		protected String doInBackground(Void... params) {


			HashMap<String,String> params1 = new HashMap<String, String>();
			// android_id comes from preferences and SwitchAcc_ID from the tapped row. Both must be
			// set before execute is called.
			params1.put("android_id", android_id);
			params1.put("userId", SwitchAcc_ID);
			HttpURLConnection conn = null;
			try {

				URL url = new URL("https://app.example/crm/Rest/switchLogin");

				conn =(HttpURLConnection) url.openConnection();
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);




				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(params1));
				writer.flush();
				writer.close();
				os.close();


				int responseCode=conn.getResponseCode();


				if (responseCode == HttpURLConnection.HTTP_OK) {
					String line;
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line=br.readLine()) != null) {
						responseServer=line;
					}
					br.close();
				}
				else {
					responseServer="";

				}
			} catch (SocketTimeoutException | ConnectTimeoutException e) {
				responseServer = "";
			} catch( Exception e) {
				e.printStackTrace();
				responseServer = "";
			} finally {
				// The connection is disconnected on every path, including after an exception.
				if (conn != null) {
					conn.disconnect();
				}
			}

			return responseServer;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ProgressBar.dismiss();
			// An empty reply shows the session's toast text and changes nothing else.
			if  (responseServer.equalsIgnoreCase("")){

				Toast.makeText(TicketMainActivity.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			}
			else {
				String jsonstring = responseServer;

				String status;
				LoginObject loginObject=new LoginObject();
				ModuleObject moduleObject=new ModuleObject();


				try {

					JSONObject json = new JSONObject(jsonstring);
					status = json.getString("status");
					String status_code = json.getString("status_code");
					String statusMessage = json.getString("statusMessage");

					Log.d("status", status.toString() + "");
					Log.d("statuscode", status_code.toString() + "");
					Log.d("statusmsg", statusMessage.toString() + "");
					// Any code other than "200" shows the server's statusMessage. A missing key
					// throws JSONException, which is only logged, leaving the session unchanged.
					if (status_code.equalsIgnoreCase("200")) {

						String tokenId = json.getString("tokenId");

						// The new token goes into the session straight away, before the remaining
						// fields are parsed. If a later key is missing, the session keeps the new
						// token with the old profile.
						Sessiondata.getInstance().setUser_token(tokenId);

						JSONObject userinfo_object = json.getJSONObject("userInfo");

						String name = userinfo_object.getString("name");
						String user_mobile = userinfo_object.getString("user_mobile");
						String user_id = userinfo_object.getString("user_id");
						Sessiondata.getInstance().setLogin_userid(user_id);
						String user_email = userinfo_object.getString("user_email");
						String profile_pic = userinfo_object.getString("profile_pic");
						JSONObject org_object = userinfo_object.getJSONObject("organization");
						String Org_Name = org_object.getString("name");
						String website = org_object.getString("website");
						String con_campaigns = userinfo_object.getString("con_campaigns");
						String con_documents = userinfo_object.getString("con_documents");
						String con_invoices = userinfo_object.getString("con_invoices");
						String con_leads = userinfo_object.getString("con_leads");
						String con_opportunities = userinfo_object.getString("con_opportunities");
						String con_orders = userinfo_object.getString("con_orders");
						String con_quotes = userinfo_object.getString("con_quotes");
						String con_service = userinfo_object.getString("con_service");
						String con_tickets = userinfo_object.getString("con_tickets");
						// This local android_id shadows the field. The value from the reply is
						// what gets stored in preferences.
						String android_id = userinfo_object.getString("android_id");
						String Designation = userinfo_object.getString("user_designation");
						String demo = userinfo_object.getString("demo_data");

						// Stored under the same keys that Autologin reads. "status" and "token"
						// both hold the token, and Autologin treats a non-empty "status" as a
						// logged-in user.
						loginstatus_editor.putString("status", tokenId);
						loginstatus_editor.putString("name",name);
						loginstatus_editor.putString("user_mobile", user_mobile);
						loginstatus_editor.putString("user_email", user_email);
						loginstatus_editor.putString("profile_pic", profile_pic);
						loginstatus_editor.putString("organization_name", Org_Name);
						loginstatus_editor.putString("website", website);
						loginstatus_editor.putString("token", tokenId);
						loginstatus_editor.putString("android_id", android_id);
						loginstatus_editor.putString("userid", user_id);
						loginstatus_editor.putString("con_campaigns", con_campaigns);
						loginstatus_editor.putString("con_documents", con_documents);
						loginstatus_editor.putString("con_invoices", con_invoices);
						loginstatus_editor.putString("con_leads", con_leads);
						loginstatus_editor.putString("con_opportunities", con_opportunities);
						loginstatus_editor.putString("con_orders", con_orders);
						loginstatus_editor.putString("con_quotes", con_quotes);
						loginstatus_editor.putString("con_service", con_service);
						loginstatus_editor.putString("con_tickets", con_tickets);
						loginstatus_editor.putString("user_designation", Designation);
						loginstatus_editor.putString("demo",demo);


						// dashdialog is "0" when the mobile number is empty and "1" otherwise. For
						// example, a user_mobile of "" stores "0".
						if (user_mobile.isEmpty()) {
							loginstatus_editor.putString("dashdialog", "0");
						} else {
							loginstatus_editor.putString("dashdialog", "1");
						}

						// A single commit writes all the keys above together.
						loginstatus_editor.commit();

						moduleObject.setModule_Campaigns(con_campaigns);
						moduleObject.setModule_Document(con_documents);
						moduleObject.setModule_Invoice(con_invoices);
						moduleObject.setModule_Leads(con_leads);
						moduleObject.setModule_Opportunities(con_opportunities);
						moduleObject.setModule_Orders(con_orders);
						moduleObject.setModule_Quotes(con_quotes);
						moduleObject.setModule_Service(con_service);
						moduleObject.setModule_Tickets(con_tickets);
						moduleObject.setDemo(demo);
						moduleObject.setDesination(Designation);

						loginObject.setUsername(name);
						loginObject.setUser_mobile(user_mobile);
						loginObject.setUser_email(user_email);
						loginObject.setUser_organization_name(Org_Name);
						loginObject.setUser_website(website);
						loginObject.setUser_profile(profile_pic);
						loginObject.setUser_androidid(android_id);

						if (user_mobile.isEmpty()){
							loginObject.setUser_dash("0");
						}else {
							loginObject.setUser_dash("1");
						}

						loginObject.setUser_id(user_id);

						// The session objects are replaced so that the restarted activity reads
						// the switched account's name, email and module flags.
						Sessiondata.getInstance().setLoginObject_session(loginObject);
						Sessiondata.getInstance().setModuleObject_session(moduleObject);

						// Restarting this activity reruns onCreate with the new session and
						// preferences. The current instance is finished.
						Intent intent = new Intent(TicketMainActivity.this, TicketMainActivity.class);
						startActivity(intent);
						finish();




					} else {
						Toast.makeText(TicketMainActivity.this, statusMessage, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * Sets the list height to the sum of its rows so all rows show without scrolling inside the
	 * list. Each row is measured with unspecified constraints, and a divider is added between each
	 * pair of rows. Example: 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184. An empty
	 * adapter gives 0, and a null adapter leaves the list unchanged.
	 */
	public void justifyListViewHeightBasedOnChildren (ListView listView) {

		ListAdapter adapter = listView.getAdapter();

		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams par = listView.getLayoutParams();
		par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(par);
		listView.requestLayout();
	}

	/**
	 * Fetches the accounts this token can switch to and fills the drawer list. It shows no
	 * progress dialog, and on failure it leaves the list as it was with no message.
	 */
	public class Asyncseithaccounts extends AsyncTask<Void, Void, String> {

		HttpResponse response;


		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {


			HashMap<String,String> params1 = new HashMap<String, String>();
			params1.put("tokenId", Sessiondata.getInstance().getUser_token().toString());

			HttpURLConnection conn = null;
			try {

				URL url = new URL("https://app.example/crm/Rest/switchAccounts");

				conn =(HttpURLConnection) url.openConnection();
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);




				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(params1));
				writer.flush();
				writer.close();
				os.close();


				int responseCode=conn.getResponseCode();


				if (responseCode == HttpURLConnection.HTTP_OK) {
					String line;
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line=br.readLine()) != null) {
						responseServer=line;
					}
					br.close();
				}
				else {
					responseServer="";

				}
			} catch (SocketTimeoutException | ConnectTimeoutException e) {
				responseServer = "";
			} catch( Exception e) {
				e.printStackTrace();
				responseServer = "";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return responseServer;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);


			// An empty reply, from a failure or a non-200 status, is ignored silently.
			if  (!responseServer.equalsIgnoreCase("")) {
				Log.d("login", responseServer.toString() + "");
				String jsonstring = responseServer;

				String status;



				try {

					JSONObject json = new JSONObject(jsonstring);
					status = json.getString("status");
					String status_code = json.getString("status_code");
					String statusMessage = json.getString("statusMessage");

					Log.d("status", status.toString() + "");
					Log.d("statuscode", status_code.toString() + "");
					Log.d("statusmsg", statusMessage.toString() + "");
					// The list is rebuilt only for a "200" status_code. Other codes leave the
					// empty list set up in onCreate.
					if (status_code.equalsIgnoreCase("200")) {


						JSONArray switchaccounts_array_object = json.getJSONArray("switchAccounts");
						switchAccounts_array = new ArrayList<>();
						for (int i = 0; i < switchaccounts_array_object.length(); i++) {
							SwitchAccounts switchAccounts = new SwitchAccounts();
							// Each entry must carry all seven keys. One missing key throws and
							// abandons the whole list, with nothing shown.
							JSONObject swithobject = switchaccounts_array_object.getJSONObject(i);
							switchAccounts.setSwit_account_id(swithobject.getString("account_id"));
							switchAccounts.setSwit_org_name(swithobject.getString("org_name"));
							switchAccounts.setSwit_orgId(swithobject.getString("orgId"));
							switchAccounts.setSwit_user_email(swithobject.getString("user_email"));
							switchAccounts.setSwit_user_name(swithobject.getString("user_name"));
							switchAccounts.setSwit_userId(swithobject.getString("userId"));
							switchAccounts.setSwit_logo(swithobject.getString("logo"));

							switchAccounts_array.add(switchAccounts);
						}

						// With no other accounts, the arrow is hidden and the name and email are
						// disabled, so the switch list cannot be opened.
						if (switchAccounts_array.size()==0){
							img_down.setVisibility(View.INVISIBLE);
							profile_email.setEnabled(false);
							profile_name.setEnabled(false);
						}

						// A new adapter and list replace the old ones, and the height is measured
						// again to fit the new row count.
						swithAccounts_adapter = new SwithAccounts_Adapter(TicketMainActivity.this, switchAccounts_array);
						switch_list.setAdapter(swithAccounts_adapter);
						justifyListViewHeightBasedOnChildren(switch_list);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}


	/**
	 * Restores the session from preferences when a token is stored under "status". An empty or
	 * missing status leaves the session untouched. It fills a new login object and module object,
	 * then sets the session token and user id.
	 */
	private void Autologin() {

		String status = loginstatus.getString("status", "");

		if (!status.equalsIgnoreCase("")){


			LoginObject loginObject=new LoginObject();

			ModuleObject moduleObject=new ModuleObject();

			String name = loginstatus.getString("name", "");
			String user_mobile = loginstatus.getString("user_mobile", "");
			String dashdialog;
			// The default for dashdialog depends on the mobile number. An empty mobile defaults to
			// "0", while a stored mobile defaults to "". For example, a missing dashdialog key
			// with mobile "" gives "0".
			if (user_mobile.isEmpty()){
				dashdialog=loginstatus.getString("dashdialog","0");
			}else {
				dashdialog=loginstatus.getString("dashdialog","");
			}

			String user_email =loginstatus.getString("user_email", "");
			String profile_pic =loginstatus.getString("profile_pic", "");
			String organization_name = loginstatus.getString("organization_name", "");
			String website= loginstatus.getString("website", "");
			String user_id =loginstatus.getString("userid", "");
			String con_campaigns = loginstatus.getString("con_campaigns", "");
			String con_documents = loginstatus.getString("con_documents", "");
			String con_invoices = loginstatus.getString("con_invoices", "");
			String con_leads = loginstatus.getString("con_leads", "");
			String con_opportunities = loginstatus.getString("con_opportunities", "");
			String con_orders = loginstatus.getString("con_orders","");
			String con_quotes = loginstatus.getString("con_quotes", "");
			String con_service = loginstatus.getString("con_service", "");
			String con_tickets = loginstatus.getString("con_tickets", "");
			// The demo flag and designation are copied into the module object, so the map entry's
			// Executive check reads the stored designation.
			String demo = loginstatus.getString("demo", "");
			String Designation = loginstatus.getString("user_designation", "");





			loginObject.setUsername(name);
			loginObject.setUser_mobile(user_mobile);
			loginObject.setUser_email(user_email);
			loginObject.setUser_organization_name(organization_name);
			loginObject.setUser_website(website);
			loginObject.setUser_profile(profile_pic);
			loginObject.setUser_id(user_id);
			loginObject.setUser_dash(dashdialog);


			moduleObject.setModule_Campaigns(con_campaigns);
			moduleObject.setModule_Document(con_documents);
			moduleObject.setModule_Invoice(con_invoices);
			moduleObject.setModule_Leads(con_leads);
			moduleObject.setModule_Opportunities(con_opportunities);
			moduleObject.setModule_Orders(con_orders);
			moduleObject.setModule_Quotes(con_quotes);
			moduleObject.setModule_Service(con_service);
			moduleObject.setModule_Tickets(con_tickets);
			moduleObject.setDemo(demo);
			moduleObject.setDesination(Designation);



			Sessiondata.getInstance().setLoginObject_session(loginObject);
			Sessiondata.getInstance().setModuleObject_session(moduleObject);

			// The stored token becomes the session token used by the logout, demo-clear and
			// switch-accounts requests.
			Sessiondata.getInstance().setUser_token(status);
			Sessiondata.getInstance().setLogin_userid(user_id);


		}
	}

}
