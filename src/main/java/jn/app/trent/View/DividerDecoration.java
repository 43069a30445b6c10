/*
 * Reserves a gap below each row except the last in getItemOffsets and paints the line into that
 * gap in onDraw. Both apply the same test on adapter position, so a line is drawn only where space
 * was reserved.
 */
package jn.app.trent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line between the rows of a vertical RecyclerView (none after the last row).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int height;

    /**
     * The line's thickness is the display density rounded: 2.0 gives 2 px, 0.75 gives 1, and 0.4
     * rounds to 0 and is raised to 1.
     */
    public DividerDecoration(Context context) {
        // 1dp, at least one pixel
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint = new Paint();
        paint.setColor(Color.parseColor("#DDDDDD"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION marks a view being removed; it gets no gap.
        int position = parent.getChildAdapterPosition(view);
        // With no items last is -1, so no row qualifies.
        int last = state.getItemCount() - 1;
        if (position != RecyclerView.NO_POSITION && position < last) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= last) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line under its row while the row is animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
