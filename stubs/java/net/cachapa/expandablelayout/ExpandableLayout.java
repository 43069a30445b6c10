/*
 * Stand-in for cachapa's ExpandableLayout (net.cachapa.expandablelayout): a layout whose content
 * (its child views) shows when expanded and hides when collapsed, without animation. Collapsed,
 * the children are still measured and laid out (so lists inside bind their rows) but the layout
 * is 0 high, which hides them. It starts collapsed unless the layout sets el_expanded="true".
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("el_expanded".equals(attrs.getAttributeName(i))) {
                    expanded = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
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

    /**
     * This method is private here and takes effect at once. The library's setExpanded is public,
     * animates by default and notifies its OnExpansionUpdateListener.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }
}
