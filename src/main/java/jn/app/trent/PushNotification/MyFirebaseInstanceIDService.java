/*
 * Keeps the device's Firebase Cloud Messaging token in the default shared preferences. When
 * Firebase issues a new token, onTokenRefresh reads it, logs it and hands it to storeRegIdInPref.
 * That method writes it under Pref.DEVICE_ID, replacing any earlier token.
 */
package jn.app.trent.PushNotification;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.Pref;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "Firebase_Service";

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logs.print(TAG, "==========FCM Registration id is=============" + refreshedToken);
        storeRegIdInPref(refreshedToken);
    }

    // store token in shared preferences
    private void storeRegIdInPref(String refreshedToken) {
        SharedPreferences shrdprefrnc = AppUtils.get_shared_preferences_default(getApplicationContext());
        SharedPreferences.Editor editor = shrdprefrnc.edit();
        editor.putString(Pref.DEVICE_ID, refreshedToken);
        // commit writes to disk before returning, so the token is stored by the time the callback
        // ends.
        editor.commit();
    }


}
