/*
 * Shows one shop's detail screen and its menu. It posts the shop id to the restaurant-menu
 * endpoint, parses the JSON into resp, and fills the header, favourite icon, cart bar and one tab
 * per menu category. Each tab is a Fragment_Dynamic held by the inner ViewPagerAdapter. Returning
 * from the cart or an item screen can trigger get_updated_data, which re-posts the same request
 * and refreshes only the cart bar. Every response first checks user_block, then STATUS. The views
 * and the shared fields resp, data_object, shop_id and location_id are written and read across
 * these callbacks.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Dashboard;
import jn.app.trent.Bean.Bean_Of_Dashboard_Detail;
import jn.app.trent.Bean.Bean_Of_Main_Category;
import jn.app.trent.Bean.Bean_Of_My_Cart_Info;
import jn.app.trent.Fragment.Fragment_Dynamic;
import jn.app.trent.R;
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
 * One Activity that drives a first load, partial refreshes and a favourite toggle, all through
 * Volley POST requests that carry the stored user id and access token.
 */
public class Detail_Dashboard_Activity extends AppCompatActivity {

    String TAG = "Detail_Dashboard";
    TabLayout tablayout;
    ViewPager viewpager;
    ViewPagerAdapter adapter;
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;
    /**
     * time_to_travel starts as "", but onCreate overwrites it with null whenever extras exist
     * without that key, which is why initialize checks for null before isEmpty.
     */
    String shop_id, time_to_travel = "", location_id;
    MyTextView toolbar_title, title_category, cart_price, count_item, add_to_cart_text, time;
    ImageView back_arrow, main_image, add_to_favorite, share;
    /**
     * Replaced whole by each successful Gson parse; it starts as an empty bean so click handlers
     * never see a null reference, though its inner data object is only set after a load.
     */
    Bean_Of_Dashboard_Detail resp = new Bean_Of_Dashboard_Detail();
    LinearLayout add_tocart_layout, main_content_layout, no_data_layout, progress_layout, time_layout;
    /**
     * Cached copy of resp's data object, set only in setup_data; share stays inert until then.
     */
    Bean_Of_Dashboard data_object;
    /**
     * Request code passed to startActivityForResult for the cart screen and matched again in
     * onActivityResult.
     */
    public final int MY_CART = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_dashboard);

        // With no extras at all, shop_id and location_id stay null and time_to_travel stays "".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shop_id = getIntent().getStringExtra("shop_id");
            time_to_travel = getIntent().getStringExtra("time_to_travel");
            // Unlike the two getStringExtra reads, this one defaults to "" when the key is absent.
            location_id = extras.getString("location_id", "");
        }
        Logs.print(TAG, "===============shop id in detail activity is===========" + shop_id);

        // Two different preference stores: the first supplies the user id, the default one
        // supplies the access token for request headers.
        preferences = AppUtils.get_shared_preferences(this);
        editor = preferences.edit();

        preferences_default = AppUtils.get_shared_preferences_default(Detail_Dashboard_Activity.this);
        editor_default = preferences_default.edit();

        // initialize must run first, because onclick attaches listeners to the views it finds and
        // get_detail_data shows progress_layout.
        initialize();
        onclick();

        // Offline, only an error dialog is shown and no request is made, so the screen keeps its
        // layout defaults until reopened.
        if (CheckInternetConnection.isConnectionAvailable(this)) {
            get_detail_data();
        } else {
            AppUtils.showerrordialog(Detail_Dashboard_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void initialize() {
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        add_tocart_layout = (LinearLayout) findViewById(R.id.add_tocart_layout);
        toolbar_title = (MyTextView) findViewById(R.id.toolbar_title);
        title_category = (MyTextView) findViewById(R.id.title_category);
        main_image = (ImageView) findViewById(R.id.main_image);
        add_to_favorite = (ImageView) findViewById(R.id.add_to_favorite);
        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        cart_price = (MyTextView) findViewById(R.id.cart_price);
        count_item = (MyTextView) findViewById(R.id.count_item);
        add_to_cart_text = (MyTextView) findViewById(R.id.add_to_cart_text);
        share = (ImageView) findViewById(R.id.share);
        time = (MyTextView) findViewById(R.id.time);
        time_layout = (LinearLayout) findViewById(R.id.time_layout);

        // Null and empty both hide the travel-time row; only a non-empty value is shown.
        if (time_to_travel != null) {
            if (time_to_travel.isEmpty()) {
                time_layout.setVisibility(View.GONE);
            } else {
                time_layout.setVisibility(View.VISIBLE);
                // Upper-cases every lowercase m, e.g. "15 min" becomes "15 Min" and "20 mm"
                // becomes "20 MM".
                time.setText(time_to_travel.replace("m", "M"));
            }
        } else {
            time_layout.setVisibility(View.GONE);
        }
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The cart screen is opened for a result so onActivityResult can refresh the cart bar if
        // items were deleted there.
        add_tocart_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Detail_Dashboard_Activity.this, My_Cart_Activity.class);
                startActivityForResult(intent, MY_CART);
            }
        });

        add_to_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resp != null) {
                    // Only the not-yet-favourite case sends a request; tapping an already filled
                    // heart does nothing.
                    if (!resp.getData_object().getIs_favorites()) {
                        if (CheckInternetConnection.isConnectionAvailable(Detail_Dashboard_Activity.this)) {
                            add_to_favorite();
                        } else
                            AppUtils.showerrordialog(Detail_Dashboard_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                    }
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data_object is set by setup_data, so sharing is ignored until the first load
                // succeeds.
                if (data_object != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The shared text is the shop description, a newline, then a store link built
                    // from this app's package name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, data_object.getDescription() +
                            "\n" + "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
                }
            }
        });
    }

    /**
     * First full load of the screen: shows progress, posts iCustomerID and iShopID, and on success
     * hands the parsed bean to setup_data, which hides progress again.
     */
    public void get_detail_data() {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_restorant_menu";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empties the whole cache of the shared request queue on every response,
                        // which affects every request that uses that queue.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Get dashboard detail Data==========" + response);

                            JSONObject object = new JSONObject(response);
                            // getInt and getString throw when STATUS or MSG is missing; the catch
                            // below then hides progress and only logs.
                            int status = object.getInt("STATUS");
                            String block_key = "",msg = object.getString("MSG");
                            if (object.has("user_block"))
                                block_key = object.getString("user_block");

                            // The block check comes before STATUS, so a blocked user is logged out
                            // even when the status is 200.
                            if (block_key.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(Detail_Dashboard_Activity.this);
                            } else {
                                if (status == 200) {
                                    Gson gson = new Gson();
                                    // The whole JSON object is parsed again into the bean, so
                                    // field names in the response must match
                                    // Bean_Of_Dashboard_Detail.
                                    resp = gson.fromJson(object.toString(), Bean_Of_Dashboard_Detail.class);
                                    setup_data();
                                } else {
                                    progress_layout.setVisibility(View.INVISIBLE);
                                    AppUtils.showerrordialog(Detail_Dashboard_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or UI error ends here; progress is hidden but the content
                            // and no-data layouts keep their previous visibility.
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Get dashboard detail data=============" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null for failures with no HTTP reply, such as timeouts, so
                // those paths show no dialog.
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                if (error != null && error.networkResponse != null) {
                    String err_code = error.networkResponse.statusCode + "";
                }
                String error_msg = "";
                if (error != null && error.networkResponse != null) {
                    // The error body is decoded with the platform default charset and must be JSON
                    // with a MSG key to be shown; any other body shows nothing.
                    error_msg = new String(error.networkResponse.data);
                }
                if (!TextUtils.isEmpty(error_msg)) {
                    try {
                        JSONObject errorobject = new JSONObject(error_msg);
                        error_msg = errorobject.getString("MSG");
                        AppUtils.showerrordialog(Detail_Dashboard_Activity.this, error_msg, new DialogInterface.OnDismissListener() {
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
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iShopID", shop_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // 20 s timeout, one retry, backoff multiplier 1.0. The retry waits 40 s, so a dead
        // connection takes about 60 s to fail.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the same tag that get_updated_data uses.
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.GET_DASHBOARD_DETAIL_CONSTANT);
    }

    /**
     * Fills the whole screen from resp; it assumes the response carries a data object and a menu
     * list.
     */
    public void setup_data() {
        data_object = resp.getData_object();
        // matches does a full regex match against the language constant; in English the toolbar
        // shows the English name and the subtitle the Arabic one, otherwise the two swap.
        if (AppUtils.get_current_language(Detail_Dashboard_Activity.this).matches(Constants.LANGUAGE_ENGLISH)) {
            toolbar_title.setText(data_object.getNameEn());
            title_category.setText(data_object.getNameAr());
        } else {
            toolbar_title.setText(data_object.getNameAr());
            title_category.setText(data_object.getNameEn());
        }
        // The dummy list-item drawable serves as both placeholder and error image, so a failed
        // load looks the same as one still in progress.
        Glide.with(Detail_Dashboard_Activity.this).load(data_object.getImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.ic_dummy_list_item).placeholder(R.drawable.ic_dummy_list_item).into(main_image);

        // The icon reflects the server's favourite flag; add_to_favorite later flips only the
        // local flag and icon.
        if (data_object.getIs_favorites()) {
            add_to_favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_white_fill));
        } else {
            add_to_favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_white));
        }

        Bean_Of_My_Cart_Info cart_info = resp.getCart_info();
        if (cart_info != null) {
            // The bar appears only for a positive item count, e.g. 3 items totalling 45 show "add
            // 3 to cart", price "45" and count "3"; a count of 0 or a missing cart_info hides it.
            if (cart_info.getTotal_item() > 0) {
                add_to_cart_text.setText(getResources().getString(R.string.add) + " " + cart_info.getTotal_item() + " " + getResources().getString(R.string.to_cart));
                cart_price.setText(cart_info.getTotal() + "");
                count_item.setText(cart_info.getTotal_item() + "");
                add_tocart_layout.setVisibility(View.VISIBLE);
            } else {
                add_tocart_layout.setVisibility(View.GONE);
            }
        } else {
            add_tocart_layout.setVisibility(View.GONE);
        }

        final ArrayList<Bean_Of_Main_Category> arrayList = data_object.getMenu();

        // An empty menu shows the no-data layout instead of tabs.
        if (arrayList.size() > 0) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            try {
                for (int i = 0; i < arrayList.size(); i++) {
                    // One fragment per category, in server order; the shop description and
                    // location_id are passed to every fragment. An exception stops the loop but
                    // keeps the tabs already added.
                    adapter.addFrag(Fragment_Dynamic.newInstance(arrayList.get(i).getShopID(), arrayList.get(i).getMainID(), arrayList.get(i).getSub_menu(), data_object.getDescription(), location_id), arrayList.get(i).getName());
                }
            } catch (Exception e) {

            }
            // A limit equal to the tab count, e.g. 5 for five categories, keeps every page's
            // fragment alive, so switching tabs never recreates one.
            viewpager.setOffscreenPageLimit(arrayList.size());
            viewpager.setAdapter(adapter);
            // Creates the tab views from the adapter's page titles; change_tabs_font needs these
            // to exist, so it must run after this line.
            tablayout.setupWithViewPager(viewpager);
            change_tabs_font();
            main_content_layout.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
        } else {
            main_content_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
        }
        // Hides progress on both branches, ending the spinner started in get_detail_data.
        progress_layout.setVisibility(View.INVISIBLE);

    }

    /**
     * Walks the TabLayout's view tree: its first child holds one ViewGroup per tab, and any
     * TextView inside a tab gets the typeface from the regular.ttf asset.
     */
    private void change_tabs_font() {
        // Relies on the first child being a ViewGroup; the casts fail if the tab strip's structure
        // differs.
        ViewGroup vg = (ViewGroup) tablayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    //Put your font in assests folder
                    //assign name of the font here (Must be case sensitive)
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "regular.ttf");
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Two independent refresh triggers; when both hold, get_updated_data runs twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.print("====on===", "================activity result of detail=================" + Item_Detail_Activity.is_added);
        // This branch checks RESULT_OK and the static flag from Item_Detail_Activity, but not the
        // request code, so any screen returning OK can reach it.
        if (resultCode == RESULT_OK) {
            // The refresh also needs a non-null result Intent and a connection; otherwise the flag
            // is still cleared and the change is not fetched.
            if (Item_Detail_Activity.is_added) {
                if (data != null) {
                    if (CheckInternetConnection.isConnectionAvailable(this)) {
                        get_updated_data();
                    }
                }
                // Clears the static flag after reading it, so a later unrelated result does not
                // refresh again.
                Item_Detail_Activity.is_added = false;
            }
        }
        // The cart path ignores resultCode and relies only on the static is_deleted flag, which is
        // cleared before the refresh is attempted.
        if (requestCode == MY_CART) {
            if (My_Cart_Activity.is_deleted) {
                My_Cart_Activity.is_deleted = false;
                if (CheckInternetConnection.isConnectionAvailable(this)) {
                    get_updated_data();
                }
            }
        }
    }

    /**
     * Silent refresh after returning from another screen: same endpoint, params and headers as
     * get_detail_data, but no progress indicator, and success updates only the cart bar.
     */
    public void get_updated_data() {
        String url = Urls.BASE_URL + "user/get_restorant_menu";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Get dashboard detail updated==========" + response);

                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("STATUS");
                            String block_key = "",msg = object.getString("MSG");
                            if (object.has("user_block"))
                                block_key = object.getString("user_block");
                            // A block flag here logs the user out just as in the first load.
                            if (block_key.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                AppUtils.logout_from_app(Detail_Dashboard_Activity.this);
                            } else {
                                if (status == 200) {
                                    Gson gson = new Gson();
                                    resp = gson.fromJson(object.toString(), Bean_Of_Dashboard_Detail.class);
                                    // Only the cart bar is redrawn; tabs, title and favourite icon
                                    // keep their values from the first load even though resp is
                                    // replaced.
                                    setup_updated_data();
                                } else {
                                    AppUtils.showerrordialog(Detail_Dashboard_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            // Parse errors are only logged; with no spinner shown there is nothing
                            // to hide.
                            Logs.print(TAG, "===========Exception in Get dashboard detail updated=============" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the first load, a failed refresh shows no dialog; the body is decoded but
                // not used, and the old cart bar stays.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                if (error != null && error.networkResponse != null) {
                    String err_code = error.networkResponse.statusCode + "";
                }

                String error_msg = "";
                if (error != null && error.networkResponse != null) {
                    error_msg = new String(error.networkResponse.data);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iShopID", shop_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // Same retry policy as the first load.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the first load's tag, so both kinds of detail request share it in the queue.
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.GET_DASHBOARD_DETAIL_CONSTANT);
    }

    /**
     * Applies the same cart-bar rules as setup_data: shown only when cart_info exists and its item
     * count is above zero.
     */
    public void setup_updated_data() {

        Bean_Of_My_Cart_Info cart_info = resp.getCart_info();
        if (cart_info != null) {
            if (cart_info.getTotal_item() > 0) {
                add_to_cart_text.setText(getResources().getString(R.string.add) + " " + cart_info.getTotal_item() + " " + getResources().getString(R.string.to_cart));
                cart_price.setText(cart_info.getTotal() + "");
                count_item.setText(cart_info.getTotal_item() + "");
                add_tocart_layout.setVisibility(View.VISIBLE);
            } else {
                add_tocart_layout.setVisibility(View.GONE);
            }
        } else {
            add_tocart_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks this shop as a favourite on the server, sending location_id as well as the user and
     * shop ids; on success only the local flag and icon change, with no reload.
     */
    public void add_to_favorite() {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/addToFavorites_list";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Add to Favorite==========" + response);

                            // STATUS and MSG are read before progress is hidden, so a missing key
                            // leaves the catch below to hide it.
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("STATUS");
                            String block_key = "", msg = object.getString("MSG");
                            if (object.has("user_block"))
                                block_key = object.getString("user_block");
                            // Progress is hidden before branching, so the logout and error-dialog
                            // paths do not need to hide it.
                            progress_layout.setVisibility(View.INVISIBLE);

                            if (block_key.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                AppUtils.logout_from_app(Detail_Dashboard_Activity.this);
                            } else {
                                // On 200 the server message is shown as a toast and the local bean
                                // is updated without refetching.
                                if (status == 200) {
                                    AppUtils.showtoast(Detail_Dashboard_Activity.this, msg);
                                    if (resp != null) {
                                        // The flag is set true just before the check, so the
                                        // filled heart is shown, and a later tap is ignored by the
                                        // click guard.
                                        resp.getData_object().setIs_favorites(true);
                                        if (resp.getData_object().getIs_favorites()) {
                                            add_to_favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_white_fill));
                                        } else {
                                            add_to_favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_white));
                                        }
                                    }
                                } else {
                                    AppUtils.showerrordialog(Detail_Dashboard_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Add to Favorite=============" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                if (error != null && error.networkResponse != null) {
                    String err_code = error.networkResponse.statusCode + "";
                }
                String error_msg = "";
                if (error != null && error.networkResponse != null) {
                    error_msg = new String(error.networkResponse.data);
                }
                if (!TextUtils.isEmpty(error_msg)) {
                    try {
                        JSONObject errorobject = new JSONObject(error_msg);
                        error_msg = errorobject.getString("MSG");
                        AppUtils.showerrordialog(Detail_Dashboard_Activity.this, error_msg, new DialogInterface.OnDismissListener() {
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
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iShopID", shop_id);
                // location_id is "" rather than null when the launching Intent had extras but no
                // location key.
                params.put("Location_id", location_id);
                Logs.print(TAG, "=============add to favorites location id is==================" + location_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under its own tag, separate from the detail requests.
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.ADD_TO_FAVORITE);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each belongs to the same
     * page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount reads this list's size, so every addFrag call must come before setAdapter for
         * its page to appear.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager does not already hold the
         * page's fragment.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together, which keeps getItem and getPageTitle aligned for every
         * position.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Supplies the category name that setupWithViewPager shows as the tab label.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
