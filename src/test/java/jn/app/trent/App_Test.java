/*
 * Base class for the app's Robolectric tests. Before each test, start_backend makes sure
 * Backend_Server runs and points Urls.BASE_URL at it. log_in_new_user registers and verifies a
 * customer directly over HTTP and writes the stored login. wait_until and pull drive screens, and
 * next_started reads the intent an activity launched.
 */
package jn.app.trent;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend_Server;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared start of every test: the backend replacement runs in-process on a free port and the
 * app's base URL points at it. Helpers wait for Volley replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App_Test {
    /**
     * Started by the first test and reused by later ones; port 0 lets the system choose a free
     * port.
     */
    protected static Backend_Server server;
    /**
     * Seeded from the clock so separate runs start at different numbers and do not register the
     * same mobile number twice.
     */
    private static final AtomicInteger next_mobile = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @Before
    public void start_backend() {
        if (server == null) server = Backend_Server.start(0);
        Urls.BASE_URL = server.get_base_url();
    }

    /** Idles the main looper until the condition holds (Volley and Glide deliver there). */
    protected static void wait_until(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        // One more idle delivers work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String new_mobile() {
        // Example: counter 1234567 gives "7" + "1234567" = "71234567"; the modulo keeps the tail
        // at seven digits, zero-padded.
        return "7" + String.format("%07d", next_mobile.incrementAndGet() % 10000000);
    }

    /** One POST to the backend replacement, as the app sends it. */
    protected static JSONObject post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.get_base_url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty(Urls.AUTHORIZATION_HEADER_KEY, token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the error stream is read, so the backend's error JSON is still
        // returned.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Registers and verifies a new customer on the backend and stores the login as the app does. */
    protected static String log_in_new_user() throws Exception {
        // The "key" call takes the default key and returns the session token under KEY, which
        // every later call sends.
        String token = post("key", Urls.DEFAULT_ACCESS_TOKEN, "").getString("KEY");
        JSONObject user = post("user/register", token, "vMobile=" + new_mobile() + "&vName=Test&vEmail=t%40example.com&iCountryID=132")
                .getJSONObject("DATA");
        // The code returned by registration is sent straight back; the reply is not checked.
        post("user/verifycode", token, "iVerificationCode=" + user.getString("iVerificationCode"));
        // Token and login go to different stores as Pref lays out, so a logout in a test clears
        // the login but keeps the token.
        AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).edit()
                .putString(Pref.ACCESS_TOKEN, token).commit();
        AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Pref.IS_LOGIN, true)
                .putString(Pref.USER_ID, user.getString("iCustomerID"))
                .putString(Pref.USER_NAME, "Test")
                .putString(Pref.SMS_VERIFIED, "yes")
                .putString(Pref.LATITUDE, "25.2854")
                .putString(Pref.LONGITUDE, "51.5310")
                .commit();
        return user.getString("iCustomerID");
    }

    /** A pull on a list: the layout shows its spinner and tells its listener, as a finger does. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field and setRefreshing does not call
        // it, so it is read by reflection and invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected static Intent next_started(Activity activity) {
        // Robolectric removes the intent from its queue as it returns it, so each call gives the
        // next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
