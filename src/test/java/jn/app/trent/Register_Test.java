/*
 * Walks the sign-up path: form checks on Register_Activity, the country picker round trip, the
 * terms and about texts loaded from the server, and code verification with resend. Login state
 * lives in the app's own preferences, which app_prefs reads. The access token lives in the default
 * preferences, which token reads. Register_Activity must first store that token through its "key"
 * call before any request can succeed, which is why open_register waits for it. Server state is
 * checked by calling the backend directly with that token and comparing its reply with what the
 * screens stored.
 */
package jn.app.trent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jn.app.trent.Activity.About_Us_Activity;
import jn.app.trent.Activity.Country_Code_Activity;
import jn.app.trent.Activity.Profile_Activity;
import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.Activity.Select_Area_Activity;
import jn.app.trent.Activity.Verify_MobileNo_Activity;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, country code pick, terms and about text, verify code and resend. */
public class Register_Test extends App_Test {

    /**
     * The app's own preference file holds IS_LOGIN, USER_ID, SMS_VERIFIED and the user fields.
     */
    private static SharedPreferences app_prefs() {
        return AppUtils.get_shared_preferences(RuntimeEnvironment.getApplication());
    }

    private static String token() {
        // Returns an empty string until the token is stored, which is what the wait in
        // open_register polls for.
        return AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).getString(Pref.ACCESS_TOKEN, "");
    }

    /** Register_Activity as the launcher opens it, once its "key" call has stored the access token. */
    private static Register_Activity open_register() throws Exception {
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // Until the token is stored, a click on next would send requests without a usable key.
        wait_until(() -> !token().isEmpty());
        return register;
    }

    /**
     * Casts to TextView, so it also works for EditText fields. Any other view type throws
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void register_checks_fields_then_opens_verify() throws Exception {
        Register_Activity register = open_register();
        View next = register.findViewById(R.id.next_btn);

        // With every field empty, only the name error is checked. The checks then run in order:
        // name, email, country code, mobile number.
        next.performClick();
        assertTrue(shown(register, R.id.name_error));
        type(register, R.id.name_edit_txt, "Mona");
        // "mona@" has no domain, so it fails the email check and the form stops there.
        type(register, R.id.email_edit_txt, "mona@");
        next.performClick();
        assertTrue(shown(register, R.id.email_error));
        assertEquals(register.getString(R.string.email_not_valid), text(register, R.id.email_error));
        type(register, R.id.email_edit_txt, "mona@example.com");
        next.performClick();
        // The email is now valid but no country has been chosen. The country error is shown in
        // mobile_error, the same view later used for the empty-number message.
        assertEquals(register.getString(R.string.country_code_error), text(register, R.id.mobile_error));

        // The country comes back from the picker as Country_Code_Activity returns it.
        register.findViewById(R.id.mobile_layout).performClick();
        Intent pick = next_started(register);
        // The result is built by hand with the extras Country_Code_Activity returns. The flag is
        // left empty.
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("country_code", "+974")
                .putExtra("country_code_id", "132").putExtra("country_flag", ""));
        next.performClick();
        assertTrue(shown(register, R.id.mobile_error));
        // Once a country is chosen, mobile_error switches to empty_error because the number field
        // is still blank.
        assertEquals(register.getString(R.string.empty_error), text(register, R.id.mobile_error));

        // The blocked seed customer gets the blocked message and stays logged out.
        type(register, R.id.mobile_no_edit_txt, "55500000");
        // This request is answered by the server, so the dialog appears later, and the wait on the
        // next line covers that delay.
        next.performClick();
        wait_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(register.getString(R.string.error_bloack), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // contains() is false, so the failed attempt never wrote IS_LOGIN at all, not even as
        // false.
        assertFalse(app_prefs().contains(Pref.IS_LOGIN));

        String mobile = new_mobile();
        type(register, R.id.mobile_no_edit_txt, mobile);
        next.performClick();
        // Registration finishes on a server reply, so the test waits until an activity start is
        // recorded.
        wait_until(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent verify = next_started(register);
        assertEquals(Verify_MobileNo_Activity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("from_register", false));
        // The toast repeats the typed number, which proves the request used the current field
        // value.
        assertEquals("A verification code has been sent to " + mobile, ShadowToast.getTextOfLatestToast());
        assertTrue(app_prefs().getBoolean(Pref.IS_LOGIN, false));
        // SMS_VERIFIED is stored as the string "no" and not as a boolean. Verification later
        // changes it to "yes".
        assertEquals("no", app_prefs().getString(Pref.SMS_VERIFIED, ""));
        assertEquals("Mona", app_prefs().getString(Pref.USER_NAME, ""));
        JSONObject user = post("user/get_profile", token(), "iCustomerID=" + app_prefs().getString(Pref.USER_ID, "")).getJSONObject("DATA");
        assertEquals(mobile, user.getString("vMobile"));
        // The code kept locally must equal the one the server issued for this customer.
        // Verify_MobileNo_Activity's checks depend on that.
        assertEquals(app_prefs().getString(Pref.VERIFICATION_CODE, ""), user.getString("iVerificationCode"));

        // Back from the verify screen the form is emptied for another number.
        shadowOf(register).receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertEquals("", text(register, R.id.mobile_no_edit_txt));
        assertEquals("", text(register, R.id.name_edit_txt));
    }

    @Test
    public void picked_country_is_shown_and_sent_as_country_id() throws Exception {
        Register_Activity register = open_register();
        register.findViewById(R.id.mobile_layout).performClick();
        Intent pick = next_started(register);
        assertEquals(Country_Code_Activity.class.getName(), pick.getComponent().getClassName());

        // The picker is built from the very intent Register_Activity started, so any extras it was
        // given are present.
        Country_Code_Activity countries = Robolectric.buildActivity(Country_Code_Activity.class, pick).setup().get();
        RecyclerView list = countries.findViewById(R.id.country_recycle);
        // The country list loads asynchronously, so rows exist only after the wait.
        wait_until(() -> list.getChildCount() > 0);
        View saudi = null;
        // Only child views currently laid out are scanned, so the wanted row must be among the
        // rows the RecyclerView has laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Saudi Arabia".equals(((TextView) row.findViewById(R.id.country_name)).getText().toString())) saudi = row;
        }
        // Tapping the row sets the picker's result and finishes it, as the next assert shows.
        saudi.findViewById(R.id.item_country).performClick();
        assertTrue(countries.isFinishing());
        // Unlike the first test, the result passed back is the picker's own result code and
        // intent, so this checks the real hand-off.
        shadowOf(register).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        // The shown code changes to the picked country's code.
        assertEquals("+966", text(register, R.id.country_code));

        type(register, R.id.name_edit_txt, "Omar");
        type(register, R.id.email_edit_txt, "omar@example.com");
        type(register, R.id.mobile_no_edit_txt, new_mobile());
        register.findViewById(R.id.next_btn).performClick();
        wait_until(() -> shadowOf(register).peekNextStartedActivity() != null);
        JSONObject user = post("user/get_profile", token(), "iCustomerID=" + app_prefs().getString(Pref.USER_ID, "")).getJSONObject("DATA");
        // The form sends the picked country's id, 191 for this row, rather than the dialling code
        // text.
        assertEquals("191", user.getString("iCountryID"));
    }

    @Test
    public void terms_dialog_and_about_screens_show_server_text() throws Exception {
        Register_Activity register = open_register();
        register.findViewById(R.id.terms_condition).performClick();
        // The terms text comes from the server, so the dialog appears only after the reply.
        wait_until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) terms.findViewById(R.id.terms_text)).getText().toString()
                .contains("A delivery fee is charged per restaurant."));
        terms.findViewById(R.id.ok_btn).performClick();
        // The OK button dismisses the terms dialog.
        assertFalse(terms.isShowing());

        // About and terms screens are opened from Profile_Activity, which is set up only after a
        // customer is logged in.
        log_in_new_user();
        Profile_Activity profile = Robolectric.buildActivity(Profile_Activity.class).setup().get();
        profile.findViewById(R.id.about_us).performClick();
        About_Us_Activity about = Robolectric.buildActivity(About_Us_Activity.class, next_started(profile)).setup().get();
        wait_until(() -> shown(about, R.id.main_content_layout) && !shown(about, R.id.progress_layout));
        assertEquals(register.getString(R.string.about_us), text(about, R.id.screen_title));
        assertTrue(text(about, R.id.about_us_text).contains("Trent brings food from the best restaurants in Doha"));
        assertEquals("Test", text(about, R.id.toolbar_title));

        profile.findViewById(R.id.terms).performClick();
        Intent to_terms = next_started(profile);
        // About_Us_Activity shows both texts. The FROM_WHERE extra tells it which one to load, and
        // the title changes to match.
        assertEquals(Constants.FROM_TERMS, to_terms.getStringExtra(Constants.FROM_WHERE));
        About_Us_Activity terms_screen = Robolectric.buildActivity(About_Us_Activity.class, to_terms).setup().get();
        wait_until(() -> shown(terms_screen, R.id.main_content_layout) && !shown(terms_screen, R.id.progress_layout));
        assertEquals(register.getString(R.string.term_condition), text(terms_screen, R.id.screen_title));
        assertTrue(text(terms_screen, R.id.about_us_text).contains("Orders can be cancelled until the restaurant accepts them."));
    }

    @Test
    public void wrong_code_is_refused_resend_gives_new_code_right_code_opens_area() throws Exception {
        // A registered, unverified user, stored as Register_Activity stores it.
        String key = post("key", Urls.DEFAULT_ACCESS_TOKEN, "").getString("KEY");
        // %40 is the URL-encoded "@" of the email in this form body.
        JSONObject user = post("user/register", key, "vMobile=" + new_mobile() + "&vName=Sara&vEmail=s%40example.com&iCountryID=132")
                .getJSONObject("DATA");
        // commit() writes the preferences synchronously, so the verify screen sees them when it is
        // created.
        AppUtils.get_shared_preferences_default(RuntimeEnvironment.getApplication()).edit().putString(Pref.ACCESS_TOKEN, key).commit();
        app_prefs().edit().putBoolean(Pref.IS_LOGIN, true).putString(Pref.SMS_VERIFIED, "no")
                .putString(Pref.USER_ID, user.getString("iCustomerID")).commit();
        String first_code = user.getString("iVerificationCode");

        Verify_MobileNo_Activity verify = Robolectric.buildActivity(Verify_MobileNo_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Verify_MobileNo_Activity.class).putExtra("from_register", true)).setup().get();
        verify.findViewById(R.id.verify_btn).performClick();
        // An empty code is refused with the local error view, before any request is sent.
        assertTrue(shown(verify, R.id.otp_error));

        // "12" passes the local check, so it reaches the server and is rejected there with a
        // dialog.
        type(verify, R.id.otp_edit, "12");
        verify.findViewById(R.id.verify_btn).performClick();
        wait_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The verification code is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Without reset, the next wait_until would find this old dialog and go on before the new
        // reply arrives.
        ShadowAlertDialog.reset();

        verify.findViewById(R.id.resend_layout).performClick();
        wait_until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A new verification code has been sent to "));
        String new_code = post("user/get_profile", key, "iCustomerID=" + user.getString("iCustomerID"))
                .getJSONObject("DATA").getString("iVerificationCode");
        // A resend gives the customer a new code on the server.
        assertNotEquals(first_code, new_code);

        // The first code is now refused, so a resend replaces the old code rather than adding a
        // second valid one.
        type(verify, R.id.otp_edit, first_code);
        verify.findViewById(R.id.verify_btn).performClick();
        wait_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The verification code is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(verify, R.id.otp_edit, new_code);
        verify.findViewById(R.id.verify_btn).performClick();
        wait_until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent area = next_started(verify);
        assertEquals(Select_Area_Activity.class.getName(), area.getComponent().getClassName());
        // After verification Select_Area_Activity opens tagged FROM_VERIFY. The flag becomes "yes"
        // and the verify screen finishes.
        assertEquals(Constants.FROM_VERIFY, area.getStringExtra(Constants.FROM_WHERE));
        assertEquals("yes", app_prefs().getString(Pref.SMS_VERIFIED, ""));
        assertTrue(verify.isFinishing());
    }
}
