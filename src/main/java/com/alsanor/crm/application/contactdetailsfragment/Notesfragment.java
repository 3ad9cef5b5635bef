/*
 * Shows the notes attached to the contact whose id is held in Sessiondata, as a list inside a
 * scroll view. onCreateView builds the views around an empty list and starts Asyndetailsnotes.
 * That task posts the user token, the type "contact" and the id as a form body. On the UI thread
 * it then parses the JSON reply into LeadNotesObject items, installs a new CustomAdapter and
 * resizes the list to fit every row. The call_asyntask flag, shared by onCreateView, onResume and
 * the task, keeps a second request from starting while one is running, and tapping a row hands its
 * text to ViewNotesActivity through Sessiondata.
 */
package com.alsanor.crm.application.contactdetailsfragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.lead.ViewNotesActivity;
import com.alsanor.crm.application.object.LeadNotesObject;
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

@SuppressLint("NewApi")
public class Notesfragment extends Fragment {
	NonScrollListView po_list;
	ArrayList<String> array_product;
	private CustomAdapter adapter;
	String responseServer;
	/**
	 * True when no request is running; the task clears it in onPreExecute and sets it back in
	 * onPostExecute.
	 */
	Boolean call_asyntask = true;
	ProgressBar mprogressBar;
	LinearLayout nolist_layout;
	NestedScrollView list_layout;
	ArrayList<LeadNotesObject> leadNotesObjects;
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {

		TextView txt_time;
		TextView txt_date;
		TextView txt_user;
		TextView note_data;
		LinearLayout layout_row;
		CheckBox img_checkbox;
	
	}	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.notesfragment, container,
				false);
		po_list = (NonScrollListView)  rootView.findViewById(R.id.po_list);
		mprogressBar = (ProgressBar)  rootView.findViewById(R.id.progress_bar_id);
		nolist_layout = (LinearLayout) rootView.findViewById(R.id.nolist_layout);
		list_layout = (NestedScrollView) rootView.findViewById(R.id.list_layout);

		leadNotesObjects = new ArrayList<>();


		// The list was just created empty, so the placeholder always shows here until the request
		// fills the list.
		if (leadNotesObjects.size() == 0) {
			nolist_layout.setVisibility(rootView.VISIBLE);
			list_layout.setVisibility(rootView.GONE);
		} else {
			nolist_layout.setVisibility(rootView.GONE);
			list_layout.setVisibility(rootView.VISIBLE);
		}
		adapter = new CustomAdapter(getActivity().getApplicationContext(), leadNotesObjects);
		po_list.setAdapter(adapter);
		justifyListViewHeightBasedOnChildren(po_list);

		// onResume runs right after this on first display. execute() calls onPreExecute
		// synchronously, which clears call_asyntask, so onResume finds a request in flight and
		// does not start another.
		if(checkInternetConenction()) {
			if (call_asyntask) {
				new Asyndetailsnotes().execute();
			}
		}else {
			Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}

		return rootView;
	}
	/**
	 * Sizes the list to the full height of all its rows, so it does not scroll on its own and the
	 * enclosing scroll view scrolls everything.
	 */
	public void justifyListViewHeightBasedOnChildren (ListView listView) {

		ListAdapter adapter = listView.getAdapter();

		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// A measure spec of 0 means unspecified with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams par = listView.getLayoutParams();
		// Adds one divider between each pair of rows, for example three rows of 120 px with a 2 px
		// divider give 360 + 2 * 2 = 364 px; with no rows, max keeps the divider term at 0.
		par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(par);
		listView.requestLayout();
	}


	@Override
	public void onResume() {
		super.onResume();
		if(checkInternetConenction()) {
			if (call_asyntask) {
				new Asyndetailsnotes().execute();
			}
		}else {
			Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports only whether the device has a connected active network, not whether the server can
	 * be reached.
	 */
	private boolean checkInternetConenction() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Binds LeadNotesObject items to lead_notes_child_row views and makes each row open the full
	 * note when tapped.
	 */
	public class CustomAdapter extends BaseAdapter {

		Context context;
		int[] imageId;
		private LayoutInflater inflater = null;
		ArrayList<LeadNotesObject> result;

		public CustomAdapter() {

		}

		public CustomAdapter(Context mainActivity, ArrayList<LeadNotesObject> productobject) {
			result = productobject;
			context = mainActivity;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return result.size();
		}

		/**
		 * Returns the position itself rather than the note; getView reads from result directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder finalHolder;
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			if (view == null) {
				view = mInflater.inflate(R.layout.lead_notes_child_row, parent, false);
				holder = new ViewHolder();

				holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
				holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
				holder.txt_user = (TextView) view.findViewById(R.id.txt_user);
				holder.note_data = (TextView) view.findViewById(R.id.note_data);
				holder.layout_row = (LinearLayout) view.findViewById(R.id.layout_row);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.txt_time.setText(result.get(position).getNote_time());
			holder.txt_date.setText(result.get(position).getNote_date());
			holder.txt_user.setText(result.get(position).getNote_username());
			holder.note_data.setText(result.get(position).getNotes());


		// The click listener needs a final reference to this row's holder. The listener is
		// replaced on every bind, so a recycled row opens the note it now shows.
		finalHolder= holder;
			holder.layout_row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Sessiondata.getInstance().setViewnotescontent(finalHolder.note_data.getText().toString());
					// The intent carries no extras; the note text travels through the Sessiondata
					// singleton set just above.
					Intent call = new Intent(context, ViewNotesActivity.class);
					startActivity(call);
					Sessiondata.getInstance().setNotes_Content("content");

				}
			});

			return view;

		}

	}


	/**
	 * Fetches the contact's notes off the UI thread and rebuilds the list from the reply in
	 * onPostExecute.
	 */
	public class Asyndetailsnotes extends AsyncTask<Void, Void, String> {
		HttpResponse response;

		@Override
		protected void onPreExecute() {
			call_asyntask=false;
			mprogressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> postDataParams = new HashMap<>();

			// The token and contact id are read from the session when the task runs, not when it
			// is created.
			postDataParams.put("tokenId", Sessiondata.getInstance().getUser_token());
			postDataParams.put("type",	"contact");
			postDataParams.put("id", Sessiondata.getInstance()
					.getContact_details_id().toString());

			HttpURLConnection conn = null;
			try {

				URL url = new URL("https://crm-server.example/app/Rest/notes");

				conn = (HttpURLConnection) url
						.openConnection();
				// Both limits are 15 seconds; a timeout is caught below and ends in an empty
				// reply.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				// The body is written and closed before getResponseCode, which completes the
				// request and waits for the status.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					responseServer = "";
					// Each line overwrites the previous one, so responseServer ends up holding the
					// last line the server sent.
					while ((line = br.readLine()) != null) {
						responseServer = line;
					}
					br.close();
				} else {
					// An empty string marks every failure, whether a non-200 status, a timeout or
					// any other exception.
					responseServer = "";

				}
			}catch (SocketTimeoutException | ConnectTimeoutException e) {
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
			call_asyntask=true;
			mprogressBar.setVisibility(View.GONE);
			// If the fragment was detached while the request ran, there is no activity for toasts
			// or a new adapter, so it stops here.
			if (getActivity() == null) {
				return;
			}
			// Failures show the generic message kept in Sessiondata instead of a server message.
			if (responseServer.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), Sessiondata.getInstance()
						.getToast_msg(), Toast.LENGTH_LONG).show();
			} else {
				Log.d("Lead_save", "" + responseServer.toString());
				String content = responseServer;
				JSONObject jsonObject;
				JSONArray jsonArray;

				String status = null;
				String statuscode = null;
				String statusmsg = null;
				String note_id = null;
				String notes = null;
				String note_username = null;
				String createdate = null;
				String createddate = null;
				String createdtime = null;
				try {
					jsonObject = new JSONObject(content);
					status = jsonObject.getString("status");
					statuscode = jsonObject.getString("statusCode");
					statusmsg = jsonObject.getString("statusMessage");
					Log.d("status", "" + status.toString());
					Log.d("statuscode", "" + statuscode.toString());
					Log.d("statusmsg", "" + statusmsg.toString());

					// This is the status inside the JSON body, compared as text, so only "200"
					// fills the list.
					if (statuscode.equalsIgnoreCase("200")) {
						// A fresh list replaces the old one, so repeated refreshes from onResume
						// do not duplicate notes.
						leadNotesObjects = new ArrayList<>();
						jsonArray = jsonObject.getJSONArray("notes");

						for (int i = 0; i < jsonArray.length(); i++) {
							LeadNotesObject leadNotes;
							leadNotes = new LeadNotesObject();
							JSONObject object = jsonArray.getJSONObject(i);
							// getString throws if any key is missing, which aborts the whole parse
							// in the catch below and leaves the previous list on screen.
							note_id = object.getString("note_id");
							notes = object.getString("note");
							note_username = object.getString("user_name");
							createdate = object.getString("createdate");
							createddate = object.getString("date");
							createdtime = object.getString("time");
							leadNotes.setNote_id(note_id);
							leadNotes.setNotes(notes);
							leadNotes.setNote_username(note_username);
							leadNotes.setNote_createdate(createdate);
							leadNotes.setNote_date(createddate);
							leadNotes.setNote_time(createdtime);
							leadNotesObjects.add(leadNotes);

						}
							if (leadNotesObjects.size() == 0) {
								nolist_layout.setVisibility(View.VISIBLE);
								list_layout.setVisibility(View.GONE);
							} else {
								nolist_layout.setVisibility(View.GONE);
								list_layout.setVisibility(View.VISIBLE);
							}
							// A new adapter is built because the list object was replaced. The
							// height is recomputed because the row count may have changed.
							adapter = new CustomAdapter(getActivity().getApplicationContext(), leadNotesObjects);
							po_list.setAdapter(adapter);
							justifyListViewHeightBasedOnChildren(po_list);


					} else {

						// For a non-200 status code, the server's own message is shown, and the
						// current list stays as it was.
						Toast.makeText(getContext(), statusmsg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}


			}

		}
	}
	/**
	 * Builds an application/x-www-form-urlencoded body, URL-encoding each key and value in UTF-8
	 * and joining the pairs with "&", for example "type=contact&id=42".
	 */
	private String getPostDataString(HashMap<String, String> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		// HashMap gives no fixed iteration order, so the pairs may come out in any order, which
		// form decoding ignores.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first) {
				first = false;
			} else {
				result.append("&");
			}

			result.append(URLEncoder.encode(
					entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(),
					"UTF-8"));
		}

		return result.toString();

	}

}
