/*
 * Drives Splash_Activity under three stored login states and checks which screen it forwards to.
 * launch() builds the splash, requires it to have finished during setup, and returns the intent it
 * started. Between launches the test writes IS_LOGIN and SMS_VERIFIED into the app preferences, so
 * each case inherits the state left by the one before, and the three cases must run in this order.
 */
package jn.app.trent;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jn.app.trent.Activity.Dashboard_Activity;
import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.Activity.Splash_Activity;
import jn.app.trent.Activity.Verify_MobileNo_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher opens the screen the stored login state belongs on and finishes. */
public class Launcher_Test extends App_Test {

    /**
     * The finishing check runs right after setup, so the splash has to forward synchronously
     * inside its lifecycle calls for launch() to pass.
     */
    private static Intent launch() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        assertTrue(splash.isFinishing());
        return next_started(splash);
    }

    @Test
    public void routes_new_unverified_and_verified_users() {
        // New install: nothing stored.
        assertEquals(Register_Activity.class.getName(), launch().getComponent().getClassName());

        // Registered, code not yet entered: the verify screen, not "from_register", so back leads to Register.
        AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Pref.IS_LOGIN, true).putString(Pref.SMS_VERIFIED, "no").commit();
        // This intent is then given to a real Verify_MobileNo_Activity, so the back button is
        // tested with exactly the extras the splash put on it.
        Intent verify = launch();
        assertEquals(Verify_MobileNo_Activity.class.getName(), verify.getComponent().getClassName());
        assertFalse(verify.getBooleanExtra("from_register", false));
        Verify_MobileNo_Activity screen = Robolectric.buildActivity(Verify_MobileNo_Activity.class, verify).setup().get();
        screen.onBackPressed();
        assertEquals(Register_Activity.class.getName(), next_started(screen).getComponent().getClassName());

        // Verified ("yes" as the backend sends it): the dashboard.
        AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Pref.SMS_VERIFIED, "yes").commit();
        // Only SMS_VERIFIED is rewritten here. IS_LOGIN stays true from the earlier edit, so this
        // case depends on running after the verify case.
        assertEquals(Dashboard_Activity.class.getName(), launch().getComponent().getClassName());
    }
}
