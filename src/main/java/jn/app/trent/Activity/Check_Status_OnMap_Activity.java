/*
 * Shows one order's driver and customer positions on a Google map and refreshes them from the
 * server on a timer while the screen is in the foreground. onCreate reads the order id and starts
 * the asynchronous map load. onResume starts a main-thread runnable that calls get_driver_location
 * every REFRESH_INTERVAL, and onPause stops it. Each reply is parsed into driver_info, and
 * show_on_map draws only when both mMap and driver_info exist. For that reason it is called from
 * onMapReady and from the reply handler, and whichever of the two comes second does the first
 * drawing. The flags is_first_load and is_request_running are shared between the timer and the
 * Volley listeners.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Driver_Info;
import jn.app.trent.Fragment.SupportFragment;
import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/*========================================================
-Tracks an order that is on its way: shows the driver and
-the customer as markers on the map with the camera on the
-driver, and asks the server for the driver's position again
-every few seconds while the screen is shown.
=========================================================*/
public class Check_Status_OnMap_Activity extends AppCompatActivity implements OnMapReadyCallback {
    String TAG = "Check_Status_OnMap";
    /**
     * Time between two position requests while the screen is resumed.
     */
    public static final int REFRESH_INTERVAL = 5000;
    /**
     * Zoom 15 shows roughly street level.
     */
    public static final float MAP_ZOOM = 15;

    ImageView back_arrow;
    LinearLayout progress_layout;
    SupportFragment mapFragment;
    GoogleMap mMap;
    /**
     * Both markers stay null until the first reply is drawn on a ready map; after that the same
     * two markers are moved instead of new ones being added.
     */
    Marker driver_marker, own_marker;
    /**
     * Last position reply; kept so it can be drawn once the map is ready.
     */
    Bean_Of_Driver_Info driver_info;

    /**
     * Never null after onCreate; it is "" when the intent carries no "order_id" extra, and it is
     * sent as iOrderID on every request.
     */
    String order_id = "";
    /**
     * Only the first request shows the progress view and error dialogs; later refreshes are
     * silent. A new request is not sent while one is still in flight.
     */
    boolean is_first_load = true, is_request_running = false;

    SharedPreferences preferences, preferences_default;

    /**
     * Bound to the main looper, so the refresh runnable runs on the UI thread and may touch
     * progress_layout through get_driver_location.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself on every run, so one post keeps it going until removeCallbacks. For
     * example, when the screen resumes at t=0, requests go out at 0, 5000 and 10000 ms, and any
     * tick that finds a request still running is skipped.
     */
    Runnable refresh_runnable = new Runnable() {
        @Override
        public void run() {
            // Offline ticks are skipped without a message; the next tick tries again.
            if (!is_request_running && CheckInternetConnection.isConnectionAvailable(Check_Status_OnMap_Activity.this)) {
                get_driver_location();
            }
            // Reposted whether or not a request was sent, so a skipped tick does not end the loop.
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status_on_map);

        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }
        // getStringExtra returns null when the extras exist but lack this key, so the value is
        // normalized to "" again here.
        if (order_id == null)
            order_id = "";
        Logs.print(TAG, "=============order id to track is==============" + order_id);

        preferences = AppUtils.get_shared_preferences(Check_Status_OnMap_Activity.this);
        preferences_default = AppUtils.get_shared_preferences_default(Check_Status_OnMap_Activity.this);

        // Must run before CameraUpdateFactory is used.
        MapsInitializer.initialize(this);
        initialize();
        onclick();

        // Only warns the user; onResume still starts the loop, which skips its ticks until a
        // connection is available.
        if (!CheckInternetConnection.isConnectionAvailable(Check_Status_OnMap_Activity.this)) {
            AppUtils.showerrordialog(Check_Status_OnMap_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        setup_map();
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*=============initialize map here==============*/
    public void setup_map() {
        mapFragment = (SupportFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        // The wrapper reports every touch to its listener, so one must be set.
        mapFragment.setListener(new SupportFragment.OnTouchListener() {
            @Override
            public void onTouch() {

            }
        });
        // onMapReady is called later; until then mMap is null and show_on_map returns without
        // drawing.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A reply that came before the map was ready is drawn now.
        show_on_map();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks at once, then every REFRESH_INTERVAL until onPause.
        handler.removeCallbacks(refresh_runnable);
        handler.post(refresh_runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh_runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared here, so a post left pending when the activity is destroyed does not call
        // back into it.
        handler.removeCallbacks(refresh_runnable);
    }

    //fetch the driver and customer position of this order from the server
    public void get_driver_location() {
        // Set before the request is built; both listeners clear it, and the runnable sends nothing
        // while it is true.
        is_request_running = true;
        if (is_first_load)
            progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_driver_location";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the whole cache of the shared request queue, not only this request's
                // entry.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                // Reset before the isFinishing check, so a dropped reply still frees the loop for
                // the next tick.
                is_request_running = false;
                // A reply arriving after the screen was closed is dropped.
                if (isFinishing())
                    return;
                try {
                    Logs.print(TAG, "=========Response of Get Driver Location==========" + response);
                    JSONObject jsonObject = new JSONObject(response);

                    int status = jsonObject.getInt("STATUS");
                    String msg = jsonObject.getString("MSG");
                    String user_block = "";
                    if (jsonObject.has("user_block"))
                        user_block = jsonObject.getString("user_block");

                    progress_layout.setVisibility(View.INVISIBLE);

                    // The block flag is checked before STATUS, so a blocked user is logged out
                    // even with a 200 reply; the loop is stopped first so no further tick fires
                    // during logout.
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        handler.removeCallbacks(refresh_runnable);
                        AppUtils.logout_from_app(Check_Status_OnMap_Activity.this);
                    } else if (status == 200) {
                        // The DATA object alone is parsed, as the cart screens do.
                        JSONObject JData = jsonObject.getJSONObject("DATA");
                        // Replaced on every successful reply; show_on_map then moves the existing
                        // markers to the new positions.
                        driver_info = new Gson().fromJson(JData.toString(), Bean_Of_Driver_Info.class);
                        // From now on, a failed refresh shows no dialog.
                        is_first_load = false;
                        show_on_map();
                    } else {
                        // A non-200 reply shows its MSG only on the first load and clears the
                        // flag, so a repeated failure on later ticks stays silent and no markers
                        // are drawn.
                        if (is_first_load) {
                            is_first_load = false;
                            AppUtils.showerrordialog(Check_Status_OnMap_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A parse failure leaves is_first_load unchanged, so the next failure can
                    // still show a dialog.
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Get Driver Location=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                is_request_running = false;
                if (isFinishing())
                    return;
                progress_layout.setVisibility(View.INVISIBLE);
                String json = "", msg = "";
                if (volleyError != null && volleyError.networkResponse != null) {
                    // The error body is decoded with the platform default charset; it stays "" for
                    // timeouts and connection failures, which then show nothing.
                    json = new String(volleyError.networkResponse.data);
                }
                // Only the first load shows the server's message; a failed refresh keeps the
                // last markers and the next tick tries again.
                if (is_first_load && !TextUtils.isEmpty(json)) {
                    // Cleared before parsing, so a body without MSG, which makes getString throw,
                    // still ends the first-load phase, with no dialog shown.
                    is_first_load = false;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        msg = jsonObject.getString("MSG");
                        AppUtils.showerrordialog(Check_Status_OnMap_Activity.this, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    } catch (JSONException e) {
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The only field sent; the server finds the order's driver and customer by this
                // id.
                params.put("iOrderID", order_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The token comes from the default preferences, with "" when none is stored.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Each try waits up to 20000 ms, longer than the 5000 ms tick; is_request_running keeps
        // ticks from stacking requests while one waits.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the Urls.GET_DRIVER_LOCATION tag of the shared queue.
        MyApplication.getInstance().addToRequestQueue(request, Urls.GET_DRIVER_LOCATION);
    }

    /*==================draw driver and customer and follow the driver=================*/
    public void show_on_map() {
        // Called from both onMapReady and the reply handler; it does nothing until both the map
        // and a reply exist.
        if (mMap == null || driver_info == null)
            return;
        LatLng driver = new LatLng(driver_info.getDriver_latitude(), driver_info.getDriver_longitude());
        LatLng own = new LatLng(driver_info.getOwn_latitude(), driver_info.getOwn_longitude());
        Logs.print(TAG, driver.latitude + "======driver position is===============" + driver.longitude);

        // Markers are added once and moved on every refresh.
        if (driver_marker == null) {
            driver_marker = mMap.addMarker(new MarkerOptions().position(driver).title(getResources().getString(R.string.marker_driver)));
        } else {
            driver_marker.setPosition(driver);
        }
        if (own_marker == null) {
            own_marker = mMap.addMarker(new MarkerOptions().position(own).title(getResources().getString(R.string.marker_customer)));
        } else {
            own_marker.setPosition(own);
        }
        // The camera is moved to the driver at zoom 15 on every refresh, so any pan or zoom by the
        // user is replaced about every 5 seconds.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(driver, MAP_ZOOM));
    }
}
