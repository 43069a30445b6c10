/*
 * Shows the user's favorite shops in a list fetched by a POST that carries the user id and saved
 * coordinates, and lets the user remove several shops at once. onCreate wires the views, click
 * handlers and an adapter, then loads the data; a swipe refresh loads it again. Tapping the trash
 * icon turns on selection mode (is_check_shown), where row taps toggle each bean's checked flag
 * and add it to or remove it from arrayList_selected. Tapping the delete text sends the selected
 * shop ids as one comma-joined string. Both requests pass a parsed success body to sync_data,
 * which swaps the list into the adapter and switches between the content and empty layouts; a
 * user_block flag in either response logs the user out.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

import jn.app.trent.Bean.Bean_Of_Favorite;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Favorite;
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

public class Favorites_Activity extends AppCompatActivity {

    ImageView back_arrow, delete_image;
    RecyclerView favorite_recycle;
    /**
     * True while selection mode is on; the adapter reads it on every bind to show or hide each
     * row's checkbox and to decide whether a row tap selects or opens the shop.
     */
    boolean is_check_shown = false;
    Item_Adapter adapter;
    /**
     * arrayList is the list sync_data hands to the adapter; arrayList_selected holds the beans
     * from it that the user has checked, the same objects rather than copies.
     */
    ArrayList<Bean_Of_Favorite> arrayList = new ArrayList<>(), arrayList_selected = new ArrayList<>();
    MyTextView delete_text;
    String TAG = "Favorites";
    LinearLayout main_content_layout, no_data_layout;
    HashMap<String, String> map = new HashMap<>();
    SwipeRefreshLayout swipe_to_refresh_layout;
    LinearLayout progress_layout;

    /**
     * preferences supplies the user id and saved coordinates for the request parameters;
     * preferences_default supplies the access token for the authorization header.
     */
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;

    /**
     * Order matters: the preferences are read before any request is built, and initialize must run
     * before onclick and set_adapter, which use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        preferences = AppUtils.get_shared_preferences(this);
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(this);
        editor_default = preferences_default.edit();

        initialize();
        onclick();
        set_adapter();

        // Without a connection no request is made and only an error dialog appears, so the list
        // stays empty until a later swipe refresh succeeds.
        if (CheckInternetConnection.isConnectionAvailable(Favorites_Activity.this)) {
            get_favorite_data();
        } else {
            AppUtils.showerrordialog(Favorites_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        favorite_recycle = (RecyclerView) findViewById(R.id.favorite_recycle);
        delete_image = (ImageView) findViewById(R.id.delete_image);
        delete_text = (MyTextView) findViewById(R.id.delete_text);
        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        swipe_to_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    /**
     * Attaches every listener that drives the screen: back, entering selection mode, deleting or
     * leaving selection mode, and pull to refresh.
     */
    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Selection mode starts only when the list has rows; on an empty list the tap does
        // nothing.
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList.size() > 0) {
                    delete_image.setVisibility(View.GONE);
                    delete_text.setVisibility(View.VISIBLE);
                    is_check_shown = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The delete text serves two purposes: with a selection it sends the delete request, and
        // with no selection it leaves selection mode.
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrayList_selected.size() > 0) {
                    String ids = "";
                    // Collects the id of each selected bean whose shop id still matches a row in
                    // arrayList, each with a leading comma; for example, selected shops 4 and 9
                    // both present in the list give ",4,9".
                    for (int i = 0; i < arrayList.size(); i++) {
                        for (int j = 0; j < arrayList_selected.size(); j++) {
                            if (arrayList.get(i).getShopID() == arrayList_selected.get(j).getShopID()) {
                                String temp = "," + arrayList_selected.get(j).getShopID();
                                ids = ids + temp;
                            }
                        }
                    }

                    if (!ids.isEmpty()) {
                        // Drops the leading comma, so ",4,9" becomes "4,9", the form sent as
                        // iShopIDs.
                        String ids_fetch = ids.substring(1, ids.length());
                        if (CheckInternetConnection.isConnectionAvailable(Favorites_Activity.this)) {
                            delete_from_favorites(ids_fetch);
                        } else {
                            AppUtils.showerrordialog(Favorites_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } else {
                    // An empty selection just returns the controls to the trash icon and hides the
                    // checkboxes on the rebind below.
                    delete_text.setVisibility(View.GONE);
                    delete_image.setVisibility(View.VISIBLE);
                    is_check_shown = false;
                }
                // Runs in both branches so each row's checkbox visibility follows is_check_shown.
                adapter.notifyDataSetChanged();
            }
        });

        // Without a connection the refresh stops the spinner at once; with one, get_favorite_data
        // stops it when its response or error arrives.
        swipe_to_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckInternetConnection.isConnectionAvailable(Favorites_Activity.this)) {
                    get_favorite_data();
                } else {
                    swipe_to_refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Posts to user/get_Favorites_list under the GET_FAVORITE_LIST queue tag, with the progress
     * layout shown until a callback hides it or hands off to sync_data.
     */
    public void get_favorite_data() {

        progress_layout.setVisibility(View.VISIBLE);
        String tag_string_req = Urls.GET_FAVORITE_LIST;
        String Url = Urls.BASE_URL + "user/get_Favorites_list";
        StringRequest policyHolderData = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response_string) {
                // Empties the response cache of the shared request queue on every response, not
                // only the entry for this request.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                //printing response
                try {
                    Logs.print(TAG, "=========Response of Get Favorite Data==========" + response_string);
                    JSONObject object = new JSONObject(response_string);
                    // getInt and getString throw when STATUS or MSG is missing, which drops into
                    // the catch below; that catch only hides the progress indicators and leaves
                    // the list as it was.
                    int status = object.getInt("STATUS");
                    String msg = object.getString("MSG");
                    // user_block is optional; when it is absent it stays empty and never matches
                    // the block value, so STATUS decides.
                    String is_user_block = "";
                    if (object.has("user_block")) {
                        is_user_block = object.getString("user_block");
                    }
                    swipe_to_refresh_layout.setRefreshing(false);
                    // The block check comes before the status check, so a blocked user is logged
                    // out even on a 200 response.
                    if (is_user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.logout_from_app(Favorites_Activity.this);
                    } else if (status == 200) {
                        // Gson parses the whole JSON object again into Response_Of_Favorite;
                        // sync_data then hides the progress layout on the main thread.
                        Response_Of_Favorite response_of_favorite = new Gson().fromJson(object.toString(), Response_Of_Favorite.class);
                        sync_data(response_of_favorite);
                    } else {
                        // Any status other than 200 is shown as having no favorites.
                        progress_layout.setVisibility(View.INVISIBLE);
                        no_data_layout.setVisibility(View.VISIBLE);
                        main_content_layout.setVisibility(View.GONE);
                        arrayList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    swipe_to_refresh_layout.setRefreshing(false);
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Get Favorite data=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hiding progress layout
                progress_layout.setVisibility(View.INVISIBLE);
                swipe_to_refresh_layout.setRefreshing(false);
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                int statusCode = 0;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                // A body is read only when Volley received an HTTP response; timeouts and
                // connection failures carry none, so they end with no dialog.
                String jsonError = "";
                if (error != null && error.networkResponse != null) {
                    jsonError = new String(error.networkResponse.data);
                }
                //showing error message from server
                if (!TextUtils.isEmpty(jsonError)) {
                    // A dialog appears only for a JSON body with a MSG field; a body that does not
                    // parse is ignored without notice.
                    try {
                        JSONObject object = new JSONObject(jsonError);
                        jsonError = object.getString("MSG");
                        AppUtils.showerrordialog(Favorites_Activity.this, jsonError, new DialogInterface.OnDismissListener() {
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
            // Volley calls this when it sends the request, so the values are read at send time. A
            // missing latitude or longitude becomes "0.0" and a missing user id an empty string.
            @Override
            protected Map<String, String> getParams() {
                //Parameters for web service
                Map<String, String> map = new HashMap<String, String>();
                map.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                map.put("vLatitude", preferences.getString(Pref.LATITUDE, "0.0"));
                map.put("vLongitude", preferences.getString(Pref.LONGITUDE, "0.0"));
                Logs.print(TAG, preferences.getString(Pref.LATITUDE, "0.0") + "====================params in get favorite list=================" + preferences.getString(Pref.LONGITUDE, "0.0"));
                return map;
            }

            // Sends the stored access token under the authorization header key, or an empty value
            // if none is saved.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //Header for web Service
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Each attempt waits up to 20 seconds (20 * 1000 ms), with Volley's default retry count
        // and backoff multiplier.
        policyHolderData.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(policyHolderData, tag_string_req);
    }

    /**
     * The list is assigned and all view changes happen in onPostExecute on the main thread, where
     * the rows bind from it. A null response keeps the previous list; a new list drops the old
     * selection, whose beans it no longer holds.
     */
    private void sync_data(final Response_Of_Favorite response_of_favorite) {
        // doInBackground does no work, so the task only defers the update to onPostExecute, which
        // runs later on the main thread after the response callback has returned.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (response_of_favorite != null) {
                    arrayList = response_of_favorite.getFavorite_list();
                }
                arrayList_selected.clear();
                // With an empty or missing result there is nothing left to select, so the delete
                // controls go back to the icon.
                if (arrayList != null && arrayList.size() > 0) {
                    adapter.replace_list(arrayList);
                    main_content_layout.setVisibility(View.VISIBLE);
                    no_data_layout.setVisibility(View.GONE);
                    progress_layout.setVisibility(View.INVISIBLE);
                } else {
                    progress_layout.setVisibility(View.INVISIBLE);
                    no_data_layout.setVisibility(View.VISIBLE);
                    main_content_layout.setVisibility(View.GONE);
                    delete_text.setVisibility(View.GONE);
                    delete_image.setVisibility(View.VISIBLE);
                    arrayList = new ArrayList<>();
                }
            }
        }.execute();
    }

    /**
     * The adapter starts with the empty list created when the field is initialized; data arrives
     * later through replace_list.
     */
    public void set_adapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        favorite_recycle.setLayoutManager(layoutManager);
        // Row content changes do not resize the RecyclerView itself, so it can skip laying out its
        // container again.
        favorite_recycle.setHasFixedSize(true);
        adapter = new Item_Adapter(arrayList);
        favorite_recycle.setAdapter(adapter);
    }

    /**
     * ids is the comma-joined string built by the delete text handler, such as "4,9"; it is sent
     * as iShopIDs together with the user id to user/deleteFavorites_shop.
     */
    public void delete_from_favorites(final String ids) {
        progress_layout.setVisibility(View.VISIBLE);
        String tag_string_req = Urls.DELETE_FROM_FAVORITE;
        String Url = Urls.BASE_URL + "user/deleteFavorites_shop";
        StringRequest policyHolderData = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response_string) {
                // Clears the shared queue's cache here too, the same as after the list request.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                //printing response
                try {
                    Logs.print(TAG, "=========Response of Delete Favorite Data==========" + response_string);
                    JSONObject object = new JSONObject(response_string);
                    int status = object.getInt("STATUS");
                    String msg = object.getString("MSG");
                    String is_user_block = "";
                    if (object.has("user_block")) {
                        is_user_block = object.getString("user_block");
                    }
                    // As with the list request, a blocked user is logged out before the status is
                    // considered.
                    if (is_user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.logout_from_app(Favorites_Activity.this);
                    } else if (status == 200) {
                        // On success, selection mode ends and the selection is cleared. The body
                        // is then parsed the same way as the list response and passed to
                        // sync_data, so the rows shown are the ones the server returned.
                        is_check_shown = false;
                        delete_image.setVisibility(View.VISIBLE);
                        delete_text.setVisibility(View.GONE);
                        arrayList_selected.clear();
                        Response_Of_Favorite response_of_favorite = new Gson().fromJson(object.toString(), Response_Of_Favorite.class);
                        sync_data(response_of_favorite);
                    } else {
                        // Any other status also ends selection mode, and the screen shows the
                        // empty layout.
                        progress_layout.setVisibility(View.INVISIBLE);
                        is_check_shown = false;
                        arrayList_selected.clear();
                        delete_text.setVisibility(View.GONE);
                        delete_image.setVisibility(View.VISIBLE);
                        no_data_layout.setVisibility(View.VISIBLE);
                        main_content_layout.setVisibility(View.GONE);
                        arrayList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    // A malformed body only hides the progress layout; selection mode and the
                    // checked rows stay as they were, so the user can try again.
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Delete Favorite data=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hiding progress layout
                progress_layout.setVisibility(View.INVISIBLE);
                // Errors end with the progress layout hidden, but selection mode stays on and the
                // selection is kept.
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                int statusCode = 0;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                String jsonError = "";
                if (error != null && error.networkResponse != null) {
                    jsonError = new String(error.networkResponse.data);
                }
                //showing error message from server
                if (!TextUtils.isEmpty(jsonError)) {
                    try {
                        // Shows the server's MSG when the error body is JSON that contains it;
                        // otherwise nothing is shown.
                        JSONObject object = new JSONObject(jsonError);
                        jsonError = object.getString("MSG");
                        AppUtils.showerrordialog(Favorites_Activity.this, jsonError, new DialogInterface.OnDismissListener() {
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
            // Sends only the user id and the shop id string; this endpoint takes no coordinates.
            @Override
            protected Map<String, String> getParams() {
                //Parameters for web service
                Map<String, String> map = new HashMap<String, String>();
                map.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                map.put("iShopIDs", ids);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //Header for web Service
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Uses the same 20 second timeout and Volley defaults as the list request.
        policyHolderData.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(policyHolderData, tag_string_req);
    }

    /**
     * Binds favorites to item_dashboard rows and reads the activity's is_check_shown and
     * arrayList_selected directly. Selection state therefore lives in each bean's checked flag and
     * in the activity's selected list, not in the views.
     */
    private class Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The list the adapter counts and reads checked flags from; replace_list changes it.
         */
        ArrayList<Bean_Of_Favorite> list;

        public Item_Adapter(ArrayList<Bean_Of_Favorite> list) {
            this.list = list;
        }

        /**
         * Swaps the backing list and rebinds every row; no diff or item animation is computed.
         */
        public void replace_list(ArrayList<Bean_Of_Favorite> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the item_dashboard layout, so there is one view type and
            // onBindViewHolder can cast each holder to MyViewHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false);
            return new MyViewHolder(v);
        }

        /**
         * Sets every field and the click listener on each bind because row views are recycled; the
         * checkbox state comes from the bean, so a reused view never keeps a stale tick.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            if (is_check_shown) {
                viewHolder.check_box.setVisibility(View.VISIBLE);
            } else {
                viewHolder.check_box.setVisibility(View.GONE);
            }

            viewHolder.check_box.setChecked(list.get(position).getIs_checked());
            // Any language other than the English constant shows the Arabic name.
            if (AppUtils.get_current_language(Favorites_Activity.this).matches(Constants.LANGUAGE_ENGLISH)) {
                viewHolder.item_name.setText(arrayList.get(position).getNameEn());
            } else {
                viewHolder.item_name.setText(arrayList.get(position).getNameAr());
            }

            viewHolder.sample_content.setText(arrayList.get(position).getDescription());
            viewHolder.rating.setText(arrayList.get(position).getiRating());
            viewHolder.time.setText(arrayList.get(position).getTime());
            // Glide shows the dummy list item drawable while the image loads and again if loading
            // fails.
            Glide.with(Favorites_Activity.this).load(arrayList.get(position).getImage()).placeholder(R.drawable.ic_dummy_list_item).error(R.drawable.ic_dummy_list_item).into(viewHolder.item_image);

            // In selection mode a row tap toggles its selection. Otherwise it opens the shop
            // detail with shop_id, time_to_travel and location_id extras.
            viewHolder.item_dashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (is_check_shown) {
                        // Unchecking clears the flag and removes each selected bean with the same
                        // shop id; checking appends the bean itself, so the selection and the list
                        // share the same objects.
                        if (list.get(position).getIs_checked() == true) {
                            list.get(position).setIs_checked(false);
                            for (int i = 0; i < arrayList_selected.size(); i++) {
                                if (list.get(position).getShopID() == arrayList_selected.get(i).getShopID()) {
                                    arrayList_selected.remove(i);
                                }
                            }
                        } else {
                            list.get(position).setIs_checked(true);
                            arrayList_selected.add(list.get(position));
                        }
                        // Rebinds all rows so the checkbox reflects the toggled flag.
                        notifyDataSetChanged();
                    } else {
                        // Outside selection mode the row opens the detail screen; the extras carry
                        // the shop id, travel time and location id read from arrayList at this
                        // position.
                        Intent intent = new Intent(Favorites_Activity.this, Detail_Dashboard_Activity.class);
                        intent.putExtra("shop_id", arrayList.get(position).getShopID());
                        intent.putExtra("time_to_travel", arrayList.get(position).getTime());
                        intent.putExtra("location_id", arrayList.get(position).getLocationID());
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * Counts the adapter's own list, the one last passed to the constructor or to
         * replace_list.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's views once when the row is inflated, so each bind reuses them instead
         * of searching the view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout item_dashboard;
            SelectableRoundedImageView item_image;
            MyTextView item_name, sample_content,rating, time;
            CheckBox check_box;
            public MyViewHolder(View itemView) {
                super(itemView);

                item_dashboard = (LinearLayout) itemView.findViewById(R.id.item_dashboard);
                item_image = (SelectableRoundedImageView) itemView.findViewById(R.id.item_image);
                item_name = (MyTextView) itemView.findViewById(R.id.item_name);
                sample_content = (MyTextView) itemView.findViewById(R.id.sample_content);
                rating = (MyTextView) itemView.findViewById(R.id.rating);
                time = (MyTextView) itemView.findViewById(R.id.time);
                check_box = (CheckBox) itemView.findViewById(R.id.check_box);
            }
        }
    }
}
