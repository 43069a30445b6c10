/*
 * Turns on inter-word justification in every constructor, so inflated views and views made in code
 * behave alike.
 */
package jn.app.trent.View;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the long about/terms text, justified between words where the platform supports it
 * (Android 8.0 and later).
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
        justify();
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        justify();
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        justify();
    }

    private void justify() {
        // setJustificationMode exists only from API 26. The check avoids calling it on older
        // devices, which keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
