/*
 * main runs the Launch test through JUnitCore, prints each failure's trace and exits with 0 on
 * success or 1 otherwise. Launch finds the launcher activity in the manifest and follows one
 * activity it starts on opening. It then lets queued work run before printing which screen is
 * showing.
 */
package jn.app.trent;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity against the
 * backend at Urls.BASE_URL (-Dtrent.base_url, default http://localhost:8585/) and prints the
 * screen it reached. See the README.
 */
public class App_Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println("Start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            System.out.println("Launcher: " + activity.getClass().getSimpleName());
            // Only one hop is followed; a screen started by that second activity is not built.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // 100 rounds of 20 ms, about two seconds of idling, so backend replies can arrive and
            // be handled.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        }
    }
}
