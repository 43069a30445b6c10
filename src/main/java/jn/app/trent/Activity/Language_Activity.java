/*
 * Shows two language rows, ticks the one currently stored, and on a tap stores the new code and
 * closes. show_current_language runs at start and again inside change_language. change_language
 * writes Pref.LANGUAGE with commit, sets RESULT_OK and finishes, so the caller can reload its
 * texts in onActivityResult. Every tap writes, even when the code is the one already stored.
 */
package jn.app.trent.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.Constants;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.Pref;

/**
 * Lets the user pick English or Arabic. The choice goes to the default preferences under
 * Pref.LANGUAGE (kept across logout), where AppUtils.get_current_language reads it; the lists then
 * show the English or the Arabic names. The screen finishes back to where it was opened.
 */
public class Language_Activity extends AppCompatActivity {
    String TAG = "Language";
    /**
     * Stored language code for Arabic (English is Constants.LANGUAGE_ENGLISH).
     */
    public static final String LANGUAGE_ARABIC = "ar";

    /**
     * At any time exactly one of the two check icons is visible.
     */
    ImageView back_arrow, english_check, arabic_check;
    LinearLayout english_layout, arabic_layout;

    SharedPreferences preferences_default;
    /**
     * One editor is created in onCreate and reused for every write.
     */
    SharedPreferences.Editor editor_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        preferences_default = AppUtils.get_shared_preferences_default(Language_Activity.this);
        editor_default = preferences_default.edit();

        initialize();
        onclick();
        show_current_language();
    }

    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        english_layout = (LinearLayout) findViewById(R.id.english_layout);
        arabic_layout = (LinearLayout) findViewById(R.id.arabic_layout);
        english_check = (ImageView) findViewById(R.id.english_check);
        arabic_check = (ImageView) findViewById(R.id.arabic_check);
    }

    public void onclick() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        english_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_language(Constants.LANGUAGE_ENGLISH);
            }
        });

        arabic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_language(LANGUAGE_ARABIC);
            }
        });
    }

    /**
     * Ticks the language currently stored ("en" when nothing is stored).
     */
    public void show_current_language() {
        // matches compares the whole string, so only an exact English code ticks English; "ar" or
        // any other stored value ticks Arabic.
        if (AppUtils.get_current_language(Language_Activity.this).matches(Constants.LANGUAGE_ENGLISH)) {
            english_check.setVisibility(View.VISIBLE);
            arabic_check.setVisibility(View.INVISIBLE);
        } else {
            english_check.setVisibility(View.INVISIBLE);
            arabic_check.setVisibility(View.VISIBLE);
        }
    }

    public void change_language(String language) {
        // commit() writes at once, so the screen returned to already reads the new language.
        editor_default.putString(Pref.LANGUAGE, language);
        // Writes even when the chosen code equals the stored one.
        editor_default.commit();
        Logs.print(TAG, "=============selected language is==============" + language);
        // Updates the ticks before the screen closes.
        show_current_language();
        setResult(RESULT_OK);
        finish();
    }
}
