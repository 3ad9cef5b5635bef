/*
 * Lets the user pick opportunity filters from grouped lists and saves the picks into the shared
 * Sessiondata singleton. When no filter is applied yet, AsyncFilter posts the session token to the
 * filter endpoint and parses the JSON groups into LeadFilter objects stored in the session.
 * Showdata then copies those groups into the header list and the label-keyed hashMaps, which
 * ExpandableAdapter renders. Each tap goes through changemethod, which rewrites one group in
 * hashMaps so that the tapped group holds at most one checked child. Apply, or leaving with
 * nothing checked, runs filterapply, which writes the groups and the checked children back to the
 * session and closes the screen.
 */
package com.alsanor.crm.application.opportunities;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.others.NonScrollListView;
import com.alsanor.crm.application.object.LeadFilter;
import com.alsanor.crm.application.object.LeadFilterchild;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in header (group labels in display order) and hashMaps (label to that group's
 * children). Showdata, the fetch path and the clear path replace these objects rather than mutate
 * them, so an adapter has to be built from the current pair.
 */
public class AllFilter extends AppCompatActivity {
	ArrayList<String>header ;
	HashMap<String, List<LeadFilterchild>> hashMaps;
	ExpandableListView expandableListView;
	ProgressBar mprogressBar;
	/**
	 * responseServer is written by doInBackground on the worker thread and read by onPostExecute
	 * on the UI thread; an empty string means there was no usable reply.
	 */
	String selected,responseServer;
	Spinner spinner_filter;
	NonScrollListView po_list;
	ImageView img_delete;
	ArrayList<String>categories_status;
	private ExpandableAdapter expandableAdapter;
	String title="Filter by";
	/**
	 * filter_array collects the checked children whenever the screen is applied or left;
	 * leadFilterchildren_array is only a scratch list used inside Showdata.
	 */
	ArrayList<LeadFilterchild> leadFilterchildren_array,filter_array,array_product;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		Toolbar toolbar_lead=(Toolbar)findViewById(R.id.toolbar_lead);
		toolbar_lead.setBackgroundColor(Color.parseColor("#333f50"));
		setSupportActionBar(toolbar_lead);
		getSupportActionBar().setTitle(title);
		mprogressBar=(ProgressBar)findViewById(R.id.progress_bar_id);
		po_list=(NonScrollListView)findViewById(R.id.po_list);
		expandableListView=(ExpandableListView)findViewById(R.id.simple_expandable_listview);
		toolbar_lead.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Up button: counts checked children across all groups. If none is checked, it
				// runs filterapply, which saves an empty selection. Checked choices that were
				// never applied are not saved on this path.
				int groupCount =header.size();
				filter_array = new ArrayList<LeadFilterchild>();
				if (groupCount!=0) {
					for (int p=0;p<groupCount;p++){
						// Every label in header must be a key in hashMaps for this lookup to
						// return a list.
						int child_count=hashMaps.get(header.get(p)).size();
						for (int c=0;c<child_count;c++){
							if (hashMaps.get(header.get(p)).get(c).getCheckvalue()){
								LeadFilterchild child;
								child = new LeadFilterchild();
								child.setLead_head(hashMaps.get(header.get(p)).get(c).getLead_head());
								child.setLead_name(hashMaps.get(header.get(p)).get(c).getLead_name());
								child.setLead_id(hashMaps.get(header.get(p)).get(c).getLead_id());
								child.setCheckvalue(hashMaps.get(header.get(p)).get(c).getCheckvalue());
								filter_array.add(child);
							}
						}
					}
					// filterapply finishes the activity itself; the finish below covers the case
					// where something is checked or no groups are loaded.
					if (filter_array.size()==0){
						filterapply();
					}
					Log.d("Filter_values", "" + filter_array.size());
				}
				finish();
			}
		});
		// An empty applied-filter list in the session means no filter is active, so fresh groups
		// are fetched. Otherwise the stored groups are shown with their check marks.
		if (Sessiondata.getInstance().getFilter_apply_session_ALL().size()==0){
			// Empty collections are bound first so the list has an adapter while the request runs;
			// Showdata binds filled ones when the reply arrives.
			header = new ArrayList<>();
			hashMaps = new HashMap<>();
			if (checkInternetConenction()) {
				new AsyncFilter().execute();
			} else {
				Toast.makeText(AllFilter.this, "No Internet Connection", Toast.LENGTH_LONG).show();
			}
			expandableListView.setGroupIndicator(null);
			expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
			expandableListView.setAdapter(expandableAdapter);
		}
		else {
			// When the session has groups, Showdata already binds an adapter and expands group 0;
			// the lines below bind it again with the same header and hashMaps.
			Showdata();
			expandableListView.setGroupIndicator(null);
			expandableAdapter = new ExpandableAdapter(this, header, hashMaps);
			expandableListView.setAdapter(expandableAdapter);
			expandableListView.expandGroup(0);
		}
	}
	/**
	 * Loads the filter groups. The HTTP request runs off the UI thread, while parsing and view
	 * updates happen in onPostExecute on the UI thread.
	 */
	public class AsyncFilter extends AsyncTask<Void, Void, String> {
		HttpResponse response;
		@Override
		protected void onPreExecute() {
			mprogressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... strings) {
			// Only the session token is sent, form-encoded by getPostDataString, for example
			// tokenId=abc.
			HashMap<String, String> postDataParam = new HashMap<String, String>();
			postDataParam.put("tokenId", Sessiondata.getInstance().getUser_token());
			HttpURLConnection conn = null;
			try {
				URL url = new URL("https://crm-host.example/crmapp/Rest/opportunityFilters");
				conn = (HttpURLConnection) url.openConnection();
				// Connecting and reading each wait up to 15000 ms; a timeout is caught below and
				// becomes an empty reply.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(postDataParam));

				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(
									conn.getInputStream()));
					String line;
					// Each line read overwrites responseServer, so only the last line of the body
					// is kept; the JSON must arrive on that final line to parse.
					responseServer = "";

					while ((line = in.readLine()) != null) {
						responseServer = line;
					}
					in.close();
				} else {
					// Any status other than 200 is treated the same as no reply.
					responseServer = "";
				}
			} catch (SocketTimeoutException | ConnectTimeoutException e) {
				responseServer = "";
			} catch (Exception e) {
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
			mprogressBar.setVisibility(View.GONE);
			// An empty reply covers network, HTTP and timeout failures alike; the message shown
			// comes from Sessiondata, not from the server.
			if (responseServer.equalsIgnoreCase("")) {
				Toast.makeText(AllFilter.this, Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			} else {
				Log.d("Lead", "" + responseServer.toString());
				String result_message = responseServer;
				try {
					// Expected shape: status, status_code and statusMessage, plus
					// opportunityFilters mapping each key to an object with lable and a val array
					// of name and id. getString throws JSONException if any field is missing; the
					// exception is only printed, and the screen keeps its current list.
					JSONObject jsonObj = new JSONObject(result_message);
					String success = jsonObj.getString("status");
					String status_code = jsonObj.getString("status_code");
					String status_message = jsonObj.getString("statusMessage");
					Log.d("status", "" + success.toString());
					Log.d("statuscode", "" + status_code.toString());
					Log.d("statusmsg", "" + status_message.toString());
					// Android's JSONObject.getString coerces numbers, so both "200" and 200 in the
					// reply pass this check.
					if (status_code.equalsIgnoreCase("200")) {
						ArrayList<LeadFilter> leadFilters = new ArrayList<>();
						ArrayList<String> keys = new ArrayList<>();
						JSONObject opportunityFilters = jsonObj.getJSONObject("opportunityFilters");
						int length = opportunityFilters.length();
						// Keys are collected first, and their order from keys() sets the order of
						// the groups on screen.
						Iterator<String> iteratorObj = opportunityFilters.keys();
						while (iteratorObj.hasNext()) {
							String tmp_key = iteratorObj.next();
							keys.add(tmp_key);
						}
						for (int i = 0; i < keys.size(); i++) {
							LeadFilter leadFilter = new LeadFilter();
							JSONObject get_obj = opportunityFilters.getJSONObject(keys.get(i));
							leadFilter.setLead_lable(get_obj.getString("lable"));
							// The JSON key is kept as the group's head label and copied into each
							// child as lead_head, while the visible label comes from lable.
							leadFilter.setHead_lead_lable(keys.get(i));
							ArrayList<LeadFilterchild> leadFilterchildren;
							leadFilterchildren = new ArrayList<>();
							JSONArray albums_array = get_obj.getJSONArray("val");


							for (int j = 0; j < albums_array.length(); j++) {
								JSONObject albOBJ = albums_array.getJSONObject(j);
								LeadFilterchild leadFilterchild = new LeadFilterchild();
								String name = albOBJ.getString("name");
								String id = albOBJ.getString("id");
								leadFilterchild.setLead_name(name);
								leadFilterchild.setLead_id(id);
								// Freshly fetched groups start with nothing checked.
								leadFilterchild.setCheckvalue(false);
								leadFilterchild.setLead_head(keys.get(i));
								leadFilterchildren.add(leadFilterchild);
							}
							leadFilter.setLeadFilterchildren(leadFilterchildren);
							leadFilters.add(leadFilter);
						}
						Log.d("leadFilters", "" + leadFilters.size());
						// The groups are stored in the session before Showdata runs, because
						// Showdata reads only from the session.
						Sessiondata.getInstance().setLeadFiltersSession_ALL(leadFilters);
						Showdata();
					} else {
						Toast.makeText(AllFilter.this, status_message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Rebuilds header and hashMaps from the session's stored groups, copying every child into a
	 * new object so edits on screen do not touch the session's objects. If two groups share a
	 * label, header lists it twice but the map keeps only the later group's children. When the
	 * session has no groups, nothing changes and the current lists and adapter stay.
	 */
	private void Showdata() {
		int groupcount = Sessiondata.getInstance().getLeadFiltersSession_ALL().size();
		if (groupcount!=0){
			header=new ArrayList<>();
			hashMaps=new HashMap<>();
			for (int i=0;i<groupcount;i++){
				header.add(Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLead_lable());
				int children=Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLeadFilterchildren().size();
				leadFilterchildren_array =new ArrayList<>();
				for (int j=0;j<children;j++) {
					LeadFilterchild child = new LeadFilterchild();
					child.setLead_name(Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLeadFilterchildren().get(j).getLead_name());
					child.setLead_id(Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLeadFilterchildren().get(j).getLead_id());
					child.setCheckvalue(Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLeadFilterchildren().get(j).getCheckvalue());
					child.setLead_head(Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLeadFilterchildren().get(j).getLead_head());
					leadFilterchildren_array.add(child);
				}
				hashMaps.put(Sessiondata.getInstance().getLeadFiltersSession_ALL().get(i).getLead_lable(), leadFilterchildren_array);
			}
			// A new adapter is needed because header and hashMaps are new objects. Group 0 is
			// opened so the first group's options are visible.
			expandableListView.setGroupIndicator(null);
			expandableAdapter=new ExpandableAdapter(this,header,hashMaps);
			expandableListView.setAdapter(expandableAdapter);
			expandableListView.expandGroup(0);
		}
	}
	/**
	 * Builds a form-encoded body: each key and value is URL-encoded as UTF-8, and pairs are joined
	 * by &. For example, tokenId mapped to "a b" gives tokenId=a+b. Pair order follows HashMap
	 * iteration, and a null value makes URLEncoder.encode throw.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The flag puts & only between pairs, never before the first one.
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
	 * Returns true only when an active network exists and reports itself connected. No active
	 * network gives false, and the server's reachability is not tested.
	 */
	private boolean checkInternetConenction() {
		// get Connectivity Manager object to check connection
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
			return true;
		else
			return false;
	}
	/**
	 * Sizes a ListView to the full height of all its rows so it can sit inside a scrolling parent.
	 * Each row is built and measured with unspecified size, then the dividers between rows are
	 * added. Example: three 40 px rows with 2 px dividers give 120 + 2 × 2 = 124 px. Returns
	 * unchanged when no adapter is set.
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
		// Math.max keeps the divider term at zero for an empty adapter instead of subtracting one
		// divider.
		par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(par);
		listView.requestLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact_filter, menu);
		// Returning true makes the menu show; its apply and clearall items are handled in
		// onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.apply) {
			filterapply();
			return true;
		}
		// Clear all: when groups are loaded, writes an all-unchecked copy of them to the session,
		// which Showdata then redisplays. The applied filter in the session stays as it was until
		// apply or leaving the screen.
		if (id == R.id.clearall) {
			int groupcount = header.size();
			if (groupcount != 0) {
				ArrayList<LeadFilter> di = new ArrayList<LeadFilter>();
				for (int p = 0; p < groupcount; p++) {
					LeadFilter lead = new LeadFilter();
					lead.setLead_lable(header.get(p));
					int child_count = hashMaps.get(header.get(p)).size();
					ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
					for (int c = 0; c < child_count; c++) {
						LeadFilterchild child = new LeadFilterchild();
						child.setLead_name(hashMaps.get(header.get(p)).get(c).getLead_name());
						child.setLead_id(hashMaps.get(header.get(p)).get(c).getLead_id());
						child.setCheckvalue(false);
						child.setLead_head(hashMaps.get(header.get(p)).get(c).getLead_head());
						leadFilterchildren.add(child);
					}
					lead.setLeadFilterchildren(leadFilterchildren);
					di.add(lead);
				}
				Sessiondata.getInstance().setLeadFiltersSession_ALL(di);
			}
			else if (Sessiondata.getInstance().getFilter_apply_session_ALL().size()==0){
				if (checkInternetConenction()) {
					header = new ArrayList<>();
					hashMaps = new HashMap<>();
					new AsyncFilter().execute();
				} else {
					Toast.makeText(AllFilter.this, "No Internet Connection", Toast.LENGTH_LONG).show();
				}
			}
			Showdata();
			Toast.makeText(AllFilter.this,"Clear all filter items!",Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the current selection and closes the screen. If any child is checked, every group with
	 * its current check states is copied into the session so that reopening shows them. Otherwise
	 * the session's group list is cleared, and the applied list is empty as well, so the next
	 * onCreate refetches. With no groups loaded, nothing is saved and the screen stays open.
	 */
	private void filterapply() {
		int groupcount =header.size();
		filter_array = new ArrayList<LeadFilterchild>();
		if (groupcount!=0) {
			for (int p=0;p<groupcount;p++){
				int child_count=hashMaps.get(header.get(p)).size();
				for (int c=0;c<child_count;c++){
					if (hashMaps.get(header.get(p)).get(c).getCheckvalue()){
						LeadFilterchild child;
						child = new LeadFilterchild();
						child.setLead_head(hashMaps.get(header.get(p)).get(c).getLead_head());
						child.setLead_name(hashMaps.get(header.get(p)).get(c).getLead_name());
						child.setLead_id(hashMaps.get(header.get(p)).get(c).getLead_id());
						child.setCheckvalue(hashMaps.get(header.get(p)).get(c).getCheckvalue());
						filter_array.add(child);
					}
				}
			}
			Log.d("Filter_values", "" + filter_array.size());
			if (filter_array.size()!=0){
				ArrayList<LeadFilter> leadFilters = new ArrayList<>();
				for (int i=0;i<groupcount;i++){
					LeadFilter leadFilter = new LeadFilter();
					leadFilter.setLead_lable(header.get(i));
					int child_count=hashMaps.get(header.get(i)).size();
					ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
					for (int j=0;j<child_count;j++){
						LeadFilterchild leadFilterchild = new LeadFilterchild();
						leadFilterchild.setLead_name(hashMaps.get(header.get(i)).get(j).getLead_name());
						leadFilterchild.setLead_id(hashMaps.get(header.get(i)).get(j).getLead_id());
						leadFilterchild.setCheckvalue(hashMaps.get(header.get(i)).get(j).getCheckvalue());
						leadFilterchild.setLead_head(hashMaps.get(header.get(i)).get(j).getLead_head());
						leadFilterchildren.add(leadFilterchild);
					}
					leadFilter.setLeadFilterchildren(leadFilterchildren);
					leadFilters.add(leadFilter);
				}
				Sessiondata.getInstance().setLeadFiltersSession_ALL(leadFilters);
			}
			else {
				// clear() empties the list object that the session returns instead of storing a
				// new one.
				Sessiondata.getInstance().getLeadFiltersSession_ALL().clear();
			}
			Sessiondata.getInstance().setFilter_apply_session_ALL(filter_array);
			// The "yes" flag is set even when the applied list is empty.
			Sessiondata.getInstance().setFilter_apply_value_ALL("yes");
			finish();
		}
	}private class ExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * The adapter reads through the header list and child map it was given, while changemethod
		 * writes to the activity's hashMaps. A tap therefore shows on screen only when both are
		 * the same map, which holds when the adapter was built from the current fields.
		 */
		private Context _context;
		private List<String> header;
		String id,type;
		private HashMap<String, List<LeadFilterchild>> child;

		public ExpandableAdapter(Context context, List<String> header,
		                         HashMap<String, List<LeadFilterchild>> child) {
			this._context = context;
			this.header = header;
			this.child = child;
		}

		@Override
		public int getGroupCount() {
			return this.header.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if the group's label is not a key in the map, since size is called on the
			// lookup result.
			return this.child.get(this.header.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.header.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			return this.child.get(this.header.get(groupPosition))
					.get(childPosititon);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, and hasStableIds returns false to match, because the lists
			// are rebuilt on every change.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Inflates a fresh row on every call, ignoring convertView. The arrow points down when the
		 * group is expanded and left otherwise, and a group with no children always shows left.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
		                         ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.filter_head_child, parent, false);
			TextView txt_name=(TextView)convertView.findViewById(R.id.lead_head);
			ImageView img_Down=(ImageView) convertView.findViewById(R.id.img_down_ozone);
			txt_name.setText(header.get(groupPosition));
			if (isExpanded){
				img_Down.setImageResource(R.drawable.down_arrow);
			}
			else {
				img_Down.setImageResource(R.drawable.left_arrow);
			}
			if (child.get(header.get(groupPosition)).size()==0) {
				img_Down.setImageResource(R.drawable.left_arrow);
			}
			return convertView;
		}

		/**
		 * A checked child shows the tick and blue text. An unchecked child hides the tick with
		 * INVISIBLE, so the row keeps its layout. The text, the checkbox area and the whole row
		 * all toggle the same child.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
		                         boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.filterview_child_row, parent, false);
			TextView lead_cild=(TextView)convertView.findViewById(R.id.txt_product);
			ImageView img_addproduct=(ImageView)convertView.findViewById(R.id.img_tick);
			LinearLayout layout_child=(LinearLayout)convertView.findViewById(R.id.layout_child);
			LinearLayout layout_check=(LinearLayout)convertView.findViewById(R.id.layout_checkbox);
			lead_cild.setText(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
			if (child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()){
				img_addproduct.setVisibility(View.VISIBLE);
				lead_cild.setTextColor(getResources().getColor(R.color.app_blue));
			}
			else {
				img_addproduct.setVisibility(View.INVISIBLE);
				lead_cild.setTextColor(getResources().getColor(R.color.text_black));
			}
			lead_cild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changemethod(groupPosition, childPosition);
				}
			});
			layout_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changemethod(groupPosition, childPosition);
				}
			});
			layout_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changemethod(groupPosition, childPosition);
				}
			});
			return convertView;
		}

		/**
		 * Toggles one child and unchecks the rest of its group. It builds a new list with every
		 * child unchecked, replaces the tapped position with a copy holding the opposite of its
		 * old check value, and stores the list in hashMaps under the group label. Example: A
		 * checked, B and C not; tapping B turns A off and B on, and tapping B again leaves all
		 * three off.
		 */
		private void changemethod(int groupPosition, int childPosition) {
			if (child.get(header.get(groupPosition)).get(childPosition).getCheckvalue()){
				int count=child.get(header.get(groupPosition)).size();
				ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
				for (int i=0;i<count;i++){
					LeadFilterchild child_value=new LeadFilterchild();
					child_value.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
					child_value.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
					child_value.setCheckvalue(false);
					child_value.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
					leadFilterchildren.add(child_value);
				}
				LeadFilterchild leadFilterchild = new LeadFilterchild();
				leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
				leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
				leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
				leadFilterchild.setCheckvalue(false);
				leadFilterchildren.set(childPosition,leadFilterchild);
				hashMaps.put(header.get(groupPosition),leadFilterchildren);
				// Both calls redraw the list; expandableAdapter is whichever adapter the activity
				// bound last.
				this.notifyDataSetChanged();
				expandableAdapter.notifyDataSetChanged();
			}
			else {
				int count=child.get(header.get(groupPosition)).size();
				ArrayList<LeadFilterchild> leadFilterchildren = new ArrayList<>();
				for (int i=0;i<count;i++){
					LeadFilterchild child_value=new LeadFilterchild();
					child_value.setLead_name(child.get(header.get(groupPosition)).get(i).getLead_name());
					child_value.setLead_id(child.get(header.get(groupPosition)).get(i).getLead_id());
					child_value.setCheckvalue(false);
					child_value.setLead_head(child.get(header.get(groupPosition)).get(i).getLead_head());
					leadFilterchildren.add(child_value);
				}
				LeadFilterchild leadFilterchild = new LeadFilterchild();
				leadFilterchild.setLead_name(child.get(header.get(groupPosition)).get(childPosition).getLead_name());
				leadFilterchild.setLead_id(child.get(header.get(groupPosition)).get(childPosition).getLead_id());
				leadFilterchild.setLead_head(child.get(header.get(groupPosition)).get(childPosition).getLead_head());
				leadFilterchild.setCheckvalue(true);
				leadFilterchildren.set(childPosition,leadFilterchild);
				hashMaps.put(header.get(groupPosition),leadFilterchildren);
				this.notifyDataSetChanged();
				expandableAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report as selectable, though taps are handled by the row listeners in
			// getChildView.
			return true;
		}

	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed starts finishing, but the code after it still runs. It repeats the
		// Up button rule: leaving with nothing checked saves an empty selection through
		// filterapply.
		super.onBackPressed();
		int groupcount =header.size();
		filter_array=new ArrayList<LeadFilterchild>();
		if (groupcount!=0) {
			for (int p=0;p<groupcount;p++){
				int child_count=hashMaps.get(header.get(p)).size();
				for (int c=0;c<child_count;c++){
					if (hashMaps.get(header.get(p)).get(c).getCheckvalue()){
						LeadFilterchild child;
						child = new LeadFilterchild();
						child.setLead_head(hashMaps.get(header.get(p)).get(c).getLead_head());
						child.setLead_name(hashMaps.get(header.get(p)).get(c).getLead_name());
						child.setLead_id(hashMaps.get(header.get(p)).get(c).getLead_id());
						child.setCheckvalue(hashMaps.get(header.get(p)).get(c).getCheckvalue());
						filter_array.add(child);
					}
				}
			}
			if (filter_array.size()==0){
				filterapply();
			}
			Log.d("Filter_values",""+filter_array.size());
		}
		finish();
	}
}
