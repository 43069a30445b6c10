/*
 * Shows the profile tab inside the Base_Activity frame: its layout is inflated into the inherited
 * coordinatorLayout, and rows on it open the profile editor, language, favourites, about-us, terms
 * and rate-us screens. The call-us row shows a full-screen dialog, built once in onCreate, that
 * offers either a phone dial or a chat screen. The toolbar shows the user name stored in shared
 * preferences. initialize reads it, and onActivityResult reads it again when My_Profile_Activity
 * returns, so an edited name appears without recreating the screen.
 */
package jn.app.trent.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.Pref;
import jn.app.trent.View.MyTextView;

public class Profile_Activity extends Base_Activity {
    LinearLayout my_favourites, language, profile, call_us, about_us, terms, rate_us;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    MyTextView toolbar_title;
    /**
     * Request code for My_Profile_Activity.
     */
    public final int PROFILE = 2000;
    String TAG = "Profile";
    Dialog call_us_dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_profile, coordinatorLayout);
        // EXTENDED_SCREEN and SELECTED_TAB are Base_Activity fields set to this screen's values.
        // super.PROFILE names the base class's PROFILE, which this class hides with its own
        // request-code field of the same name, so a bare PROFILE here would give 2000 instead.
        EXTENDED_SCREEN = PROFILE_SCREEN;
        SELECTED_TAB = super.PROFILE;
        // The preferences must be obtained before initialize, which reads USER_NAME from them for
        // the toolbar title; in the other order initialize would use a null preferences field.
        preferences = AppUtils.get_shared_preferences(Profile_Activity.this);
        editor = preferences.edit();
        initialize();
        onclick();
        build_callus_dialog();
    }


    public void initialize() {
        my_favourites = findViewById(R.id.my_favourites);
        language = findViewById(R.id.language);
        profile = findViewById(R.id.profile);
        call_us = findViewById(R.id.call_us);
        about_us = findViewById(R.id.about_us);
        terms = findViewById(R.id.terms);
        rate_us = findViewById(R.id.rate_us);
        toolbar_title=findViewById(R.id.toolbar_title);
// Shows an empty title when no user name is stored.
toolbar_title.setText(preferences.getString(Pref.USER_NAME,""));
    }

    public void onclick() {
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, My_Profile_Activity.class);
                // Started for a result so that onActivityResult can refresh the toolbar name when
                // the profile screen closes.
                startActivityForResult(intent,PROFILE);
            }
        });
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the single dialog instance built in build_callus_dialog rather than
                // creating one per tap.
                if (call_us_dialog!=null)
                    call_us_dialog.show();

            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, Language_Activity.class);
                startActivity(intent);
            }
        });
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, About_Us_Activity.class);
                intent.putExtra(Constants.FROM_WHERE,Constants.FROM_ABOUT_US);
                startActivity(intent);
            }
        });
        my_favourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, Favorites_Activity.class);
                startActivity(intent);
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, About_Us_Activity.class);
                intent.putExtra(Constants.FROM_WHERE,Constants.FROM_TERMS);
                startActivity(intent);
            }
        });
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, About_Us_Activity.class);
                startActivity(intent);
            }
        });
        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Profile_Activity.this, Rate_Us_Activity.class);
                startActivity(intent);
            }
        });
    }

    public void build_callus_dialog() {
        // The dialog fills the whole window and cannot be cancelled with back or an outside touch.
        // Its own views are therefore the only ways to close it: each option and the full_layout
        // background call dismiss.
        call_us_dialog = new Dialog(this, R.style.Dialog_Without_Deam);
        call_us_dialog.setContentView(R.layout.dialog_call_us);
        call_us_dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        call_us_dialog.setCancelable(false);
        LinearLayout speak_with_us_layout = call_us_dialog.findViewById(R.id.speak_with_us);
        LinearLayout chat_with_us_layout = call_us_dialog.findViewById(R.id.chat_with_us);
        LinearLayout full_layout = call_us_dialog.findViewById(R.id.full_layout);
        speak_with_us_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before launching, so the dialog is not still open when the user comes
                // back to this screen.
                call_us_dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "+974 00000000"));
                startActivity(intent);
            }
        });
        chat_with_us_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_us_dialog.dismiss();
                Intent intent = new Intent(Profile_Activity.this, Chat_Activity.class);
                startActivity(intent);
            }
        });
        full_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_us_dialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.print(TAG, "===================on activity result of profile==================");
        // Only the request code is checked, so the name is reloaded on any result code, including
        // a cancelled return.
        if(requestCode == PROFILE){
            toolbar_title.setText(preferences.getString(Pref.USER_NAME,""));
        }

    }
}
