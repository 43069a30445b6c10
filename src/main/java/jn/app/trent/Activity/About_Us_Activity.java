/*
 * Shows either the About Us or the Terms and Conditions text, fetched from the server and rendered
 * as HTML. The mode is held in from_where, which starts as the About Us value and can be replaced
 * by an intent extra. onCreate binds the views and the back arrow, then calls get_about_data only
 * when a connection is available; otherwise it shows an error dialog. get_about_data sets the
 * screen title, posts the request with the stored access token as a header, and switches from the
 * progress layout to the content layout on success.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.JustifyTextView;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class About_Us_Activity extends AppCompatActivity {

    /**
     * preferences supplies the toolbar user name; preferences_default supplies the access token
     * sent in the request header.
     */
    SharedPreferences preferences,preferences_default;
    SharedPreferences.Editor editor,editor_default;
    ImageView back_arrow;
    JustifyTextView about_us_text;
    LinearLayout main_content_layout,progress_layout;
    MyTextView screen_title,toolbar_title;
    /**
     * Selects which text is loaded; get_about_data compares it against the About Us and Terms
     * constants.
     */
    String from_where;
    String TAG="About_US";
    /**
     * Defaults to About Us mode, so an intent without extras loads the About Us text.
     */
    public About_Us_Activity()
    {
        from_where= Constants.FROM_ABOUT_US;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Only an intent that carries extras overrides the default mode.
        if(getIntent().getExtras()!=null)
        {
            from_where=getIntent().getStringExtra(Constants.FROM_WHERE);
        }
        Logs.print(TAG,"========================from where==========="+from_where);
        preferences = AppUtils.get_shared_preferences(About_Us_Activity.this);
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(About_Us_Activity.this);
        editor_default = preferences_default.edit();
        initialize();
        onclick();
        if(CheckInternetConnection.isConnectionAvailable(About_Us_Activity.this))
            get_about_data();
        else
            AppUtils.showerrordialog(About_Us_Activity.this,getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
    }
    public void initialize()
    {
        back_arrow=(ImageView) findViewById(R.id.back_arrow);
        about_us_text=(JustifyTextView) findViewById(R.id.about_us_text);
        main_content_layout=(LinearLayout)findViewById(R.id.main_content_layout);
        toolbar_title =(MyTextView) findViewById(R.id.toolbar_title);
        // Shows the stored user name in the toolbar, or an empty title when none is saved.
        toolbar_title.setText(preferences.getString(Pref.USER_NAME,""));
        screen_title =(MyTextView) findViewById(R.id.screen_title);
        progress_layout =(LinearLayout) findViewById(R.id.progress_layout);
    }
    public void onclick()
    {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Picks the endpoint and title from from_where, shows the spinner, and queues a POST whose
     * callbacks fill the text or report the error.
     */
    public void get_about_data()
    {

        progress_layout.setVisibility(View.VISIBLE);
        String url="";
        if(from_where.equalsIgnoreCase(Constants.FROM_ABOUT_US)) {
            url= Urls.BASE_URL+"user/about_app";
            screen_title.setText(getResources().getString(R.string.about_us));
        }
        else if(from_where.equalsIgnoreCase(Constants.FROM_TERMS))
        {
            url=Urls.BASE_URL+"user/terms_app";
            screen_title.setText(getResources().getString(R.string.term_condition));
        }
        else
        {
            // A mode matching neither constant hides the spinner and sends no request, so the
            // content layout stays hidden.
            progress_layout.setVisibility(View.INVISIBLE);
            return;
        }
        StringRequest str_req_get_settings=new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The request cache is cleared on both success and error, so a later visit
                        // is not answered from a cached response.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG,"=========Response of Get About App==========" + response);
                            JSONObject js = new JSONObject(response);
                            // Success is judged by the STATUS field in the JSON body, not by the
                            // HTTP status. Because MSG is read before the check, a body without
                            // MSG throws even when STATUS is 200; the catch below then hides the
                            // spinner and shows nothing.
                            int status = js.getInt("STATUS");
                            String MSG = js.getString("MSG");
                            if (status == 200) {
                                String about_text=js.getString("about_txt");
                                // about_txt is HTML markup, so Html.fromHtml turns it into styled
                                // text before display.
                                about_us_text.setText(Html.fromHtml(about_text));
                                main_content_layout.setVisibility(View.VISIBLE);
                                progress_layout.setVisibility(View.INVISIBLE);

                            } else {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.showerrordialog(About_Us_Activity.this,MSG, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // Covers malformed JSON and missing fields: the spinner is hidden and
                            // the content layout stays invisible, with no dialog.
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG,"===========Exception in About Us============="+ex);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                int statusCode = 0;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                String ERROR_json_data = "";
                if (error != null && error.networkResponse != null) {
                    // The error body is read only when a network response exists; timeouts and
                    // connection failures leave it empty, so no dialog appears.
                    ERROR_json_data = new String(error.networkResponse.data);
                }

                if (!TextUtils.isEmpty(ERROR_json_data)) {
                    String MSG = "";
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(ERROR_json_data);
                        // A dialog appears only when the error body is JSON with an MSG field; any
                        // other body is dropped silently.
                        MSG = jsonObject.getString("MSG");
                        AppUtils.showerrordialog(About_Us_Activity.this,MSG, new DialogInterface.OnDismissListener() {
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
                // The POST carries no form parameters; the endpoint alone selects the text.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the saved access token, or an empty string if none is stored.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }

        };

        // 20000 ms is the initial timeout. With Volley's default retry count and backoff
        // multiplier, one retry is made with the timeout doubled to 40000 ms.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        str_req_get_settings.setRetryPolicy(policy);


        // Adding request to request queue
        if(from_where.matches(Constants.FROM_ABOUT_US)) {
            MyApplication.getInstance().addToRequestQueue(str_req_get_settings,Urls.GET_ABOUT_US);
        }
        else {
            MyApplication.getInstance().addToRequestQueue(str_req_get_settings,Urls.GET_TERMS_AND_CONDITIONS);
        }
    }
}
