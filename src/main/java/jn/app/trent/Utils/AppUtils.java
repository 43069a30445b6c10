/*
 * Gives access to the two preference stores the app splits its data between, plus dialog, toast
 * and logout helpers that screens call directly. logout_from_app relies on that split: clearing
 * only the user's store leaves the access token and language in place for the next login.
 */
package jn.app.trent.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import jn.app.trent.Activity.Register_Activity;

/**
 * Preference stores, message helpers and logout.
 */
public class AppUtils {

    /** user_block value the backend sends for a blocked customer. */
    public static final String IS_BLOACK_YES = "yes";

    /**
     * File name of the user's store; data saved under one name is not found under another.
     */
    private static final String USER_PREFERENCES = "trent_user_preferences";

    /**
     * The user's store: id, name, login flag, area and coordinates. Cleared on logout.
     */
    public static SharedPreferences get_shared_preferences(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The default store: access token, device token and language. Kept across logout.
     */
    public static SharedPreferences get_shared_preferences_default(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Shows the message in a dialog with an OK button. Dismissing the dialog, by the button or
     * otherwise, calls the listener when there is one.
     */
    public static void showerrordialog(Context context, String message, DialogInterface.OnDismissListener listener) {
        // The OK button needs no click listener because a positive button dismisses the dialog by
        // itself, which then runs the dismiss listener.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    public static void showtoast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the user's store (the default store is kept) and opens Register_Activity as a new
     * task, closing every screen of the old one.
     */
    public static void logout_from_app(Context context) {
        SharedPreferences.Editor editor = get_shared_preferences(context).edit();
        editor.clear();
        // commit, not apply, so the store is already empty when Register_Activity starts and reads
        // it.
        editor.commit();

        Intent intent = new Intent(context, Register_Activity.class);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK works only together
        // with NEW_TASK and removes the old screens, so Back cannot return to one of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The language Language_Activity stored under Pref.LANGUAGE, "en" when none is stored.
     */
    public static String get_current_language(Context context) {
        return get_shared_preferences_default(context).getString(Pref.LANGUAGE, Constants.LANGUAGE_ENGLISH);
    }
}
