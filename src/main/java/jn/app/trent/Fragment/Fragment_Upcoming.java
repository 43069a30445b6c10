/*
 * Shows the customer's upcoming orders from the upcoming-order endpoint, and opens an order status
 * screen when a row is tapped. Views, preferences, context, the list and the adapter all live in
 * static fields set by onCreateView. This lets other classes, such as Fragment_History, call the
 * static call_api_for_upcoming_order_data without holding a fragment reference. The load runs as
 * follows: get_upcoming_data posts the customer id, the reply is parsed with Gson, sync_data
 * stores the list, and then set_adapter or the empty-state layout ends the load. Every static
 * method reads fields that onCreateView assigns, so it must run first.
 */
package jn.app.trent.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Activity.Order_Status_Activity;
import jn.app.trent.Bean.Bean_Of_Order_History;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Order_History;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Upcoming extends Fragment {
    static String TAG = "Upcoming";

    View view;
    /**
     * Static view references are overwritten by each onCreateView, so they always point at the
     * most recently created view.
     */
    static RecyclerView upcoming_recycle;
    static LinearLayout no_data_layout, main_content_layout;
    static SwipeRefreshLayout swipe_to_refresh_layout;
    static LinearLayout progress_layout;

    /**
     * These have the same roles as in the history screen: user id from preferences, access token
     * from preferences_default.
     */
    static SharedPreferences preferences, preferences_default;
    static SharedPreferences.Editor editor, editor_default;
    /**
     * This is the activity from the latest onCreateView. It is used for the connection check,
     * dialogs, logout, the language lookup and starting the status screen.
     */
    public static Context context;

    /**
     * This stays null until the first successful response with a list.
     */
    static ArrayList<Bean_Of_Order_History> history_list;

    static Item_Adapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        context = getActivity();
        preferences = AppUtils.get_shared_preferences(getActivity());
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(getActivity());
        editor_default = preferences_default.edit();

        initialize(view);
        onclick();
        // The connection check lives inside this static method. upcoming_recycle was assigned just
        // above, so its null guard passes.
        call_api_for_upcoming_order_data();
        return view;
    }

    // initialize all ui componets over here
    public void initialize(View view) {
        upcoming_recycle = view.findViewById(R.id.detail_recycle);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        main_content_layout = view.findViewById(R.id.main_content_layout);
        swipe_to_refresh_layout = view.findViewById(R.id.swipe_to_refresh_layout);
        progress_layout = view.findViewById(R.id.progress_layout);
    }

    // handle on click events
    public void onclick() {

        // refresh layout call api and refreshed data
        swipe_to_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline on refresh, the spinner is stopped without a dialog. The static
                // entry point is bypassed and get_upcoming_data is called directly.
                if (CheckInternetConnection.isConnectionAvailable(getActivity())) {
                    get_upcoming_data();
                } else {
                    swipe_to_refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    // set call force api for get upcoming order
    public static void call_api_for_upcoming_order_data() {
        // A null recycler means onCreateView has never run. The call then silently does nothing,
        // because the other static fields would also be unset.
        if (upcoming_recycle != null) {
            // The cast holds because context is always assigned from getActivity.
            if (CheckInternetConnection.isConnectionAvailable((Activity) context)) {
                get_upcoming_data();
            } else {
                AppUtils.showerrordialog(context, context.getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    // get upcoming data from server and set history adapter
    public static void get_upcoming_data() {
        // Each outcome below hides this again, through the block, non-200 and exception branches,
        // the error listener, or sync_data.
        progress_layout.setVisibility(View.VISIBLE);
        // Posts to the upcoming-order path under the same base URL as the history request.
        String url = Urls.BASE_URL + "user/get_Upcoming_order";
        final StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clears the entire cache of the shared queue on every reply, as the
                        // history request also does.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Get Upcoming Data==========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing STATUS or MSG key throws here, and the catch block handles
                            // it.
                            int status = jsonObject.getInt("STATUS");
                            String message = jsonObject.getString("MSG");
                            String user_block = "";
                            if (jsonObject.has("user_block"))
                                user_block = jsonObject.getString("user_block");

                            swipe_to_refresh_layout.setRefreshing(false);

                            // A blocked user is logged out before STATUS is looked at, even when
                            // STATUS is 200.
                            if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(context);
                            } else if (status == 200) {
                                Gson gson = new Gson();
                                Response_Of_Order_History getdata = gson.fromJson(jsonObject.toString(), Response_Of_Order_History.class);
                                sync_data(getdata);
                            } else {
                                main_content_layout.setVisibility(View.GONE);
                                no_data_layout.setVisibility(View.VISIBLE);
                                progress_layout.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ex) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            swipe_to_refresh_layout.setRefreshing(false);
                            Logs.print(TAG, "===========Exception in Get Upcoming Data=============" + ex);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        swipe_to_refresh_layout.setRefreshing(false);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        String error_message = "";

                        if (error != null && error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                        }

                        String json = "";
                        if (error != null && error.networkResponse != null) {
                            // The error body is decoded with the platform default charset.
                            json = new String(error.networkResponse.data);
                        }
                        // The server's MSG is shown only when the error body is JSON containing
                        // MSG. Timeouts, or bodies that are not JSON, show nothing.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject errorobj = new JSONObject(json);
                                error_message = (errorobj.getString("MSG"));
                                AppUtils.showerrordialog(context, error_message, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } catch (JSONException e1) {
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the stored customer id as a form field, or an empty string when none is
                // stored.
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The stored access token goes under the shared authorization header name, or an
                // empty string when none is stored.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // Allows 20 seconds for the first attempt, then uses Volley's default retry count and
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the upcoming tag on the same app-wide queue the history request uses.
        MyApplication.getInstance().addToRequestQueue(postRequest, Urls.GET_UPCOMING_CONSTANT);

    }

    //sync data
    static public void sync_data(final Response_Of_Order_History getdata) {
        // The background step only reassigns the static list, and onPostExecute updates the views
        // on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A null response keeps whatever list a previous load stored.
                if (getdata != null) {
                    history_list = getdata.getHistory_list();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null or empty list shows the empty-state layout instead of building an
                // adapter.
                if (history_list != null && history_list.size() > 0) {
                    set_adapter(history_list);
                } else {
                    no_data_layout.setVisibility(View.VISIBLE);
                    main_content_layout.setVisibility(View.GONE);
                    progress_layout.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }

    // set adapt for recycler view
    static public void set_adapter(ArrayList<Bean_Of_Order_History> arrayList) {
        // The static context stands in for getActivity, which a static method cannot call.
        LinearLayoutManager upcoming_Layout_manager = new LinearLayoutManager(context);
        upcoming_recycle.setLayoutManager(upcoming_Layout_manager);
        upcoming_recycle.setHasFixedSize(true);
        // A new adapter is built on every load, holding the list reference without copying it.
        adapter = new Item_Adapter(arrayList);
        upcoming_recycle.setAdapter(adapter);
        main_content_layout.setVisibility(View.VISIBLE);
        no_data_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.INVISIBLE);
    }

    // Adapter for recycler view
    public static class Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set once by the constructor, and always non-empty when it comes from set_adapter.
         */
        ArrayList<Bean_Of_Order_History> arrayList;

        public Item_Adapter(ArrayList<Bean_Of_Order_History> history_bean) {
            arrayList = history_bean;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated from item_upcoming, which adds a status field to what the history
            // rows show.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_upcoming, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            // Any language that does not fully match LANGUAGE_ENGLISH gets the Arabic name.
            final String current_lng = AppUtils.get_current_language(context);
            if (current_lng.matches(Constants.LANGUAGE_ENGLISH)) {
                myViewHolder.item_name.setText(arrayList.get(position).getNameEn());
            } else {
                myViewHolder.item_name.setText(arrayList.get(position).getNameAr());
            }
            // Underscores become spaces for display, so "a_b_c" is shown as "a b c".
            myViewHolder.item_status.setText(arrayList.get(position).getStatus().replace("_", " "));
            myViewHolder.total_amount.setText("" + arrayList.get(position).getTotal());
            // For example, a total_item of 2 is shown as "2 " followed by the localized orders
            // string, looked up through the static context.
            myViewHolder.total_order.setText(arrayList.get(position).getTotal_item() + " " + context.getResources().getString(R.string.orders));
            // Here the whole row responds to taps, unlike the history rows, where only the resend
            // control does.
            myViewHolder.item_upcoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent order_status = new Intent(context, Order_Status_Activity.class);
                    // Passes the raw status, with underscores kept, and the English name whatever
                    // the current language.
                    order_status.putExtra("status", arrayList.get(position).getStatus());
                    order_status.putExtra("rest_name", arrayList.get(position).getNameEn());
                    order_status.putExtra("rest_mobile", arrayList.get(position).getShop_mobile());
                    order_status.putExtra("order_id", arrayList.get(position).getOrderID());
                    order_status.putExtra("is_from_not", false);
                    // Started with plain startActivity, so no result comes back to this fragment.
                    context.startActivity(order_status);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the row container and its four text views, which are looked up once for each
         * inflated row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            MyTextView item_name, total_order, total_amount, item_status;
            LinearLayout item_upcoming;

            public MyViewHolder(View itemView) {
                super(itemView);

                item_upcoming = itemView.findViewById(R.id.item_upcoming);
                item_name = itemView.findViewById(R.id.item_name);
                item_status = itemView.findViewById(R.id.item_status);
                total_order = itemView.findViewById(R.id.total_order);
                total_amount = itemView.findViewById(R.id.total_amount);
            }
        }
    }
}
