/*
 * Turns each incoming Firebase data message into a notification, a chat broadcast or a logout.
 * onMessageReceived rebuilds the data map as JSON, lets Gson fill a Bean_Of_Notification_Received
 * and branches on its tag. notify_to_user picks the screen to open from the same tag and posts on
 * CHANNEL_ID. logout_from_app posts the user id to the server. On status 200 it wipes the app
 * preferences and reopens the register screen if this app's task is on top. The preferences fields
 * are filled in onMessageReceived and read later by the logout request.
 */
package jn.app.trent.PushNotification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jn.app.trent.Activity.Chat_Activity;
import jn.app.trent.Activity.Order_Status_Activity;
import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.Bean.Bean_Of_Notification_Received;
import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "Message_service";
    //========================Notifications Tags====================
    public static final String TAG_BLOACK = "user_block";
    public static final String TAG_CHAT = "chat";
    /**
     * Used both to create the channel and to build each notification, so the two always refer to
     * the same channel.
     */
    public static final String CHANNEL_ID = "untz_channel_01";

    /**
     * Set on every message in onMessageReceived and read later by logout_from_app's params,
     * headers and callback, so logout_from_app relies on onMessageReceived having run first.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    SharedPreferences preferences_default;
    SharedPreferences.Editor editor_default;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logs.print(TAG, remoteMessage + "=======on message received data part=======" + remoteMessage.getData() + "=======notification part is=======" + remoteMessage.getNotification());
        Map<String, String> data = remoteMessage.getData();
        // Gson maps the data keys onto the bean's fields. A payload without a tag leaves getTag()
        // empty, so it is notified as an order status.
        JSONObject jsonObject = new JSONObject(data);
        createNotificationChannel();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        preferences = AppUtils.get_shared_preferences(getApplicationContext());
        editor = preferences.edit();

        // The default store holds the access token that is sent as the logout request's
        // authorization header.
        preferences_default = AppUtils.get_shared_preferences_default(getApplicationContext());
        editor_default = preferences.edit();


        Gson gson = new Gson();
        Bean_Of_Notification_Received bean = gson.fromJson(jsonObject.toString(), Bean_Of_Notification_Received.class);


        // matches treats TAG_BLOACK as a regular expression over the whole tag. "user_block" has
        // no special characters, so this is an exact, case-sensitive comparison. A tag of
        // "User_Block" logs nobody out here, yet notify_to_user still routes it to the register
        // screen.
        if (preferences.getBoolean(Pref.IS_LOGIN, false)
                && bean.getTag().matches(TAG_BLOACK)) {
            logout_from_app();
        }

        if (bean.getTag().equalsIgnoreCase(TAG_CHAT)) {
            // While the chat screen is showing, only the RECEIVER_CHAT broadcast is sent and no
            // notification is posted.
            if (Chat_Activity.is_present_on_screen) {
                Intent intent = new Intent(Urls.RECEIVER_CHAT);
                sendBroadcast(intent);
            } else {
                notify_to_user(bean.getMessage(), bean.getTitle(), bean.getTag(), bean.getShop_name(), bean.getOrder_id(), bean.getShop_mobile());

            }


        } else {
            // Every tag but chat ends here, block included. A blocked user is therefore logged out
            // and also gets a notification that opens the register screen.
            notify_to_user(bean.getMessage(), bean.getTitle(), bean.getTag(), bean.getShop_name(), bean.getOrder_id(), bean.getShop_mobile());
        }

    }

    /**
     * Chooses the screen the notification opens. Block goes to Register_Activity, chat goes to
     * Chat_Activity, and any other tag goes to Order_Status_Activity with the tag passed as
     * "status". SINGLE_TOP reuses the screen if it is already on top instead of stacking a copy.
     */
    public void notify_to_user(String message, String title, String tag, String shop_name, String order_id, String shop_mobile) {
        NotificationCompat.Builder builder;
        Intent intent;
        if (tag.equalsIgnoreCase(TAG_BLOACK)) {
            intent = new Intent(getApplicationContext(), Register_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (tag.equalsIgnoreCase(TAG_CHAT)) {
            intent = new Intent(MyFirebaseMessagingService.this, Chat_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        } else {
            intent = new Intent(MyFirebaseMessagingService.this, Order_Status_Activity.class);
            intent.putExtra("status", tag);
            intent.putExtra("rest_name", shop_name);
            intent.putExtra("rest_mobile", shop_mobile);
            intent.putExtra("order_id", order_id);
            intent.putExtra("is_from_not", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }


        // A random request code keeps each PendingIntent apart. With a shared code and an equal
        // intent, getActivity would hand back the earlier one together with its extras.
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pi = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);
        builder.setSound(uri);
        // Both branches set the same small icon. Only API 21 and above also get the launcher
        // bitmap as the large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_appname_large);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        } else {
            builder.setSmallIcon(R.drawable.ic_appname_large);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id means a new notification rarely replaces one already shown, so several
        // messages can stay visible together.
        manager.notify(new Random().nextInt(), builder.build());

    }

    /**
     * Called for every message. Calling createNotificationChannel with an existing id adds no
     * second channel, and the importance set the first time stays.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the channel decides the sound. Default importance plays the default
            // notification sound.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Trent", importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Reports whether the first task returned by getRunningTasks has its top activity in this
     * app's package. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public static boolean isAppRunning(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        ActivityManager.RunningTaskInfo runningTask = runningTasks.get(0);
        ComponentName topActivity = runningTask.topActivity;
        String activityRunning = topActivity.getPackageName().toString();
        if (activityRunning.equalsIgnoreCase(context.getPackageName().toString())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Queues the logout request on the app's Volley queue and returns at once. The result arrives
     * later in one of the two listeners.
     */
    public void logout_from_app() {
        final String url = Urls.BASE_URL + "user/logout";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response cache is cleared on success and on error alike.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {

                    Logs.print(TAG, "=========Response of Logout==========" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing STATUS or MSG key throws JSONException. The catch below logs it,
                    // and the preferences are left as they were.
                    int STATUS = jsonObject.getInt("STATUS");
                    String MSG = jsonObject.getString("MSG");
                    if (STATUS == 200) {
                        // Clears only the store from get_shared_preferences, the one read here for
                        // IS_LOGIN and USER_ID. The default store that holds ACCESS_TOKEN is not
                        // touched by this editor.
                        editor.clear();
                        editor.commit();
                        if (isAppRunning(getApplicationContext())) {
                            Intent intent1 = new Intent(getApplicationContext(), Register_Activity.class);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent1);
                        }
                    }
                } catch (Exception e) {
                    Logs.print(TAG, "===========Exception in Logout=============" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                if (error != null && error.networkResponse != null) {
                    int status_code = error.networkResponse.statusCode;
                }
                String body = "", error_messgae = "";
                if (error != null && error.networkResponse != null) {
                    // The raw error body is decoded with the platform default charset.
                    body = new String(error.networkResponse.data);
                }
                // An empty body skips parsing. A body that is not JSON or has no MSG key is
                // ignored.
                if (!TextUtils.isEmpty(body)) {

                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        error_messgae = jsonObject.getString("MSG");

                    } catch (JSONException e) {

                    }
                }
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form field; an absent USER_ID sends an empty string.
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // An absent ACCESS_TOKEN sends an empty header value.
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };

        // Timeout 20000 ms, 1 retry, backoff 1.0, so there are at most 2 attempts, of 20 s and
        // 40 s, about 60 s in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(stringRequest, Urls.LOGOUT_CONSTANT);
    }
}
