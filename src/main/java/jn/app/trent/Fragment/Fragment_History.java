/*
 * Shows the customer's past orders, fetched from the order-history endpoint, in a scrolling list.
 * onCreateView loads both preference stores, binds the views and the swipe-to-refresh listener,
 * then calls get_history_data if a connection is available. A successful reply is parsed with Gson
 * and passed to sync_data, which stores the list in history_list and then either builds a new
 * History_Adapter or shows the empty-state layout. Tapping a row's resend control stores that
 * order in MyApplication and opens Detail_History_Activity for a result. An OK result from that
 * screen asks Fragment_Upcoming to reload its list.
 */
package jn.app.trent.Fragment;

import android.app.Activity;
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

import jn.app.trent.Activity.Detail_History_Activity;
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

/**
 * This fragment is used for showing Order history data to users
 */

public class Fragment_History extends Fragment {
    String TAG = "Frag_History";

    View view;
    RecyclerView history_recycle;
    LinearLayout no_data_layout, main_content_layout;
    SwipeRefreshLayout swipe_to_refresh_layout;
    LinearLayout progress_layout;

    /**
     * preferences supplies the user id sent as iCustomerID, and preferences_default supplies the
     * access token sent as the authorization header.
     */
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;

    /**
     * Each successful load replaces this list outright with the server's list, which may be null.
     */
    ArrayList<Bean_Of_Order_History> history_list = new ArrayList<>();
    /**
     * Request code used when opening the detail screen, and matched again in onActivityResult.
     */
    public final int REQUEST_CODE_RESEND_ORDER = 1000;

    History_Adapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fragment_Upcoming inflates this same layout, so both screens share the view ids looked
        // up in initialize.
        view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        preferences = AppUtils.get_shared_preferences(getActivity());
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(getActivity());
        editor_default = preferences_default.edit();

        // initialize must run before onclick, because onclick attaches its listener to
        // swipe_to_refresh_layout, which stays null until initialize finds it.
        initialize(view);
        onclick();
        // When offline at creation, no request is sent and only an error dialog appears; the user
        // can retry later with a swipe refresh.
        if (CheckInternetConnection.isConnectionAvailable(getActivity())) {
            get_history_data();
        } else {
            AppUtils.showerrordialog(getActivity(), getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        return view;
    }

    // initialize all ui componets over here
    public void initialize(View view) {
        history_recycle = view.findViewById(R.id.detail_recycle);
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
                // When offline on refresh, the spinner is simply stopped and no dialog is shown,
                // unlike the check in onCreateView.
                if (CheckInternetConnection.isConnectionAvailable(getActivity())) {
                    get_history_data();
                } else {
                    swipe_to_refresh_layout.setRefreshing(false);
                }
            }
        });
    }

    // get history data from server and set history adapter
    public void get_history_data() {
        // Every outcome below hides this again: the block, non-200 and exception branches, the
        // error listener, and both endings of sync_data.
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/orderHistory";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clears the whole cache of the shared request queue on each reply, so
                        // later requests through that queue cannot be answered from entries cached
                        // earlier.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, url + "=========Response of Get History Data==========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getString throw when STATUS or MSG is missing, which
                            // sends control to the catch block below.
                            int status = jsonObject.getInt("STATUS");
                            String message = jsonObject.getString("MSG");
                            String user_block = "";
                            // user_block is optional and is read only when the key is present.
                            if (jsonObject.has("user_block"))
                                user_block = jsonObject.getString("user_block");


                            swipe_to_refresh_layout.setRefreshing(false);

                            // The block check comes before the status check, so a blocked user is
                            // logged out even when STATUS is 200.
                            if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(getActivity());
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
                            Logs.print(TAG, "===========Exception in Get History Data=============" + ex);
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
                        // The error body is decoded with the platform default charset.
                        if (error != null && error.networkResponse != null) {
                            json = new String(error.networkResponse.data);
                        }
                        // A dialog appears only when the body is JSON with an MSG key. With no
                        // body, or a body that is not JSON, nothing is shown and the layouts stay
                        // unchanged.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject errorobj = new JSONObject(json);
                                error_message = (errorobj.getString("MSG"));
                                AppUtils.showerrordialog(getActivity(), error_message, new DialogInterface.OnDismissListener() {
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
                // The customer id is sent as a form field, and an empty string is sent when no id
                // is stored.
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token goes under the header name held in Urls, and is an empty string when
                // none is stored.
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
        // The request is queued on the app-wide queue under the history tag.
        MyApplication.getInstance().addToRequestQueue(postRequest, Urls.GET_HISTORY_CONSTANT);
    }

    //sync data
    private void sync_data(final Response_Of_Order_History getdata) {
        // doInBackground only swaps the list reference, while onPostExecute runs on the main
        // thread, where the views may be changed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A null response leaves the previously stored history_list in place.
                if (getdata != null) {
                    history_list = getdata.getHistory_list();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // An empty or missing list shows the empty-state layout instead of an adapter.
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
    public void set_adapter(ArrayList<Bean_Of_Order_History> arrayList) {
        // Each load builds a new layout manager and adapter, replacing whatever a previous load or
        // refresh had set.
        LinearLayoutManager history_Layout_manager = new LinearLayoutManager(getActivity());
        history_recycle.setLayoutManager(history_Layout_manager);
        // Tells the RecyclerView that changes to its contents do not change its own size.
        history_recycle.setHasFixedSize(true);
        // The adapter keeps this list reference; it does not copy it.
        adapter = new History_Adapter(arrayList);
        history_recycle.setAdapter(adapter);
        main_content_layout.setVisibility(View.VISIBLE);
        no_data_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.INVISIBLE);
    }

    // Adapter for recycler view
    private class History_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This is the list handed in by set_adapter, which only passes non-empty lists.
         */
        ArrayList<Bean_Of_Order_History> arrayList;

        public History_Adapter(ArrayList<Bean_Of_Order_History> getarrayList) {
            arrayList = getarrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from item_history and wrapped in a MyViewHolder.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The language is read on every bind and matched against LANGUAGE_ENGLISH as a
            // whole-string pattern. Any other language shows the Arabic name.
            final String current_lng = AppUtils.get_current_language(getActivity());
            if (current_lng.matches(Constants.LANGUAGE_ENGLISH)) {
                myViewHolder.item_name.setText(arrayList.get(position).getNameEn());
            } else {
                myViewHolder.item_name.setText(arrayList.get(position).getNameAr());
            }
            // For example, a total_item of 3 is shown as "3 " followed by the localized orders
            // string.
            myViewHolder.total_order.setText(arrayList.get(position).getTotal_item() + " " + getResources().getString(R.string.orders));
            // The empty-string concatenation turns the total into text before it is passed to
            // setText.
            myViewHolder.total_amount.setText("" + arrayList.get(position).getTotal());
            // Only the resend control reacts to taps, not the whole row.
            myViewHolder.resend_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. The chosen order is handed over through
                    // MyApplication's setter instead of as an intent extra.
                    MyApplication.setOrder_history_bean(arrayList.get(position));
                    Intent intent = new Intent(getActivity(), Detail_History_Activity.class);
                    // Starting from the fragment routes the result back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_RESEND_ORDER);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the row's views, which are looked up once for each inflated row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            MyTextView item_name, total_order, total_amount;
            LinearLayout item_history, resend_order;

            public MyViewHolder(View itemView) {
                super(itemView);

                item_history = itemView.findViewById(R.id.item_history);
                item_name = itemView.findViewById(R.id.item_name);
                total_order = itemView.findViewById(R.id.total_order);
                total_amount = itemView.findViewById(R.id.total_amount);
                resend_order = itemView.findViewById(R.id.resend_order);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the resend request code triggers a refresh; all other results are
        // ignored.
        if (requestCode == REQUEST_CODE_RESEND_ORDER && resultCode == Activity.RESULT_OK) {
            Logs.print(TAG, "===================on activity result of history fragment is===================");
            // This static call does nothing if Fragment_Upcoming has never created its view.
            Fragment_Upcoming.call_api_for_upcoming_order_data();
        }
    }
}
