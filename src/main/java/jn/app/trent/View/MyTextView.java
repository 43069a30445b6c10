/*
 * Sets the regular face on every instance through regular_face. MyButton and MyEditText call it
 * too, so all three widgets share one Typeface object.
 */
package jn.app.trent.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text in the regular.ttf face from assets. The layout editor keeps the default face.
 */
public class MyTextView extends TextView {
    /**
     * Static cache filled on first use; Typeface.createFromAsset is not run again after that.
     */
    private static Typeface regular;

    /** The regular.ttf face, read from assets once and shared by the app's text widgets. */
    static Typeface regular_face(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "regular.ttf");
        }
        return regular;
    }

    public MyTextView(Context context) {
        super(context);
        set_font();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        set_font();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        set_font();
    }

    private void set_font() {
        // Skipped in the layout editor, which cannot read app assets.
        if (isInEditMode()) {
            return;
        }
        setTypeface(regular_face(getContext()));
    }
}
