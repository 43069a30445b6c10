/*
 * Shows one conversation for the logged-in user and lets them send text or pictures into it.
 * Messages are drawn as bubbles in a vertical layout inside a scroll view. On creation the screen
 * checks a login flag and fetches the whole chat from the server. Text is posted directly. A
 * picture is compressed to JPEG bytes and uploaded as multipart data, then posted as a message
 * whose image field holds the comma-joined upload IDs the server returned. Both fetch and send
 * responses go through sync_chat_data, which redraws every bubble from the server's list. While
 * the screen is in front, a broadcast receiver refetches the chat.
 */
package jn.app.trent.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import io.github.wangeason.multiphotopicker.utils.PhotoPickerIntent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Chat;
import jn.app.trent.Bean.Bean_Of_Image_Upload_Temp;
import jn.app.trent.Bean.Bean_Of_Upload_Image;
import jn.app.trent.R;
import jn.app.trent.Response.Response_Of_Chat;
import jn.app.trent.Response.Response_Of_Uploaded_Image;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.Utils.VolleyMultipartRequest;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All chat state lives in instance fields shared by the Volley callbacks and the AsyncTask post
 * steps. Volley delivers responses on the main thread and onPostExecute runs there, so those
 * callbacks may touch the views directly.
 */
public class Chat_Activity extends AppCompatActivity {

    /**
     * Tag passed to Logs.print for every log line written by this screen.
     */
    String TAG = "Chat_Activity";

    ImageView back_arrow;
    /**
     * dummy_layout is the placeholder bubble for the picture being uploaded. Only the most recent
     * placeholder is referenced here, so remove_dummy_layout can only take that one out of the
     * container.
     */
    LinearLayout container_layout, dummy_layout, send_img_layout, progress_layout;
    MyTextView send_txt;
    MyEditText msg_edit_txt;
    ScrollView scrollView;
    SharedPreferences preferences, preferences_default;
    SharedPreferences.Editor editor, editor_default;
    /**
     * Logged-in user's ID, read from preferences. It is sent as the sender or customer ID and
     * compared with each message's sender to decide which side its bubble goes on.
     */
    String own_id;
    /**
     * Recipient ID sent as iToID. It is set to "0" in onCreate and nothing else in this class
     * changes it.
     */
    String chat_id;
    /**
     * Sent as iType for text messages and matched against each message's type when drawing. Any
     * other type is drawn as an image group.
     */
    public static String msg_type_text = "text";
    /**
     * Sent as iType when posting the message that follows a successful image upload.
     */
    public static String msg_type_image = "file";
    /**
     * Static flag that is true only between onResume and onPause. It is public, so it can be read
     * without an instance of this activity.
     */
    public static boolean is_present_on_screen;
    /**
     * Latest message list from the server. sync_chat_data replaces it and then draws from it.
     */
    ArrayList<Bean_Of_Chat> chat_list = new ArrayList<>();
    /**
     * Request code for the photo picker launched in start_to_choose_pictures and matched in
     * onActivityResult.
     */
    public final int CHOOSE_PHOTO = 1000;
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult.
     */
    public final int REQUEST_ALL_PERMISSION = 2000;
    /**
     * Image records returned by the last successful upload. Their IDs are joined into the image
     * message.
     */
    ArrayList<Bean_Of_Upload_Image> uploaded_image_list = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Set before registering, and cleared in onPause, so the flag tracks exactly the span
        // during which chat broadcasts are received.
        is_present_on_screen = true;
        // Registering here and unregistering in onPause keeps the two calls paired. As a result,
        // broadcasts trigger a refetch only while the screen is visible.
        registerReceiver(receiver, new IntentFilter(Urls.RECEIVER_CHAT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the flag is cleared and the receiver registered there is removed here.
        is_present_on_screen = false;
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag again when the activity is destroyed.
        is_present_on_screen = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Two preference files are used. This one supplies the login flag and user ID, and the
        // default one supplies the access token placed in every request header.
        preferences = AppUtils.get_shared_preferences(Chat_Activity.this);
         editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(Chat_Activity.this);
        editor_default = preferences_default.edit();
        // Without the login flag the user is sent to registration. finishAffinity closes this
        // activity and those below it in the same affinity. The return skips view setup, so no
        // request is built without a user ID.
        boolean is_login = preferences.getBoolean(Pref.IS_LOGIN, false);
        if (!is_login) {
            Intent i = new Intent(Chat_Activity.this, Register_Activity.class);
            startActivity(i);
            finishAffinity();
            return;
        }

        // Falls back to an empty string when no user ID is stored.
        own_id = preferences.getString(Pref.USER_ID, "");
        // The recipient is fixed at "0" for every message sent from this screen.
        chat_id = "0";

        // initialize must run before onclick, because the listeners are attached to the views it
        // looks up.
        initialize();
        onclick();

        // When offline at start, only an error dialog appears and nothing is fetched. A later chat
        // broadcast received while online will still trigger get_chat_data.
        if (CheckInternetConnection.isConnectionAvailable(Chat_Activity.this)) {
            get_chat_data();
        } else {
            AppUtils.showerrordialog(Chat_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Looks up every view the screen uses. It depends on setContentView having already inflated
     * activity_chat.
     */
    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        container_layout = (LinearLayout) findViewById(R.id.container_layout);
        send_txt = (MyTextView) findViewById(R.id.send_txt);
        msg_edit_txt = (MyEditText) findViewById(R.id.msg_edit_txt);
        send_img_layout = (LinearLayout) findViewById(R.id.send_img_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    public void onclick() {
        // The back arrow behaves exactly like the system back button.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Only an empty field is ignored, so whitespace-only text is still sent. The field is not
        // cleared here; send_message clears it after the server answers, so the text stays if the
        // request fails.
        send_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = msg_edit_txt.getText().toString();
                if (!msg.isEmpty()) {
                    if (CheckInternetConnection.isConnectionAvailable(Chat_Activity.this)) {
                        send_message(msg, msg_type_text, "");
                    } else {
                        AppUtils.showtoast(Chat_Activity.this, getResources().getString(R.string.internet_error));
                    }
                }
            }
        });

        // When the soft keyboard is accepting text, queues a scroll to the bottom on the next
        // layout pass. That pass happens as the keyboard resizes the window.
        msg_edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText())
                    sendScroll();
            }
        });

        // From Android M, read and write storage permissions are runtime permissions, so both must
        // be granted before the picker opens; otherwise they are requested. On older versions they
        // come from install time and the picker opens directly.
        send_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(
                            Chat_Activity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(
                            Chat_Activity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        start_to_choose_pictures();
                    } else {
                        ActivityCompat.requestPermissions(
                                Chat_Activity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_ALL_PERMISSION);
                    }
                } else {
                    start_to_choose_pictures();
                }
            }
        });
    }

    /**
     * Opens the third-party photo picker with the camera option shown. The chosen paths come back
     * in onActivityResult under CHOOSE_PHOTO.
     */
    public void start_to_choose_pictures() {
        PhotoPickerIntent intent = new PhotoPickerIntent(Chat_Activity.this);
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        intent.setMultiChoose(true);
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request code is handled. The picker opens when the first grant result
        // is granted; otherwise a toast explains that photos cannot be chosen.
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        start_to_choose_pictures();
                    } catch (SecurityException e) {

                    }
                } else {
                    AppUtils.showtoast(Chat_Activity.this, getResources().getString(R.string.permission_error_choose_photo_chat));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. A picker result supplies the chosen file paths
        // in the "SELECTED_PHOTOS" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PHOTO:
                    if (data != null) {
                        ArrayList<String> photoes = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        Logs.print(TAG, "=============selected multiple photo size is===============" + photoes);
                        if(photoes.size() > 0){
                            // When offline, the chosen photos are dropped and no message is shown.
                            if(CheckInternetConnection.isConnectionAvailable(this)){
                                proceed_photoes(photoes);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows a placeholder for the first path, then compresses each file and re-encodes it as JPEG
     * bytes, keeping the path as its name. A file that throws removes the placeholder but the loop
     * continues. For example, with three paths where the second fails, two images are still
     * uploaded.
     */
    public void proceed_photoes(ArrayList<String> listPhoto) {
        add_dummy_layout(listPhoto);
        ArrayList<Bean_Of_Image_Upload_Temp> image_upload_list = new ArrayList<>();

        for (int i = 0; i < listPhoto.size(); i++) {
            try {
                // Compressor first shrinks the file into a bitmap. The bitmap is then re-encoded
                // as JPEG at Constants.IMAGE_COMPRESSION_RATIO quality, and those bytes are what
                // gets uploaded.
                Compressor comp = new Compressor(Chat_Activity.this);
                Bitmap compressedImageBitmap = comp.compressToBitmap(new File(listPhoto.get(i)));

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                compressedImageBitmap.compress(Bitmap.CompressFormat.JPEG, Constants.IMAGE_COMPRESSION_RATIO, stream);
                byte[] byteArray = stream.toByteArray();
                Bean_Of_Image_Upload_Temp temp = new Bean_Of_Image_Upload_Temp();
                temp.setByte_array(byteArray);
                // The full path is kept as the name. upload_image later cuts it down to the last
                // path segment for the multipart file name.
                temp.setImage_name(listPhoto.get(i));
                image_upload_list.add(temp);
            } catch (Exception e) {
                remove_dummy_layout();
                Logs.print(TAG, "=====================exception 1================" + e);
            }
        }
        // Uploads only when at least one file converted; otherwise the placeholder is taken away.
        if (image_upload_list.size() > 0) {
            upload_image(image_upload_list);
        } else {
            remove_dummy_layout();
        }
    }

    /**
     * Builds a right-aligned blue bubble showing the first chosen image from its local path, with
     * its spinner visible, and appends it to the end of the chat. The new bubble replaces whatever
     * dummy_layout pointed to before.
     */
    public void add_dummy_layout(ArrayList<String> photo_list) {
        try {
            dummy_layout = new LinearLayout(Chat_Activity.this);
            dummy_layout.setBackgroundResource(R.drawable.ic_bubble_blue);
            dummy_layout.setPadding(5, 5, 13, 5);
            // Bubble and image sizes are raw pixels (400 by 400), matching the image bubbles drawn
            // by add_messagebox.
            LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(400, 400);
            main_params.setMargins(10, 5, 10, 5);
            main_params.weight = 1;
            main_params.gravity = Gravity.RIGHT;

            View image_view = getLayoutInflater().inflate(R.layout.item_image_1, null);
            ImageView imageView = (ImageView) image_view.findViewById(R.id.image_1_1);
            ProgressBar progressBar = (ProgressBar) image_view.findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);
            imageView.setImageURI(Uri.parse(photo_list.get(0)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
            params.weight = 1;
            image_view.setLayoutParams(params);
            dummy_layout.addView(image_view);

            dummy_layout.setLayoutParams(main_params);
            // Added last in the container, so it appears below every existing message until the
            // chat is redrawn.
            container_layout.addView(dummy_layout);
            sendScroll();

        } catch (Exception e) {

        }
    }

    /**
     * The null check covers calls made before any placeholder was created.
     */
    public void remove_dummy_layout() {
        if (dummy_layout != null) {
            container_layout.removeView(dummy_layout);
        }
    }

    /**
     * Sends a multipart POST to BASE_URL plus "user/uploadFoto" with form fields iCustomerID and
     * count and one JPEG part per image. A STATUS of 200 passes the parsed response to
     * sync_uploaded_image_data. Any other status, a JSON error or a network error removes the
     * placeholder, and the status and network cases also show a toast.
     */
    public void upload_image(final ArrayList<Bean_Of_Image_Upload_Temp> image_list) {
        String chat_image_url = Urls.BASE_URL + "user/uploadFoto";

        VolleyMultipartRequest chat_image_request = new VolleyMultipartRequest(Request.Method.POST, chat_image_url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw response bytes are decoded with the platform default charset
                        // before JSON parsing.
                        String resultResponse = new String(response.data);
                        Logs.print(TAG, "========Response of image upload================" + resultResponse);
                        try {
                            JSONObject responseobj = new JSONObject(resultResponse);
                            // getInt throws JSONException when STATUS is missing; the catch below
                            // handles that by removing the placeholder.
                            int status = responseobj.getInt("STATUS");
                            if (status == 200) {
                                Gson gson = new Gson();
                                // Gson maps the whole response object onto
                                // Response_Of_Uploaded_Image, whose image list supplies the IDs
                                // for the message.
                                Response_Of_Uploaded_Image getdata = gson.fromJson(responseobj.toString(), Response_Of_Uploaded_Image.class);
                                sync_uploaded_image_data(getdata);
                            } else {
                                remove_dummy_layout();
                                AppUtils.showtoast(Chat_Activity.this, getResources().getString(R.string.error_uploading_image));
                            }
                        } catch (JSONException e) {
                            Logs.print(TAG, "========Exception in image upload================" + e);
                            remove_dummy_layout();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        remove_dummy_layout();
                        AppUtils.showtoast(Chat_Activity.this, getResources().getString(R.string.error_uploading_image));
                        error.printStackTrace();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", own_id);
                // count is the number of image parts sent, written as a decimal string.
                params.put("count", image_list.size() + "");

                Logs.print(TAG, "===================iCustomerID================" + own_id);
                Logs.print(TAG, "===================count================" + image_list.size());


                return params;

            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The access token goes under Urls.AUTHORIZATION_HEADER_KEY, or an empty string if
                // none is stored.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Parts are keyed chat_file1, chat_file2 and so on, in list order, so the keys are
                // 1-based.
                Map<String, DataPart> image_file = new HashMap<>();
                if (image_list != null) {
                    for (int i = 0; i < image_list.size(); i++) {
                        String image_name = image_list.get(i).getImage_name();
                        // Keeps the text after the last slash. For example,
                        // "/storage/DCIM/IMG_7.jpg" becomes "IMG_7.jpg". A name without a slash
                        // gives lastIndexOf -1, so the start index is 0 and the whole name is
                        // kept.
                        String image_n = image_name.substring(image_name.lastIndexOf("/", image_name.length()) + 1);
                        image_file.put("chat_file" + (i + 1), new VolleyMultipartRequest.DataPart(image_n, image_list.get(i).getByte_array(), "image/jpeg"));
                    }
                }


                return image_file;
            }
        };
        // Allows 20 seconds per attempt, with Volley's default retry count and backoff multiplier.
        chat_image_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is handed to the application's shared queue helper together with
        // Urls.UPLOAD_PHOTO.
        MyApplication.getInstance().addToRequestQueue(chat_image_request, Urls.UPLOAD_PHOTO);

    }

    /**
     * The background step copies the uploaded image list from the response. onPostExecute then
     * joins the IDs on the UI thread and sends them as one image message. For example, IDs 12 and
     * 15 build ",12,15", and substring(1) turns that into "12,15".
     */
    private void sync_uploaded_image_data(final Response_Of_Uploaded_Image getdata) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                if (getdata != null) {
                    // Runs on a worker thread. AsyncTask makes this assignment visible to
                    // onPostExecute, which reads the field on the UI thread.
                    uploaded_image_list = getdata.getUpload_image_list();
                } else {
                    remove_dummy_layout();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (uploaded_image_list.size() > 0) {
                    String final_list = "";
                    for (int i = 0; i < uploaded_image_list.size(); i++) {
                        String comma = "," + uploaded_image_list.get(i).getID();
                        final_list = final_list + comma;
                    }
                    if (!final_list.isEmpty()) {
                        final_list = final_list.substring(1, final_list.length());
                        // Image messages carry empty text and type "file"; the joined IDs travel
                        // as iImageID.
                        send_message("", msg_type_image, final_list);
                    } else {
                        remove_dummy_layout();
                    }
                } else {
                    remove_dummy_layout();
                }
            }
        }.execute();
    }

    /**
     * Posts one message to BASE_URL plus "user/send_message" and, on success, redraws the chat
     * from the list the server returns. Text messages pass an empty image_id; image messages pass
     * empty text. A block flag in the reply logs the user out instead of redrawing.
     */
    public void send_message(final String msg, final String type, final String image_id) {
        Logs.print(TAG, "============uploaded image id is=========" + image_id);
        String send_message_url = Urls.BASE_URL + "user/send_message";
        StringRequest send_message_request = new StringRequest(StringRequest.Method.POST,
                send_message_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears every cached response in the shared Volley queue, so later requests are
                // answered from the network.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Get Send Message Data==========" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int result_code = jsonObject.getInt("STATUS");
                    // An absent user_block key leaves an empty string, so the comparison below
                    // runs without a null check.
                    String user_block = "";
                    if (jsonObject.has("user_block")) {
                        user_block = jsonObject.getString("user_block");
                    }
                    // The block check comes before the status check, so a blocked user is logged
                    // out whatever the status code is.
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        AppUtils.logout_from_app(Chat_Activity.this);
                    } else {
                        if (result_code == 200) {
                            Gson gson = new Gson();
                            Response_Of_Chat data = gson.fromJson(jsonObject.toString(), Response_Of_Chat.class);
                            // A successful send redraws the whole chat. sync_chat_data removes
                            // every view first, which also clears the placeholder bubble for an
                            // image.
                            sync_chat_data(data);
                        } else {
                            remove_dummy_layout();
                        }
                        // The input is cleared after any reply that is not a block, including a
                        // non-200 status.
                        msg_edit_txt.setText("");
                    }
                } catch (Exception e) {
                    Logs.print(TAG, "===========Exception in Send Message data=============" + e);
                    remove_dummy_layout();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        /**
                         * Get error code
                         **/
                        remove_dummy_layout();
                        // The cache is cleared on the error path as well as on success.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        int errorCode = 0;
                        if (error != null && error.networkResponse != null) {
                            errorCode = error.networkResponse.statusCode;
                        }
                        String message = "";
                        String responseString = "";
                        if (error != null && error.networkResponse != null) {
                            responseString = new String(error.networkResponse.data);
                        }
                        if (!TextUtils.isEmpty(responseString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                message = jsonObject.getString("MSG");
                            } catch (JSONException ex) {
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The recipient is chat_id, which this screen sets to "0".
                params.put("iToID", chat_id);
                params.put("iFromID", own_id);
                params.put("iType", type);
                params.put("iText", msg);
                // Empty for text messages; for image messages, the comma-separated upload IDs.
                params.put("iImageID", image_id);

                Logs.print(TAG, "================iToID=====================" + chat_id);
                Logs.print(TAG, "================iFromID===================" + own_id);
                Logs.print(TAG, "================iType=====================" + type);
                Logs.print(TAG, "================iText=====================" + msg);
                Logs.print(TAG, "================iImageID==================" + image_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Same 20-second timeout and default retry settings as the upload request.
        send_message_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(send_message_request, Urls.SEND_CHAT_MESSAGE);

    }


    /**
     * Shows the spinner and posts only iCustomerID to BASE_URL plus "user/get_chat". Every path
     * that does not hand off to sync_chat_data hides the spinner itself. On the success path,
     * sync_chat_data hides it after drawing.
     */
    public void get_chat_data() {
        progress_layout.setVisibility(View.VISIBLE);
        String get_chat_url = Urls.BASE_URL + "user/get_chat";
        StringRequest get_chat_data_request = new StringRequest(StringRequest.Method.POST,
                get_chat_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the queue cache so the next fetch reaches the server.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Get Chat Data==========" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int result_code = jsonObject.getInt("STATUS");
                    String user_block = "";
                    if (jsonObject.has("user_block")) {
                        user_block = jsonObject.getString("user_block");
                    }
                    // A blocked user is logged out and nothing is drawn.
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        progress_layout.setVisibility(View.INVISIBLE);
                        AppUtils.logout_from_app(Chat_Activity.this);
                    } else {
                        if (result_code == 200) {
                            Gson gson = new Gson();
                            Response_Of_Chat data = gson.fromJson(jsonObject.toString(), Response_Of_Chat.class);
                            // sync_chat_data redraws the chat and hides the spinner once done.
                            sync_chat_data(data);
                        } else {
                            progress_layout.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Get Chat data=============" + e);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        /**
                         * Get error code
                         **/
                        progress_layout.setVisibility(View.INVISIBLE);
                        // The error path hides the spinner and clears the cache. It then shows a
                        // dialog only when the error body is JSON containing MSG; an empty body or
                        // a parse failure shows nothing.
                        MyApplication.getInstance().getRequestQueue().getCache().clear();
                        int errorCode = 0;
                        if (error != null && error.networkResponse != null) {
                            errorCode = error.networkResponse.statusCode;
                        }
                        String message = "";
                        String responseString = "";
                        if (error != null && error.networkResponse != null) {
                            responseString = new String(error.networkResponse.data);
                        }
                        if (!TextUtils.isEmpty(responseString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                message = jsonObject.getString("MSG");
                                // The dialog text comes straight from the server's MSG field.
                                AppUtils.showerrordialog(
                                        Chat_Activity.this,
                                        message,
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            } catch (JSONException ex) {
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", own_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        get_chat_data_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under Urls.GET_CHAT_DATA with the same timeout settings as the other requests.
        MyApplication.getInstance().addToRequestQueue(get_chat_data_request, Urls.GET_CHAT_DATA);

    }

    /**
     * The worker step takes the server's message list. The UI-thread step clears every bubble,
     * including any placeholder, and redraws them all in order. An empty list leaves the current
     * bubbles and only hides the spinner.
     */
    private void sync_chat_data(final Response_Of_Chat getdata) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                if (getdata != null) {
                    chat_list = getdata.getChat_list();
                } else {
                    remove_dummy_layout();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (chat_list.size() > 0) {
                    // Clearing first keeps a redraw from duplicating bubbles, because set_data
                    // appends every message from the list again.
                    container_layout.removeAllViews();
                    set_data(chat_list);
                    progress_layout.setVisibility(View.INVISIBLE);
                } else {
                    progress_layout.setVisibility(View.INVISIBLE);
                }
            }
        }.execute();
    }


    /**
     * Draws each message in list order. Messages whose sender matches own_id get side 1, drawn on
     * the right in blue, and all others get side 2, drawn on the left in grey. The sender ID is
     * used as the regex pattern. For example, own_id "25" and sender "25" give side 1, while
     * sender "2" gives side 2 because matches needs the whole string to match.
     */
    public void set_data(ArrayList<Bean_Of_Chat> chat_list) {
        for (int i = 0; i < chat_list.size(); i++) {
            if (own_id.matches(chat_list.get(i).getFromID())) {
                add_messagebox(chat_list.get(i).getText(), 1, chat_list.get(i).getType(), chat_list.get(i).getImage_list());
            } else {
                add_messagebox(chat_list.get(i).getText(), 2, chat_list.get(i).getType(), chat_list.get(i).getImage_list());
            }
        }
    }

    /**
     * Text messages become a 16sp TextView bubble. Any other type becomes a 400 by 400 pixel image
     * group chosen by image count: one to four images use item_image_1 to item_image_4, and more
     * than four use item_image_5 at 450 pixels. Tapping an image group opens the full list in a
     * pager dialog.
     */
    public void add_messagebox(final String msg, int user_image, String type, final ArrayList<String> image_list) {
        try {
            // Because "text" contains no regex metacharacters, this match holds only for the exact
            // type "text".
            if (type.matches(msg_type_text)) {
                TextView text_view = new TextView(Chat_Activity.this);
                text_view.setText(msg);
                text_view.setTextSize(16);
                text_view.setPadding(35, 15, 35, 15);
                LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                main_params.setMargins(10, 5, 10, 5);
                main_params.weight = 1;
                // Side 1 is the user's own message: right-aligned, with a blue bubble and white
                // text.
                if (user_image == 1) {
                    main_params.gravity = Gravity.RIGHT;
                    text_view.setBackgroundResource(R.drawable.ic_bubble_blue);
                    text_view.setTextColor(getResources().getColor(R.color.white));
                } else {
                    main_params.gravity = Gravity.LEFT;
                    text_view.setBackgroundResource(R.drawable.ic_bubble_grey);
                    text_view.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                text_view.setLayoutParams(main_params);
                container_layout.addView(text_view);
            } else {
                LinearLayout main_layout = new LinearLayout(Chat_Activity.this);
                LinearLayout.LayoutParams main_params = new LinearLayout.LayoutParams(400, 400);
                main_params.setMargins(10, 5, 10, 5);
                main_params.weight = 1;
                // An empty image list matches no branch, so the bubble is added with its
                // background but no images inside.
                if (image_list.size() == 1) {
                    View image_view = getLayoutInflater().inflate(R.layout.item_image_1, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                    params.weight = 1;
                    image_view.setLayoutParams(params);
                    ImageView imageView = (ImageView) image_view.findViewById(R.id.image_1_1);
                    // DiskCacheStrategy.RESULT caches the resized image Glide produced. The same
                    // colour stands in while the image loads and when loading fails.
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView);
                    main_layout.addView(image_view);
                } else if (image_list.size() == 2) {
                    View image_view = getLayoutInflater().inflate(R.layout.item_image_2, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                    params.weight = 1;
                    image_view.setLayoutParams(params);
                    ImageView imageView1 = (ImageView) image_view.findViewById(R.id.image_2_1);
                    ImageView imageView2 = (ImageView) image_view.findViewById(R.id.image_2_2);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView1);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(1))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView2);
                    main_layout.addView(image_view);
                } else if (image_list.size() == 3) {
                    View image_view = getLayoutInflater().inflate(R.layout.item_image_3, null);
                    ImageView imageView1 = (ImageView) image_view.findViewById(R.id.image_3_1);
                    ImageView imageView2 = (ImageView) image_view.findViewById(R.id.image_3_2);
                    ImageView imageView3 = (ImageView) image_view.findViewById(R.id.image_3_3);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                    params.weight = 1;
                    image_view.setLayoutParams(params);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView1);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(1))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView2);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(2))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView3);
                    main_layout.addView(image_view);
                } else if (image_list.size() == 4) {
                    View image_view = getLayoutInflater().inflate(R.layout.item_image_4, null);
                    ImageView imageView1 = (ImageView) image_view.findViewById(R.id.image_4_1);
                    ImageView imageView2 = (ImageView) image_view.findViewById(R.id.image_4_2);
                    ImageView imageView3 = (ImageView) image_view.findViewById(R.id.image_4_3);
                    ImageView imageView4 = (ImageView) image_view.findViewById(R.id.image_4_4);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, 400);
                    params.weight = 1;
                    image_view.setLayoutParams(params);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView1);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(1))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView2);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(2))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView3);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(3))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView4);
                    main_layout.addView(image_view);
                } else if (image_list.size() > 4) {
                    View image_view = getLayoutInflater().inflate(R.layout.item_image_5, null);
                    ImageView imageView1 = (ImageView) image_view.findViewById(R.id.image_5_1);
                    ImageView imageView2 = (ImageView) image_view.findViewById(R.id.image_5_2);
                    ImageView imageView3 = (ImageView) image_view.findViewById(R.id.image_5_3);
                    ImageView imageView4 = (ImageView) image_view.findViewById(R.id.image_5_4);
                    ImageView imageView5 = (ImageView) image_view.findViewById(R.id.image_5_5);
                    MyTextView image_count = (MyTextView) image_view.findViewById(R.id.image_count);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(450, 450);
                    params.weight = 1;
                    image_view.setLayoutParams(params);
                    // Only five thumbnails fit, so the rest are counted. For example, eight images
                    // show "+ 3" over the layout; exactly five hides the label.
                    if (image_list.size() > 5) {
                        int remaining_images = image_list.size() - 5;
                        image_count.setText("+ " + remaining_images);
                        image_count.setVisibility(View.VISIBLE);
                    } else {
                        image_count.setVisibility(View.GONE);
                    }
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView1);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(1))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView2);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(2))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView3);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(3))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView4);
                    Glide.with(Chat_Activity.this)
                            .load(image_list.get(4))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.color.place_holder_colour)
                            .error(R.color.place_holder_colour)
                            .into(imageView5);
                    main_layout.addView(image_view);
                }

                // Own bubbles get the wider padding on the right and others on the left, matching
                // each bubble's alignment.
                if (user_image == 1) {
                    main_layout.setPadding(5, 5, 13, 5);
                    main_params.gravity = Gravity.RIGHT;
                    main_layout.setBackgroundResource(R.drawable.ic_bubble_blue);
                } else {
                    main_layout.setPadding(13, 5, 5, 5);
                    main_params.gravity = Gravity.LEFT;
                    main_layout.setBackgroundResource(R.drawable.ic_bubble_grey);
                }
                main_layout.setLayoutParams(main_params);
                container_layout.addView(main_layout);
                // The click passes the full list, so the viewer can page past the five images
                // shown in the bubble.
                main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Show_image(image_list);
                    }
                });

            }
            // Reached after both text and image bubbles, so every added message scrolls the chat
            // to the bottom.
            sendScroll();
        } catch (Exception e) {

        }
    }


    /**
     * Waits for the next layout of the scroll view before scrolling, so fullScroll measures the
     * bubble just added. Each listener removes itself after firing once. Several calls before one
     * layout pass each add a listener, and all of them scroll in that pass.
     */
    private void sendScroll() {
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollView.removeOnLayoutChangeListener(this);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Opens a full-screen dialog with a ViewPager that has one page per image URL. The close icon
     * dismisses it.
     */
    public void Show_image(final ArrayList<String> image_list) {
        try {
            final Dialog image_dialog = new Dialog(Chat_Activity.this, R.style.NewDialog);
            image_dialog.setContentView(R.layout.dialog_display_image);
            // Resizing the window after setContentView makes the dialog fill the screen regardless
            // of its style's default size.
            image_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView cancel_dialog = (ImageView) image_dialog.findViewById(R.id.cancel_dialog);
            PagerAdapter mAdapter = new CustomPagerAdapter(image_list);
            ViewPager mPager = (ViewPager) image_dialog.findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
            cancel_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    image_dialog.dismiss();
                }
            });

            image_dialog.show();
        } catch (Exception ex) {

        }
    }


    /**
     * Supplies one inflated item_image_pager view per URL, and that view also serves as the page
     * key. The casts to LinearLayout assume that layout's root is a LinearLayout.
     */
    class CustomPagerAdapter extends PagerAdapter {
        ArrayList<String> img_url;

        public CustomPagerAdapter(ArrayList<String> img_url) {
            this.img_url = img_url;
        }

        @Override
        public int getCount() {
            return img_url.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so an identity comparison is enough.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, because instantiateItem
            // must put the view into the container itself.
            View itemView = getLayoutInflater().inflate(R.layout.item_image_pager, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_to_shown);

            Glide.with(Chat_Activity.this)
                    .load(img_url.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.color.place_holder_colour)
                    .into(imageView);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((LinearLayout) object);
        }
    }


    // Reloads the chat when a chat broadcast arrives
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // The broadcast's contents are not read; whenever a connection is available, the whole
        // chat is fetched again.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CheckInternetConnection.isConnectionAvailable(Chat_Activity.this)) {
                get_chat_data();
            }

        }
    };

}
