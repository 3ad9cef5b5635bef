/*
 * Loads the list of overdue opportunities from a REST endpoint and shows it in an expandable list
 * with a single, hidden group header, so it looks like a flat list. Two AsyncTasks send the same
 * POST form: Asyncpipelinelist for the plain or filtered list and AsyncrecentSearch for typed
 * searches. Pages of 100 rows are requested as the user scrolls to the bottom. Each page is
 * appended to oppo_pipeline_array, copied into the Sessiondata singleton, and then rebuilt into
 * adapter data by Displaylistview. The call_asyntask flag allows only one request at a time, and
 * sent_word against search_word replays text typed while a request was running.
 */
package com.alsanor.crm.application.opportunitiesfragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.LeadFilterchild;
import com.alsanor.crm.application.object.Oppo_Pipeline_object;
import com.alsanor.crm.application.opportunities.OpportunitiesDetailsPage;
import com.alsanor.crm.application.opportunities.OverdueFilter;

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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Overdue_fragment extends Fragment {
	/**
	 * Rows parsed so far. Each first-page request starts it as a new list. Later pages append to
	 * it, so its size is the number of rows loaded, and additems uses that size to work out the
	 * next offset.
	 */
	ArrayList<Oppo_Pipeline_object> oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
	/**
	 * Rebuilt by every Displaylistview call around new header and child collections, and never
	 * updated in place.
	 */
	private static ExpandableAdapter adapter;
	ArrayList<String> header_arraylist;
	TextView empty_msg;
	/**
	 * Maps each header to its rows. Displaylistview only ever fills it with the single key "" that
	 * header_arraylist holds.
	 */
	HashMap<String, List<Oppo_Pipeline_object>> hashMaps_list;
	/**
	 * Holds the last line read from the response body, or "" when the request failed, timed out or
	 * got a non-200 reply.
	 */
	String responseServer_overdue, responseServer_overdue_serach, statusmsg;
	/**
	 * Sent as the limit and end form fields. A first page uses "100" and "", and additems sets the
	 * end offset for later pages.
	 */
	String LimitValue, EndValue;
	/**
	 * Row count before the last page request. Displaylistview scrolls to it after rebuilding, and
	 * it is 0 for a first page.
	 */
	int old_end_value = 0;
	private static ExpandableListView expandableListView;
	CoordinatorLayout coordinatellayout;
	Snackbar snackbar;
	/**
	 * Copied from onScroll, because onScrollStateChanged does not receive these values and needs
	 * them to detect the bottom of the list.
	 */
	private int visibleItemCount, firstVisibleItem, totalItemCount;
	/**
	 * True while no request is running. onPreExecute sets it false and onPostExecute sets it back
	 * to true, and every starter checks it first.
	 */
	Boolean call_asyntask = true;
	/**
	 * Latest text from the search view. Tasks compare it with their own sent_word snapshot when
	 * they finish.
	 */
	String search_word = "";
	SearchView.OnQueryTextListener queryTextListener;
	ProgressBar mprogressBar;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Server's nextData value. Only "YES", ignoring case, lets additems request another page, and
	 * it starts as "YES" before any reply.
	 */
	String NextDATA = "YES";
	/**
	 * Becomes 1 after the first non-empty query. Until then, an empty query text starts no reload.
	 */
	int searchemptyvalue = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		final MenuItem filter_lead = menu.findItem(R.id.filter_lead);
		// Shows the white filter icon while the session holds any applied filter entries, and the
		// plain icon otherwise.
		if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
			filter_lead.setIcon(getResources().getDrawable(R.mipmap.filter_white));
		} else {
			filter_lead.setIcon(getResources().getDrawable(R.mipmap.filter));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_overdue, container, false);
		coordinatellayout = (CoordinatorLayout) v.findViewById(R.id.coordinatellayout);
		mprogressBar = (ProgressBar) v.findViewById(R.id.progress_bar_id);
		expandableListView = (ExpandableListView) v.findViewById(R.id.simple_expandable);
		empty_msg = (TextView) v.findViewById(R.id.empty_msg);
		empty_msg.setVisibility(View.GONE);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeToRefresh);

		// The session list is pointed at the list the field held before this call, which is empty
		// on first creation. The field is then replaced so new pages start from a fresh list.
		Sessiondata.getInstance().setOppo_overdue_objects_seesion(oppo_pipeline_array);
		oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
		header_arraylist = new ArrayList<String>();
		hashMaps_list = new HashMap<String, List<Oppo_Pipeline_object>>();

		expandableListView.setGroupIndicator(null);
		// Built over empty collections, so the list shows nothing until the first reply reaches
		// Displaylistview.
		adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
		expandableListView.setAdapter(adapter);
		justifyListViewHeightBasedOnChildren(expandableListView);
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Scroll state 0 is idle. The bottom is reached when first plus visible equals
				// total; for example, first 90 with 10 visible out of 100 calls additems.
				if (firstVisibleItem + visibleItemCount == totalItemCount && scrollState == 0) {
					additems();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Pull-to-refresh is allowed only when the first row is at the very top, so a
				// downward drag in the middle of the list scrolls it instead of refreshing.
				if (expandableListView != null && expandableListView.getChildCount() > 0) {

					// check if the first item of the list is visible
					boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					boolean enable = false;
					if (firstItemVisible == true && topOfFirstItemVisible == true) {
						enable = true;
					} else {
						enable = false;
					}
					mSwipeRefreshLayout.setEnabled(enable);
				} else {
					mSwipeRefreshLayout.setEnabled(true);
				}
				Overdue_fragment.this.firstVisibleItem = firstVisibleItem;
				Overdue_fragment.this.visibleItemCount = visibleItemCount;
				Overdue_fragment.this.totalItemCount = totalItemCount;
			}
		});

		// Implementing refresh listener
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (checkInternetConenction()) {
					// Makes onPrepareOptionsMenu run again, so the filter icon matches the
					// session's current filters.
					getActivity().invalidateOptionsMenu();
					LimitValue = "100";
					EndValue = "";
					search_word = "";
					old_end_value = 0;
					// call_asyntask is false while a request is running. A refresh during that
					// time is dropped, not queued, and its spinner is stopped here.
					if (call_asyntask) {
						// A refresh discards loaded rows. The task then rebuilds the list from the
						// first page with no search text.
						oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
						new Asyncpipelinelist().execute();
					} else {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				} else {
					Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		return v;
	}

	/**
	 * Rebuilds the adapter from the session list. Each row is copied field by field into a new
	 * list, all rows go under one "" group, and the view is scrolled back to old_end_value. An
	 * empty session list shows the server's status message instead.
	 */
	private void Displaylistview() {
		int size = Sessiondata.getInstance().getOppo_overdue_objects_seesion().size();
		header_arraylist = new ArrayList<String>();
		hashMaps_list = new HashMap<String, List<Oppo_Pipeline_object>>();
		oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
		if (size == 0) {
			empty_msg.setVisibility(View.VISIBLE);
			empty_msg.setText(statusmsg);
		} else {
			empty_msg.setVisibility(View.GONE);

		}
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				Oppo_Pipeline_object oppo_pipeobject = new Oppo_Pipeline_object();
				oppo_pipeobject.setOppo_probability(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_probability());

				oppo_pipeobject.setOppo_deal_name(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_deal_name());
				oppo_pipeobject.setOppo_name(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_name());
				oppo_pipeobject.setOppo_deal_id(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_deal_id());
				oppo_pipeobject.setOppo_deal_stage(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_deal_stage());
				oppo_pipeobject.setOppo_deal_amount(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_deal_amount());
				oppo_pipeobject.setOppo_deal_currency(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_deal_currency());
				oppo_pipeobject.setOppo_company_name(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_company_name());
				oppo_pipeobject.setOppo_deal_create_date(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_deal_create_date());
				oppo_pipeobject.setOppo_createdate(Sessiondata.getInstance().getOppo_overdue_objects_seesion().get(i).getOppo_createdate());
				oppo_pipeline_array.add(oppo_pipeobject);

			}
			// The header and the map entry are added together, which getChildrenCount depends on
			// to find a list for every header.
			if (oppo_pipeline_array.size() != 0) {
				hashMaps_list.put("", oppo_pipeline_array);
				header_arraylist.add("");
			}
		}


		adapter = new ExpandableAdapter(getActivity().getApplicationContext(), header_arraylist, hashMaps_list);
		expandableListView.setAdapter(adapter);
		justifyListViewHeightBasedOnChildren(expandableListView);
		// After a page load this keeps the user near the row where the previous page ended instead
		// of jumping to the top.
		expandableListView.setSelection(old_end_value);

	}

	/**
	 * Sets the list's height to the sum of its rows' measured heights plus dividers. Each row is
	 * measured with unspecified size, so 3 rows of 80 px with 2 px dividers give 3×80 + 2×2 = 244.
	 * It returns early when no adapter is set.
	 */
	public void justifyListViewHeightBasedOnChildren(ListView listView) {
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

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps an empty list at zero dividers instead of minus one.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public void onResume() {
		super.onResume();
		getActivity().invalidateOptionsMenu();
		// Reloads only when the session's filter-applied value equals "yes" ignoring case, so a
		// plain return to the screen keeps the current list.
		if (Sessiondata.getInstance().getFilter_apply_value_List().equalsIgnoreCase("yes")) {
			if (checkInternetConenction()) {
				old_end_value = 0;
				LimitValue = "100";
				EndValue = "";
				search_word = "";
				// If a request is still running, resuming starts nothing and the running task's
				// result is what gets shown.
				if (call_asyntask) {
					oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
					new Asyncpipelinelist().execute();
				}
			} else {
				Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Adapter over the header list and map handed to its constructor, used directly without
	 * copying. Views are inflated fresh on every call, and convertView is not reused.
	 */
	private class ExpandableAdapter extends BaseExpandableListAdapter {
		private Context _context;
		private List<String> header; // header titles
		// child data in format of header title, child title
		private HashMap<String, List<Oppo_Pipeline_object>> child;

		private int CONTACT_PHOTO_IMAGE_SIZE;
		private int[] PHOTO_TEXT_BACKGROUND_COLORS;
		String id, type;

		public ExpandableAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Oppo_Pipeline_object>> listChildData) {
			this._context = context;
			this.header = listDataHeader;
			this.child = listChildData;
			CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
			PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
		}

		@Override
		public int getGroupCount() {
			return this.header.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up the header's list in the map and would fail on a header with no entry.
			// Displaylistview always adds the two together.
			return this.child.get(this.header.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.header.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			return this.child.get(this.header.get(groupPosition)).get(childPosititon);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Positions serve as ids, which fits hasStableIds returning false, since the data is
			// replaced wholesale on each rebuild.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ExpandableListView mExpandableListView = (ExpandableListView) parent;
			// Expanding the group each time it is drawn, together with the null group indicator,
			// makes the single group look like a plain list.
			mExpandableListView.expandGroup(groupPosition);

			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.header_lead_recent, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.recent_head);
			// The group title is hidden because the only header is the empty string.
			tv.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.pipe_line_child_row, parent, false);
			TextView txt_title = (TextView) convertView.findViewById(R.id.txt_name);
			TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			TextView txt_amount = (TextView) convertView.findViewById(R.id.txt_amunt);
			TextView txt_subject = (TextView) convertView.findViewById(R.id.txt_subname);
			TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			LinearLayout layout_childrow = (LinearLayout) convertView.findViewById(R.id.layout_childrow);
			txt_title.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_name());
			txt_date.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_createdate());
			txt_amount.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_amount());
			txt_subject.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_name());
			txt_status.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_stage());
			txt_title.setText(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_name());
			// The deal id and the tab value "0" are handed to the details screen through the
			// session singleton, not through the intent's extras.
			layout_childrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sessiondata.getInstance().setOppo_details_id(child.get(header.get(groupPosition)).get(childPosition).getOppo_deal_id());
					Sessiondata.getInstance().setTab_Oppo("0");
					Intent opportunities = new Intent(getActivity().getApplicationContext(), OpportunitiesDetailsPage.class);
					startActivity(opportunities);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.leads, menu);


		final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);

		SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
		// The listener is kept in queryTextListener so that a finishing task can replay the latest
		// text through the same logic.
		searchViewAndroidActionBar.setOnQueryTextListener(queryTextListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String s) {
				// Submitting only closes the keyboard, because the search already runs on each
				// text change.
				searchViewAndroidActionBar.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				search_word = newText;
				// Clearing the text reloads the unfiltered list, but only once a non-empty query
				// has been typed before.
				if (search_word.equalsIgnoreCase("")) {
					if (searchemptyvalue != 0) {
						if (checkInternetConenction()) {

							// With a request running, nothing starts here. The running task sees
							// that search_word differs from its sent_word and replays this text
							// when it finishes.
							if (call_asyntask) {
								oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
								old_end_value = 0;
								LimitValue = "100";
								EndValue = "";
								new Asyncpipelinelist().execute();
							}
						} else {
							Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Every non-empty keystroke starts a search from the first page. Keystrokes
					// that arrive while a request is running start nothing; the running task
					// starts the search for the latest text when it ends.
					if (checkInternetConenction()) {
						searchemptyvalue = 1;
						if (call_asyntask) {
							oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
							old_end_value = 0;
							LimitValue = "100";
							EndValue = "";
							new AsyncrecentSearch().execute();
						}
					} else {
						Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}
				return true;

			}
		});
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the overdue filter screen. On return, onResume reloads if the session's filter
		// value says "yes".
		if (item.getItemId() == R.id.filter_lead) {
			Intent Filter = new Intent(getActivity().getApplicationContext(), OverdueFilter.class);
			startActivity(Filter);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every time the tab becomes visible with its view created, the first page is requested
		// again, with any search text cleared.
		if (isVisibleToUser && getView() != null) {
			if (checkInternetConenction()) {
				old_end_value = 0;
				LimitValue = "100";
				EndValue = "";
				search_word = "";
				if (call_asyntask) {
					oppo_pipeline_array = new ArrayList<Oppo_Pipeline_object>();
					new Asyncpipelinelist().execute();
				}
			} else {
				Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Requests a page of the overdue list with the current filters and search text. onPreExecute
	 * snapshots state, doInBackground posts the form off the UI thread, and onPostExecute restores
	 * the shared flags, parses the JSON, and appends rows before calling Displaylistview.
	 */
	public class Asyncpipelinelist extends AsyncTask<Void, Void, String> {
		String sent_word = "";
		@Override
		protected void onPreExecute() {
			call_asyntask = false;
			// The search text is snapshotted on the UI thread. The request then uses fixed text,
			// and onPostExecute can tell whether the user typed more in the meantime.
			sent_word = search_word;
			// The session dialog flag is cleared and the back condition is set false while the
			// request runs. onPostExecute sets both to true again.
			if (Sessiondata.getInstance().getDialogsession()) {
				Sessiondata.getInstance().setDialogsession(false);
				Sessiondata.getInstance().setBACK_Condition(false);
			}
		}

		protected String doInBackground(Void... params) {
			HashMap<String, String> params_map = new HashMap<String, String>();
			params_map.put("tokenId", Sessiondata.getInstance().getUser_token());
			params_map.put("type", "overdue");
			params_map.put("limit", LimitValue);
			params_map.put("end", EndValue);
			params_map.put("search", sent_word);
			// Each filter entry becomes another form field named by its head value. If two entries
			// share a head, the later one overwrites the earlier in the map.
			if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
				for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
					params_map.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),
							Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
				}
			}

			HttpURLConnection conn = null;
			try {

				URL url = new URL("https://crm-server.example/crm/Rest/opportunities");
				conn = (HttpURLConnection) url.openConnection();
				// Each timeout is 15 s. Either timeout ends in the catch below with an empty
				// result.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(params_map));
				writer.flush();
				writer.close();
				os.close();

				// Any status other than 200 gives "", which onPostExecute reports with the
				// session's toast message.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					// Each line overwrites the previous one, so only the last line of the body is
					// kept and parsed.
					while ((line = br.readLine()) != null) {
						responseServer_overdue = line;
					}
					br.close();
				} else {
					responseServer_overdue = "";
				}
			} catch (org.apache.http.conn.ConnectTimeoutException | SocketTimeoutException ste) {
				responseServer_overdue = "";

			} catch (Exception e) {
				e.printStackTrace();
				responseServer_overdue = "";

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return responseServer_overdue;
		}


		/**
		 * The shared flags are reset before the getActivity check. A detached fragment therefore
		 * still ends with call_asyntask true and can start requests again.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mSwipeRefreshLayout.setRefreshing(false);
			Sessiondata.getInstance().setBACK_Condition(true);
			call_asyntask = true;
			Sessiondata.getInstance().setDialogsession(true);
			// The session list is cleared here and set again only when a status 200 reply is
			// parsed.
			Sessiondata.getInstance().setOppo_overdue_objects_seesion(null);
			// "Yes" makes additems fetch later pages with Asyncpipelinelist.
			Sessiondata.getInstance().setLead_search_recent_variant("Yes");
			if (getActivity() == null) {
				return;
			}
			// A word typed while this request ran: handle it now, as if just typed.
			if (!sent_word.equals(search_word)) {
				queryTextListener.onQueryTextChange(search_word);
				return;
			}
			if (responseServer_overdue.equalsIgnoreCase("")) {

				Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			} else {
				Log.d("Lead", "" + responseServer_overdue.toString());
				String nativeSignIn1 = responseServer_overdue;
				try {
					JSONObject jsonobject = new JSONObject(nativeSignIn1);

					String status = jsonobject.getString("status");
					String statuscode = jsonobject.getString("status_code");
					statusmsg = jsonobject.getString("statusMessage");
					// getString throws JSONException when a key is missing. That skips the whole
					// update, leaving the old list on screen and the session list null.
					NextDATA = jsonobject.getString("nextData");

					Log.d("status", "" + status.toString());
					Log.d("statuscode", "" + statuscode.toString());
					Log.d("statusmsg", "" + statusmsg.toString());
					// The status code is compared as text, so only the string "200" counts as
					// success.
					if (statuscode.equalsIgnoreCase("200")) {
						JSONArray oppo_array = jsonobject.getJSONArray("opportunities");

						for (int i = 0; i < oppo_array.length(); i++) {
							Oppo_Pipeline_object oppo_pipeobject = new Oppo_Pipeline_object();
							JSONObject jsonobjectweb1 = oppo_array.getJSONObject(i);
							String probab = jsonobjectweb1.getString("probability");
							String createdate = jsonobjectweb1.getString("createdate");
							String deal_name = jsonobjectweb1.getString("deal_name");
							String name = jsonobjectweb1.getString("name");
							String deal_id = jsonobjectweb1.getString("deal_id");
							String deal_stage = jsonobjectweb1.getString("deal_stage");
							String deal_amount = jsonobjectweb1.getString("deal_amount");
							String deal_currency = jsonobjectweb1.getString("deal_currency");
							String company_name = jsonobjectweb1.getString("company_name");
							String deal_create_date = jsonobjectweb1.getString("deal_create_date");

							oppo_pipeobject.setOppo_probability(probab);
							oppo_pipeobject.setOppo_deal_name(deal_name);
							oppo_pipeobject.setOppo_name(name);
							oppo_pipeobject.setOppo_deal_id(deal_id);
							oppo_pipeobject.setOppo_deal_stage(deal_stage);
							oppo_pipeobject.setOppo_deal_amount(deal_amount);
							oppo_pipeobject.setOppo_deal_currency(deal_currency);
							oppo_pipeobject.setOppo_company_name(company_name);
							oppo_pipeobject.setOppo_deal_create_date(deal_create_date);
							oppo_pipeobject.setOppo_createdate(createdate);
							// Appends after the rows already in oppo_pipeline_array. For a first
							// page that list was just made new; for a later page it holds
							// Displaylistview's copies of the earlier pages.
							oppo_pipeline_array.add(oppo_pipeobject);

						}
						Sessiondata.getInstance().setOppo_overdue_objects_seesion(oppo_pipeline_array);
						// Displaylistview reads the session list just set and restores the scroll
						// position to old_end_value.
						Displaylistview();
					} else {
						Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Same request as Asyncpipelinelist, used for typed searches. It also shows the progress bar
	 * while the dialog flag is set, sets the empty message itself, and marks the session so
	 * additems pages with this task.
	 */
	public class AsyncrecentSearch extends AsyncTask<Void, Void, String> {

		HttpResponse response;
		String sent_word = "";

		@Override
		protected void onPreExecute() {
			call_asyntask = false;
			sent_word = search_word;
			if (Sessiondata.getInstance().getDialogsession()) {
				// The progress bar appears only when the dialog flag was set. onPostExecute hides
				// it in every case.
				mprogressBar.setVisibility(View.VISIBLE);
				Sessiondata.getInstance().setDialogsession(false);
				Sessiondata.getInstance().setBACK_Condition(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			HashMap<String, String> params_map = new HashMap<String, String>();
			params_map.put("tokenId", Sessiondata.getInstance().getUser_token());
			params_map.put("type", "overdue");
			params_map.put("limit", LimitValue);
			params_map.put("end", EndValue);
			params_map.put("search", sent_word);
			if (Sessiondata.getInstance().getFilter_apply_session_List().size() != 0) {
				for (int i = 0; i < Sessiondata.getInstance().getFilter_apply_session_List().size(); i++) {
					params_map.put(Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_head(),
							Sessiondata.getInstance().getFilter_apply_session_List().get(i).getLead_id());
				}
			}
			HttpURLConnection conn = null;
			try {

				URL url = new URL("https://crm-server.example/crm/Rest/opportunities");
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(params_map));
				writer.flush();
				writer.close();
				os.close();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = br.readLine()) != null) {
						responseServer_overdue_serach = line;
					}
					br.close();
				} else {
					responseServer_overdue_serach = "";
				}
			} catch (org.apache.http.conn.ConnectTimeoutException | SocketTimeoutException ste) {
				responseServer_overdue_serach = "";

			} catch (Exception e) {
				e.printStackTrace();
				responseServer_overdue_serach = "";

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return responseServer_overdue_serach;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			call_asyntask = true;
			mprogressBar.setVisibility(View.GONE);
			Sessiondata.getInstance().setDialogsession(true);
			Sessiondata.getInstance().setBACK_Condition(true);
			Sessiondata.getInstance().setOppo_overdue_objects_seesion(null);
			// "No" makes additems fetch later pages with AsyncrecentSearch.
			Sessiondata.getInstance().setLead_search_recent_variant("No");
			if (getActivity() == null) {
				return;
			}
			// A word typed while this request ran: handle it now, as if just typed.
			if (!sent_word.equals(search_word)) {
				queryTextListener.onQueryTextChange(search_word);
				return;
			}
			if (responseServer_overdue_serach.equalsIgnoreCase("")) {

				Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			} else {
				Log.d("Lead", "" + responseServer_overdue_serach.toString());
				String nativeSignIn1 = responseServer_overdue_serach;
				try {
					JSONObject jsonobject = new JSONObject(nativeSignIn1);

					String status = jsonobject.getString("status");
					String statuscode = jsonobject.getString("status_code");
					statusmsg = jsonobject.getString("statusMessage");
					NextDATA = jsonobject.getString("nextData");

					Log.d("status", "" + status.toString());
					Log.d("statuscode", "" + statuscode.toString());
					Log.d("statusmsg", "" + statusmsg.toString());
					if (statuscode.equalsIgnoreCase("200")) {
						JSONArray oppo_array = jsonobject.getJSONArray("opportunities");
						// A search with no matches shows the server's status message.
						// Displaylistview sets the same message again when the session list is
						// empty.
						if (oppo_array.length() == 0) {
							empty_msg.setVisibility(View.VISIBLE);
							empty_msg.setText(statusmsg);
						} else {
							empty_msg.setVisibility(View.GONE);

						}
						for (int i = 0; i < oppo_array.length(); i++) {
							Oppo_Pipeline_object oppo_pipeobject = new Oppo_Pipeline_object();
							JSONObject jsonobjectweb1 = oppo_array.getJSONObject(i);
							String probab = jsonobjectweb1.getString("probability");
							String createdate = jsonobjectweb1.getString("createdate");
							String deal_name = jsonobjectweb1.getString("deal_name");
							String name = jsonobjectweb1.getString("name");
							String deal_id = jsonobjectweb1.getString("deal_id");
							String deal_stage = jsonobjectweb1.getString("deal_stage");
							String deal_amount = jsonobjectweb1.getString("deal_amount");
							String deal_currency = jsonobjectweb1.getString("deal_currency");
							String company_name = jsonobjectweb1.getString("company_name");
							String deal_create_date = jsonobjectweb1.getString("deal_create_date");

							oppo_pipeobject.setOppo_probability(probab);
							oppo_pipeobject.setOppo_deal_name(deal_name);
							oppo_pipeobject.setOppo_name(name);
							oppo_pipeobject.setOppo_deal_id(deal_id);
							oppo_pipeobject.setOppo_deal_stage(deal_stage);
							oppo_pipeobject.setOppo_deal_amount(deal_amount);
							oppo_pipeobject.setOppo_deal_currency(deal_currency);
							oppo_pipeobject.setOppo_company_name(company_name);
							oppo_pipeobject.setOppo_deal_create_date(deal_create_date);
							oppo_pipeobject.setOppo_createdate(createdate);
							oppo_pipeline_array.add(oppo_pipeobject);

						}
						Sessiondata.getInstance().setOppo_overdue_objects_seesion(oppo_pipeline_array);
						Displaylistview();
					} else {
						Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns true only if an active network exists and reports itself connected, which says
	 * nothing about whether the server is reachable.
	 */
	private boolean checkInternetConenction() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * Builds an application/x-www-form-urlencoded body by URL-encoding each key and value in UTF-8
	 * and joining pairs with "&". The order follows HashMap iteration, so {type=overdue,
	 * limit=100} may come out in either order. A null value makes URLEncoder.encode throw, and the
	 * task then gets "".
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (Map.Entry<String, String> entry : params.entrySet()) {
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
	 * Loads the next page when the list hits bottom, using the task chosen by the session's search
	 * variant. Rows are requested only while nextData is "YES" and at least one row is loaded.
	 * Otherwise a centred snackbar shows the total row count.
	 */
	private void additems() {
		int old_value = oppo_pipeline_array.size();

		if (Sessiondata.getInstance().getLead_search_recent_variant().equalsIgnoreCase("Yes")) {
			if (NextDATA.equalsIgnoreCase("YES")) {
				if (oppo_pipeline_array.size() != 0) {

					if (checkInternetConenction()) {
						// With 100 rows loaded, old_end_value becomes 100 and the end field
						// becomes "200", with limit "100".
						old_end_value = old_value;
						old_value = old_value + 100;
						String END = "" + old_value;
						LimitValue = "100";
						EndValue = END;
						// The offsets are updated even when a request is running, but then no
						// request starts for this scroll.
						if (call_asyntask) {
							new Asyncpipelinelist().execute();
						}
					} else {
						Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// The second plus is unary, so the row count is appended as a number.
				String msg = "Total " + +oppo_pipeline_array.size() + " Opportunities";
				snackbar = Snackbar.make(coordinatellayout, msg, Snackbar.LENGTH_LONG);
				View view = snackbar.getView();
				view.setBackgroundColor(getResources().getColor(R.color.lead_colour));
				TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
				tv.setTextColor(Color.WHITE);
				// setTextAlignment exists from API 17. Older versions centre the text with gravity
				// instead.
				if (Build.VERSION.SDK_INT >= 17) {
					tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				} else {
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				snackbar.show();
			}
		} else {
			if (NextDATA.equalsIgnoreCase("YES")) {
				if (oppo_pipeline_array.size() != 0) {
					if (checkInternetConenction()) {
						old_end_value = old_value;
						old_value = old_value + 100;
						String END = "" + old_value;
						LimitValue = "100";
						EndValue = END;
						if (call_asyntask) {
							// Search pages reuse search_word, which the search view still holds,
							// so later pages match the same query.
							new AsyncrecentSearch().execute();
						}
					} else {
						Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				String msg = "Total " + +oppo_pipeline_array.size() + " oppourtunities";
				snackbar = Snackbar.make(coordinatellayout, msg, Snackbar.LENGTH_LONG);
				View view = snackbar.getView();
				view.setBackgroundColor(getResources().getColor(R.color.lead_colour));
				TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
				tv.setTextColor(Color.WHITE);
				if (Build.VERSION.SDK_INT >= 17) {
					tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				} else {
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				snackbar.show();
			}
		}

	}
}
