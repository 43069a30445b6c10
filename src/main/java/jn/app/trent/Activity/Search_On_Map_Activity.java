/*
 * Lets the user pick a point by panning a Google map, and names the place under the screen centre
 * by reverse geocoding it. Once the map is ready, the flow runs from the permission check through
 * a location-settings check to centring the camera on the last stored position. After that, every
 * camera move triggers a background geocode of the new centre. That geocode writes the shared
 * fields latitude, longitude, sublocality, area and locality, which the proceed button reads
 * later. Proceed either hands the point and the typed building, floor and flat numbers back to the
 * calling screen as a result, or saves them as the delivery location in shared preferences and
 * restarts the dashboard.
 */
package jn.app.trent.Activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import jn.app.trent.Fragment.SupportFragment;
import jn.app.trent.R;
import jn.app.trent.Service.LocationUpdateService;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.Pref;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

/*========================================================
-This screen is made to get location from map and perform
-map functionalities like zoom in/out and location change
-after you move map finger.Also get location address,
-latitude and longitude at center point of device screen.
-Another scenario is that this screen can open two times.
-One is to set delivery location and other is for selecting
-address and lat long to show in dashboard screen.
=========================================================*/
public class Search_On_Map_Activity extends AppCompatActivity implements OnMapReadyCallback {
    public String TAG = "Search_Map";
    private GoogleMap mMap;
    private Geocoder geocoder;
    /**
     * Holds the latest reverse-geocoding answer; each camera move replaces it, and only its first
     * entry is ever read.
     */
    private List<Address> addresses;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request codes that route the settings dialog to onActivityResult and the permission prompt
     * to onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 1000;
    private static final int REQUEST_ALL_PERMISSION = 2000;
    private LinearLayout animate_layout;
    private SupportFragment mapFragment;
    private ImageView my_location,min_max;
    private MyTextView location_text,proceed;
    private MyEditText building_no_edit,floor_no_edit,flat_no_edit;

    /**
     * The point currently picked on the map. A 0.0 in either coordinate means "no stored position"
     * in show_my_current_location, and proceed sends or saves whatever values are here when it is
     * tapped.
     */
    private double latitude = 0.0,longitude = 0.0;
    /**
     * count is 0 while the bottom panel is shown and 1 while it is slid away; animation_duration
     * is in milliseconds.
     */
    private int count = 0,animation_duration = 1000;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * from_where chooses the proceed branch, and the three place names, filled by the geocoder,
     * choose the short label. They start empty, so the fallbacks apply before any lookup has
     * finished.
     */
    private String from_where = "",locality = "",area = "",sublocality = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_on_map);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        preferences = AppUtils.get_shared_preferences(Search_On_Map_Activity.this);
        editor = preferences.edit();

        // The caller's extra is read only when extras exist; with none, from_where stays empty and
        // proceed takes the delivery branch.
        if (getIntent().getExtras() != null){
            from_where = getIntent().getStringExtra(Constants.FROM_WHERE);
        }

        // Initialises the maps library before the fragment and CameraUpdateFactory are used.
        MapsInitializer.initialize(this);
        initialize();
        onclick();
    }

    /**
     * Views must be bound here before onclick attaches listeners to them; setup_map at the end
     * starts the asynchronous map load.
     */
    public void initialize() {
        location_text = (MyTextView) findViewById(R.id.location_text);
        my_location = (ImageView) findViewById(R.id.my_location);
        min_max = (ImageView) findViewById(R.id.min_max);
        animate_layout = (LinearLayout) findViewById(R.id.animate_layout);
        proceed = (MyTextView) findViewById(R.id.proceed);
        building_no_edit = (MyEditText) findViewById(R.id.building_no_edit);
        floor_no_edit = (MyEditText) findViewById(R.id.floor_no_edit);
        flat_no_edit = (MyEditText) findViewById(R.id.flat_no_edit);
        /*==============setup map here==========================*/
        setup_map();
    }

    public void onclick() {

        my_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_my_current_location();
            }
        });

        min_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*==================slide the bottom panel and map buttons down or back up=============*/
                if (count == 0) {
                    count = 1;
                    // Hides the panel by moving it down its own height plus 10 px, so it fully
                    // clears the bottom edge, while the two buttons move down exactly its height
                    // and rest near the bottom. With a 300 px panel, the panel ends at 310 and the
                    // buttons at 300. Heights are read at tap time, so the slide always uses the
                    // panel's current size.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(animate_layout, "translationY", 0, animate_layout.getHeight()+10);
                    animation.setDuration(animation_duration);
                    animation.start();

                    ObjectAnimator animation1 = ObjectAnimator.ofFloat(my_location, "translationY", 0, animate_layout.getHeight());
                    animation1.setDuration(animation_duration);
                    animation1.start();

                    ObjectAnimator animation2 = ObjectAnimator.ofFloat(min_max, "translationY", 0, animate_layout.getHeight());
                    animation2.setDuration(animation_duration);
                    animation2.start();
                } else {
                    count = 0;
                    // Reverse slide: each view animates from the panel's height back to its own
                    // place at zero.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(animate_layout, "translationY", animate_layout.getHeight(), 0);
                    animation.setDuration(animation_duration);
                    animation.start();
                    ObjectAnimator animation1 = ObjectAnimator.ofFloat(my_location, "translationY", animate_layout.getHeight(), 0);
                    animation1.setDuration(animation_duration);
                    animation1.start();

                    ObjectAnimator animation2 = ObjectAnimator.ofFloat(min_max, "translationY", animate_layout.getHeight(), 0);
                    animation2.setDuration(animation_duration);
                    animation2.start();
                }
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read at the moment of the tap; empty fields are passed on or stored
                // as empty strings.
                String building_no = building_no_edit.getText().toString();
                String floor_no = floor_no_edit.getText().toString();
                String flat_no = flat_no_edit.getText().toString();

                /*=========return the selected location to the calling screen=======*/
                if (from_where.matches(Constants.SELECT_FROM_MAP_POPUP)){

                    // The launching intent is reused as the result, so the caller gets its own
                    // original extras back alongside the new ones. Coordinates travel as decimal
                    // strings; for example, 25.28 becomes "25.28".
                    Intent intent = getIntent();
                    intent.putExtra("address",location_text.getText().toString());
                    intent.putExtra("latitude",""+latitude);
                    intent.putExtra("longitude",""+longitude);
                    intent.putExtra("building_no",building_no);
                    intent.putExtra("floor_no",floor_no);
                    intent.putExtra("flat_no",flat_no);
                    setResult(RESULT_OK,intent);
                    finish();

                }else {  /*==================set location delivery address==============*/

                    // The dashboard title uses the most specific name available: sublocality
                    // first, then admin area, then locality, even when locality is itself empty.
                    String address = "";
                    if (sublocality != null && !sublocality.isEmpty()){
                        address = sublocality;
                    }else if (area != null && !area.isEmpty()){
                        address = area;
                    }else {
                        address = locality;
                    }
                    editor.putString(Pref.DASHBOARD_TITLE, address);
                    editor.putString(Pref.LATITUDE_DELIVER, "" + latitude);
                    editor.putString(Pref.LONGITUDE_DELIVER, "" + longitude);
                    editor.putString(Pref.BUILDING_DELIVER, building_no);
                    editor.putString(Pref.ADDRESS_DELIVER, location_text.getText().toString());
                    // commit writes synchronously, so the values are stored before the dashboard
                    // starts and reads them.
                    editor.commit();

                    Intent intent = new Intent(Search_On_Map_Activity.this, Dashboard_Activity.class);
                    startActivity(intent);
                    // finishAffinity closes this screen and the same-affinity screens beneath it
                    // in the task, so pressing back from the new dashboard does not return to
                    // them.
                    finishAffinity();
                }
            }
        });
    }

    /*=============initialize map here==============*/
    public void setup_map() {

        // The layout's map fragment must be a SupportFragment for this cast and setListener to
        // work; getMapAsync later calls onMapReady on this activity.
        mapFragment = (SupportFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        mapFragment.getMapAsync(this);

        // The touch hook is registered with an empty body, so map touches trigger nothing extra
        // here.
        mapFragment.setListener(new SupportFragment.OnTouchListener() {
            @Override
            public void onTouch() {

            }
        });

        /*=====initialize google apiclient here====*/
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        // The built-in locate button is hidden; the my_location image does that job by calling
        // show_my_current_location.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        /*=============check permission here=================*/
        check_permissions();

    }

    /*================permission checker here================*/
    public void check_permissions() {
        // Both location permissions must already be granted to continue; otherwise both are
        // requested. The answer arrives in onRequestPermissionsResult, which calls this method
        // again after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            start_location_checker(mGoogleApiClient);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,}, REQUEST_ALL_PERMISSION);
        }
    }

    /*===============check gps is on or not=============*/
    private void start_location_checker(GoogleApiClient mGoogleApiClient) {

        // This request only describes the accuracy the screen needs, so the settings check can
        // judge the device; no updates are requested with it here. The interval is 60 000 ms and
        // the fastest interval 5 000 ms.
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(60 * 1000)
                .setFastestInterval(1000 * 5);
        //int minutes * 60 seconds * 1000 milliseconds
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // The check runs asynchronously and answers in the callback below.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();

                // Status codes with no case here leave the map where it is.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        /*===============All location settings are satisfied. The client can initialize location===========*/
                        show_my_current_location();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        /*===========Location settings are not satisfied. But could be fixed by showing the user a dialog.========*/
                        try {
                            // Shows the system dialog that asks the user to switch location on;
                            // their choice returns to onActivityResult with
                            // REQUEST_LOCATION_SETTINGS.
                            status.startResolutionForResult(Search_On_Map_Activity.this, REQUEST_LOCATION_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        show_my_current_location();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user accepts, the update service is started and the settings check runs again.
        // When they decline, the map still centres on the stored or fallback point.
        if(requestCode == REQUEST_LOCATION_SETTINGS && resultCode == RESULT_OK){

            startService(new Intent(Search_On_Map_Activity.this, LocationUpdateService.class));
            start_location_checker(mGoogleApiClient);

        }else if(requestCode == REQUEST_LOCATION_SETTINGS){
            show_my_current_location();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_ALL_PERMISSION: {
                // Only the first result, fine location, is checked. After a grant the update
                // service starts and check_permissions runs again, now passing through to the
                // settings check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try{
                        startService(new Intent(Search_On_Map_Activity.this, LocationUpdateService.class));
                        check_permissions();
                    }catch (SecurityException ex){
                        Logs.print(TAG,"===============SecurityException==================="+ex.toString());
                    }
                } else {
                    Logs.print(TAG,"==============permission denied=====================");
                }
            }
        }
    }

    /**
     * Centres the map on the last stored position; it is reached from the settings check, the
     * settings dialog result and the my_location button.
     */
    private void show_my_current_location() {
        try {
            // The last known position comes from preferences as strings, with "0.0" as the default
            // when absent. A value that does not parse lands in the catch, and the map is not
            // moved.
            latitude = Double.parseDouble(preferences.getString(Pref.LATITUDE, "0.0"));
            longitude = Double.parseDouble(preferences.getString(Pref.LONGITUDE, "0.0"));
            Logs.print(TAG,latitude+"======current latitude and longitude is==============="+longitude);

            LatLng coordinate;
            /*=============if latitude or longitude is 0.0 ,then set location to Doha=============*/
            if (latitude == 0.0 || longitude == 0.0){
                latitude = Constants.LAT_DOHA;
                longitude = Constants.LOG_DOHA;
                coordinate = new LatLng(latitude, longitude);
                location_text.setText(getResources().getString(R.string.doha));

            }else {
                coordinate = new LatLng(latitude, longitude);
            }
            set_location_on_map(coordinate);

        } catch (Exception e) {

        }
    }

    /*==================set current location on googlemap here=================*/
    private void set_location_on_map(LatLng coordinate) {

        // setMyLocationEnabled needs both permissions. Without them they are requested, and this
        // method is not retried directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
            // Zoom level 15, animated from the current camera.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));

            // Each camera change registers a fresh map-loaded callback in place of any earlier
            // one, so the lookup for the new centre runs when the map reports that it has loaded.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(final CameraPosition cameraPosition) {

                    // A new builder is created for each camera change; it stays empty when the
                    // lookup fails.
                    final StringBuilder sb = new StringBuilder();

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                @Override
                                protected String doInBackground(Void... params) {

                                    try {
                                    // The camera target is the point under the centre of the map
                                    // view.
                                    LatLng location = cameraPosition.target;
                                    geocoder = new Geocoder(Search_On_Map_Activity.this, Locale.getDefault());
                                    // getFromLocation blocks on lookup, which is why it runs in
                                    // doInBackground. It asks for at most one result. An empty
                                    // list makes get(0) throw; the catch below then keeps the
                                    // camera centre and no place names.
                                    addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
                                    String city = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String country = addresses.get(0).getCountryName();
                                    String addr = addresses.get(0).getAddressLine(0);
                                    // The picked point becomes the geocoded address's own
                                    // coordinates, which can differ from the camera centre.
                                    latitude = addresses.get(0).getLatitude();
                                    longitude = addresses.get(0).getLongitude();

                                        // area stores the admin area, the same value as state
                                        // above.
                                        sublocality = addresses.get(0).getSubLocality();
                                        area = addresses.get(0).getAdminArea();
                                        locality = addresses.get(0).getLocality();

                                        sb.append(addr);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // With the names cleared, onPostExecute falls back to the
                                        // app name as the label.
                                        latitude = cameraPosition.target.latitude;
                                        longitude = cameraPosition.target.longitude;
                                        sublocality = area = locality = "";
                                    }
                                    // Returns the first address line, or an empty string after a
                                    // failure.
                                    return sb.toString();
                                }

                                @Override
                                protected void onPostExecute(String addr) {
                                    super.onPostExecute(addr);
                                    Logs.print(TAG, "===================address is==================" + addr);
                                    // The label is the first non-empty value of sublocality, area
                                    // and locality, or else the app name. For example, with no
                                    // sublocality but an admin area present, the admin area is
                                    // shown.
                                    if (sublocality!=null && !sublocality.isEmpty()){
                                        location_text.setText(sublocality);
                                    }else if (area!= null && !area.isEmpty()){
                                        location_text.setText(area);
                                    }else if (locality!= null && !locality.isEmpty()){
                                        location_text.setText(locality);
                                    }else {
                                        location_text.setText(getResources().getString(R.string.app_name));
                                    }
                                }
                            };
                            // The work runs off the UI thread and writes the activity fields
                            // there; onPostExecute then reads those fields on the UI thread.
                            task.execute();
                        }
                    });
                }
            });

        }else {

            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,}, REQUEST_ALL_PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the client only if it is connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so a caller waiting for a result receives RESULT_CANCELED.
        super.onBackPressed();

    }
}
