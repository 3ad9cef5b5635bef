/*
 * Shows the signed-in user's team on a Google map, one coloured, labelled marker per user, with a
 * button that opens a list for showing everyone or a single user. When the view is created,
 * AsyngetLocation posts the session token to the user-location endpoint, parses the returned users
 * into array_user and their titles into arraylist, and GetAllLocation draws them once both the
 * data and the map are ready. If the server returns no users, the device's own position is posted
 * instead through Asynclocation. The menu's load item posts the device position through
 * Asynclocation1 and refetches with refers_location, which clears the map before redrawing. The
 * shared call_asyntask flag keeps a second fetch from starting while one is running.
 */
package com.alsanor.crm.application.map;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.location.LocationTrack;
import com.alsanor.crm.application.location.SensorRestarterBroadcastReceiver;
import com.alsanor.crm.application.object.UserLoaction;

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
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreateView hands the map to
 * onMapReady once it is ready.
 */
public class AllLocation extends Fragment implements OnMapReadyCallback {

    /**
     * The MapView has no lifecycle of its own; each fragment callback below forwards to it, and
     * the map does not draw or release resources without these calls.
     */
    MapView mMapView;
    /**
     * Labels for the picker dialog: "All" at index 0, then one title per user, so dialog position
     * p matches array_user index p - 1.
     */
    ArrayList<String> arraylist;
    /**
     * Null until onMapReady runs; every drawing path checks it or runs after data has arrived,
     * except filter.
     */
    private GoogleMap googleMaps;
    FloatingActionButton fab;
    Dialog Dialog;
    ProgressBar mprogressBar;
    /**
     * Last line returned by the updateUserLocation posts; it is never read for display.
     */
    String responseServer_location;

    ArrayList<String> worldpopulationlist;
    /**
     * Users parsed from the latest successful fetch; replaced with a new list, not cleared, on
     * each 200 response.
     */
    ArrayList<UserLoaction> array_user;
    LayoutInflater layoutInflater;
    String responseServer;
    /**
     * True when no fetch task is running; AsyngetLocation and refers_location set it false in
     * onPreExecute and back to true in onPostExecute.
     */
    Boolean call_asyntask = true;
    private MenuItem menuItem;
    /**
     * Marker colours from R.array.androidcolors, picked by user index, with a random pick for
     * indexes above 19.
     */
    int[] androidColors;
    int[] roation;
    Context context;
    /**
     * Preferences file "loginPrefs_status", read here only for its "token" entry.
     */
    SharedPreferences loginstatus;
    SharedPreferences.Editor loginstatus_editor;
    private SensorRestarterBroadcastReceiver alarm;
    /**
     * Empty string means no token was stored; both position-posting paths skip the post in that
     * case.
     */
    String user_token = "";
    LocationTrack locationTrack;
    /**
     * Device position captured from LocationTrack just before a post task starts; the task reads
     * these fields on its background thread.
     */
    double longitude;
    double latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the load item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        View layoutview1 = inflater.inflate(R.layout.mapfragment, container, false);
        // The application context outlives the activity, so it is used where no activity-bound
        // context is needed.
        context = getActivity().getApplicationContext();
        loginstatus = getActivity().getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE);
        loginstatus_editor = loginstatus.edit();
        // Read once here; AsyngetLocation reads it again before posting the device position.
        user_token = loginstatus.getString("token", "");

        mprogressBar = (ProgressBar) layoutview1.findViewById(R.id.progress_bar_id);
        fab = (FloatingActionButton) layoutview1.findViewById(R.id.fab);
        mMapView = (MapView) layoutview1.findViewById(R.id.mapView);
        // MapView.onCreate must receive the saved state and run before getMapAsync, or the map
        // cannot be restored or delivered.
        mMapView.onCreate(savedInstanceState);
        // Returns immediately; the map arrives later in onMapReady, which may come before or after
        // the fetch below completes.
        mMapView.getMapAsync(this);
        arraylist = new ArrayList<String>();
        worldpopulationlist = new ArrayList<String>();
        androidColors = getActivity().getResources().getIntArray(R.array.androidcolors);
        roation = getActivity().getResources().getIntArray(R.array.roation);
        // An empty list makes the floating button show a toast instead of the picker.
        array_user = new ArrayList<>();

        // Get User location
        if (checkInternetConenction()) {

            // Initially true, so the first fetch always starts when a network is available.
            if (call_asyntask) {
                new AsyngetLocation().execute();
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        try {
            // Initialises the maps library so that BitmapDescriptorFactory, used for marker icons,
            // works before the map is ready; a failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both fetch tasks fill array_user and arraylist together, so a non-empty
                // array_user means the dialog has at least "All" plus one title.
                if (array_user.size() != 0) {

                    Dialog = new Dialog(getActivity());
                    Dialog.setCanceledOnTouchOutside(true);
                    Dialog.setCancelable(true);
                    Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Dialog.setContentView(R.layout.map_dialog);
                    ListView list = (ListView) Dialog.findViewById(R.id.reassign_list);
                    // The adapter holds the arraylist object that exists when the dialog opens.
                    ArrayAdapter<String> ress_adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_list_item_1, arraylist);
                    list.setAdapter(ress_adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                            // An entry with this text, or any entry before the map is ready,
                            // closes the dialog without changing the map.
                            if (!arraylist.get(position).equalsIgnoreCase("Cannot find user location") && googleMaps != null) {
                                // Position 0 is the "All" entry, which redraws every user the same
                                // way GetAllLocation does.
                                if (position == 0) {

                                    if (array_user.size() != 0) {
                                        // Clears first, since every marker is added again below.
                                        googleMaps.clear();
                                        for (int i = 0; i < array_user.size(); i++) {
                                            Marker locationMarker1 = googleMaps.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(array_user.get(i).getUser_lat()), Double.parseDouble(array_user.get(i).getUser_long()))).title(array_user.get(i).getUser_title()).snippet(array_user.get(i).getUser_desc()));
                                            IconGenerator iconGenerator = new IconGenerator(getActivity());
                                            int randomColor;
                                            // Index 0 to 19 picks the colour at that index, e.g. i
                                            // = 3 gets androidColors[3]; from i = 20 on the colour
                                            // is a random entry, so it can repeat or change
                                            // between redraws.
                                            if (i > 19) {
                                                int random = new Random().nextInt(androidColors.length);
                                                randomColor = androidColors[random];
                                            } else {
                                                randomColor = androidColors[i];
                                            }
                                            Random rand = new Random();
                                            int rang_random = roation[rand.nextInt(roation.length)];

                                            // Set the color and the rotation
                                            iconGenerator.setColor(randomColor);
                                            // Both rotations are zero, so the bubble and its text
                                            // are drawn upright.
                                            iconGenerator.setRotation(0);
                                            iconGenerator.setContentRotation(0);
                                            // makeIcon renders the title into a coloured bubble
                                            // bitmap that replaces the default pin.
                                            locationMarker1.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(array_user.get(i).getUser_title())));
                                        }
                                        //move map camera
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(new LatLng(Double.parseDouble(array_user.get(0).getUser_lat()), Double.parseDouble(array_user.get(0).getUser_long())))
                                                .zoom(10).build();
                                        googleMaps.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                } else {

                                    // Any other position shows just one user: position 3, for
                                    // instance, clears the map and draws array_user.get(2), the
                                    // third title after "All".
                                    googleMaps.clear();
                                    Marker locationMarker = googleMaps.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(array_user.get(position - 1).getUser_lat()), Double.parseDouble(array_user.get(position - 1).getUser_long()))).title(array_user.get(position - 1).getUser_title()).snippet(array_user.get(position - 1).getUser_desc()));
                                    IconGenerator iconGenerator = new IconGenerator(getActivity());

                                    int randomColor;
                                    // Uses the same index rule as the "All" view, so a user with
                                    // index up to 19 keeps the colour it has there.
                                    if (position - 1 > 19) {
                                        int random = new Random().nextInt(androidColors.length);
                                        randomColor = androidColors[random];
                                    } else {
                                        randomColor = androidColors[position - 1];
                                    }

                                    Random rand = new Random();
                                    int rang_random = roation[rand.nextInt(roation.length)];
                                    // Set the color and the rotation
                                    iconGenerator.setColor(randomColor);
                                    iconGenerator.setRotation(0);
                                    iconGenerator.setContentRotation(0);

                                    locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(array_user.get(position - 1).getUser_title())));
                                    // Zoom 16 is street level, closer than the zoom 10 used for
                                    // the whole team.
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(new LatLng(Double.parseDouble(array_user.get(position - 1).getUser_lat()), Double.parseDouble(array_user.get(position - 1).getUser_long())))
                                            .zoom(16).build();
                                    googleMaps.animateCamera(CameraUpdateFactory
                                            .newCameraPosition(cameraPosition));

                                }
                            }
                            // Runs for every tap, including the skipped cases, so the dialog
                            // always closes after a selection.
                            Dialog.dismiss();
                        }
                    });

                    // Window animations must be set before show() to apply to this dialog's entry
                    // and exit.
                    Dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_slide;
                    Dialog.show();
                } else {
                    Toast.makeText(getActivity(), "Unable to find user !", Toast.LENGTH_LONG).show();
                }

            }
        });
        return layoutview1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its camera and state in the same bundle that onCreateView later
        // passes to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's resources with the fragment; after this the MapView must not be used.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // googleMaps stays null until this callback runs (never without Play services); marker code
        // skips a null map, and users fetched before it was ready are drawn at the end here.
        googleMaps = googleMap;
        // Adds the on-screen + and - buttons.
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Tapping an open info window does nothing.
        googleMaps.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker arg0) {
            }
        });
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null here makes the map keep its default window frame and fill it with
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // A fresh view is inflated each time; the map renders it to an image, so it is not
                // reused.
                View v = layoutInflater.inflate(R.layout.map_view, null);
                TextView user_name = (TextView) v.findViewById(R.id.user_name);
                TextView txt_address = (TextView) v.findViewById(R.id.txt_address);
                txt_address.setVisibility(View.VISIBLE);

                user_name.setText(marker.getTitle());
                // The snippet holds the user's description; markers added by filter have no
                // snippet, so that line is empty for them.
                txt_address.setText(marker.getSnippet());
                return v;
            }
        });
        // Draws users that arrived before the map did; if the fetch is still running, its
        // onPostExecute draws them instead, so the team is drawn once either way.
        GetAllLocation();
    }

    /**
     * Only empty text has an effect: it hides the keyboard and adds plain pins for every user; any
     * other text changes nothing.
     */
    public void filter(String charText) {

        // Lowercased with the default locale; the result is used only for its length.
        charText = charText.toLowerCase(Locale.getDefault());
        if (charText.length() == 0) {

            // getCurrentFocus returns null when no view has focus, in which case there is no
            // keyboard to hide.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (array_user.size() != 0) {
                for (int i = 0; i < array_user.size(); i++) {
                    // These markers keep the default pin and no snippet, and the map is not
                    // cleared, so they are added on top of any existing markers.
                    Marker locationMarker = googleMaps.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(array_user.get(i).getUser_lat()), Double.parseDouble(array_user.get(i).getUser_long()))).title(array_user.get(i).getUser_title()));
                    // The map shows one info window at a time, so after the loop only the last
                    // user's window stays open.
                    locationMarker.showInfoWindow();
                }
                //move map camera
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.parseDouble(array_user.get(0).getUser_lat()), Double.parseDouble(array_user.get(0).getUser_long())))
                        .zoom(2).build();

                googleMaps.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Builds a form body such as tokenId=a+b&latitude=12.5; pairs follow HashMap iteration order,
     * not insertion order, and an empty map gives "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first, so there is never a leading
            // or trailing "&".
            if (first)
                first = false;
            else
                result.append("&");

            // URLEncoder uses form encoding: a space becomes "+" and "&" or "=" inside a value are
            // escaped, so they cannot split pairs.
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Reports whether an active network is connected; it does not test that the server is
     * reachable.
     */
    private boolean checkInternetConenction() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, for example in airplane
        // mode.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            return true;

        } else {
            return false;
        }

    }

    /**
     * Draws one marker per user and centres on the first at zoom 10. It does not clear the map
     * itself, and it does nothing when the list is empty or the map is not ready yet. The options
     * menu is rebuilt afterwards.
     */
    private void GetAllLocation() {

        // Both conditions matter: it is called from onMapReady, possibly before any data, and from
        // the fetch tasks, possibly before the map exists.
        if (array_user.size() != 0 && googleMaps != null) {
            for (int i = 0; i < array_user.size(); i++) {

                Marker locationMarker = googleMaps.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(array_user.get(i).getUser_lat()), Double.parseDouble(array_user.get(i).getUser_long()))).title(array_user.get(i).getUser_title()).snippet(array_user.get(i).getUser_desc()));
                IconGenerator iconGenerator = new IconGenerator(getActivity());
                int randomColor;

                // Same colour rule as the picker dialog, so an index up to 19 keeps its colour
                // across views.
                if (i > 19) {
                    int random = new Random().nextInt(androidColors.length);
                    randomColor = androidColors[random];
                } else {
                    randomColor = androidColors[i];
                }

                Random rand = new Random();
                int rang_random = roation[rand.nextInt(roation.length)];

                // Set the color and the rotation
                iconGenerator.setColor(randomColor);
                iconGenerator.setRotation(0);
                iconGenerator.setContentRotation(0);
                locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(array_user.get(i).getUser_title())));
            }
            // Centres on array_user.get(0), the first user in the server's order.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(array_user.get(0).getUser_lat()), Double.parseDouble(array_user.get(0).getUser_long())))
                    .zoom(10).build();
            googleMaps.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
            // Marks the options menu as changed so the activity rebuilds it, calling
            // onCreateOptionsMenu again.
            getActivity().invalidateOptionsMenu();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items from R.menu.map, including the load item handled below.
        inflater.inflate(R.menu.map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The load item first posts this device's position, then refetches the team.
        if (id == R.id.load) {
            if (checkInternetConenction()) {
                // Skipping the post without a token still lets the refetch below run.
                if (!user_token.equalsIgnoreCase("")) {
                    locationTrack = new LocationTrack(getActivity());
                    longitude = locationTrack.getLongitude();
                    latitude = locationTrack.getLatitude();
                    // A position of exactly 0,0 is taken as no fix, and nothing is posted.
                    if (longitude == 0.0 && latitude == 0.0) {

                    } else {
                        // When its post finishes, Asynclocation1 starts AsyngetLocation, but only
                        // if no fetch is running at that moment.
                        new Asynclocation1().execute();
                    }
                }

                // refers_location's onPreExecute runs on execute(), so call_asyntask is false from
                // here until it finishes, and a second tap only shows the menu again.
                if (call_asyntask) {
                    menuItem = item;
                    // Replaces the menu icon with a progress spinner; refers_location's
                    // onPostExecute restores it.
                    menuItem.setActionView(R.layout.progressbar);
                    menuItem.expandActionView();
                    new refers_location().execute();
                }
            } else

            {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }

        // Returns the superclass result, so the tap is reported as not consumed here.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Refetch started from the menu load item: same request as AsyngetLocation, but it clears the
     * map before redrawing and drives the menu spinner instead of the layout progress bar.
     */
    public class refers_location extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            // Blocks further fetches from the fragment until onPostExecute resets the flag.
            call_asyntask = false;
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The token here comes from the Sessiondata singleton, not from the preferences that
            // user_token reads.
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());

            try {

                URL url = new URL("https://crm-backend.example/crm/Rest/userLocation");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 seconds; a slow server ends in the catch blocks below with
                // an empty response.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is the form-encoded token, flushed and closed before getResponseCode,
                // which sends the request.
                bufferedWriter.write(getPostDataString(hashMap));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // Any status other than 200 is treated like a network failure: an empty response.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String data = "";
                    responseServer = "";
                    // Each line overwrites the previous one, so responseServer ends up holding the
                    // last line read, which is the whole body when the server answers on one line.
                    while ((data = bufferedReader.readLine()) != null) {
                        responseServer = data;
                    }
                    bufferedReader.close();
                } else {
                    responseServer = "";
                }
                httpURLConnection.disconnect();

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
                responseServer = "";
            } catch (Exception e) {
                e.printStackTrace();
                responseServer = "";
            }

            // This also sets the shared responseServer field, which onPostExecute reads instead of
            // its argument; both hold the same value.
            return responseServer;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs before the activity check, so the spinner is removed and the flag reset even
            // when the fragment has been detached.
            menuItem.collapseActionView();
            menuItem.setActionView(null);
            call_asyntask = true;
            // getActivity() is null once the fragment is detached; Toast and drawing need an
            // activity, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            // An empty response shows whatever message Sessiondata currently holds.
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("location", "" + responseServer.toString());
                String JSON_STRING = responseServer;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(JSON_STRING);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());

                    // status_code is compared as a string; any other code leaves the map and lists
                    // unchanged.
                    if (statuscode.equalsIgnoreCase("200")) {

                        // New lists, not cleared ones, so an open picker dialog keeps the list it
                        // was built with.
                        array_user = new ArrayList<>();
                        arraylist = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("users");

                        // With no users the map is left as it was; otherwise it is cleared,
                        // because GetAllLocation only adds markers.
                        if (jsonArray.length() != 0) {
                            if (googleMaps != null) googleMaps.clear();
                            arraylist.add("All");
                        }
                        // Every field is read with getString, so a missing one throws
                        // JSONException; the catch below then leaves the users parsed so far and
                        // draws nothing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserLoaction user_info = new UserLoaction();
                            JSONObject JO = jsonArray.getJSONObject(i);
                            String description = JO.getString("description");
                            String id = JO.getString("id");
                            String lat = JO.getString("lat");
                            String lng = JO.getString("lng");
                            String title = JO.getString("title");
                            user_info.setUser_desc(description);
                            user_info.setUser_id(id);
                            user_info.setUser_lat(lat);
                            user_info.setUser_long(lng);
                            user_info.setUser_title(title);
                            arraylist.add(title);
                            array_user.add(user_info);
                        }

                        // lat and lng are parsed with Double.parseDouble while drawing, so they
                        // must be numeric strings.
                        GetAllLocation();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Initial fetch, started from onCreateView and after a menu position post; it shows the layout
     * progress bar and posts the device's own position when the server returns no users.
     */
    public class AsyngetLocation extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {
            call_asyntask = false;
            // The bar stays visible until onPostExecute, which hides it before checking whether
            // the fragment is still attached.
            mprogressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Same token source and request as refers_location.
            hashMap.put("tokenId", Sessiondata.getInstance().getUser_token());

            try {

                URL url = new URL("https://crm-backend.example/crm/Rest/userLocation");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(getPostDataString(hashMap));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String data = "";
                    responseServer = "";
                    while ((data = bufferedReader.readLine()) != null) {
                        responseServer = data;
                    }
                    bufferedReader.close();
                } else {
                    responseServer = "";
                }
                httpURLConnection.disconnect();

            } catch (SocketTimeoutException | ConnectTimeoutException e) {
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
            // Reset before the activity check, so a detached fragment does not stay blocked.
            call_asyntask = true;
            mprogressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            if (responseServer.equalsIgnoreCase("")) {

                Toast.makeText(getActivity(), Sessiondata.getInstance().getToast_msg(), Toast.LENGTH_LONG).show();
            } else {
                Log.d("location", "" + responseServer.toString());
                String JSON_STRING = responseServer;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(JSON_STRING);
                    String status = jsonObject.getString("status");
                    String statuscode = jsonObject.getString("status_code");
                    Log.d("status", "" + status.toString());
                    Log.d("statuscode", "" + statuscode.toString());


                    if (statuscode.equalsIgnoreCase("200")) {

                        array_user = new ArrayList<>();
                        arraylist = new ArrayList<>();


                        JSONArray jsonArray = jsonObject.getJSONArray("users");

                        // An empty user list leaves arraylist empty too, so the picker button
                        // shows its toast until a later fetch returns users.
                        if (jsonArray.length() == 0) {
                            // No users returned: send this device's own location
                            locationTrack = new LocationTrack(getActivity());
                            // Re-read here because the stored token can differ from the one read
                            // in onCreateView.
                            user_token = loginstatus.getString("token", "");
                            if (!user_token.equalsIgnoreCase("")) {
                                longitude = locationTrack.getLongitude();
                                latitude = locationTrack.getLatitude();
                                // As in the menu path, a position of exactly 0,0 is not posted.
                                if (longitude == 0.0 && latitude == 0.0) {

                                } else {

                                    if (checkInternetConenction()) {
                                        // The post's result is not used; the map is not refreshed
                                        // after it completes.
                                        new Asynclocation().execute();
                                    }
                                }
                            }
                        } else {
                            // "All" is added only when there are users, keeping index 0 for it and
                            // p - 1 for users.
                            arraylist.add("All");
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserLoaction user_info = new UserLoaction();
                            JSONObject JO = jsonArray.getJSONObject(i);
                            String description = JO.getString("description");
                            String id = JO.getString("id");
                            String lat = JO.getString("lat");
                            String lng = JO.getString("lng");
                            String title = JO.getString("title");
                            user_info.setUser_desc(description);
                            user_info.setUser_id(id);
                            user_info.setUser_lat(lat);
                            user_info.setUser_long(lng);
                            user_info.setUser_title(title);
                            arraylist.add(title);
                            array_user.add(user_info);

                        }
                        // With no users this call returns without drawing; with the map not yet
                        // ready, onMapReady draws them later.
                        GetAllLocation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Posts the device's position once and ignores the answer; started from AsyngetLocation when
     * the server returned no users.
     */
    public class Asynclocation extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Uses user_token and the latitude and longitude fields as they are when
            // doInBackground runs; battery_level is always sent as an empty string.
            hashMap.put("tokenId", user_token);
            // String.valueOf gives the plain decimal form, e.g. 12.5 becomes "12.5".
            hashMap.put("latitude", String.valueOf(latitude));
            hashMap.put("longitude", String.valueOf(longitude));
            hashMap.put("battery_level", "");
            // Declared before the try so that the finally block can disconnect even when the
            // request fails.
            HttpURLConnection httpURLConnection = null;
            try {

                URL url = new URL("https://crm-backend.example/crm/Rest/updateUserLocation");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(getPostDataString(hashMap));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String data = "";
                    // Keeps only the last line, like the fetch tasks.
                    while ((data = bufferedReader.readLine()) != null) {
                        responseServer_location = data;
                    }
                    bufferedReader.close();
                } else {
                    responseServer_location = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            return responseServer_location;
        }

        @Override
        protected void onPostExecute(String result) {
            // The result is not used.
            super.onPostExecute(result);
        }


    }

    /**
     * Posts the device's position from the menu load item, then asks for a fresh team fetch.
     */
    public class Asynclocation1 extends AsyncTask<Void, Void, String> {

        HttpResponse response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Same request body as Asynclocation.
            hashMap.put("tokenId", user_token);
            hashMap.put("latitude", String.valueOf(latitude));
            hashMap.put("longitude", String.valueOf(longitude));
            hashMap.put("battery_level", "");
            try {

                URL url = new URL("https://crm-backend.example/crm/Rest/updateUserLocation");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(getPostDataString(hashMap));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String data = "";
                    // Each line overwrites the previous one; the reader is left open here.
                    while ((data = bufferedReader.readLine()) != null) {
                        responseServer_location = data;
                    }
                } else {
                    responseServer_location = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseServer_location;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A detached fragment cannot start a fetch or show a toast, so nothing more happens.
            if (getActivity() == null) {
                return;
            }
            if (checkInternetConenction()) {
                // refers_location, started right after this task from the same menu tap, usually
                // still holds the flag, in which case no second fetch is started.
                if (call_asyntask) {
                    new AsyngetLocation().execute();
                }
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }


    }


}
