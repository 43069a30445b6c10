/*
 * Chooses the first real screen from two stored values. A user who is not logged in goes to
 * Register_Activity, a logged-in user whose SMS flag is not "yes" goes to
 * Verify_MobileNo_Activity, and everyone else goes to Dashboard_Activity. The splash then
 * finishes, so back does not return to it.
 */
package jn.app.trent.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.Pref;

/**
 * Launcher. Has no layout: it only reads the login state from the app preferences, opens the
 * screen the user belongs on and finishes itself.
 */
public class Splash_Activity extends AppCompatActivity {
    String TAG = "Splash";
    /**
     * eSmsVerified as the backend sends it for a verified mobile number ("no" otherwise).
     */
    public static final String SMS_VERIFIED_YES = "yes";
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppUtils.get_shared_preferences(Splash_Activity.this);

        Intent intent;
        // IS_LOGIN defaults to false, so a fresh install opens Register_Activity.
        if (!preferences.getBoolean(Pref.IS_LOGIN, false)) {
            intent = new Intent(Splash_Activity.this, Register_Activity.class);
        } else if (!SMS_VERIFIED_YES.equalsIgnoreCase(preferences.getString(Pref.SMS_VERIFIED, ""))) {
            // No "from_register" extra, so back on the verify screen leads to Register_Activity.
            intent = new Intent(Splash_Activity.this, Verify_MobileNo_Activity.class);
        } else {
            // Reached only with IS_LOGIN true and SMS_VERIFIED equal to "yes", compared ignoring
            // case.
            intent = new Intent(Splash_Activity.this, Dashboard_Activity.class);
        }
        // The component is never null here, because every branch builds the intent with an
        // explicit class.
        Logs.print(TAG, "=============open screen==============" + intent.getComponent().getClassName());
        startActivity(intent);
        finish();
    }
}
