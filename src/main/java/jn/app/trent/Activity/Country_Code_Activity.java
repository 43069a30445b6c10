/*
 * Loads the country list once, in onCreate, and returns the country the user taps to the caller.
 * The adapter is created empty in set_adapter before the request is sent. A successful reply is
 * parsed whole with Gson, moved into country_list by sync_data and passed to the adapter with
 * replace_list. Then either main_content_layout or no_data_layout is shown, depending on whether
 * any country came back. A blocked user is logged out, other failures show the server's MSG in a
 * dialog, and an offline start only shows a dialog and never retries.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Country_Data;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Country_Data;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the countries the backend sends (dial code, name, flag). A tap returns RESULT_OK to
 * Register_Activity with the String extras "country_code" (dial code), "country_code_id" (sent as
 * iCountryID) and "country_flag" (flag image URL), none of them null.
 */
public class Country_Code_Activity extends AppCompatActivity {

    String TAG = "Country_Code";
    ImageView back_arrow;
    RecyclerView country_recycle;
    /**
     * Only one of main_content_layout and no_data_layout is made visible after a reply;
     * progress_layout covers the time a request is running.
     */
    LinearLayout main_content_layout, no_data_layout, progress_layout;

    SharedPreferences preferences, preferences_default;

    /**
     * Reassigned, never modified in place, by sync_data; the adapter keeps its own reference, so
     * replace_list must follow each reassignment.
     */
    ArrayList<Bean_Of_Country_Data> country_list = new ArrayList<>();
    Item_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        preferences = AppUtils.get_shared_preferences(this);
        preferences_default = AppUtils.get_shared_preferences_default(this);

        initialize();
        onclick();
        // Must come before get_country_list, because sync_data's onPostExecute calls into the
        // adapter.
        set_adapter();

        if (CheckInternetConnection.isConnectionAvailable(Country_Code_Activity.this)) {
            get_country_list();
        } else {
            AppUtils.showerrordialog(Country_Code_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        country_recycle = (RecyclerView) findViewById(R.id.country_recycle);
        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so Register_Activity keeps its current country.
                onBackPressed();
            }
        });
    }

    public void set_adapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        country_recycle.setLayoutManager(layoutManager);
        // The RecyclerView's own size does not depend on its rows, so row changes do not trigger a
        // new layout of the parent.
        country_recycle.setHasFixedSize(true);
        adapter = new Item_Adapter(country_list);
        country_recycle.setAdapter(adapter);
    }

    //fetch the country list from the server
    public void get_country_list() {
        // Hidden again in every path of both listeners.
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_country_list";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the shared request queue's whole cache.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Get Country List==========" + response);
                    JSONObject jsonObject = new JSONObject(response);

                    int status = jsonObject.getInt("STATUS");
                    String msg = jsonObject.getString("MSG");
                    String user_block = "";
                    if (jsonObject.has("user_block"))
                        user_block = jsonObject.getString("user_block");

                    // Checked before STATUS, so a blocked user is logged out even with a 200
                    // reply.
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.logout_from_app(Country_Code_Activity.this);
                    } else if (status == 200) {
                        // The whole reply, not only a sub-object, goes to Gson;
                        // Response_Of_Country_Data decides which key holds the list.
                        Response_Of_Country_Data getdata = new Gson().fromJson(jsonObject.toString(), Response_Of_Country_Data.class);
                        sync_data(getdata);
                    } else {
                        // A non-200 reply shows the empty state together with the server's MSG.
                        progress_layout.setVisibility(View.INVISIBLE);
                        no_data_layout.setVisibility(View.VISIBLE);
                        main_content_layout.setVisibility(View.GONE);
                        AppUtils.showerrordialog(Country_Code_Activity.this, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    // On a parse failure only the progress view is hidden; the list and empty
                    // views keep the state they had in the layout.
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Get Country List=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                String json = "", msg = "";
                if (volleyError != null && volleyError.networkResponse != null) {
                    // The error body is decoded with the platform default charset; it stays ""
                    // when there is no network response.
                    json = new String(volleyError.networkResponse.data);
                }
                // No body, as after a timeout, means no dialog and an empty list with no retry.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A body without MSG throws here; the exception is swallowed and no dialog
                        // appears.
                        msg = jsonObject.getString("MSG");
                        AppUtils.showerrordialog(Country_Code_Activity.this, msg, new DialogInterface.OnDismissListener() {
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
                // The country list takes no fields.
                Map<String, String> params = new HashMap<>();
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
        // Each try waits up to 20000 ms, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request, Urls.GET_COUNTRY_LIST);
    }

    //Sync Data here
    private void sync_data(final Response_Of_Country_Data getdata) {
        // doInBackground only swaps the field; views are touched only in onPostExecute, which runs
        // on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A reply without DATA keeps an empty list rather than null.
                if (getdata != null && getdata.getCountry_code_list() != null) {
                    // The list object from the reply is used directly as the new country_list.
                    country_list = getdata.getCountry_code_list();
                } else {
                    country_list = new ArrayList<>();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progress_layout.setVisibility(View.INVISIBLE);
                // Passes the new reference; without this call the adapter would keep showing the
                // old, empty list.
                adapter.replace_list(country_list);
                // For example, a reply with zero countries shows no_data_layout and hides the
                // list.
                if (country_list.size() > 0) {
                    main_content_layout.setVisibility(View.VISIBLE);
                    no_data_layout.setVisibility(View.GONE);
                } else {
                    no_data_layout.setVisibility(View.VISIBLE);
                    main_content_layout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Returns the chosen country to the caller and closes. Null values from the server are sent
     * as "" so the caller can call isEmpty() on them.
     */
    public void return_country(Bean_Of_Country_Data country) {
        Intent intent = new Intent();
        intent.putExtra("country_code", country.getCountry_code() == null ? "" : country.getCountry_code());
        intent.putExtra("country_code_id", country.getCountry_id() == null ? "" : country.getCountry_id());
        intent.putExtra("country_flag", country.getCountry_flag() == null ? "" : country.getCountry_flag());
        Logs.print(TAG, "=============choosen country is==============" + country.getCountry_name() + " " + country.getCountry_code());
        // The result has to be set before finish so the caller receives it in onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Binds each country row and sends taps to return_country; it reads whichever list
     * replace_list last gave it.
     */
    private class Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Bean_Of_Country_Data> arrayList;

        public Item_Adapter(ArrayList<Bean_Of_Country_Data> arrayList) {
            this.arrayList = arrayList;
        }

        /**
         * A whole-set notify, because the new list may have a different length and different rows.
         */
        public void replace_list(ArrayList<Bean_Of_Country_Data> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
            return new MyViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewholder = (MyViewHolder) holder;
            // Captured as final so the row's click listener returns this country.
            final Bean_Of_Country_Data country = arrayList.get(position);
            viewholder.country_code.setText(country.getCountry_code());
            viewholder.country_name.setText(country.getCountry_name());
            // While the flag is loading, and if it fails or the URL is missing, ic_mobile_number
            // is shown instead.
            Glide.with(Country_Code_Activity.this)
                    .load(country.getCountry_flag())
                    .placeholder(R.drawable.ic_mobile_number)
                    .error(R.drawable.ic_mobile_number)
                    .into(viewholder.country_flag);

            // Set again on every bind, so a recycled row returns the country it currently shows.
            viewholder.item_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return_country(country);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Looks up the row's views once per inflated row, so binding only sets their contents.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout item_country;
            ImageView country_flag;
            MyTextView country_code, country_name;

            public MyViewHolder(View itemView) {
                super(itemView);
                item_country = (LinearLayout) itemView.findViewById(R.id.item_country);
                country_flag = (ImageView) itemView.findViewById(R.id.country_flag);
                country_code = (MyTextView) itemView.findViewById(R.id.country_code);
                country_name = (MyTextView) itemView.findViewById(R.id.country_name);
            }
        }
    }
}
