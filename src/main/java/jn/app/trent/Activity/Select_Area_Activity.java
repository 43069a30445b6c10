/*
 * Lets the user pick a delivery location, or save and reuse named addresses, storing the chosen
 * title, coordinates, building and address text in shared preferences before moving on to
 * Dashboard_Activity. On creation it connects a location client, checks location settings, then
 * permissions, and finally reverse-geocodes the stored device coordinates into the shared fields
 * sub_locality, area, locality and address. Typing in the search box queries place predictions
 * that Area_Adapter shows. Saved addresses come from a POST to user/get_user_location, are mapped
 * with Gson and shown by Home_Office_Address_Adapter. A popup form posts a new address to
 * user/add_user_location and reloads the list on success, with map-picked coordinates arriving
 * through onActivityResult.
 */
package jn.app.trent.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Office_Home_Address;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Home_Office_Address;
import jn.app.trent.Service.LocationUpdateService;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyButton;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in package-private fields that listeners, adapters and network callbacks read
 * and write directly, so the order in which those callbacks run decides which values are sent or
 * stored.
 */
public class Select_Area_Activity extends AppCompatActivity{
    ImageView left_arrow;
    AutoCompleteTextView search_areas_edit;
    LinearLayout deliver_to_location, select_from_map, add_address_layout, select_from_map_popup, search_area_layout;
    String TAG = "Select_Area";
    Geocoder geocoder;
    List<Address> addresses;
    MyButton save_btn;
    MyEditText location_name_edittxt;
    MyTextView my_current_location, select_map_address, location_name_error, current_location_error, add_home_office_address_txt;
    RecyclerView search_area_recycle, office_home_address_recycle;
    ArrayList<String> resultList_places = new ArrayList<>();
    Area_Adapter area_adapter;
    /**
     * The three request codes differ so that onActivityResult and onRequestPermissionsResult can
     * tell which flow a result belongs to.
     */
    public final int REQUEST_ALL_PERMISSION = 1000;
    public final int REQUEST_LOCATION_SETTINGS = 2000;
    public final int SELECT_FROM_MAP = 3000;
    /**
     * preferences holds user data such as USER_ID, the stored device coordinates and the deliver
     * values; in this class preferences_default supplies only ACCESS_TOKEN for request headers.
     */
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;
    LinearLayout progress_layout;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Parsed from the stored preferences; a value of 0.0 in either one makes
     * fatch_my_current_location skip reverse geocoding.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Filled by fatch_my_current_location and read by the deliver_to_location click; they stay
     * empty until a reverse geocode succeeds.
     */
    String sub_locality = "", area = "", locality = "", from_where = "", address = "";
    Home_Office_Address_Adapter home_office_address_adapter;
    ArrayList<Bean_Of_Office_Home_Address> home_office_address_list = new ArrayList<>();
    /**
     * Values sent with a new address by save_my_address, kept as strings because they go straight
     * into form parameters. The popup prefill resets the coordinates to the device location, and a
     * map pick in onActivityResult overwrites them along with the building fields.
     */
    String selected_address = "", building_no = "", floor_no="", flat_no="", latitude_selected = "0.0", longitude_selected = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_area);

        // Relaxes all StrictMode thread checks for the UI thread; the Geocoder lookups in this
        // class run synchronously from UI callbacks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        preferences = AppUtils.get_shared_preferences(this);
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(this);
        editor_default = preferences_default.edit();

        // from_where picks the exit path: the verify flow goes to a fresh Dashboard, other callers
        // get back navigation or a RESULT_OK finish.
        if (getIntent().getExtras() != null)
            from_where = getIntent().getStringExtra(Constants.FROM_WHERE);

        //made a googlapiclient
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // The settings check below receives this client, and its result callback starts the
        // permission and geocoding chain.
        mGoogleApiClient.connect();
        start_location_checker(mGoogleApiClient);

        initialize();

        onclick();

        // Both adapters are created here, before any prediction or network callback can call
        // replace_list on them.
        set_adapter();

        set_adapter_home_address();

        // With no connection the saved-address list stays empty and no error is shown.
        if(CheckInternetConnection.isConnectionAvailable(Select_Area_Activity.this)){
            get_home_office_address_list();
        }
    }

    /**
     * Asks whether device settings meet a high-accuracy request with a 60000 ms interval and a
     * 5000 ms fastest interval. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE both go straight to
     * check_permissions; RESOLUTION_REQUIRED shows the system dialog whose outcome returns to
     * onActivityResult with REQUEST_LOCATION_SETTINGS. Any other status code ends the chain with
     * no action.
     */
    private void start_location_checker(GoogleApiClient mGoogleApiClient) {
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        check_permissions();
                        break;
                    // If sending the resolution fails, the chain stops here and no permission
                    // check follows.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(Select_Area_Activity.this, REQUEST_LOCATION_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // Settings cannot be changed from here, so the flow continues with whatever
                    // location the device already stored.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        check_permissions();
                        break;
                }
            }
        });
    }

    /**
     * Reverse-geocodes only when both fine and coarse permission are held. Otherwise it asks for
     * both, and onRequestPermissionsResult calls this method again after a grant so the first
     * branch can run.
     */
    public void check_permissions() {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            fatch_my_current_location();
        } else {
            ActivityCompat.requestPermissions(Select_Area_Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ALL_PERMISSION);
        }
    }


    /**
     * Reads the stored Pref.LATITUDE and Pref.LONGITUDE strings, reverse-geocodes them to one
     * address and returns the first non-empty of sub-locality, admin area and locality, or "" if
     * none. As side effects it fills address, sub_locality, area, locality, latitude_selected and
     * longitude_selected, and disconnects the client. A missing preference makes parseDouble("")
     * throw NumberFormatException; the catch swallows it, so the result is "" and
     * latitude_selected keeps its old value.
     */
    public String fatch_my_current_location(){
        String location_name = "";
        try {
            latitude = Double.parseDouble(preferences.getString(Pref.LATITUDE, ""));
            longitude = Double.parseDouble(preferences.getString(Pref.LONGITUDE, ""));
            // Set before geocoding, so a later geocoder failure still leaves these holding the
            // device coordinates.
            latitude_selected = ""+latitude;
            longitude_selected = ""+longitude;
            Logs.print(TAG, longitude + "===================users current latitude and longitude in select area==============" + latitude);
            // A stored value of exactly 0.0 in either coordinate counts as no fix, and the method
            // returns "" without geocoding.
            if (latitude != 0.0 && longitude != 0.0) {
                geocoder = new Geocoder(Select_Area_Activity.this, Locale.getDefault());
                // An empty result makes get(0) throw, which is caught below, so address and the
                // three name fields keep their previous values.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                address = addresses.get(0).getAddressLine(0);
                sub_locality = addresses.get(0).getSubLocality();
                area = addresses.get(0).getAdminArea();
                locality = addresses.get(0).getLocality();
                // Example: sub-locality null and admin area "X" gives "X"; all three null or empty
                // gives "".
                if (sub_locality != null && !sub_locality.isEmpty()) {
                    location_name = sub_locality;
                } else if (area != null && !area.isEmpty()) {
                    location_name = area;
                } else if (locality != null && !locality.isEmpty()) {
                    location_name = locality;
                }
            }
        } catch (Exception e) {

        }
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        return location_name;
    }

    /**
     * Binds only the views of the main layout; popup views are bound each time
     * show_add_address_dialog runs.
     */
    public void initialize(){
        left_arrow = (ImageView)findViewById(R.id.left_arrow);
        search_areas_edit = (AutoCompleteTextView)findViewById(R.id.search_areas_edit);
        deliver_to_location = (LinearLayout)findViewById(R.id.deliver_to_location);
        select_from_map = (LinearLayout)findViewById(R.id.select_from_map);
        add_address_layout = (LinearLayout)findViewById(R.id.add_address_layout);
        office_home_address_recycle = (RecyclerView)findViewById(R.id.office_home_address_recycle);

        add_home_office_address_txt = (MyTextView)findViewById(R.id.add_home_office_address_txt);
        search_area_layout = (LinearLayout)findViewById(R.id.search_area_layout);
        search_area_recycle = (RecyclerView)findViewById(R.id.search_area_recycle);
        progress_layout = (LinearLayout)findViewById(R.id.progress_layout);
    }

    public void onclick(){
        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the verify flow Back opens Dashboard_Activity, and finishAffinity closes this
                // activity and those below it in the task; otherwise normal back navigation
                // applies. matches tests the whole string against Constants.FROM_VERIFY as a
                // regular expression.
                if(from_where.matches(Constants.FROM_VERIFY)) {
                    Intent intent = new Intent(Select_Area_Activity.this, Dashboard_Activity.class);
                    startActivity(intent);
                    finishAffinity();
                }else{
                    onBackPressed();
                }
            }
        });

        add_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_add_address_dialog();
            }
        });

        deliver_to_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fallback order as fatch_my_current_location, applied to the fields it
                // filled; before a successful geocode all are empty and the title becomes "".
                String location_name = "";
                if(sub_locality!= null && !sub_locality.isEmpty()){
                    location_name = sub_locality;
                }else if(area!= null && !area.isEmpty()){
                    location_name = area;
                }else if(locality!= null && !locality.isEmpty()){
                    location_name = locality;
                }
                editor.putString(Pref.DASHBOARD_TITLE, location_name);
                // Copies the raw stored strings, not the parsed doubles, falling back to "00.00"
                // when nothing was stored.
                editor.putString(Pref.LATITUDE_DELIVER, preferences.getString(Pref.LATITUDE, "00.00"));
                editor.putString(Pref.LONGITUDE_DELIVER, preferences.getString(Pref.LONGITUDE, "00.00"));
                // Clears any building left by an earlier saved-address choice, since a
                // current-location delivery has none.
                editor.putString(Pref.BUILDING_DELIVER, "");
                editor.putString(Pref.ADDRESS_DELIVER, address);
                editor.commit();

                Intent intent = new Intent(Select_Area_Activity.this, Dashboard_Activity.class);
                startActivity(intent);
                finishAffinity();
            }
        });

        select_from_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Select_Area_Activity.this, Search_On_Map_Activity.class);
                // Started without a result request, so nothing comes back to onActivityResult from
                // this path; the popup's map pick uses SELECT_FROM_MAP_POPUP instead.
                intent.putExtra(Constants.FROM_WHERE, Constants.SELECT_FROM_MAP);
                startActivity(intent);
            }
        });

        search_areas_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole text rather than s. An empty box hides the suggestions; any
                // other text starts a new prediction query on every change.
                String areas = search_areas_edit.getText().toString();
                if(areas.isEmpty()){
                    search_area_layout.setVisibility(View.GONE);
                }else
                fatch_place(areas);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Queries autocomplete predictions for the typed text with no bounds or filter, then fills two
     * parallel lists: full text for display and primary text for the dashboard title, so index i
     * in one matches index i in the other. Results arrive asynchronously on the success listener;
     * failures are only logged, leaving the previous suggestions on screen.
     */
    public void fatch_place(String areas){
        final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
        final ArrayList<String> suggesstions_primary = new ArrayList<>();
        final ArrayList<String> suggesstions_full = new ArrayList<>();

        GeoDataClient mGeoDataClient;
        // A new geo data client is made for every query.
        mGeoDataClient = Places.getGeoDataClient(this, null);
        Task<AutocompletePredictionBufferResponse> results =
                mGeoDataClient.getAutocompletePredictions(areas, null, null);

        Logs.print(TAG, "==============results============"+results);
        results.addOnSuccessListener(new OnSuccessListener<AutocompletePredictionBufferResponse>() {
            @Override
            public void onSuccess(AutocompletePredictionBufferResponse autocompletePredictions) {
                Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                // With zero predictions the adapter and layout visibility are left as they were,
                // so earlier suggestions stay shown.
                if(iterator.hasNext()) {
                    while(iterator.hasNext())
                {
                    AutocompletePrediction prediction = iterator.next();
                    Logs.print(TAG, prediction.getFullText(STYLE_BOLD).toString() + "================suggestions=============="
                            + prediction.getPrimaryText(STYLE_BOLD).toString());
                    // toString drops the bold spans, so only plain strings are stored.
                    suggesstions_full.add(prediction.getFullText(STYLE_BOLD).toString());
                    suggesstions_primary.add(prediction.getPrimaryText(STYLE_BOLD).toString());
                }
                area_adapter.replace_list(suggesstions_full, suggesstions_primary);
                search_area_layout.setVisibility(View.VISIBLE);
                }
                // Frees the prediction buffer; only the string copies taken above are used
                // afterwards.
                autocompletePredictions.release();
            }
        });

        results.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logs.print(TAG, "=================on fail==============="+e);
            }
        });

    }

    /**
     * Starts the adapter on the empty resultList_places, so no rows exist before the first
     * replace_list.
     */
    public void set_adapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        search_area_recycle.setLayoutManager(linearLayoutManager);
        search_area_recycle.setHasFixedSize(true);
        area_adapter = new Area_Adapter(resultList_places);
        search_area_recycle.setAdapter(area_adapter);
    }

    /**
     * Shows full prediction texts. suggesstions_primary is null until the first replace_list, and
     * rows appear only after that call because the starting list is empty.
     */
    private class Area_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        ArrayList<String> suggesstions_full, suggesstions_primary;

        public Area_Adapter(ArrayList<String> suggesstions_full) {
            this.suggesstions_full = suggesstions_full;
        }

        /**
         * Swaps both list references and redraws every row; the two lists must have equal length
         * because each row indexes both.
         */
        public void replace_list(ArrayList<String> suggesstions_full, ArrayList<String> suggesstions_primary){
            this.suggesstions_full = suggesstions_full;
            this.suggesstions_primary = suggesstions_primary;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_area, parent, false);
            return new Area_Adapter.MyViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder myViewHolder = ((MyViewHolder) holder);
            myViewHolder.area_name.setText(suggesstions_full.get(position));
            myViewHolder.item_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is the primary text at the same index, committed before either
                    // exit path runs.
                    editor.putString(Pref.DASHBOARD_TITLE, suggesstions_primary.get(position));
                    editor.commit();

                    // In the verify flow the full text is geocoded and Dashboard opens. Other
                    // callers receive RESULT_OK with the intent that started this screen, so the
                    // choice reaches them only through the DASHBOARD_TITLE preference.
                    if(from_where.matches(Constants.FROM_VERIFY)) {
                        get_lat_long_from_address(suggesstions_full.get(position));
                    }else{
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the full-text list.
            return suggesstions_full.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            MyTextView area_name;
            LinearLayout item_search;
            public MyViewHolder(View item) {
                super(item);
                area_name = (MyTextView) item.findViewById(R.id.area_name);
                item_search = (LinearLayout) item.findViewById(R.id.item_search);
            }
        }
    }

    /**
     * Forward-geocodes the chosen text to one coordinate pair and stores it with the text as the
     * deliver address, clearing the building. Whatever the lookup outcome, it then opens
     * Dashboard_Activity and finishes the task's activities, so a failed lookup keeps the previous
     * deliver coordinates next to the newly committed title.
     */
    public void get_lat_long_from_address(String location_name) {
        double dest_latitude = 0.0, dest_longitude = 0.0;
        Geocoder geocoder = new Geocoder(Select_Area_Activity.this, Locale.getDefault());
        try {
            // At most one match is asked for. On IOException or no match the deliver preferences
            // are left as they were.
            List<Address> addresses = geocoder.getFromLocationName(location_name, 1);
            dest_latitude = addresses.get(0).getLatitude();
            dest_longitude = addresses.get(0).getLongitude();
            editor.putString(Pref.LATITUDE_DELIVER, "" + dest_latitude);
            editor.putString(Pref.LONGITUDE_DELIVER, "" + dest_longitude);
            editor.putString(Pref.BUILDING_DELIVER, "");
            editor.putString(Pref.ADDRESS_DELIVER, location_name);
            editor.commit();
            Logs.print(TAG, dest_latitude + "======geocoder latitude and longitude is===============" + dest_longitude);
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(Select_Area_Activity.this, Dashboard_Activity.class));
        finishAffinity();
    }

    /**
     * Builds a popup under add_home_office_address_txt with a name field and a location line. The
     * location line is prefilled by fatch_my_current_location, which also resets latitude_selected
     * and longitude_selected to the stored device coordinates; a map pick later replaces them. The
     * view fields are re-bound on every call, so onActivityResult always writes to the latest
     * popup.
     */
    public void show_add_address_dialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_add_address, null);
        // The final true makes the popup focusable so its edit text can take keyboard input.
        final PopupWindow mpopup = new PopupWindow(alertLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        save_btn = (MyButton)alertLayout.findViewById(R.id.save_btn);
        location_name_edittxt = (MyEditText)alertLayout.findViewById(R.id.location_name_edittxt);
        select_from_map_popup = (LinearLayout)alertLayout.findViewById(R.id.select_from_map);
        select_map_address = (MyTextView)alertLayout.findViewById(R.id.select_map_address);
        my_current_location = (MyTextView)alertLayout.findViewById(R.id.my_current_location);
        // If geocoding yields "", saving is blocked by the current_location_error check until a
        // map pick fills this line.
        my_current_location.setText(fatch_my_current_location());
        current_location_error = (MyTextView)alertLayout.findViewById(R.id.current_location_error);
        location_name_error = (MyTextView)alertLayout.findViewById(R.id.location_name_error);

        select_from_map_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_location_error.setVisibility(View.GONE);
                Intent intent = new Intent(Select_Area_Activity.this, Search_On_Map_Activity.class);
                intent.putExtra(Constants.FROM_WHERE, Constants.SELECT_FROM_MAP_POPUP);
                // The SELECT_FROM_MAP request code routes the picked address, coordinates and
                // building details back to onActivityResult.
                startActivityForResult(intent, SELECT_FROM_MAP);
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked first, then the location, so only one error shows per tap.
                String location_name = location_name_edittxt.getText().toString();
                String current_location = my_current_location.getText().toString();
                if(location_name.isEmpty()){
                    location_name_error.setVisibility(View.VISIBLE);
                }else if(current_location.isEmpty()){
                    current_location_error.setVisibility(View.VISIBLE);
                }else{
                    // The popup closes before the connectivity check; with no connection the error
                    // dialog shows and a later popup starts with an empty name field.
                    mpopup.dismiss();
                    if (CheckInternetConnection.isConnectionAvailable(Select_Area_Activity.this)) {
                        save_my_address(location_name, current_location);
                        // The request uses the name passed as an argument, so clearing the field
                        // here does not change what is sent.
                        location_name_edittxt.setText("");
                    } else {
                        AppUtils.showerrordialog(Select_Area_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });

        location_name_edittxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Any edit hides the name error left by a failed save.
               location_name_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mpopup.showAsDropDown(add_home_office_address_txt, 0, 0);
    }

    /**
     * POSTs a new named address as form parameters with the auth header, showing progress_layout
     * until a response or error. Coordinates and building details are read from fields when Volley
     * builds the body, not when this method is called. On STATUS 200 it toasts the server MSG and
     * reloads the saved-address list.
     */
    public void save_my_address(String location_name, String current_location) {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL+"user/add_user_location";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
                // Clears the shared queue's whole cache, not only this request's entry.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of save my address==========" + Response);
                    JSONObject jobj = new JSONObject(Response);
                    int status = jobj.getInt("STATUS");
                    String MSG = jobj.getString("MSG");
                    String user_block = "";
                    // user_block is optional; when absent it stays "" and STATUS decides the
                    // outcome.
                    if(jobj.has("user_block"))
                        user_block = jobj.getString("user_block");
                    progress_layout.setVisibility(View.INVISIBLE);
                    // A blocked user is logged out whatever STATUS says, even 200.
                    if(user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)){
                        AppUtils.logout_from_app(Select_Area_Activity.this);
                    }else if (status == 200) {
                        AppUtils.showtoast(Select_Area_Activity.this, MSG);
                        get_home_office_address_list();
                    } else {
                        // Any non-200 STATUS shows the server MSG in a dialog.
                        AppUtils.showerrordialog(Select_Area_Activity.this, MSG, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing STATUS or MSG key ends here: progress hides and
                    // nothing is shown to the user.
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in save my address=============" + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                int statusCode = 0;
                if (error != null && error.networkResponse != null)
                    statusCode = error.networkResponse.statusCode;
                String response = "", MSG = "";
                if (error != null && error.networkResponse != null)
                    response = new String(error.networkResponse.data);
                // Only a body that parses as JSON with an MSG key produces a dialog; timeouts and
                // empty bodies end silently after progress hides.
                if (!TextUtils.isEmpty(response))
                {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        MSG = jobj.getString("MSG");
                        AppUtils.showerrordialog(Select_Area_Activity.this, MSG, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }catch (JSONException e){
                        MSG = "";
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // An empty iCustomerID is sent when no USER_ID is stored.
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iAddress", current_location);
                params.put("iName", location_name);
                // Device coordinates from the popup prefill, or map coordinates if a pick came
                // back; the default "0.0" is sent if neither ran.
                params.put("Latitude", latitude_selected);
                params.put("Longitude", longitude_selected);
                // Building, floor and flat start as "" and are set only by a map pick, after which
                // they carry over to later saves.
                params.put("iBuilding_name", building_no);
                params.put("iFoor_No", floor_no);
                params.put("iFlat_No", flat_no);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The token comes from the default preferences and goes out as is under
                // Urls.AUTHORIZATION_HEADER_KEY; "" when none is stored.
                params.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return params;
            }
        };
        // A 20000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with Urls.ADD_HOME_OFFICE_ADDRESS in the application-wide queue.
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.ADD_HOME_OFFICE_ADDRESS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three cases: the settings dialog accepted, the settings dialog declined, and a
        // map pick from the popup.
        if (requestCode == REQUEST_LOCATION_SETTINGS && resultCode == RESULT_OK) {
            Logs.print(TAG, "================case 1================");
            // Accepted: start LocationUpdateService and run the settings check again; a SUCCESS
            // result then leads to check_permissions.
            startService(new Intent(Select_Area_Activity.this, LocationUpdateService.class));
            start_location_checker(mGoogleApiClient);
        } else if (requestCode == REQUEST_LOCATION_SETTINGS) {
            Logs.print(TAG, "================case 2================");
            // Declined: still move on to the permission step so any stored location can be
            // geocoded.
            check_permissions();
        } else if (requestCode == SELECT_FROM_MAP && data != null) {
            selected_address = data.getStringExtra("address");
            // A missing or empty address keeps the previous coordinates and building fields.
            if(selected_address != null && !selected_address.isEmpty()){
                latitude_selected = data.getStringExtra("latitude");
                longitude_selected = data.getStringExtra("longitude");
                building_no = data.getStringExtra("building_no");
                floor_no = data.getStringExtra("floor_no");
                flat_no = data.getStringExtra("flat_no");
                // my_current_location belongs to the latest popup, and its text is what
                // save_my_address sends as iAddress.
                my_current_location.setText(selected_address);
            }
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION:
                // Only grantResults[0], the fine-location result, decides; a denial is just logged
                // and no location is fetched.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        startService(new Intent(Select_Area_Activity.this, LocationUpdateService.class));
                        // Re-enters check_permissions, which geocodes if both permissions are now
                        // held and asks again if coarse is still missing.
                        check_permissions();
                    } catch (SecurityException e) {
                        Logs.print(TAG, "===============SecurityException==================="+e.toString());
                    }
                } else {
                    Logs.print(TAG, "==============permission denied=====================");
                }
                break;
        }
    }

    /**
     * Fetches the user's saved addresses by POSTing iCustomerID with the auth header. Progress
     * hides at once on block, non-200, parse failure or network error; on STATUS 200 the whole
     * JSON object is mapped by Gson and sync_data hides progress after updating the list.
     */
    public void get_home_office_address_list() {
        if(progress_layout.getVisibility()!= View.VISIBLE){
            progress_layout.setVisibility(View.VISIBLE);
        }
        String url = Urls.BASE_URL+"user/get_user_location";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Get home office address Data==========" + Response);
                    JSONObject jobj = new JSONObject(Response);
                    int status = jobj.getInt("STATUS");
                    String user_block = "";
                    if(jobj.has("user_block"))
                        user_block = jobj.getString("user_block");
                    if(user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)){
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.logout_from_app(Select_Area_Activity.this);
                    }else if (status == 200) {
                        Gson gson = new Gson();
                        // The parsed object is turned back into text and handed to Gson, so the
                        // mapping follows the fields of Response_Of_Home_Office_Address.
                        Response_Of_Home_Office_Address getdata = gson.fromJson(jobj.toString(), Response_Of_Home_Office_Address.class);
                        sync_data(getdata);
                    } else {
                        progress_layout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Get home office address Data=============" + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only hide progress; nothing is shown and the list keeps its
                // current rows.
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                int statusCode = 0;
                if (error != null && error.networkResponse != null)
                    statusCode = error.networkResponse.statusCode;
                String response = "";
                if (error != null && error.networkResponse != null)
                    response = new String(error.networkResponse.data);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with Urls.GET_HOME_OFFICE_ADDRESS in the application-wide queue.
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.GET_HOME_OFFICE_ADDRESS);
    }

    //================RECYCLER VIEW FOR HOME OFFICE ADDRESS ==============================

    private void sync_data(final Response_Of_Home_Office_Address getdata) {
        // Swaps in the parsed list on a background thread and updates the adapter in
        // onPostExecute, which runs on the UI thread. A null response keeps the previous list. An
        // empty new list is not passed to the adapter, so rows from an earlier load stay visible;
        // progress hides either way.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if(getdata!=null){
                    home_office_address_list = getdata.getHome_office_address_list();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(home_office_address_list.size() > 0){
                    home_office_address_adapter.replace_list(home_office_address_list);
                }
                progress_layout.setVisibility(View.INVISIBLE);
            }
        }.execute();
    }

    /**
     * Starts the adapter on the initial empty home_office_address_list; sync_data replaces the
     * list reference rather than filling this one.
     */
    public void set_adapter_home_address() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        office_home_address_recycle.setLayoutManager(layoutManager);
        office_home_address_recycle.setHasFixedSize(true);
        home_office_address_adapter = new Home_Office_Address_Adapter(home_office_address_list);
        office_home_address_recycle.setAdapter(home_office_address_adapter);
    }

    /**
     * Rows show "name : address", and tapping one makes that saved address the delivery location.
     */
    private class Home_Office_Address_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Bean_Of_Office_Home_Address> arrayList;

        public Home_Office_Address_Adapter(ArrayList<Bean_Of_Office_Home_Address> arrayList) {
            this.arrayList = arrayList;
        }
        public void replace_list(ArrayList<Bean_Of_Office_Home_Address> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_office_home_address, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            MyViewHolder myViewHolder = ((MyViewHolder) viewHolder);

            // Example: name "Home" and address "12 Main St" show as "Home : 12 Main St".
            myViewHolder.home_address.setText(arrayList.get(position).getName()+" : "+arrayList.get(position).getAddress());

            myViewHolder.home_address_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is the full address, not the saved name; the record's building
                    // replaces any earlier one.
                    String location_name = arrayList.get(position).getAddress();
                    editor.putString(Pref.DASHBOARD_TITLE, location_name);
                    editor.putString(Pref.LATITUDE_DELIVER, arrayList.get(position).getLatitude());
                    editor.putString(Pref.LONGITUDE_DELIVER, arrayList.get(position).getLongitude());
                    editor.putString(Pref.BUILDING_DELIVER, arrayList.get(position).getBuilding_name());
                    editor.putString(Pref.ADDRESS_DELIVER, arrayList.get(position).getAddress());
                    editor.commit();

                    Intent intent = new Intent(Select_Area_Activity.this, Dashboard_Activity.class);
                    startActivity(intent);
                    // Dashboard opens, and finishAffinity closes this activity and those below it
                    // in the task.
                    finishAffinity();
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            MyTextView home_address;
            LinearLayout home_address_item_layout;
            public MyViewHolder(View item) {
                super(item);
                home_address = (MyTextView) item.findViewById(R.id.home_address);
                home_address_item_layout = (LinearLayout) item.findViewById(R.id.home_address_item_layout);
            }
        }

    }


}
