/*
 * Stand-in for jahirfiquitiva's FABsMenu (jahirfiquitiva.libs.fabsmenu): a vertical menu whose
 * own round button (always last, at the bottom) opens and closes the menu items it holds, the
 * child views given in the layout. It starts closed; collapse() closes it.
 */
package jahirfiquitiva.libs.fabsmenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class FABsMenu extends LinearLayout {
    private static final int BUTTON_SIZE_DP = 56;

    private final ImageButton menuButton;
    private boolean expanded;

    public FABsMenu(Context context) {
        this(context, null);
    }

    public FABsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);

        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setContentDescription("Menu");
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF616161);
        menuButton.setBackground(circle);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_SIZE_DP, getResources().getDisplayMetrics());
        super.addView(menuButton, -1, new LayoutParams(size, size));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Menu items go above the menu button, which stays the last child.
        int last = getChildCount() - 1;
        super.addView(child, index < 0 || index > last ? last : index, params);
        child.setVisibility(expanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    /**
     * The items show or hide at once; the library's FABsMenu animates them.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        menuButton.setRotation(expanded ? 45f : 0f);
    }
}
