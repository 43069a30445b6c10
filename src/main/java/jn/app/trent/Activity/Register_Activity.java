/*
 * Runs the registration screen. It collects a name, an email, a mobile number and a country,
 * checks them locally, posts them to the server's user/register endpoint, and on success stores
 * the returned user record in preferences and opens mobile verification. At creation, if the
 * device is online and no user is logged in, it requests an access key with a fixed default header
 * and saves it in the default preferences. The register and terms requests later read that key
 * into their authorization header, so they depend on that fetch having finished. The country
 * picker and the verification screen both report back through onActivityResult, which tells them
 * apart by request code, and a terms link shows server HTML in a full-screen dialog.
 */
package jn.app.trent.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import jn.app.trent.View.JustifyTextView;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_Activity extends AppCompatActivity {

    /**
     * These views are bound in initialize and used by every listener set up in onclick, so
     * initialize must run before onclick.
     */
    MyEditText name_edit_txt, email_edit_txt, mobile_no_edit_txt;
    MyTextView country_code, name_error, email_error, mobile_error, next_btn,terms_condition;

    String TAG = "Register_Activity";
    /**
     * preferences holds the logged-in user's data, latitude and longitude, while
     * preferences_default holds the access token and device id; each editor is created once in
     * onCreate and reused by later callbacks.
     */
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;


    /**
     * The two request codes let onActivityResult tell a country-picker result from a return from
     * the verification screen.
     */
    public final int CHOOSE_COUNTRY_CODE = 2000;
    public final int VERIFY_MOBILE = 3000;
    /**
     * Holds the dialling code last returned by the picker; validation reads the country_code text
     * view instead, which is set from this value.
     */
    String country_code_choose = "";
    /**
     * Sent as iCountryID in the register request and replaced by the id the picker returns; until
     * a country is picked, this default is what the server receives.
     */
    String country_code_id = "132";
    String country_flag = "";

    LinearLayout progress_layout, mobile_layout;
    ImageView country_flag_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        preferences = AppUtils.get_shared_preferences(this);
        editor = preferences.edit();

        preferences_default = AppUtils.get_shared_preferences_default(this);
        editor_default = preferences_default.edit();

        // The token fetch is skipped when offline or already logged in, and the screen opens
        // without waiting for it; later requests then send whatever token is stored, or an empty
        // string if none is.
        if (CheckInternetConnection.isConnectionAvailable(Register_Activity.this) && !preferences.getBoolean(Pref.IS_LOGIN, false)) {
            get_access_token();
        }

        // Views must be looked up before onclick attaches listeners to them, or the listener calls
        // would dereference null fields.
        initialize();
        onclick();
    }

    public void initialize() {
        name_edit_txt = (MyEditText) findViewById(R.id.name_edit_txt);
        email_edit_txt = (MyEditText) findViewById(R.id.email_edit_txt);
        mobile_no_edit_txt = (MyEditText) findViewById(R.id.mobile_no_edit_txt);
        country_code = (MyTextView) findViewById(R.id.country_code);

        name_error = (MyTextView) findViewById(R.id.name_error);
        email_error = (MyTextView) findViewById(R.id.email_error);
        mobile_error = (MyTextView) findViewById(R.id.mobile_error);
        next_btn = (MyTextView) findViewById(R.id.next_btn);
        mobile_layout = (LinearLayout) findViewById(R.id.mobile_layout);
        country_flag_img = (ImageView) findViewById(R.id.country_flag_img);
        terms_condition=(MyTextView) findViewById(R.id.terms_condition);


        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    /**
     * Wires the submit button, the three error-clearing text watchers, the country picker and the
     * terms link.
     */
    public void onclick() {

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All four values are read at click time, so edits made after a failed attempt are
                // picked up on the next tap.
                String name_txt = name_edit_txt.getText().toString();
                String email_txt = email_edit_txt.getText().toString();
                String mobile_txt = mobile_no_edit_txt.getText().toString();
                String country_code_data = country_code.getText().toString();

                // The checks stop at the first failure and show only that field's error; for
                // example, an empty name with a malformed email shows only the name error until
                // the name is filled in.
                if (name_txt.isEmpty()) {
                    name_error.setVisibility(View.VISIBLE);
                } else if (email_txt.isEmpty()) {
                    email_error.setVisibility(View.VISIBLE);
                } else if (!email_txt.matches(Constants.EMAIL_PATTERN)) {
                    email_error.setText(getResources().getString(R.string.email_not_valid));
                    email_error.setVisibility(View.VISIBLE);
                } else if(country_code_data.isEmpty()){
                    mobile_error.setText(getResources().getString(R.string.country_code_error));
                    mobile_error.setVisibility(View.VISIBLE);
                }else if (mobile_txt.isEmpty()) {
                    mobile_error.setVisibility(View.VISIBLE);
                    mobile_error.setText(getResources().getString(R.string.empty_error));
                } else {
                    // Connectivity is rechecked at submit time rather than relying on the check
                    // made in onCreate.
                    if (CheckInternetConnection.isConnectionAvailable(Register_Activity.this)) {
                        register_new_user(name_txt, email_txt, mobile_txt);
                    } else {
                        AppUtils.showerrordialog(Register_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                }
            }
        });

        // Each watcher hides its field's error as soon as the text changes, so a shown error lasts
        // only until the next keystroke; the before and after callbacks are required by the
        // interface but do nothing.
        name_edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                name_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        email_edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                email_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mobile_no_edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping the mobile row clears its error and opens the country list; the chosen country
        // comes back through onActivityResult under CHOOSE_COUNTRY_CODE.
        mobile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile_error.setVisibility(View.GONE);

                Intent intent = new Intent(Register_Activity.this, Country_Code_Activity.class);
                startActivityForResult(intent, CHOOSE_COUNTRY_CODE);
            }
        });


        // The terms text is fetched fresh on every tap; offline, only a toast is shown and no
        // request is made.
        terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternetConnection.isConnectionAvailable(Register_Activity.this)) {
                    get_terms_data();
                } else {
                    AppUtils.showtoast(Register_Activity.this, getResources().getString(R.string.internet_error));
                }
            }
        });

    }

    /**
     * Shows the progress overlay, then posts the form; every outcome (success, blocked user,
     * non-200 status, parse failure or network error) hides the overlay again.
     */
    public void register_new_user(final String name_txt, final String email_txt, final String mobile_txt) {

        progress_layout.setVisibility(View.VISIBLE);

        String registerUrl = Urls.BASE_URL + "user/register";

        StringRequest registerRequest = new StringRequest(Request.Method.POST, registerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The Volley cache is cleared on every response so that later requests are not
                // served stale data.
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                try {
                    Logs.print(TAG, "=========Response of Register User==========" + response);

                    JSONObject object = new JSONObject(response);
                    // STATUS and MSG are required; if either is missing, getInt or getString
                    // throws and the catch below only hides the progress and logs, so the user
                    // sees no message.
                    int status_code = object.getInt("STATUS");
                    String msg = object.getString("MSG");

                    String user_block = "";
                    // user_block is optional in the reply and is defaulted to an empty string so
                    // the comparison below always has a non-null receiver.
                    if (object.has("user_block")) {
                        user_block = object.getString("user_block");
                    } else {
                        user_block = "";
                    }

                    progress_layout.setVisibility(View.INVISIBLE);

                    // The block check comes before the status check, so a blocked flag shows the
                    // block error even when STATUS is 200.
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        AppUtils.showerrordialog(Register_Activity.this, getResources().getString(R.string.error_bloack), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                    } else {
                        if (status_code == 200) {

                            // The whole reply is parsed again with Gson so the nested user_data
                            // object can be mapped onto the bean that supplies the stored fields.
                            Response_Of_Register_User response_of_register_user = new Gson().fromJson(object.toString(), Response_Of_Register_User.class);
                            Bean_Of_Register_User bean_of_register_user = response_of_register_user.getUser_data();

                            // The user id, contact details, SMS-verified flag and verification
                            // code are stored together with IS_LOGIN, which makes a later onCreate
                            // skip the token fetch.
                            editor.putString(Pref.USER_ID, bean_of_register_user.getiCustomerID());
                            editor.putString(Pref.USER_NAME, bean_of_register_user.getvName());
                            editor.putString(Pref.USER_EMAIL, bean_of_register_user.getvEmail());
                            editor.putString(Pref.USER_MOBILE_NO, bean_of_register_user.getvMobile());
                            editor.putString(Pref.SMS_VERIFIED, bean_of_register_user.geteSmsVerified());
                            editor.putString(Pref.VERIFICATION_CODE, bean_of_register_user.getiVerificationCode());
                            editor.putBoolean(Pref.IS_LOGIN, true);
                            // commit writes synchronously, so the values are on disk before the
                            // verification screen is started below.
                            editor.commit();

                            AppUtils.showtoast(Register_Activity.this, msg);

                            Intent intent = new Intent(Register_Activity.this, Verify_MobileNo_Activity.class);
                            // The from_register extra marks the verification screen as opened from
                            // registration; its return lands in the VERIFY_MOBILE branch of
                            // onActivityResult.
                            intent.putExtra("from_register", true);
                            startActivityForResult(intent, VERIFY_MOBILE);

                        } else {

                            AppUtils.showerrordialog(Register_Activity.this, msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    dialogInterface.dismiss();
                                }
                            });

                        }
                    }

                } catch (Exception e) {
                    progress_layout.setVisibility(View.INVISIBLE);

                    Logs.print(TAG, "===========Exception in Register User=============" + e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                int status_code = 0;
                String responseBody = null;
                String message = "";

                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // a lost connection; then the body stays null and nothing but hiding the progress
                // happens.
                if (volleyError != null && volleyError.networkResponse != null) {
                    status_code = volleyError.networkResponse.statusCode;
                }

                if (volleyError != null && volleyError.networkResponse != null) {
                    responseBody = new String(volleyError.networkResponse.data);
                }

                // A dialog appears only when the error body is JSON containing MSG; any other body
                // is ignored without a message.
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        message = object.getString("MSG");

                        AppUtils.showerrordialog(Register_Activity.this, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });

                    } catch (JSONException e) {

                    }
                }


            }
        }) {
            // Volley calls getParams while building the form-encoded POST body, so country_code_id
            // and the stored location are read when the request is sent, not when it is created; a
            // missing location is sent as "0.0" and a missing device id as an empty string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("eDeviceType", "android");
                params.put("iCountryID", country_code_id);
                params.put("vDeviceToken", preferences_default.getString(Pref.DEVICE_ID, ""));
                params.put("vMobile", mobile_txt);
                params.put("tag", "register");
                params.put("vLatitude", preferences.getString(Pref.LATITUDE, "0.0"));
                params.put("vLongitude", preferences.getString(Pref.LONGITUDE, "0.0"));
                params.put("vName", name_txt);
                params.put("vEmail", email_txt);

                Logs.print(TAG, "=============iCountryID===================" + country_code_id);
                Logs.print(TAG, "=============vMobile======================" + mobile_txt);
                Logs.print(TAG, "=============vLatitude====================" + preferences.getString(Pref.LATITUDE, "0.0"));
                Logs.print(TAG, "=============vLongitude===================" + preferences.getString(Pref.LONGITUDE, "0.0"));
                Logs.print(TAG, "=============vName========================" + name_txt);
                Logs.print(TAG, "=============vEmail=======================" + email_txt);
                return params;
            }

            // The stored access token is sent as the authorization value; if get_access_token has
            // not yet succeeded, this is an empty string.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // Each attempt may wait up to 20000 ms; the retry count and backoff multiplier come from
        // Volley's defaults.
        registerRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag groups this request in the shared queue so that it can be cancelled by tag.
        MyApplication.getInstance().addToRequestQueue(registerRequest, Urls.REGISTER_CONSTANT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed pick updates the country; a cancelled picker leaves the previous choice
        // in place. The picker is expected to return all three extras.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_COUNTRY_CODE) {
            country_code_choose = data.getStringExtra("country_code");
            country_code_id = data.getStringExtra("country_code_id");
            country_flag = data.getStringExtra("country_flag");

            country_code.setText(country_code_choose);

            // An empty flag URL leaves the current image; otherwise Glide loads the flag and falls
            // back to the mobile icon while loading or on failure.
            if (!country_flag.isEmpty()) {
                Glide.with(Register_Activity.this).load(country_flag).placeholder(R.drawable.ic_mobile_number).error(R.drawable.ic_mobile_number).into(country_flag_img);
            }
            Logs.print(TAG, "=============choosen country code is==============" + country_code_choose);
        }

        // This branch runs for any result code from verification and clears the three text fields
        // and the flag image; the country code text and country_code_id are kept for the next
        // registration.
        if (requestCode == VERIFY_MOBILE) {
            name_edit_txt.setText("");
            email_edit_txt.setText("");
            mobile_no_edit_txt.setText("");
            Glide.with(Register_Activity.this).load(R.drawable.ic_mobile_number).placeholder(R.drawable.ic_mobile_number).error(R.drawable.ic_mobile_number).into(country_flag_img);
        }
    }

    /**
     * Posts an empty form to the key endpoint using the built-in default token; on STATUS 200 the
     * returned KEY is committed to the default preferences. Any failure is only logged or ignored,
     * and the previously stored token stays in place.
     */
    public void get_access_token() {
        String getAccessTokenUrl = Urls.BASE_URL + "key";

        StringRequest getaccesstokenRequest = new StringRequest(Request.Method.POST, getAccessTokenUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                try {
                    Logs.print(TAG, "=========Response of Get token Data in Register==========" + response);

                    JSONObject object = new JSONObject(response);
                    int statuscode = object.getInt("STATUS");

                    if (statuscode == 200) {
                        String access_key = object.getString("KEY");

                        editor_default.putString(Pref.ACCESS_TOKEN, access_key);
                        editor_default.commit();
                    }
                } catch (Exception e) {
                    Logs.print(TAG, "===========Exception in Get token data in Register=============" + e);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                int status_code = 0;
                String responseBody = null;

                if (volleyError != null && volleyError.networkResponse != null) {
                    status_code = volleyError.networkResponse.statusCode;
                }

                // The status code and body are read from the error, but nothing is shown to the
                // user for a failed token fetch.
                if (volleyError != null && volleyError.networkResponse != null) {
                    responseBody = new String(volleyError.networkResponse.data);
                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This request uses the fixed default token instead of the stored one, because it
                // is the request that obtains the stored one.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, Urls.DEFAULT_ACCESS_TOKEN);

                return headers;
            }
        };

        getaccesstokenRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(getaccesstokenRequest, Urls.GET_ACCESS_TOKEN_CONSTANT);
    }

    /**
     * Shows the progress overlay, posts an empty form with the stored token, and on STATUS 200
     * passes the about_txt field to show_terms_dialog.
     */
    public void get_terms_data() {
        progress_layout.setVisibility(View.VISIBLE);
        String get_about_us_url = Urls.BASE_URL + "user/terms_app";

        StringRequest get_about_us_request = new StringRequest(Request.Method.POST, get_about_us_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                try {
                    Logs.print(TAG, "=========Response of Get About App==========" + response);

                    JSONObject object = new JSONObject(response);
                    int status_code = object.getInt("STATUS");
                    // MSG is read before the status check, so a success reply without MSG still
                    // fails into the catch, and no dialog is shown.
                    String msg = object.getString("MSG");

                    if (status_code == 200) {

                        String terms_condition = object.getString("about_txt");

                        // The overlay is hidden before the dialog is built so it does not stay
                        // visible behind it.
                        progress_layout.setVisibility(View.INVISIBLE);

                        show_terms_dialog(terms_condition);

                    } else {
                        progress_layout.setVisibility(View.INVISIBLE);

                        AppUtils.showerrordialog(Register_Activity.this, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });

                    }


                } catch (Exception e) {
                    progress_layout.setVisibility(View.INVISIBLE);

                    Logs.print(TAG, "===========Exception in About Us=============" + e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();

                int status_code = 0;
                String responseBody = null;
                String message = "";

                if (volleyError != null && volleyError.networkResponse != null) {
                    status_code = volleyError.networkResponse.statusCode;
                }

                if (volleyError != null && volleyError.networkResponse != null) {
                    responseBody = new String(volleyError.networkResponse.data);
                }

                // As in registration, an error message is shown only when the error body is JSON
                // containing MSG.
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        message = object.getString("MSG");

                        AppUtils.showerrordialog(Register_Activity.this, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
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
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));

                return headers;
            }
        };

        // Same 20000 ms timeout and default retry settings as the other two requests.
        get_about_us_request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(get_about_us_request, Urls.GET_TERMS_AND_CONDITIONS);


    }

    /**
     * Builds a dialog with the NewDialog style, stretches its window to the full screen, and
     * renders the server HTML with Html.fromHtml; it can be closed with the OK button or, since it
     * is cancelable, with back or an outside touch.
     */
    public void show_terms_dialog(String html_text) {

        final Dialog dialog = new Dialog(Register_Activity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_terms_and_condition);
        dialog.setCancelable(true);
        // The window size is set after setContentView so the full-screen layout applies to the
        // inflated content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        JustifyTextView terms_text = (JustifyTextView) dialog.findViewById(R.id.terms_text);
        MyTextView ok_btn = (MyTextView) dialog.findViewById(R.id.ok_btn);

        terms_text.setText(Html.fromHtml(html_text));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Back finishes this activity and, through finishAffinity, every activity beneath it with the
     * same affinity, so the app closes instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        finishAffinity();
    }
}
