/*
 * Tests the profile screens against the test backend using two preference stores: app_prefs holds
 * the login and user fields, and default_prefs holds the access token and language.
 * open_my_profile goes through Profile_Activity's profile entry, keeps the intent it started in
 * to_my_profile, and waits for the loaded profile. That intent is later used to return a result to
 * Profile_Activity. The tests cover validating and saving name and email, logout wiping only the
 * app store, and switching to Arabic before the dashboard loads.
 */
package jn.app.trent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import jn.app.trent.Activity.Dashboard_Activity;
import jn.app.trent.Activity.Language_Activity;
import jn.app.trent.Activity.My_Profile_Activity;
import jn.app.trent.Activity.Profile_Activity;
import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile view, update, logout; language. */
public class Profile_Test extends App_Test {

    /**
     * This is the store that logout empties entirely. The default store below survives it.
     */
    private static SharedPreferences app_prefs() {
        return AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication());
    }

    private static SharedPreferences default_prefs() {
        return AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Set by open_my_profile. receiveResult needs the same intent Profile_Activity started in
     * order to deliver a result back to it.
     */
    private Intent to_my_profile;

    /** My_Profile_Activity as Profile_Activity opens it, once the profile is loaded. */
    private My_Profile_Activity open_my_profile(Profile_Activity profile) throws Exception {
        profile.findViewById(R.id.profile).performClick();
        to_my_profile = next_started(profile);
        My_Profile_Activity my = Robolectric.buildActivity(My_Profile_Activity.class, to_my_profile).setup().get();
        // The profile loads from the backend, so its fields are read only after content shows and
        // progress hides.
        wait_until(() -> shown(my, R.id.main_content_layout) && !shown(my, R.id.progress_layout));
        return my;
    }

    @Test
    public void profile_shows_checks_and_saves_name_and_email() throws Exception {
        String id = log_in_new_user();
        Profile_Activity profile = Robolectric.buildActivity(Profile_Activity.class).setup().get();
        My_Profile_Activity my = open_my_profile(profile);
        assertEquals("Test", text(my, R.id.name));
        assertEquals("t@example.com", text(my, R.id.email));
        assertEquals(post("user/get_profile", default_prefs().getString(Pref.ACCESS_TOKEN, ""), "iCustomerID=" + id)
                .getJSONObject("DATA").getString("vMobile"), text(my, R.id.mobile));
        // The fields start read-only, and edit_profile enables them.
        assertFalse(my.findViewById(R.id.name).isEnabled());

        my.findViewById(R.id.edit_profile).performClick();
        assertTrue(my.findViewById(R.id.name).isEnabled());
        // Each empty field is checked on its own. An empty name shows name_error; then a valid
        // name with an empty email shows email_error.
        type(my, R.id.name, "");
        my.findViewById(R.id.save_text).performClick();
        assertTrue(shown(my, R.id.name_error));
        type(my, R.id.name, "Layla");
        type(my, R.id.email, "");
        my.findViewById(R.id.save_text).performClick();
        assertTrue(shown(my, R.id.email_error));

        // A valid save shows profile_updated and locks the fields again. The new name must reach
        // the toolbar and USER_NAME in app_prefs, and the new email must reach the backend's
        // vEmail.
        type(my, R.id.email, "layla@example.com");
        my.findViewById(R.id.save_text).performClick();
        wait_until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(my.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        assertFalse(my.findViewById(R.id.name).isEnabled());
        assertEquals("Layla", text(my, R.id.toolbar_title));
        assertEquals("Layla", app_prefs().getString(Pref.USER_NAME, ""));
        assertEquals("layla@example.com", post("user/get_profile", default_prefs().getString(Pref.ACCESS_TOKEN, ""),
                "iCustomerID=" + id).getJSONObject("DATA").getString("vEmail"));

        // Back on the profile menu, its title follows the new name.
        shadowOf(profile).receiveResult(to_my_profile, Activity.RESULT_CANCELED, null);
        // Even with RESULT_CANCELED and no data, the menu's title must show the new name.
        assertEquals("Layla", text(profile, R.id.toolbar_title));
    }

    @Test
    public void logout_clears_the_user_and_opens_register() throws Exception {
        log_in_new_user();
        // The language is set in the default store before logout, so the test can show it
        // survives.
        default_prefs().edit().putString(Pref.LANGUAGE, "ar").commit();
        My_Profile_Activity my = open_my_profile(Robolectric.buildActivity(Profile_Activity.class).setup().get());
        my.findViewById(R.id.logout).performClick();
        wait_until(() -> shadowOf(my).peekNextStartedActivity() != null);
        assertEquals(Register_Activity.class.getName(), next_started(my).getComponent().getClassName());
        assertEquals("You have been logged out", ShadowToast.getTextOfLatestToast());
        assertTrue(my.isFinishing());
        // Logout empties the app store entirely but keeps the access token and the "ar" language
        // in the default store.
        assertTrue(app_prefs().getAll().isEmpty());
        assertFalse(default_prefs().getString(Pref.ACCESS_TOKEN, "").isEmpty());
        assertEquals("ar", AppUtils.get_current_language(my));
    }

    @Test
    public void arabic_makes_the_dashboard_show_arabic_names() throws Exception {
        log_in_new_user();
        app_prefs().edit().putString(Pref.DASHBOARD_TITLE, "Doha").commit();
        Profile_Activity profile = Robolectric.buildActivity(Profile_Activity.class).setup().get();
        profile.findViewById(R.id.language).performClick();
        Language_Activity language = Robolectric.buildActivity(Language_Activity.class, next_started(profile)).setup().get();
        // English is ticked at first, and tapping the Arabic row closes Language_Activity straight
        // away.
        assertTrue(shown(language, R.id.english_check));
        language.findViewById(R.id.arabic_layout).performClick();
        assertTrue(language.isFinishing());

        // The dashboard is built only after the language change, with DASHBOARD_TITLE seeded in
        // the app store beforehand.
        Dashboard_Activity dashboard = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        RecyclerView rows = dashboard.findViewById(R.id.dashboard_recycle);
        wait_until(() -> rows.getChildCount() > 0);
        // Every bound row's name must be one of the five Arabic shop names. The check runs per
        // row, so it holds however many rows are bound.
        List<String> arabic = Arrays.asList("برجر بوينت", "بيتزا نابولي", "مشويات السوق", "مقهى اللؤلؤة", "بيت الشاورما");
        for (int i = 0; i < rows.getChildCount(); i++)
            assertTrue(arabic.contains(((TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString()));
    }
}
