/*
 * Loads the signed-in customer's cart from the server, shows its rows and totals, and lets the
 * user change quantities, delete selected rows and place the order. onCreate finds the views and
 * attaches listeners, then get_my_cart_info posts the customer id. The DATA object in the reply is
 * parsed with Gson into my_cart_data, and set_data fills the totals and builds the adapter.
 * Quantity changes and deletes go through update_cart_quantity and delete_from_cart; their
 * successful replies carry the whole refreshed cart and end in set_updated_data, which swaps the
 * new list into the existing adapter. Selection mode is state shared between the activity and its
 * adapter: is_check_shown shows the row checkboxes, and arrayList_selected gathers the rows tapped
 * while it is on. begin_checkout sends the shop ids and the delivery details saved in preferences,
 * then opens the order screen and closes this task's activities.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Extras_Item_Detail;
import jn.app.trent.Bean.Bean_Of_MyCart;
import jn.app.trent.Bean.Bean_Of_My_Whole_Cart;
import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyButton;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Cart_Activity extends AppCompatActivity {
    ImageView back_arrow, delete_image;
    MyTextView delete_text;
    RecyclerView cart_recycle;
    Adapter_For_My_cart adapter;
    LinearLayout main_content_layout, no_data_layout, progress_layout;
    /**
     * When true, the adapter shows each row's checkbox and row taps toggle selection. The delete
     * icon turns it on; tapping the delete text with nothing selected, or any call to
     * set_updated_data, turns it off.
     */
    boolean is_check_shown = false;
    /**
     * Current cart rows, shared by reference with the adapter. Each server reply replaces it with
     * a new list from my_cart_data rather than editing it in place, so set_data or
     * set_updated_data must run for the screen to follow a reply.
     */
    ArrayList<Bean_Of_MyCart> arrayList = new ArrayList<>();
    /**
     * Rows ticked while in selection mode, holding the same bean objects as the adapter's list.
     * Emptied by set_updated_data and by the non-200 branch of the delete reply.
     */
    ArrayList<Bean_Of_MyCart> arrayList_selected = new ArrayList<>();
    public String TAG = "My_Cart";
    /**
     * Last parsed DATA object from any cart reply. It starts as an empty bean and is replaced
     * whole on every 200 response.
     */
    Bean_Of_My_Whole_Cart my_cart_data = new Bean_Of_My_Whole_Cart();
    MyTextView subtotal, delivery_fee, total;
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;
    MyButton check_out_btn;
    /**
     * Public and static, so its value stays after this activity is gone. Set true after a
     * successful quantity update or delete, after the non-200 delete branch, and after a
     * successful checkout; it is never set back to false here.
     */
    public static boolean is_deleted;
    MyEditText add_promo_code, note_edit_txt;
    /**
     * Taken from the cart reply in set_data and sent back as iLocationID at checkout. It stays
     * null until a cart load with at least one row succeeds.
     */
    String location_id;
    /**
     * Copies of the last total and subtotal received, refreshed in set_data and set_updated_data.
     */
    double total_temp = 0, sub_total_temp = 0;

    /**
     * preferences supplies USER_ID and the saved delivery address keys, while preferences_default
     * supplies ACCESS_TOKEN; both must be set before any request is built. initialize must run
     * before onclick, because the listeners are attached to views found there. When offline, only
     * an error dialog is shown and the cart is not loaded in this method, so the screen keeps the
     * visibility set by its layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        preferences = AppUtils.get_shared_preferences(My_Cart_Activity.this);
        editor = preferences.edit();

        preferences_default = AppUtils.get_shared_preferences_default(My_Cart_Activity.this);
        editor_default = preferences_default.edit();

        initialize();

        onclick();

        // The cart is fetched once here; later refreshes come only from the update and delete
        // replies.
        if (CheckInternetConnection.isConnectionAvailable(My_Cart_Activity.this)) {
            get_my_cart_info();
        } else {
            AppUtils.showerrordialog(My_Cart_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Looks up every view this activity uses. It must run after setContentView, or each lookup
     * returns null.
     */
    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        delete_image = (ImageView) findViewById(R.id.delete_image);
        delete_text = (MyTextView) findViewById(R.id.delete_text);

        cart_recycle = (RecyclerView) findViewById(R.id.cart_recycle);

        add_promo_code = (MyEditText) findViewById(R.id.add_promo_code);
        // The hint is upper-cased at runtime from the string resource, so the resource text itself
        // keeps its normal case.
        add_promo_code.setHint(getResources().getString(R.string.add_promo_code).toUpperCase());

        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        note_edit_txt = findViewById(R.id.note_edit_txt);
        subtotal = findViewById(R.id.subtotal);
        delivery_fee = findViewById(R.id.delivery_fee);
        total = findViewById(R.id.total);

        check_out_btn = findViewById(R.id.check_out_btn);
    }

    /**
     * Attaches the click handlers for back, the delete icon, the delete text and checkout. Each
     * handler that calls the server first checks the connection and otherwise only shows the
     * internet error dialog.
     */
    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection mode can only start while the cart content is showing. set_adapter
                // makes main_content_layout visible right after it creates adapter, so this guard
                // ties entry to adapter existing before notifyDataSetChanged is called.
                if (main_content_layout.getVisibility() == View.VISIBLE) {
                    delete_image.setVisibility(View.GONE);
                    delete_text.setVisibility(View.VISIBLE);
                    is_check_shown = true;
                    // A full refresh rebinds every row, so each checkbox becomes visible because
                    // is_check_shown is now true.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The delete text does two jobs: with rows selected it sends a delete request, and with
        // none selected it leaves selection mode and brings the icon back.
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrayList_selected.size() > 0) {
                    String strTxt = "";
                    // Keeps only selected ids that still match a row in arrayList, in cart order.
                    // Example: rows with ids 5, 7, 9 and a selection of 9 then 5 give ",5,9",
                    // because the outer loop follows arrayList.
                    for (int i = 0; i < arrayList.size(); i++) {
                        for (int j = 0; j < arrayList_selected.size(); j++) {

                            if (arrayList.get(i).getCartID() == arrayList_selected.get(j).getCartID()) {
                                strTxt = strTxt + "," + arrayList_selected.get(j).getCartID();
                            }
                        }
                    }

                    if (!strTxt.isEmpty()) {
                        // Drops the leading comma added before the first id, so ",5,9" becomes
                        // "5,9".
                        strTxt = strTxt.substring(1, strTxt.length());

                        final String finalStrTxt = strTxt;
                        if (CheckInternetConnection.isConnectionAvailable(My_Cart_Activity.this)) {
                            delete_from_cart(finalStrTxt);
                        } else {
                            AppUtils.showerrordialog(My_Cart_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } else {
                    // With nothing selected, the tap leaves selection mode instead of calling the
                    // server.
                    delete_text.setVisibility(View.GONE);
                    delete_image.setVisibility(View.VISIBLE);
                    is_check_shown = false;
                }
                // Runs in both branches. When leaving the mode it hides the checkboxes at once;
                // when deleting, the mode stays on until the reply calls set_updated_data or the
                // failure branch resets it.
                adapter.notifyDataSetChanged();
            }
        });

        // Joins one shop id per cart row, in row order and with duplicates kept. Example: rows
        // from shops 3, 3 and 8 give "3,3,8". An empty cart gives an empty string, and it is still
        // sent.
        check_out_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strShopID = "";
                for (int i = 0; i < arrayList.size(); i++) {
                    strShopID = strShopID + "," + arrayList.get(i).getiShopID();
                }

                if (!strShopID.isEmpty()) {
                    // Strips the leading comma only when at least one id was added, since
                    // substring on an empty string would fail.
                    strShopID = strShopID.substring(1, strShopID.length());
                }
                final String finalStrShopID = strShopID;
                if (CheckInternetConnection.isConnectionAvailable(My_Cart_Activity.this)) {
                    begin_checkout(finalStrShopID);
                } else {
                    AppUtils.showerrordialog(My_Cart_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Posts the customer id with the stored access token and shows the progress layout until a
     * reply arrives. On a 200 reply the cart goes to set_data; any other status shows the
     * empty-cart layout, whatever the server's message says.
     */
    public void get_my_cart_info() {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_cart_info";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clears the whole cache of the shared request queue on every reply, not
                        // only the entry for this request.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Get My Cart Data==========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getString throw when STATUS or MSG is missing. The catch
                            // below then only hides the progress layout and logs, so the user sees
                            // no message.
                            int status = jsonObject.getInt("STATUS");
                            String msg = jsonObject.getString("MSG");
                            // Starts empty so that a reply without user_block never matches the
                            // block value and never logs the user out.
                            String is_block = "";
                            if (jsonObject.has("user_block"))
                                is_block = jsonObject.getString("user_block");

                            // A matching user_block value logs the user out before the status is
                            // looked at. In this reply handler the progress layout is not hidden
                            // first.
                            if (is_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                AppUtils.logout_from_app(My_Cart_Activity.this);
                            } else {
                                if (status == 200) {
                                    JSONObject JData = jsonObject.getJSONObject("DATA");
                                    Gson gson = new Gson();
                                    // Gson maps the DATA object into the cart bean by that bean's
                                    // field names. Fields missing from the JSON are left at their
                                    // defaults.
                                    my_cart_data = gson.fromJson(JData.toString(), Bean_Of_My_Whole_Cart.class);
                                    set_data();
                                } else {
                                    main_content_layout.setVisibility(View.GONE);
                                    no_data_layout.setVisibility(View.VISIBLE);
                                    progress_layout.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Get My Cart data=============" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            switch (error.networkResponse.statusCode) {

                            }
                        }

                        // The error body is decoded with the platform's default charset. It stays
                        // empty for timeouts and lost connections, where networkResponse is null.
                        String body = "", msg = "";
                        if (error != null && error.networkResponse != null) {
                            body = new String(error.networkResponse.data);
                        }


                        // A dialog appears only when the error body is JSON with a MSG field.
                        // Other failures hide the progress layout and nothing more, because the
                        // JSONException is swallowed.
                        if (!TextUtils.isEmpty(body)) {

                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                msg = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Cart_Activity.this, msg, new DialogInterface.OnDismissListener() {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier; a
        // timed-out POST may be sent again under this policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.GET_MY_CART_INFO);
    }

    /**
     * Fills the totals and builds the adapter from my_cart_data after the first load. Example: a
     * DATA object whose cart list is empty leads to the empty-cart layout, and adapter is never
     * created, so the delete icon then does nothing because main_content_layout is not shown.
     */
    public void set_data() {
        location_id = my_cart_data.getLocationID();
        arrayList = my_cart_data.getMy_cart_list();
        if (arrayList.size() > 0) {
            // Numbers are turned into text by string concatenation, with no currency or decimal
            // formatting; a total of 12.5 shows as "12.5".
            total.setText(my_cart_data.getTotal() + "");
            subtotal.setText(my_cart_data.getSubTotal() + "");
            delivery_fee.setText(my_cart_data.getDelivery_fee() + "");
            total_temp = my_cart_data.getTotal();
            sub_total_temp = my_cart_data.getSubTotal();
            set_adapter();
        } else {
            main_content_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Creates a new adapter over arrayList and then switches from the progress layout to the
     * content. It is called only from set_data, once per successful load; later refreshes reuse
     * this adapter through replace_list.
     */
    public void set_adapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        cart_recycle.setLayoutManager(layoutManager);
        cart_recycle.setHasFixedSize(true);
        adapter = new Adapter_For_My_cart(arrayList);
        cart_recycle.setAdapter(adapter);

        main_content_layout.setVisibility(View.VISIBLE);
        no_data_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.INVISIBLE);

    }

    /**
     * Sends the row's details with an absolute quantity, not a change. Example: a row at quantity
     * 2 tapped on plus sends iQty "3". On a 200 reply the server's whole cart replaces the local
     * one through set_updated_data; on any other status the server's MSG is shown and the local
     * list is kept.
     */
    public void update_cart_quantity(final Bean_Of_MyCart bean_of_myCart, final int int_qty, final String SelectExtraId) {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/update_cart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Update Cart Data==========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("STATUS");
                            String msg = jsonObject.getString("MSG");
                            String is_block = "";
                            if (jsonObject.has("user_block"))
                                is_block = jsonObject.getString("user_block");

                            // Here the progress layout is hidden before logging out, unlike in the
                            // cart-load reply.
                            if (is_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(My_Cart_Activity.this);
                            } else {
                                if (status == 200) {
                                    JSONObject JData = jsonObject.getJSONObject("DATA");
                                    Gson gson = new Gson();
                                    my_cart_data = gson.fromJson(JData.toString(), Bean_Of_My_Whole_Cart.class);
                                    set_updated_data();
                                } else {
                                    progress_layout.setVisibility(View.INVISIBLE);
                                    AppUtils.showerrordialog(My_Cart_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Update Cart data=============" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            switch (error.networkResponse.statusCode) {

                            }
                        }

                        String body = "", msg = "";
                        if (error != null && error.networkResponse != null) {
                            body = new String(error.networkResponse.data);
                        }

                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                msg = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Cart_Activity.this, msg, new DialogInterface.OnDismissListener() {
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
                // A raw Map is used so that non-String getter results can be put in without casts.
                // Every value must still be a String when Volley encodes the form.
                Map params = new HashMap<>();
                params.put("iCartID", bean_of_myCart.getCartID());
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iSubID", bean_of_myCart.getSubID());
                params.put("iMeal_Name", bean_of_myCart.getMeal_Name());
                params.put("iNote", bean_of_myCart.getNote());
                // Quantity and price are turned into text by concatenation, so iQty is the plain
                // decimal form of int_qty.
                params.put("iQty", int_qty + "");
                params.put("iPrice", bean_of_myCart.getPrice() + "");
                // Comma-joined size id followed by extra ids, built by the adapter's plus and
                // minus handlers. It is empty when the row has neither.
                params.put("iSizeExtraID", SelectExtraId);

                Logs.print(TAG, "============iCartID==========" + bean_of_myCart.getCartID());
                Logs.print(TAG, "============iCustomerID======" + preferences.getString(Pref.USER_ID, ""));
                Logs.print(TAG, "============iSubID===========" + bean_of_myCart.getSubID());
                Logs.print(TAG, "============iMeal_Name=======" + bean_of_myCart.getMeal_Name());
                Logs.print(TAG, "============iNote============" + bean_of_myCart.getNote());
                Logs.print(TAG, "============iQty=============" + int_qty);
                Logs.print(TAG, "============iPrice===========" + bean_of_myCart.getPrice());
                Logs.print(TAG, "============iSizeExtraID=====" + SelectExtraId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.UPDATE_CART_CONSTANT);
    }

    /**
     * Sends the comma-separated cart ids built by the delete text handler as iCartIDs. A 200 reply
     * refreshes the screen from the returned cart; any other status is treated as a cart with no
     * rows left.
     */
    public void delete_from_cart(final String strTxt) {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/delete_cart_item";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            // Logs the id list together with the reply, so each log line shows
                            // which ids were sent.
                            Logs.print(TAG, strTxt + "=========Response of Delete Cart Data==========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("STATUS");
                            String msg = jsonObject.getString("MSG");
                            String is_block = "";
                            if (jsonObject.has("user_block"))
                                is_block = jsonObject.getString("user_block");

                            if (is_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(My_Cart_Activity.this);
                            } else {
                                if (status == 200) {
                                    JSONObject JData = jsonObject.getJSONObject("DATA");
                                    Gson gson = new Gson();
                                    my_cart_data = gson.fromJson(JData.toString(), Bean_Of_My_Whole_Cart.class);
                                    set_updated_data();
                                } else {
                                    arrayList_selected.clear();

                                    is_deleted = true;

                                    is_check_shown = false;
                                    delete_text.setVisibility(View.GONE);
                                    delete_image.setVisibility(View.VISIBLE);
                                    main_content_layout.setVisibility(View.GONE);
                                    no_data_layout.setVisibility(View.VISIBLE);
                                    progress_layout.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Delete Cart data=============" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            switch (error.networkResponse.statusCode) {

                            }
                        }

                        String body = "", msg = "";
                        if (error != null && error.networkResponse != null) {
                            body = new String(error.networkResponse.data);
                        }


                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                msg = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Cart_Activity.this, msg, new DialogInterface.OnDismissListener() {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iCartIDs", strTxt);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.DELETE_FROM_CART);
    }

    /**
     * Shared success path for quantity updates and deletes. It leaves selection mode before
     * refreshing, then points the existing adapter at the new list. It needs adapter to have been
     * created by set_data, which holds because only adapter rows and delete mode can start these
     * requests.
     */
    public void set_updated_data() {
        arrayList_selected.clear();

        is_deleted = true;

        is_check_shown = false;
        delete_text.setVisibility(View.GONE);
        delete_image.setVisibility(View.VISIBLE);

        // The cached totals are taken before the row count is checked, so they follow the server
        // even when the cart is now empty.
        total_temp = my_cart_data.getTotal();
        sub_total_temp = my_cart_data.getSubTotal();
        arrayList = my_cart_data.getMy_cart_list();
        if (arrayList.size() > 0) {
            total.setText(my_cart_data.getTotal() + "");
            subtotal.setText(my_cart_data.getSubTotal() + "");
            delivery_fee.setText(my_cart_data.getDelivery_fee() + "");
            // replace_list swaps the adapter's list for the new one and redraws every row, which
            // also hides the checkboxes because is_check_shown is now false.
            adapter.replace_list(arrayList);

            progress_layout.setVisibility(View.INVISIBLE);
        } else {
            // An empty refreshed cart hides the content and shows the empty layout; the adapter
            // keeps its old list but is no longer visible.
            main_content_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Posts the order with the shop ids, the typed note and the delivery details from preferences.
     * On 200 it shows the message as a toast, opens the order screen and closes this task's
     * activities; any other status shows the message in a dialog and leaves the cart as it is.
     */
    public void begin_checkout(final String shop_id) {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/checkout_order";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Checkout==========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("STATUS");
                            String msg = jsonObject.getString("MSG");
                            String is_block = "";
                            if (jsonObject.has("user_block"))
                                is_block = jsonObject.getString("user_block");
                            // The progress layout is hidden before the branches here, so the
                            // block, success and failure paths all start with it hidden.
                            progress_layout.setVisibility(View.INVISIBLE);
                            if (is_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                AppUtils.logout_from_app(My_Cart_Activity.this);
                            } else {
                                if (status == 200) {
                                    is_deleted = true;

                                    AppUtils.showtoast(My_Cart_Activity.this, msg);

                                    Intent intent = new Intent(My_Cart_Activity.this, Order_Activity.class);
                                    startActivity(intent);
                                    // finishAffinity closes this activity and every one below it
                                    // in the same task, so going back from the order screen does
                                    // not return to the cart.
                                    finishAffinity();
                                } else {
                                    AppUtils.showerrordialog(My_Cart_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Checkout=============" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            switch (error.networkResponse.statusCode) {

                            }
                        }

                        String body = "", msg = "";
                        if (error != null && error.networkResponse != null) {
                            body = new String(error.networkResponse.data);
                        }


                        if (!TextUtils.isEmpty(body)) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                msg = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Cart_Activity.this, msg, new DialogInterface.OnDismissListener() {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iShopID", shop_id);
                // The note is read when Volley builds the form, so it is whatever the field holds
                // at send time.
                params.put("tComment", note_edit_txt.getText().toString());
                params.put("vBuilding", preferences.getString(Pref.BUILDING_DELIVER, ""));
                params.put("vAddress", preferences.getString(Pref.ADDRESS_DELIVER, ""));
                // When no coordinate was saved, the literal string "00.00" is sent for latitude
                // and longitude.
                params.put("vLatitude", preferences.getString(Pref.LATITUDE_DELIVER, "00.00"));
                params.put("vLongitude", preferences.getString(Pref.LONGITUDE_DELIVER, "00.00"));
                // Carries the location id from the last set_data call, so it is null unless a
                // non-empty cart was loaded.
                params.put("iLocationID", location_id);
                Logs.print(TAG, "==============iCustomerID=================" + preferences.getString(Pref.USER_ID, ""));
                Logs.print(TAG, "==============iShopID=====================" + shop_id);
                Logs.print(TAG, "==============tComment====================" + note_edit_txt.getText().toString());
                Logs.print(TAG, "==============vBuilding===================" + preferences.getString(Pref.BUILDING_DELIVER, ""));
                Logs.print(TAG, "==============vAddress====================" + preferences.getString(Pref.ADDRESS_DELIVER, ""));
                Logs.print(TAG, "==============vLatitude===================" + preferences.getString(Pref.LATITUDE_DELIVER, "00.00"));
                Logs.print(TAG, "==============vLongitude==================" + preferences.getString(Pref.LONGITUDE_DELIVER, "00.00"));
                Logs.print(TAG, "==============iLocationID=================" + location_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.BEGIN_CHECKOUT);
    }


    /**
     * Binds cart rows and handles quantity taps and selection taps. Its list is the same object as
     * arrayList until replace_list swaps it, and each row's checkbox state is read from the bean's
     * is_checked flag, so a selection survives rebinding.
     */
    private class Adapter_For_My_cart extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Bean_Of_MyCart> list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout item_mycart;
            CheckBox check_box;
            ImageView remove_item, add_item;
            MyTextView quantity;
            LinearLayout dummy_layout;
            MyTextView name, total_price, size_textview, extra_textview, special_instruction_textview;

            public MyViewHolder(View view) {
                super(view);

                item_mycart = (LinearLayout) view.findViewById(R.id.item_mycart);
                check_box = (CheckBox) view.findViewById(R.id.check_box);
                remove_item = (ImageView) view.findViewById(R.id.remove_item);
                add_item = (ImageView) view.findViewById(R.id.add_item);
                quantity = (MyTextView) view.findViewById(R.id.quantity);
                dummy_layout = (LinearLayout) view.findViewById(R.id.dummy_layout);
                name = (MyTextView) view.findViewById(R.id.name);
                total_price = (MyTextView) view.findViewById(R.id.total_price);
                size_textview = (MyTextView) view.findViewById(R.id.size_textview);
                extra_textview = (MyTextView) view.findViewById(R.id.extra_textview);
                special_instruction_textview = (MyTextView) view.findViewById(R.id.special_instruction_textview);

            }
        }

        /**
         * Keeps the list passed in by reference; no copy is made.
         */
        public Adapter_For_My_cart(ArrayList<Bean_Of_MyCart> list) {
            this.list = list;
        }

        /**
         * Swaps in a new list and redraws every row. It is called by set_updated_data after each
         * refreshed cart reply.
         */
        public void replace_list(ArrayList<Bean_Of_MyCart> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mycart, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Fills a row and attaches new click listeners on every bind. Each listener captures the
         * position and the size and extra ids worked out during that bind, so after a data change
         * they rely on the full rebind from notifyDataSetChanged.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int position) {
            final MyViewHolder holder = (MyViewHolder) holders;
            holder.quantity.setText(list.get(position).getQty() + "");
            // The checkbox only shows the bean's flag. No listener is set on the checkbox itself
            // here; selection changes go through the row and dummy layout taps below.
            holder.check_box.setChecked(list.get(position).getIs_checked());
            holder.name.setText(list.get(position).getMeal_Name());
            holder.total_price.setText("" + list.get(position).getTotal_Price());

            // getNote must not return null here, since isEmpty is called on it directly.
            if (!list.get(position).getNote().isEmpty()) {
                holder.special_instruction_textview.setText(list.get(position).getNote());
                holder.special_instruction_textview.setVisibility(View.VISIBLE);
            } else
                holder.special_instruction_textview.setVisibility(View.GONE);

            ArrayList<Bean_Of_Extras_Item_Detail> arrayListSize = list.get(position).getSize_list();
            ArrayList<Bean_Of_Extras_Item_Detail> arrayListExtra = list.get(position).getExtra_list();

            // Single-element arrays let the anonymous listeners below read values worked out after
            // they are declared, since captured locals must be effectively final.
            final String[] selected_size_id = {""};
            if (arrayListSize != null) {
                if (arrayListSize.size() > 0) {
                    // Only the first size entry is shown and sent. Example: a size named Large
                    // priced 5 shows as "Large (5 " followed by the qr string and ")".
                    selected_size_id[0] = arrayListSize.get(0).getiSizeExtraID();
                    holder.size_textview.setText(arrayListSize.get(0).getvSizeExtraNameEng() + " (" + arrayListSize.get(0).getiAmount() + " " + getResources().getString(R.string.qr) + ")");
                    holder.size_textview.setVisibility(View.VISIBLE);
                } else
                    holder.size_textview.setVisibility(View.GONE);
            } else
                holder.size_textview.setVisibility(View.GONE);

            final String[] selected_extra_id = {""};
            if (arrayListExtra != null) {
                if (arrayListExtra.size() > 0) {
                    String strText = "";
                    // Joins the extras one per line for display and comma-joins their ids for
                    // requests. Example: extras with ids 11 and 12 give "11,12", with the first
                    // item's text on the first line.
                    for (int i = 0; i < arrayListExtra.size(); i++) {
                        String strItem = arrayListExtra.get(i).getvSizeExtraNameEng() + " (" + arrayListExtra.get(i).getiAmount() + " " + getResources().getString(R.string.qr) + ")";
                        String selected_extra_id_temp = arrayListExtra.get(i).getiSizeExtraID();
                        if (strText.isEmpty()) {
                            strText = strItem;
                            selected_extra_id[0] = selected_extra_id_temp;
                        } else {
                            strText = strText + "\n" + strItem;
                            selected_extra_id[0] = selected_extra_id[0] + "," + selected_extra_id_temp;
                        }
                    }
                    holder.extra_textview.setText(strText);
                    holder.extra_textview.setVisibility(View.VISIBLE);
                } else
                    holder.extra_textview.setVisibility(View.GONE);
            } else
                holder.extra_textview.setVisibility(View.GONE);

            holder.add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new quantity is the bound row's quantity plus one. The request sends the
                    // row taken from arrayList at the same position, which is the same list after
                    // replace_list.
                    int int_qty = list.get(position).getQty() + 1;

                    // Size id first, then extra ids. Example: size 4 with extras "11,12" gives
                    // "4,11,12"; with no size it gives "11,12"; with neither it stays empty.
                    String SelectExtraId = "";
                    if (!selected_size_id[0].isEmpty())
                        SelectExtraId = selected_size_id[0];

                    if (!selected_extra_id[0].isEmpty()) {
                        if (SelectExtraId.isEmpty())
                            SelectExtraId = selected_extra_id[0];
                        else
                            SelectExtraId = SelectExtraId + "," + selected_extra_id[0];
                    }

                    if (CheckInternetConnection.isConnectionAvailable(My_Cart_Activity.this)) {
                        update_cart_quantity(arrayList.get(position), int_qty, SelectExtraId);
                    } else {
                        AppUtils.showerrordialog(My_Cart_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });

            holder.remove_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int int_qty = list.get(position).getQty();
                    // The minus button stops at 1. At quantity 1 the tap does nothing, so a row
                    // can only leave the cart through delete mode.
                    if (int_qty > 1) {
                        int_qty = int_qty - 1;

                        String SelectExtraId = "";
                        if (!selected_size_id[0].isEmpty())
                            SelectExtraId = selected_size_id[0];

                        if (!selected_extra_id[0].isEmpty()) {
                            if (SelectExtraId.isEmpty())
                                SelectExtraId = selected_extra_id[0];
                            else
                                SelectExtraId = SelectExtraId + "," + selected_extra_id[0];
                        }

                        if (CheckInternetConnection.isConnectionAvailable(My_Cart_Activity.this)) {
                            update_cart_quantity(arrayList.get(position), int_qty, SelectExtraId);
                        } else {
                            AppUtils.showerrordialog(My_Cart_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            });

            // Row taps change selection only in selection mode. Unticking removes entries with the
            // same cart id from arrayList_selected; ticking adds the row's bean object, and the
            // full refresh then redraws the checkbox from the flag.
            holder.item_mycart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_check_shown) {
                        if (list.get(position).getIs_checked()) {
                            list.get(position).setIs_checked(false);
                            for (int i = 0; i < arrayList_selected.size(); i++) {

                                if (list.get(position).getCartID() == arrayList_selected.get(i).getCartID())
                                    arrayList_selected.remove(i);
                            }
                        } else {
                            list.get(position).setIs_checked(true);
                            arrayList_selected.add(list.get(position));
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            // Gives the dummy layout the same toggle as the row, so a tap on either area selects
            // or clears the row.
            holder.dummy_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_check_shown) {
                        if (list.get(position).getIs_checked()) {
                            list.get(position).setIs_checked(false);
                            for (int i = 0; i < arrayList_selected.size(); i++) {

                                if (list.get(position).getCartID() == arrayList_selected.get(i).getCartID())
                                    arrayList_selected.remove(i);
                            }
                        } else {
                            list.get(position).setIs_checked(true);
                            arrayList_selected.add(list.get(position));
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            // Set on every bind so that recycled views follow the current mode rather than the
            // mode in force when they were first bound.
            if (is_check_shown) {
                holder.check_box.setVisibility(View.VISIBLE);
            } else
                holder.check_box.setVisibility(View.GONE);
        }


        /**
         * Reads the size of the current list, which changes whenever replace_list swaps it.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Defers to the default back handling; the back arrow also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
