/*
 * Shows the signed-in user's profile, lets the user edit the name and email, and logs the user
 * out, each through a POST request to the backend. onCreate binds the views and wires the
 * listeners, then fetches the profile if a connection is available; the response fills the fields
 * and reveals the content layout. Tapping edit enables the two fields and swaps the edit icon for
 * a save label. Save checks that neither field is empty, posts them, and on success rewrites the
 * stored user record and returns the screen to read-only. Every request sends the stored user id
 * as a form field and the access token from the default preferences as a header.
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
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Profile_Activity extends AppCompatActivity {

    /**
     * View references looked up once in initialize; every listener and response callback below
     * relies on them being non-null.
     */
    ImageView edit_profile, back_arrow;
    MyTextView toolbar_title, save_text, mobile, logout, email_error, name_error;
    MyEditText name, email;
    LinearLayout main_content_layout, progress_layout;

    /**
     * Two preference stores: preferences holds the user record (id, name, email, mobile, login
     * flag) and is written through editor, while preferences_default supplies only the access
     * token sent in every request header.
     */
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;
    String TAG = "My_Profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // The editors are created once here and reused by the update and logout callbacks, which
        // commit through them.
        preferences = AppUtils.get_shared_preferences(My_Profile_Activity.this);
        editor = preferences.edit();

        preferences_default = AppUtils.get_shared_preferences_default(My_Profile_Activity.this);
        editor_default = preferences_default.edit();

        // initialize must run before onclick and get_profile, because both touch the view fields
        // it assigns and would throw NullPointerException on unbound views.
        initialize();
        onclick();

        // Without a connection the profile is never requested and nothing retries it; dismissing
        // the dialog just closes it and leaves the screen as the layout inflated it.
        if (CheckInternetConnection.isConnectionAvailable(My_Profile_Activity.this)) {
            get_profile();
        } else
            AppUtils.showerrordialog(My_Profile_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
    }

    public void initialize() {
        edit_profile = (ImageView) findViewById(R.id.edit_profile);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        save_text = (MyTextView) findViewById(R.id.save_text);
        name = (MyEditText) findViewById(R.id.name);
        email = (MyEditText) findViewById(R.id.email);
        main_content_layout = (LinearLayout) findViewById(R.id.main_content_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        toolbar_title = (MyTextView) findViewById(R.id.toolbar_title);
        mobile = (MyTextView) findViewById(R.id.mobile);
        name_error = (MyTextView) findViewById(R.id.name_error);
        email_error = (MyTextView) findViewById(R.id.email_error);
        logout = (MyTextView) findViewById(R.id.logout);
    }


    /**
     * Wires every interactive view; the edit and save controls form a two-state toggle in which
     * exactly one of edit_profile and save_text is visible at a time.
     */
    public void onclick() {
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode: the icon is hidden, save appears and both fields become
                // editable until a successful update turns them back off.
                edit_profile.setVisibility(View.GONE);
                save_text.setVisibility(View.VISIBLE);
                name.setEnabled(true);
                email.setEnabled(true);
            }
        });

        save_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is sent unchanged; it is neither trimmed nor checked for
                // email format.
                String user_name = name.getText().toString();
                String user_email = email.getText().toString();

                // Checks run in order, so only the first failing field shows its error: with both
                // fields empty only name_error appears. A value of spaces only is not empty and
                // passes.
                if (user_name.isEmpty()) {
                    name_error.setVisibility(View.VISIBLE);
                } else if (user_email.isEmpty()) {
                    email_error.setVisibility(View.VISIBLE);
                } else {
                    if (CheckInternetConnection.isConnectionAvailable(My_Profile_Activity.this)) {
                        update_profile(user_name, user_email);
                    } else
                        AppUtils.showerrordialog(My_Profile_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                }
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Any edit to the field hides its error label again, so the label only stays up until the
        // user starts correcting the input.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                name_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Logout is also gated on connectivity, because local data is cleared only after the
        // server confirms the logout.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternetConnection.isConnectionAvailable(My_Profile_Activity.this)) {
                    logout_from_app();
                } else
                    AppUtils.showerrordialog(My_Profile_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    });
            }
        });
    }

    /**
     * Fetches the profile for the stored user id and fills the read-only fields; progress_layout
     * stays visible until one of the callback branches hides it.
     */
    public void get_profile() {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/get_profile";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The Volley cache is cleared on every response, success or error, so a
                        // later request is not answered from cached data.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Get Profile==========" + response);
                            JSONObject obj = new JSONObject(response);
                            int status = obj.getInt("STATUS");
                            String message = obj.getString("MSG");

                            // A missing user_block key leaves the empty string, which never equals
                            // the block marker, so the normal status path runs.
                            String is_blocked = "";
                            if (obj.has("user_block")) {
                                is_blocked = obj.getString("user_block");
                            }
                            // A blocked user is logged out before STATUS is looked at, so even a
                            // 200 response does not fill the screen.
                            if (is_blocked.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(My_Profile_Activity.this);

                            } else {
                                if (status == 200) {
                                    // The whole JSON object is parsed again with Gson into
                                    // Response_Of_Register_User to reach the nested user data; if
                                    // that data is absent the next line throws and the catch below
                                    // handles it.
                                    Bean_Of_Register_User bean_of_register_user = new Gson().fromJson(obj.toString(), Response_Of_Register_User.class).getUser_data();
                                    name.setText(bean_of_register_user.getvName());
                                    email.setText(bean_of_register_user.getvEmail());
                                    mobile.setText(bean_of_register_user.getvMobile());
                                    toolbar_title.setText(bean_of_register_user.getvName());
                                    // The content layout is shown only on success, so a failed
                                    // fetch leaves the fields hidden or empty.
                                    main_content_layout.setVisibility(View.VISIBLE);
                                    progress_layout.setVisibility(View.INVISIBLE);
                                } else {
                                    progress_layout.setVisibility(View.INVISIBLE);
                                    AppUtils.showerrordialog(My_Profile_Activity.this, message, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Get Profile=============" + ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                        }
                        String message = "";
                        String value = "";
                        // Only an HTTP error carries a body; timeouts and connection failures have
                        // no networkResponse and leave value empty. The bytes are decoded with the
                        // platform default charset.
                        if (error != null && error.networkResponse != null) {
                            value = new String(error.networkResponse.data);
                        }

                        // An empty body means no dialog at all, so a timeout just hides the
                        // spinner silently; a body without an MSG key is likewise swallowed by the
                        // catch.
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                message = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Profile_Activity.this, message, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                                // a malformed error body is ignored
                            }
                        }
                    }
                }) {
            // Volley calls this when building the POST body; a missing stored id is sent as an
            // empty string rather than left out.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return params;
            }

            // The token is read from preferences_default at send time, so a token stored after
            // this request was built is still used.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // Each attempt waits 20000 ms; with Volley's default of one retry and a backoff multiplier
        // of 1, the retry waits 40000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued under the Urls.GET_PROFILE tag, so it can be cancelled by that tag
        // through the shared queue.
        MyApplication.getInstance().addToRequestQueue(sr, Urls.GET_PROFILE);
    }

    /**
     * Sends the edited name and email; name_ and email_ are final so the anonymous getParams
     * override can capture them.
     */
    public void update_profile(final String name_, final String email_) {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/updateProfile";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Update Profile==========" + response);
                            JSONObject obj = new JSONObject(response);
                            int status = obj.getInt("STATUS");
                            String message = obj.getString("MSG");

                            String is_blocked = "";
                            if (obj.has("user_block")) {
                                is_blocked = obj.getString("user_block");
                            }
                            if (is_blocked.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                                progress_layout.setVisibility(View.INVISIBLE);
                                AppUtils.logout_from_app(My_Profile_Activity.this);

                            } else {
                                if (status == 200) {
                                    // The stored record is rewritten from the server's reply, not
                                    // from the typed values, so any normalisation the server
                                    // applies is kept.
                                    Bean_Of_Register_User bean_of_register_user = new Gson().fromJson(obj.toString(), Response_Of_Register_User.class).getUser_data();

                                    editor.putString(Pref.USER_ID, bean_of_register_user.getiCustomerID());
                                    editor.putString(Pref.USER_NAME, bean_of_register_user.getvName());
                                    editor.putString(Pref.USER_EMAIL, bean_of_register_user.getvEmail());
                                    editor.putString(Pref.USER_MOBILE_NO, bean_of_register_user.getvMobile());
                                    editor.putString(Pref.SMS_VERIFIED, bean_of_register_user.geteSmsVerified());
                                    // IS_LOGIN is forced to true, and commit writes synchronously
                                    // before the UI is updated.
                                    editor.putBoolean(Pref.IS_LOGIN, true);
                                    editor.commit();

                                    // The fields are refreshed from the server's reply, and the
                                    // toolbar title follows the new name.
                                    name.setText(bean_of_register_user.getvName());
                                    email.setText(bean_of_register_user.getvEmail());
                                    mobile.setText(bean_of_register_user.getvMobile());
                                    toolbar_title.setText(bean_of_register_user.getvName());

                                    // Back to read-only mode, which mirrors the edit click
                                    // handler; this happens only on success, so after an error the
                                    // user can correct the input and save again.
                                    save_text.setVisibility(View.GONE);
                                    edit_profile.setVisibility(View.VISIBLE);
                                    name.setEnabled(false);
                                    email.setEnabled(false);
                                    progress_layout.setVisibility(View.INVISIBLE);

                                    AppUtils.showtoast(My_Profile_Activity.this, getResources().getString(R.string.profile_updated));

                                } else {
                                    progress_layout.setVisibility(View.INVISIBLE);
                                    AppUtils.showerrordialog(My_Profile_Activity.this, message, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            // On a parse failure the screen stays in edit mode, with save visible
                            // and the fields enabled, and no message is shown.
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Update Profile=============" + ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                        }
                        String message = "";
                        String value = "";
                        if (error != null && error.networkResponse != null) {
                            value = new String(error.networkResponse.data);
                        }

                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                message = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Profile_Activity.this, message, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                                // a malformed error body is ignored
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The customer id comes from the stored preferences, not from the form, so only
                // the name and email can change.
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("vName", name_);
                params.put("vEmail", email_);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(sr, Urls.UPDATE_PROFILE);
    }

    /**
     * Asks the server to end the session; local data is cleared and navigation happens only when
     * the reply has STATUS 200.
     */
    public void logout_from_app() {
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/logout";

        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        try {
                            Logs.print(TAG, "=========Response of Logout==========" + response);
                            JSONObject obj = new JSONObject(response);
                            int status = obj.getInt("STATUS");
                            String message = obj.getString("MSG");
                            // Unlike the profile calls, this reply is not checked for a user_block
                            // flag, and the spinner is hidden before STATUS is tested.
                            progress_layout.setVisibility(View.INVISIBLE);

                            if (status == 200) {
                                AppUtils.showtoast(My_Profile_Activity.this, message);
                                // clear removes every key in the user preferences, including
                                // IS_LOGIN; the access token in preferences_default is not
                                // touched.
                                editor.clear();
                                editor.commit();

                                Intent intent = new Intent(My_Profile_Activity.this, Register_Activity.class);
                                startActivity(intent);
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so Back from Register_Activity cannot return to screens
                                // that belong to the logged-out user.
                                finishAffinity();

                            } else {
                                AppUtils.showerrordialog(My_Profile_Activity.this, message, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            }

                        } catch (Exception ex) {
                            progress_layout.setVisibility(View.INVISIBLE);
                            Logs.print(TAG, "===========Exception in Logout=============" + ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        if (error != null && error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                        }
                        String message = "";
                        String value = "";
                        if (error != null && error.networkResponse != null) {
                            value = new String(error.networkResponse.data);
                        }

                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                message = jsonObject.getString("MSG");
                                AppUtils.showerrordialog(My_Profile_Activity.this, message, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                                // a malformed error body is ignored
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

        sr.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under the Urls.LOGOUT_CONSTANT tag with the same retry policy as the other two
        // requests.
        MyApplication.getInstance().addToRequestQueue(sr, Urls.LOGOUT_CONSTANT);
    }
}
