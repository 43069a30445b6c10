/*
 * Applies the shared regular face from MyTextView in every constructor, so buttons match the app's
 * text.
 */
package jn.app.trent.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button in the regular.ttf face from assets. The layout editor keeps the default face.
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
        set_font();
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        set_font();
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        set_font();
    }

    private void set_font() {
        // The layout editor cannot load app assets, so the face is not set there.
        if (isInEditMode()) {
            return;
        }
        setTypeface(MyTextView.regular_face(getContext()));
    }
}
