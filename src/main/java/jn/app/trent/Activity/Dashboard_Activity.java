/*
 * Shows a list of restaurants fetched from the server for the user's stored id and coordinates,
 * and lets the user refresh it, filter it by a category picked on a search screen, change the
 * area, or open a restaurant's details. onCreate reads two SharedPreferences files, wires the
 * views and starts the first fetch through EasyRequestMaker; pull-to-refresh repeats that fetch,
 * and a search result starts a category fetch through Volley instead. Both responses go through
 * the same handling: a block flag logs the user out, and STATUS 200 is parsed by Gson and handed
 * to sync_data. sync_data swaps the shared dashboard_list, feeds it to the adapter and switches
 * between the progress, content and no-data layouts. The title comes from a stored preference or
 * from reverse geocoding the stored coordinates, and the back key opens an exit dialog.
 */
package jn.app.trent.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firminapp.easyRequestMaker.EasyRequestMaker;
import com.firminapp.easyRequestMaker.MyMethods;
import com.firminapp.easyRequestMaker.PostDataModel.Header;
import com.firminapp.easyRequestMaker.PostDataModel.Post;
import com.firminapp.easyRequestMaker.callbacks.OnFalledListener;
import com.firminapp.easyRequestMaker.callbacks.OnJsonObjectResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Dashboard;
import jn.app.trent.Bean.Bean_Of_Dashboard_Whole;
import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyTextView;
import jn.app.trent.View.SelectableRoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Base_Activity, whose coordinatorLayout receives this screen's layout and whose
 * EXTENDED_SCREEN and SELECTED_TAB fields are set in onCreate.
 */
public class Dashboard_Activity extends Base_Activity {
    private String TAG = "Dashboard";
    /**
     * preferences supplies the user id, coordinates and dashboard title; preferences_default
     * supplies the access token sent as the authorization header of both requests.
     */
    private SharedPreferences preferences, preferences_default;
    private SharedPreferences.Editor editor, editor_default;

    private MyTextView dashboard_title;
    private RecyclerView dashboard_recycle;
    private SwipeRefreshLayout swipe_to_refresh_layout;
    private ImageView search;
    /**
     * progress_layout is shown while a request runs; main_content_layout and no_data_layout are
     * swapped according to whether the last parsed list had items.
     */
    private LinearLayout progress_layout, main_content_layout, no_data_layout;

    private Item_Adapter adapter;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the area screen's result from the search screen's.
     */
    public final int SELECT_AREA = 1000;
    public final int SEARCH_RESTAURANT = 2000;
    /*================for dashboard================*/
    private ArrayList<Bean_Of_Dashboard> dashboard_list = new ArrayList<Bean_Of_Dashboard>();
    /**
     * Built once by build_back_dialog in onCreate and reused on every back press.
     */
    Dialog back_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the inherited container rather than set with setContentView,
        // so the base screen's surrounding views stay in place.
        getLayoutInflater().inflate(R.layout.activity_dashboard, coordinatorLayout);

        EXTENDED_SCREEN = DASHBOARD_SCREEN;
        SELECTED_TAB = HOME;
        // Preferences must be loaded before initialize(), which reads the stored title and
        // coordinates, and before any request reads the user id and token.
        preferences = AppUtils.get_shared_preferences(Dashboard_Activity.this);
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(Dashboard_Activity.this);
        editor_default = preferences_default.edit();

        // initialize() must run before onclick(), which attaches listeners to the views it looks
        // up.
        initialize();
        onclick();
        build_back_dialog();

        // When offline at start only an error dialog appears; the list stays empty until a
        // pull-to-refresh succeeds while connected.
        if (CheckInternetConnection.isConnectionAvailable(Dashboard_Activity.this)) {
            get_dashboard_data();
        } else {
            AppUtils.showerrordialog(Dashboard_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    //initialise all UI components
    public void initialize() {
        dashboard_recycle = (RecyclerView) findViewById(R.id.dashboard_recycle);
        search = (ImageView) findViewById(R.id.search);
        dashboard_title = (MyTextView) findViewById(R.id.dashboard_title);
        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        swipe_to_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);

        // An empty stored title falls back to a label derived from the stored coordinates.
        final String title = preferences.getString(Pref.DASHBOARD_TITLE, "");
        if (title.isEmpty()) {
            dashboard_title.setText(fatch_my_current_location());
        } else {
            dashboard_title.setText(title);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        dashboard_recycle.setLayoutManager(layoutManager);
        dashboard_recycle.setHasFixedSize(true);
        // The adapter starts with the same list instance as dashboard_list; later results reach it
        // through replace_list rather than through that shared instance.
        adapter = new Item_Adapter(dashboard_list);
        dashboard_recycle.setAdapter(adapter);
    }

    /**
     * Returns the most specific place name geocoded from the stored coordinates, trying
     * sub-locality, admin area, then locality, and returns the app name whenever no name can be
     * produced.
     */
    public String fatch_my_current_location() {
        String my_address = "";

        try {
            // An unset coordinate is stored as "", and Double.parseDouble("") throws
            // NumberFormatException, so the catch below returns the app name.
            double latitude = Double.parseDouble(preferences.getString(Pref.LATITUDE, ""));
            double longitude = Double.parseDouble(preferences.getString(Pref.LONGITUDE, ""));
            // If either coordinate is exactly 0 the geocoder is skipped; for example latitude 0
            // with longitude 45.2 still yields the app name.
            if (latitude != 0 && longitude != 0) {
                Geocoder geocoder = new Geocoder(Dashboard_Activity.this, Locale.getDefault());
                // At most one address is requested; an empty list makes get(0) throw
                // IndexOutOfBoundsException, and getFromLocation can throw IOException, both
                // ending in the catch below.
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                my_address = addressList.get(0).getSubLocality();
                String title_1 = addressList.get(0).getAdminArea();
                String title_2 = addressList.get(0).getLocality();
                // fall back from sub-locality to admin area, then locality, then the app name
                if (my_address == null || my_address.isEmpty()) {
                    if (title_1 == null || title_1.isEmpty()) {
                        if (title_2 == null || title_2.isEmpty()) {
                            my_address = getResources().getString(R.string.app_name);
                        } else {
                            my_address = title_2;
                        }
                    } else {
                        my_address = title_1;
                    }
                }
                Logs.print(TAG, "============title on dashboard in case of empty title=================" + my_address);
            } else {
                my_address = getResources().getString(R.string.app_name);
            }
        } catch (Exception e) {
            // Covers parse failures, geocoder failures and an empty address list alike, so the
            // title never stays blank.
            my_address = getResources().getString(R.string.app_name);
        }
        return my_address;
    }

    //set on click event
    public void onclick() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen category comes back in onActivityResult under SEARCH_RESTAURANT as
                // the "cat_id" extra.
                Intent intent_search_restaurent = new Intent(Dashboard_Activity.this, Search_Restaurant_Activity.class);
                startActivityForResult(intent_search_restaurent, SEARCH_RESTAURANT);
            }
        });
        dashboard_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_select_area = new Intent(Dashboard_Activity.this, Select_Area_Activity.class);
                // FROM_WHERE tells the area screen it was opened from here; on RESULT_OK the title
                // is re-read from preferences.
                intent_select_area.putExtra(Constants.FROM_WHERE, Constants.FROM_DASHBOARD);
                startActivityForResult(intent_select_area, SELECT_AREA);
            }
        });

        swipe_to_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline the spinner is stopped at once and no request or message is
                // produced.
                if (CheckInternetConnection.isConnectionAvailable(Dashboard_Activity.this)) {
                    swipe_to_refresh_layout.setRefreshing(true);
                    get_dashboard_data();
                } else {
                    swipe_to_refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    //    get dashboard data from server using EasyrequestMaker
    public void get_dashboard_data() {
        // Every callback path below hides this again, either directly or through sync_data.
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_restorant_list";
        // The token comes from the default preferences; an empty string is sent when none is
        // stored.
        Header header = new Header(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
        ArrayList<Post> postArrayList = new ArrayList<Post>();
        // Coordinates are sent as stored strings, so unset values go out as "", unlike
        // get_menu_by_restaurant, which defaults them to "00.00".
        postArrayList.add(new Post("iCustomerID", preferences.getString(Pref.USER_ID, "")));
        postArrayList.add(new Post("vLatitude", preferences.getString(Pref.LATITUDE, "")));
        postArrayList.add(new Post("vLongitude", preferences.getString(Pref.LONGITUDE, "")));
        Logs.print(TAG, "============================iCustomerID==================" + preferences.getString(Pref.USER_ID, ""));
        Logs.print(TAG, "============================vLatitude==================" + preferences.getString(Pref.LATITUDE, ""));
        Logs.print(TAG, "============================vLongitude==================" + preferences.getString(Pref.LONGITUDE, ""));
        new EasyRequestMaker()
                .setUrl(url)
                .setContext(Dashboard_Activity.this)
                .setMethod(MyMethods.POST)
                .setHeader(header)
                .setPostList(postArrayList)
                .onFailled(new OnFalledListener() {
                    @Override
                    public void onFailled() {
                        // A failed request stops both progress indicators and shows a toast but
                        // leaves the current list on screen.
                        Logs.print(TAG, "=============request failed==============");
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.showtoast(Dashboard_Activity.this, getResources().getString(R.string.failed_request_dashboard));
                        swipe_to_refresh_layout.setRefreshing(false);
                    }
                })
                .onJsonObjectReceved(new OnJsonObjectResponseListener() {
                    @Override
                    public void onJsonObjetResponse(JSONObject responce) {
                        try {
                            Logs.print(TAG, "=========Response of Get dashboard Data==========" + responce.toString());
                            // getInt and getString throw JSONException when STATUS or MSG is
                            // missing, which lands in the catch below and only stops the
                            // indicators.
                            int STATUS = responce.getInt("STATUS");
                            responce.getString("MSG");
                            String is_user_block_code = responce.has("user_block") ? responce.getString("user_block") : "";
                            // The block flag is checked before STATUS, so a blocked user is logged
                            // out even on a 200 response; the comparison ignores case.
                            if (is_user_block_code.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                swipe_to_refresh_layout.setRefreshing(false);
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(Dashboard_Activity.this);
                            } else if (STATUS == 200) {
                                Gson gson = new Gson();
                                // The whole response is mapped onto the bean; sync_data then hides
                                // the progress layout and stops the spinner itself.
                                Bean_Of_Dashboard_Whole bean_of_dashboard_whole = gson.fromJson(responce.toString(), Bean_Of_Dashboard_Whole.class);
                                sync_data(bean_of_dashboard_whole);
                            } else {
                                // Any other status shows the content layout with whatever list the
                                // adapter already holds.
                                progress_layout.setVisibility(View.INVISIBLE);
                                swipe_to_refresh_layout.setRefreshing(false);
                                main_content_layout.setVisibility(View.VISIBLE);
                                no_data_layout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            // Parse or mapping errors only stop the indicators and log; the user
                            // sees no message.
                            swipe_to_refresh_layout.setRefreshing(false);
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Get dashboard data=============" + ex);
                        }
                    }

                    @Override
                    public void onUnsuccefull(String responce, String code) {
                        Logs.print(TAG, responce + "======================unsuccess===================" + code);
                        // UI changes in this callback are posted through runOnUiThread so they run
                        // on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_layout.setVisibility(View.INVISIBLE);
                                swipe_to_refresh_layout.setRefreshing(false);
                                AppUtils.showtoast(Dashboard_Activity.this, getResources().getString(R.string.failed_request_dashboard));
                            }
                        });
                    }
                });
    }

    /**
     * Replaces dashboard_list with the response's list in doInBackground, then updates the adapter
     * and layouts in onPostExecute, which runs on the main thread.
     */
    private void sync_data(final Bean_Of_Dashboard_Whole bean_of_dashboard_whole) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A null bean keeps the previous list, so the size check below then decides
                // visibility from the old data.
                if (bean_of_dashboard_whole != null) {
                    dashboard_list = bean_of_dashboard_whole.getDash_board_list();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A non-empty list replaces the adapter's data; an empty one leaves the adapter as
                // it was and only shows the no-data layout.
                if (dashboard_list.size() > 0) {
                    adapter.replace_list(dashboard_list);
                    main_content_layout.setVisibility(View.VISIBLE);
                    no_data_layout.setVisibility(View.GONE);
                    progress_layout.setVisibility(View.INVISIBLE);
                } else {
                    progress_layout.setVisibility(View.INVISIBLE);
                    no_data_layout.setVisibility(View.VISIBLE);
                    main_content_layout.setVisibility(View.GONE);
                }
                // The spinner is stopped in both branches, ending a pull-to-refresh that started
                // this load.
                swipe_to_refresh_layout.setRefreshing(false);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.print(TAG, "=================on activity result of dashboard=================");
        // The area screen is expected to have stored the new title; an empty one falls back
        // straight to the app name, without the geocoding used in initialize().
        if (requestCode == SELECT_AREA && resultCode == RESULT_OK) {
            final String title = preferences.getString(Pref.DASHBOARD_TITLE, "");
            if (title.isEmpty()) {
                dashboard_title.setText(getResources().getString(R.string.app_name));
            } else {
                dashboard_title.setText(title);
            }
        } else if (requestCode == SEARCH_RESTAURANT && resultCode == RESULT_OK && data != null) {
            String selected_category_id = data.getStringExtra("cat_id");
            // When offline the category search result is dropped without any message.
            if (CheckInternetConnection.isConnectionAvailable(Dashboard_Activity.this)) {
                get_menu_by_restaurant(selected_category_id);
            }
        }
    }

    //    get Menu by Restaurant using Volly
    public void get_menu_by_restaurant(final String rest_category_id) {
        // Posts the category id with the user's coordinates and refreshes the list through the
        // same block-flag, status and sync_data handling as get_dashboard_data.
        progress_layout.setVisibility(View.VISIBLE);
        String url_1 = Urls.BASE_URL + "user/get_restorant_listByCat";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Clear the Cache.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Get Restaurant Data==========" + response);
                            JSONObject responce = new JSONObject(response);
                            int STATUS = responce.getInt("STATUS");
                            responce.getString("MSG");
                            String is_user_block_code = responce.has("user_block") ? responce.getString("user_block") : "";
                            // As in get_dashboard_data, the block flag wins over STATUS.
                            if (is_user_block_code.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(Dashboard_Activity.this);
                            } else if (STATUS == 200) {
                                Gson gson = new Gson();
                                Bean_Of_Dashboard_Whole bean_of_dashboard_whole = gson.fromJson(responce.toString(), Bean_Of_Dashboard_Whole.class);
                                sync_data(bean_of_dashboard_whole);
                            } else {
                                // A non-200 status keeps the existing list and shows the content
                                // layout.
                                progress_layout.setVisibility(View.INVISIBLE);
                                main_content_layout.setVisibility(View.VISIBLE);
                                no_data_layout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Get Restaurant code data=============" + ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path hides only the progress layout; it does not touch the
                        // swipe spinner.
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        // Without a network response, for example after a timeout or with no
                        // connection, the status stays 0 and the body stays empty.
                        int code = 0;
                        if (error != null && error.networkResponse != null)
                            code = error.networkResponse.statusCode;
                        String errorResponse = "";
                        if (error != null && error.networkResponse != null)
                            errorResponse = new String(error.networkResponse.data);
                        // Only a non-empty body is shown, and only its MSG field; a body that is
                        // not JSON or has no MSG is ignored silently.
                        if (!TextUtils.isEmpty(errorResponse)) {
                            try {
                                JSONObject object = new JSONObject(errorResponse);
                                errorResponse = object.getString("MSG");
                                AppUtils.showerrordialog(Dashboard_Activity.this, errorResponse, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                map.put("iTopID", rest_category_id);
                map.put("vLatitude", preferences.getString(Pref.LATITUDE, "00.00"));
                map.put("vLongitude", preferences.getString(Pref.LONGITUDE, "00.00"));
                Logs.print(TAG, "================iCustomerID======================" + preferences.getString(Pref.USER_ID, ""));
                Logs.print(TAG, "================iTopID===========================" + rest_category_id);
                Logs.print(TAG, "================vLatitude========================" + preferences.getString(Pref.LATITUDE, "00.00"));
                Logs.print(TAG, "================vLongitude=======================" + preferences.getString(Pref.LONGITUDE, "00.00"));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // The timeout is 20000 ms with 1 retry and a backoff multiplier of 1.0, so the retry waits
        // 40 s. An unreachable server takes about 60 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Add it to the RequestQueue.
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.GET_MENU_BY_RESTAURANT_CONSTANT);
    }

    /**
     * Prepares the exit confirmation once so onBackPressed only has to show it; "no" dismisses it
     * and "yes" ends the process.
     */
    public void build_back_dialog() {
        back_dialog = new Dialog(Dashboard_Activity.this, R.style.NewDialog);
        back_dialog.setContentView(R.layout.dialog_exit);

        // The window size is set after setContentView so the dialog spans the full screen width
        // and wraps its content height.
        back_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView no = (MyTextView) back_dialog.findViewById(R.id.no_text);
        MyTextView yes = (MyTextView) back_dialog.findViewById(R.id.yes_text);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(1) terminates the whole process with status 1 instead of finishing
                // this activity.
                System.exit(1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so back never finishes this screen directly;
        // leaving requires the dialog's "yes".
        back_dialog.show();
    }

    // This is the recyclerview adapter for Dashboard item
    private class Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list currently displayed; getItemCount and every bind read from it, so it must not
         * be null.
         */
        ArrayList<Bean_Of_Dashboard> items;

        /**
         * Swaps the whole list reference and redraws every row; no per-item change notifications
         * are sent.
         */
        public void replace_list(ArrayList<Bean_Of_Dashboard> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public Item_Adapter(ArrayList<Bean_Of_Dashboard> data) {
            this.items = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard, viewGroup, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            // String.matches tests the whole language code against Constants.LANGUAGE_ENGLISH as a
            // regular expression; any other result shows the Arabic name.
            if (AppUtils.get_current_language(Dashboard_Activity.this).matches(Constants.LANGUAGE_ENGLISH)) {
                myViewHolder.item_name.setText(items.get(i).getNameEn());
            } else {
                myViewHolder.item_name.setText(items.get(i).getNameAr());
            }
            myViewHolder.sample_content.setText(items.get(i).getDescription());
            myViewHolder.rating.setText(items.get(i).getiRating());
            myViewHolder.time.setText(items.get(i).getTime());

            // The same drawable serves as placeholder while loading and as fallback on a failed
            // load, and the resized result is what goes to the disk cache.
            Glide.with(Dashboard_Activity.this)
                    .load(items.get(i).getImage())
                    .placeholder(R.drawable.ic_dummy_list_item)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.ic_dummy_list_item)
                    .into(myViewHolder.item_image);
            // A new listener is set on each bind and captures the position i given to that bind,
            // reading items at that index when tapped.
            myViewHolder.item_dashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_details = new Intent(Dashboard_Activity.this, Detail_Dashboard_Activity.class);
                    // The details screen receives the shop id, travel time and location id of the
                    // tapped row as extras.
                    intent_details.putExtra("shop_id", items.get(i).getShopID());
                    intent_details.putExtra("time_to_travel", items.get(i).getTime());
                    intent_details.putExtra("location_id", items.get(i).getLocationID());
                    startActivity(intent_details);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the current list, so after replace_list it matches the new data.
            return items.size();
        }

        // This is the view holder class of custom dashboard item
        public class MyViewHolder extends RecyclerView.ViewHolder {

            SelectableRoundedImageView item_image;
            MyTextView item_name;
            MyTextView sample_content;
            MyTextView rating;
            MyTextView time;
            LinearLayout item_dashboard;

            /**
             * Views are looked up once per holder and reused on each bind, avoiding repeated
             * findViewById calls while scrolling.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                item_dashboard = (LinearLayout) itemView.findViewById(R.id.item_dashboard);
                item_image = (SelectableRoundedImageView) itemView.findViewById(R.id.item_image);
                item_name = (MyTextView) itemView.findViewById(R.id.item_name);
                sample_content = (MyTextView) itemView.findViewById(R.id.sample_content);
                rating = (MyTextView) itemView.findViewById(R.id.rating);
                time = (MyTextView) itemView.findViewById(R.id.time);
            }
        }
    }
}
