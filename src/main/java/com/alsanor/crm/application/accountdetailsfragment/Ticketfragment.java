/*
 * Shows the tickets of the account held in Sessiondata as a list inside a fragment. When the view
 * is created and a network connection exists, AsyncOpenTicket posts the session token and account
 * id to the ticket list service on a background thread. Back on the main thread it parses the JSON
 * reply into TicketObject rows, hands them to a fresh CustomAdapter and resizes the list so every
 * row is visible. The call_asyntask flag is false while a request runs, and several Sessiondata
 * values are reset whenever a request finishes. Empty, failed or timed-out replies end as a toast.
 */
package com.alsanor.crm.application.accountdetailsfragment;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.object.TicketObject;
import com.alsanor.crm.application.others.NonScrollListView;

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

public class Ticketfragment extends Fragment {
	ProgressBar mprogressBar;
	NonScrollListView po_list;
	/**
	 * False from onPreExecute until onPostExecute; onCreateView starts a request only while it is
	 * true.
	 */
	Boolean call_asyntask = true;
	TextView empty_msg;
	ArrayList<String> array_product;
	NestedScrollView list_layout;
	LinearLayout nolist_layout;
	/**
	 * Rows parsed from the reply; onPostExecute appends to whatever list this field holds at that
	 * moment, which is the one created in onCreateView just after the task is started.
	 */
	ArrayList<TicketObject> openticket_array = new ArrayList<TicketObject>();
	private CustomAdapter adapter;
	/**
	 * Written by doInBackground on the background thread and read in onPostExecute; an empty
	 * string marks every kind of failure.
	 */
	String responseServer,responseServer_pipeline;
	String statusmsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_ticket_child, container, false);
		empty_msg = (TextView)view.findViewById(R.id.empty_msg);
		empty_msg.setVisibility(View.GONE);
		po_list = (NonScrollListView)view.findViewById(R.id.po_list);
		mprogressBar = (ProgressBar)view.findViewById(R.id.progress_bar_id);
		nolist_layout = (LinearLayout)view.findViewById(R.id.nolist_layout);
		list_layout = (NestedScrollView)view.findViewById(R.id.list_layout);
		// Without an active connection no request is made and the list stays empty apart from the
		// toast.
		if (checkInternetConenction()) {
			if (call_asyntask) {
				openticket_array = new ArrayList<TicketObject>();
				new AsyncOpenTicket().execute();
			}
		} else {
			Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}
		// Replaces the list again after the task was started; doInBackground never touches the
		// list, so the parsed rows land in this one, shown empty until onPostExecute installs a
		// new adapter.
		openticket_array = new ArrayList<TicketObject>();
		adapter = new CustomAdapter(getActivity().
				getApplicationContext(), openticket_array);
		po_list.setAdapter(adapter);
		// With no rows yet this sets the list height to 0.
		justifyListViewHeightBasedOnChildren(po_list);


		return view;
	}
	/**
	 * True only when an active network exists and reports itself connected; it does not check
	 * whether the server answers.
	 */
	private boolean checkInternetConenction() {
		// get Connectivity Manager object to check connection
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			// if no network is available networkInfo will be null
			return false;
		}
	}
	/**
	 * Builds a form-encoded body: each key and value URL-encoded as UTF-8, joined by '=' and
	 * separated by '&'. HashMap has no fixed order, so {type=company, id=7} can come out as
	 * type=company&id=7 or id=7&type=company. A space becomes '+', and a null key or value makes
	 * URLEncoder throw, which the caller's catch turns into an empty response.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (Map.Entry<String, String> entry : params.entrySet()){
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
	// Get open ticket web service integration
	public class AsyncOpenTicket extends AsyncTask<Void, Void, String> {
		HttpResponse response;

		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the main thread inside execute(), so the flag is already false
			// when onCreateView returns.
			call_asyntask = false;
			// The spinner appears only if the shared Sessiondata dialog flag is true; the flag is
			// cleared here and set back to true in onPostExecute.
			if(Sessiondata.getInstance().getDialogsession()) {
				mprogressBar.setVisibility(View.VISIBLE);
				Sessiondata.getInstance().setDialogsession(false);
			}
		}
		@Override
		protected String doInBackground(Void... arg0) {
			// Form fields: session token, the fixed type "company" and the account id from
			// Sessiondata.
			HashMap<String, String>	params = new HashMap<String, String>();
			params.put("tokenId", Sessiondata.getInstance().getUser_token());
			params.put("type", "company");
			params.put("id", Sessiondata.getInstance().getAccount_details_id());
			String st;
			try {
				URL url = new URL("https://crm-backend.example/appCRM/Rest/ticketsList");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 15 seconds each to connect and to wait for data; expiry lands in the timeout
				// catches below with an empty response.
				conn.setReadTimeout(15000); /*milliseconds*/
				conn.setConnectTimeout(15000); /*milliseconds*/
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(params));
				writer.flush();
				writer.close();
				os.close();
				// Any status other than 200 yields an empty string, so the body of an error reply
				// is never read.
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					responseServer = "";
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// Only the last line read is kept, so the reply must arrive as single-line
					// JSON; an empty body stays "".
					while((st = reader.readLine()) != null)
					{
						responseServer = st;
					}
				} else {
					responseServer = "";
				}


			} catch (SocketTimeoutException e) {
				responseServer = "";
			} catch (ConnectTimeoutException e) {
				responseServer = "";
			} catch(Exception e){
				e.printStackTrace();
				responseServer = "";
			}
			return responseServer;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Re-arms the flag so a later onCreateView can start a new request.
			call_asyntask = true;
			mprogressBar.setVisibility(View.GONE);
			Sessiondata.getInstance().setDialogsession(true);
			// These Sessiondata resets happen whatever the outcome, even when the fragment is
			// already detached.
			Sessiondata.getInstance().setFilter_apply_value("no");
			Sessiondata.getInstance().setTicketopenlist_session(null);
			Sessiondata.getInstance().setLead_search_recent_variant("Yes");
			// Stops if the fragment has lost its activity, since the toasts and adapter below need
			// it.
			if (getActivity() == null) {
				return;
			}
			// responseServer holds the same value as result here.
			if (responseServer.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
			} else {
				Log.d("Lead", "" + responseServer.toString());
				String jsontext=responseServer;
				try{
					JSONObject jsonObject=new JSONObject(jsontext);
					// getString throws JSONException when a key is absent, which skips the rest of
					// parsing; this reply carries its code under status_code.
					String status=jsonObject.getString("status");
					String statuscode=jsonObject.getString("status_code");
					statusmsg=jsonObject.getString("statusMessage");
					Log.d("status",""+status.toString());
					Log.d("statuscode",""+statuscode.toString());
					Log.d("statusmsg",""+statusmsg.toString());

					// Only a status_code of "200" (any case) fills the list; any other code shows
					// statusMessage as a toast.
					if (statuscode.equalsIgnoreCase("200")) {

						JSONArray jsonArray = jsonObject.getJSONArray("tickets");
						int arraylength = jsonArray.length();
						// An empty tickets array shows statusMessage in the empty-state views; a
						// non-empty one hides them.
						if(arraylength == 0){
							empty_msg.setVisibility(View.VISIBLE);
							empty_msg.setText(statusmsg);
							nolist_layout.setVisibility(View.VISIBLE);
						}
						else{
							empty_msg.setVisibility(View.GONE);
							nolist_layout.setVisibility(View.GONE);
						}

						// A missing field in any entry ends the loop through JSONException, and
						// the adapter below is then not rebuilt.
						for (int i = 0; i< jsonArray.length(); i++){
							TicketObject leadObject = new TicketObject();
							JSONObject embedJsonObject = jsonArray.getJSONObject(i);
							/*Parsing tickets*/
							String ticket_no_res=embedJsonObject.getString("ticket_no");
							String title_res=embedJsonObject.getString("ticket_title");
							String name_res=embedJsonObject.getString("name");
							String id_res=embedJsonObject.getString("id");
							String createdate_res=embedJsonObject.getString("createdate");
							String status_res=embedJsonObject.getString("status");
							String company_res=embedJsonObject.getString("company_name");
							String open_res=embedJsonObject.getString("open");
							/*setting values*/

							leadObject.setTicket_no(ticket_no_res);
							leadObject.setTicket_title(title_res);
							leadObject.setTicket_name(name_res);
							leadObject.setTicket_id(id_res);
							leadObject.setTicket_createdate(createdate_res);
							leadObject.setTicket_status(status_res);
							leadObject.setTicket_companyname(company_res);
							leadObject.setTicket_open(open_res);
							openticket_array.add(leadObject);

						}
						// A new adapter over the filled list, then the height pass so the
						// non-scrolling list shows every row inside the NestedScrollView.
						adapter = new CustomAdapter(getActivity().
								getApplicationContext(), openticket_array);
						po_list.setAdapter(adapter);
						justifyListViewHeightBasedOnChildren(po_list);

					}

					else{
						Toast.makeText(getActivity(), statusmsg, Toast.LENGTH_LONG).show();
					}
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}

		}
	}
// Row holder and adapter for the ticket list
	private class ViewHolder {
		LinearLayout layout_row;
		TextView txt_ticketname,txt_companyname,txt_name,txt_ticket,txt_status,txt_days;
	}

	/**
	 * Binds TicketObject rows to ticket_list_child_row views, keeping each row's ViewHolder as its
	 * tag so findViewById runs only when a row is first inflated.
	 */
	public class CustomAdapter extends BaseAdapter {
		int[] imageId;
		Context context;
		ArrayList<TicketObject> result;
		private LayoutInflater inflater = null;
		private int[] PHOTO_TEXT_BACKGROUND_COLORS;
		private int CONTACT_PHOTO_IMAGE_SIZE;


		/**
		 * Keeps a reference to the caller's list, so rows added to it later are counted by
		 * getCount; also reads a pixel size and a colour array from resources.
		 */
		public CustomAdapter(Context applicationContext, ArrayList<TicketObject> list) {
			this.result = list;
			this.context = applicationContext;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(
					R.dimen.list_item__contact_imageview_size);

			PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(
					R.array.contacts_text_background_colors);
		}

		public CustomAdapter() {
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the TicketObject at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;

			// A null convertView means no recycled row is available, so one is inflated and its
			// holder attached.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ticket_list_child_row,
						parent, false);
				holder = new ViewHolder();
				holder.txt_companyname = (TextView) convertView
						.findViewById(R.id.txt_companyname);
				holder.txt_ticketname = (TextView) convertView
						.findViewById(R.id.txt_ticketname);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.txt_ticket = (TextView) convertView
						.findViewById(R.id.txt_ticket);
				holder.txt_status = (TextView) convertView
						.findViewById(R.id.txt_status);
				holder.txt_days = (TextView) convertView
						.findViewById(R.id.txt_days);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is set on each call because a recycled row still shows the previous
			// ticket's text.
			holder.txt_ticketname.setText(result.get(position).getTicket_title());
			holder.txt_companyname.setText(result.get(position).getTicket_companyname());
			holder.txt_name.setText(result.get(position).getTicket_name());
			holder.txt_ticket.setText(result.get(position).getTicket_no());
			holder.txt_status.setText(result.get(position).getTicket_status());
			holder.txt_days.setText(result.get(position).getTicket_open());
			return convertView;
		}
	}
	// size the list view so all rows are shown
	public void justifyListViewHeightBasedOnChildren (ListView listView) {

		ListAdapter adapter = listView.getAdapter();

		if (adapter == null) {
			// pre-condition
			return;
		}

		// Sums each row's natural height, then adds one divider between each pair of rows.
		// Example: 3 rows of 120 px with a 2 px divider give 360 + 2*2 = 364 px.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height;
			// every row is built once here, so cost grows with the row count.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps an empty list at height 0 instead of minus one divider.
		int set_Height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		params.height = set_Height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}


}
