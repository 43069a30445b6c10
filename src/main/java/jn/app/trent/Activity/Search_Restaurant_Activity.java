/*
 * Shows a searchable two-column grid of entries fetched from the server and hands the tapped
 * entry's id back to the activity that launched this one. onCreate wires the views and listeners
 * and, when online, calls get_reataurant_data. That method sends a Volley POST, maps the JSON
 * reply with Gson and passes it to sync_data, which stores the list and builds Item_Adapter
 * through set_adapter. Typing filters the stored list by name and gives the result to the adapter
 * with replace_list, while the cancel button resets the list and pull-to-refresh reloads it.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Search_Restaurant;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Search_Restaurant;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;
import jn.app.trent.View.SelectableRoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_Restaurant_Activity extends Base_Activity {
    /**    //Tag for Logs    **/
    String TAG = "Search";
    /**
     * Pull-to-refresh container; its spinner is stopped on every exit path of get_reataurant_data
     * and when a refresh starts with no connection.
     */
    SwipeRefreshLayout swipe_to_refresh_layout;
    /**
     * Shared preference & Shared Preference For Default
     **/
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Default preferences, read only for the access token sent as the authorization header of each
     * fetch.
     */
    SharedPreferences preferences_default;
    SharedPreferences.Editor editor_default;
    /**
     * progress_layout is shown when a fetch starts and set INVISIBLE on each exit path, while
     * sync_data and set_adapter toggle no_data_layout and main_content_layout opposite each other.
     */
    LinearLayout no_data_layout, progress_layout, main_content_layout;
    RecyclerView search_recycle;
    MyEditText search_edit;
    ImageView cancel_search;
    /**    //set Restaurant ArrayList Data    **/
    ArrayList<Bean_Of_Search_Restaurant> restaurants_list = new ArrayList<>();
    /**
     * After a successful load this refers to the same list object as restaurants_list, so clearing
     * the search gives the adapter the full unfiltered list.
     */
    ArrayList<Bean_Of_Search_Restaurant> restaurants_list_temp = new ArrayList<>();    //Adapter Set to Recycle Adapter
    /**
     * Null until the first non-empty load; the search and cancel handlers check for this, so
     * typing before data arrives leaves the grid unchanged.
     */
    Item_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_search_restaurant, coordinatorLayout);
        // coordinatorLayout, EXTENDED_SCREEN and SEARCH_SCREEN are not declared here, so they come
        // from Base_Activity, into whose container this screen's layout was just inflated.
        EXTENDED_SCREEN = SEARCH_SCREEN;
        /**    // Get shared preferences   **/
        preferences = AppUtils.get_shared_preferences(this);
        editor = preferences.edit();
        // Get shared preferences for Default
        preferences_default = AppUtils.get_shared_preferences_default(this);
        editor_default = preferences_default.edit();
        initialize();
        onclick();

        // With no connection only an error dialog appears; the lists stay empty and adapter stays
        // null until a pull-to-refresh succeeds.
        if (CheckInternetConnection.isConnectionAvailable(this))
            get_reataurant_data();
        else {
            AppUtils.showerrordialog(this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void initialize() {
        search_recycle = (RecyclerView) findViewById(R.id.search_recycle);
        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        swipe_to_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        search_edit = (MyEditText) findViewById(R.id.search_edit);
        cancel_search = (ImageView) findViewById(R.id.cancel_search);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);

    }

    public void onclick() {
        /*filter the list by name as the user types*/
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.isEmpty())
                    cancel_search.setVisibility(View.GONE);
                else
                    cancel_search.setVisibility(View.VISIBLE);
                // Filtering always starts from restaurants_list rather than from the adapter's
                // current list, so deleting characters widens the results again. Example: with
                // names "Pizza Hut" and "Burger", typing "pi" keeps one item, and clearing back to
                // "" keeps both, since every string contains "".
                ArrayList<Bean_Of_Search_Restaurant> temp = filter_by_name(str);

                if (adapter != null) {
                    adapter.replace_list(temp);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" also fires onTextChanged, which hides this button and
                // filters with an empty string; the replace_list call below then hands the adapter
                // the full list.
                search_edit.setText("");

                if (adapter != null)
                    adapter.replace_list(restaurants_list_temp);
            }
        });

        swipe_to_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh only stops the spinner and shows no dialog.
                if (CheckInternetConnection.isConnectionAvailable(Search_Restaurant_Activity.this)) {
                    get_reataurant_data();
                } else {
                    swipe_to_refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on getName over restaurants_list, keeping server order; it
     * builds and returns a new list, so the stored list is never changed.
     */
    public ArrayList<Bean_Of_Search_Restaurant> filter_by_name(String str) {
        ArrayList<Bean_Of_Search_Restaurant> temp = new ArrayList<>();
        for (int i = 0; i < restaurants_list.size(); i++) {
            if (restaurants_list.get(i).getName().toLowerCase().contains(str.toLowerCase())) {
                temp.add(restaurants_list.get(i));
            }
        }
        return temp;
    }

    //fetch the top category list from the server
    public void get_reataurant_data() {
        // Every listener path below hides this again; on success it is hidden by set_adapter or by
        // the empty-list branch of sync_data.
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_top_cat";


        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the whole cache of the shared Volley queue, not just this URL's entry, so
                // later requests are not answered from cached responses.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Get Search Restaurant Data==========" + response);
                    JSONObject jsonObject = new JSONObject(response);

                    // getInt and getString throw when STATUS or MSG is missing, and the catch
                    // below then only clears the progress indicators and logs.
                    int status = jsonObject.getInt("STATUS");
                    String msg = jsonObject.getString("MSG");
                    String user_block = "";
                    if (jsonObject.has("user_block"))
                        user_block = jsonObject.getString("user_block");

                    swipe_to_refresh_layout.setRefreshing(false);

                    // A blocked user is logged out before STATUS is checked, so this branch wins
                    // even when STATUS is 200; the match ignores case.
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.logout_from_app(Search_Restaurant_Activity.this);
                    } else if (status == 200) {
                        Gson gson = new Gson();
                        // The already parsed object is turned back into a string so Gson can map
                        // it onto Response_Of_Search_Restaurant.
                        Response_Of_Search_Restaurant getdata = gson.fromJson(jsonObject.toString(), Response_Of_Search_Restaurant.class);
                        sync_data(getdata);
                    } else {
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.showerrordialog(Search_Restaurant_Activity.this, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    swipe_to_refresh_layout.setRefreshing(false);
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Get Search Restaurant data=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress_layout.setVisibility(View.INVISIBLE);
                swipe_to_refresh_layout.setRefreshing(false);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                String error_code = "";
                // networkResponse is null for timeouts and connection failures, so the code and
                // body stay empty and no dialog is shown.
                if (volleyError != null && volleyError.networkResponse != null) {
                    error_code = volleyError.networkResponse.statusCode + "";
                }
                String json = "", msg = "";
                if (volleyError != null && volleyError.networkResponse != null) {
                    json = new String(volleyError.networkResponse.data);
                }

                // Only a JSON error body with a MSG field produces a dialog; a body that fails to
                // parse is ignored after the indicators are cleared.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        msg = jsonObject.getString("MSG");
                        AppUtils.showerrordialog(Search_Restaurant_Activity.this, msg, new DialogInterface.OnDismissListener() {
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
                // Sent as a POST form field; a missing user id falls back to "".
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Each attempt times out after 20000 ms (20 s); the retry count and backoff multiplier are
        // Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with GET_SEARCH_DATA_CONSTANT, so it can be cancelled by that tag in the shared
        // queue.
        MyApplication.getInstance().addToRequestQueue(request, Urls.GET_SEARCH_DATA_CONSTANT);
    }

    //Sync Data here
    private void sync_data(final Response_Of_Search_Restaurant getdata) {

        // The background step returns at once, so all the work below runs in onPostExecute, after
        // the response callback that started this task has returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread, where the search filter reads the lists, so they are
                // set here and views can be touched. An empty server list shows the no-data layout
                // instead of building an adapter.
                if (getdata != null) {
                    // Replaces the list reference instead of adding to it, so a refresh discards
                    // the previous entries.
                    restaurants_list = getdata.getRestaurant_list();
                    restaurants_list_temp = restaurants_list;
                }
                if (restaurants_list.size() > 0) {
                    set_adapter();
                } else {
                    progress_layout.setVisibility(View.INVISIBLE);
                    no_data_layout.setVisibility(View.VISIBLE);
                    main_content_layout.setVisibility(View.GONE);
                }
            }
        }.execute();

    }

    /**
     * Builds a new adapter on each call, so each successful load shows the full list, whatever
     * text is still in the search box.
     */
    public void set_adapter() {
        // Two items per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        search_recycle.setLayoutManager(mLayoutManager);
        search_recycle.setHasFixedSize(true);
        adapter = new Item_Adapter(restaurants_list);
        search_recycle.setAdapter(adapter);
        main_content_layout.setVisibility(View.VISIBLE);
        no_data_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.INVISIBLE);
    }

    private class Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list now on screen: either the full list or a filtered copy from filter_by_name.
         */
        ArrayList<Bean_Of_Search_Restaurant> arrayList;

        public Item_Adapter(ArrayList<Bean_Of_Search_Restaurant> arrayList) {
            this.arrayList = arrayList;
        }

        /**
         * Keeps the given reference without copying it and redraws every row.
         */
        public void replace_list(ArrayList<Bean_Of_Search_Restaurant> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_restaurant, parent, false);
            return new MyViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewholder = (MyViewHolder) holder;
            viewholder.name_restaurant.setText(arrayList.get(position).getName());
            Glide.with(Search_Restaurant_Activity.this)
                    .load(arrayList.get(position).getPic())
                    .placeholder(R.drawable.ic_dummy_list_item)
                    .error(R.drawable.ic_dummy_list_item)
                    .into(viewholder.image_restaurant);

            viewholder.item_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the intent that started this activity as the result, so the caller
                    // gets back its own extras plus "cat_id".
                    Intent intent = Search_Restaurant_Activity.this.getIntent();
                    intent.putExtra("cat_id", arrayList.get(position).getTopID());
                    Search_Restaurant_Activity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current list, so a search with no match shows an empty grid while
            // no_data_layout stays hidden.
            return arrayList.size();
        }

        /**
         * Looks up the row's views once when an item_search_restaurant row is inflated, and keeps
         * them for each later bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            MyTextView name_restaurant;
            SelectableRoundedImageView image_restaurant;
            LinearLayout item_search;

            public MyViewHolder(View itemView) {
                super(itemView);
                item_search = (LinearLayout) itemView.findViewById(R.id.item_search);
                name_restaurant = (MyTextView) itemView.findViewById(R.id.name_restaurant);
                image_restaurant = (SelectableRoundedImageView) itemView.findViewById(R.id.image_restaurant);
            }
        }
    }
}
