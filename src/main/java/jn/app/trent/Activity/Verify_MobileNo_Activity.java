/*
 * Runs the SMS code step of sign-up. The user types a code, which is posted to the server; on
 * success, the returned user profile is saved, the user is marked as logged in, and the app moves
 * to area selection with this task's activities finished. A resend link asks the server to send a
 * new code for the customer ID already stored in preferences. Both requests go through the shared
 * Volley queue from MyApplication, send the access token from the default preferences as the
 * authorization header, and show progress_layout while they run. onCreate binds views in
 * initialize() before onclick() attaches listeners, because every listener uses those fields.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Register_User;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Register_User;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Verify_MobileNo_Activity extends AppCompatActivity {
    MyTextView verify_btn;
    MyEditText otp_edit;
    RelativeLayout resend_layout;
    MyTextView otp_error;
    ImageView back_arrow;
    String TAG = "Verify";
    /**
     * preferences holds the user's session values (ID, name, login flag), while
     * preferences_default supplies the access token for request headers; each editor writes only
     * to its own store.
     */
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;
    LinearLayout progress_layout;
    /**
     * Stays false unless the starting intent carries a true "from_register" extra; onBackPressed
     * uses it to choose where back navigation leads.
     */
    boolean from_register = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_no);
        // The extras check avoids reading from a missing bundle; getBooleanExtra would still fall
        // back to false when the key is absent.
        if (getIntent().getExtras() != null) {
            from_register = getIntent().getBooleanExtra("from_register", false);
        }
        // Preferences and editors must exist before onclick() runs, because the verify and resend
        // requests read them when they are sent.
        preferences = AppUtils.get_shared_preferences(Verify_MobileNo_Activity.this);
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(Verify_MobileNo_Activity.this);
        editor_default = preferences_default.edit();
        initialize();
        onclick();
    }

    /**
     * Must run after setContentView; otherwise findViewById returns null and onclick() would fail
     * on the first setOnClickListener.
     */
    public void initialize() {
        verify_btn = (MyTextView) findViewById(R.id.verify_btn);
        otp_edit = (MyEditText) findViewById(R.id.otp_edit);
        resend_layout = (RelativeLayout) findViewById(R.id.resend_layout);
        otp_error = (MyTextView) findViewById(R.id.otp_error);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent exactly as typed, without trimming, so a code made of spaces
                // passes the empty check and is posted.
                String code = otp_edit.getText().toString();
                // An empty code shows the inline error instead of making a request; the watcher
                // below hides it again on the next edit.
                if (code.isEmpty()) {
                    otp_error.setVisibility(View.VISIBLE);
                } else {
                    // A request is built only when a connection is reported; otherwise an error
                    // dialog is shown and nothing is queued.
                    if (CheckInternetConnection.isConnectionAvailable(Verify_MobileNo_Activity.this)) {
                        verify_user(code);
                    } else {
                        AppUtils.showerrordialog(Verify_MobileNo_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });

        otp_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the inline error so it does not linger after the user starts
                // typing.
                otp_error.setVisibility(View.GONE);
                // The colour only signals state; the button stays clickable, and the click handler
                // makes the real emptiness check.
                if (otp_edit.getText().toString().isEmpty()) {
                    verify_btn.setBackgroundColor(getResources().getColor(R.color.grey_btn));
                } else {
                    verify_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend needs no input from the field; it relies only on the customer ID saved
                // earlier in preferences.
                if (CheckInternetConnection.isConnectionAvailable(Verify_MobileNo_Activity.this)) {
                    resend_verification_code();
                } else {
                    AppUtils.showerrordialog(Verify_MobileNo_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void verify_user(final String code) {
        // The progress view stays visible until one of the listeners hides it, so every path in
        // both listeners must set it back to INVISIBLE.
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/verifycode";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the whole queue cache, not just this URL's entry; the error listener does
                // the same, so every outcome empties it.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Verify User==========" + response);
                    JSONObject obj = new JSONObject(response);
                    int statuscode = obj.getInt("STATUS");
                    String message = obj.getString("MSG");

                    progress_layout.setVisibility(View.INVISIBLE);
                    // The HTTP request can succeed while the body reports failure; only a STATUS
                    // of 200 counts as verified, and any other value shows MSG in a dialog.
                    if (statuscode == 200) {
                        // The whole body is mapped again with Gson to reach user_data. If that
                        // field is absent, getUser_data returns null, the next getter throws, and
                        // the catch only logs, so no navigation happens.
                        Response_Of_Register_User response_of_verify_user = new Gson().fromJson(obj.toString(), Response_Of_Register_User.class);
                        Bean_Of_Register_User bean_of_regiser_user=response_of_verify_user.getUser_data();
                        editor.putString(Pref.USER_ID,bean_of_regiser_user.getiCustomerID());
                        editor.putString(Pref.USER_NAME,bean_of_regiser_user.getvName());
                        editor.putString(Pref.USER_EMAIL,bean_of_regiser_user.getvEmail());
                        editor.putString(Pref.USER_MOBILE_NO,bean_of_regiser_user.getvMobile());
                        editor.putString(Pref.SMS_VERIFIED,bean_of_regiser_user.geteSmsVerified());
                        editor.putBoolean(Pref.IS_LOGIN,true);
                        // commit writes synchronously, so the stored user ID and login flag are
                        // already saved when the next activity starts and reads them.
                        editor.commit();
                        AppUtils.showtoast(Verify_MobileNo_Activity.this, message);
                        Intent i= new Intent(Verify_MobileNo_Activity.this, Select_Area_Activity.class);
                        i.putExtra(Constants.FROM_WHERE,Constants.FROM_VERIFY);
                        startActivity(i);
                        // finishAffinity finishes this activity and those below it in the task, so
                        // back from area selection cannot return to verification or registration.
                        finishAffinity();
                    } else {
                        AppUtils.showerrordialog(Verify_MobileNo_Activity.this, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Verify User=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, no connection and non-2xx HTTP replies; only the
                // last kind has a networkResponse with a body to read.
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                String errorMessage = "";
                int statusCode = 0;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                String jsonError = "";
                if (error != null && error.networkResponse != null) {
                    // The body is decoded with the platform default charset. When there is no
                    // networkResponse, jsonError stays empty and the method shows nothing beyond
                    // hiding progress.
                    jsonError = new String(error.networkResponse.data);
                }
                if (!TextUtils.isEmpty(jsonError)) {
                    try {
                        // A dialog appears only when the error body is JSON with a MSG field; any
                        // other body ends in the empty catch without a message.
                        JSONObject obj = new JSONObject(jsonError);
                        errorMessage = obj.getString("MSG");
                        AppUtils.showerrordialog(Verify_MobileNo_Activity.this, errorMessage, new DialogInterface.OnDismissListener() {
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
                Map<String, String> param = new HashMap<String, String>();
                param.put("iVerificationCode", code);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // An absent token becomes an empty header value rather than a missing header.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Sets a 20000 ms first timeout with Volley's default retry count and backoff multiplier.
        // With the default multiplier of 1, a retry waits 20000 + 20000 × 1 = 40000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the Urls.VERIFY_CODE tag, which separates it from the resend
        // request queued under Urls.RESEND_CODE.
        MyApplication.getInstance().addToRequestQueue(req, Urls.VERIFY_CODE);
    }

    public void resend_verification_code() {
        progress_layout.setVisibility(View.VISIBLE);
        // Mirrors verify_user in timeout, headers and error handling. The difference is that
        // success only shows MSG in a toast and leaves stored data and navigation unchanged.
        String url = Urls.BASE_URL + "user/resendverifycode";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Resend verification code==========" + response);
                    JSONObject obj = new JSONObject(response);
                    int statuscode = obj.getInt("STATUS");
                    String message = obj.getString("MSG");

                    progress_layout.setVisibility(View.INVISIBLE);
                    // As with verify, the body's STATUS decides success; a non-200 value shows the
                    // server's MSG in a dialog.
                    if (statuscode == 200) {

                        AppUtils.showtoast(Verify_MobileNo_Activity.this, message);
                    } else {
                        AppUtils.showerrordialog(Verify_MobileNo_Activity.this, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Resend verification code=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                String errorMessage = "";
                int statusCode = 0;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                String jsonError = "";
                if (error != null && error.networkResponse != null) {
                    jsonError = new String(error.networkResponse.data);
                }
                if (!TextUtils.isEmpty(jsonError)) {
                    try {
                        JSONObject obj = new JSONObject(jsonError);
                        errorMessage = obj.getString("MSG");
                        AppUtils.showerrordialog(Verify_MobileNo_Activity.this, errorMessage, new DialogInterface.OnDismissListener() {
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
                Map<String, String> param = new HashMap<String, String>();
                // If no customer ID was ever stored, an empty string is sent and the server
                // decides how to answer.
                param.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(req, Urls.RESEND_CODE);
    }

    @Override
    public void onBackPressed() {
        // When reached from registration, normal back returns to that screen. Otherwise a new
        // Register_Activity is started and finishAffinity finishes this task's activities, so back
        // from there cannot return here.
        if (from_register) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(Verify_MobileNo_Activity.this, Register_Activity.class));
            finishAffinity();
        }
    }
}
