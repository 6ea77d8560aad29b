/*
 * Reserves a gap after each item but the last in getItemOffsets, and onDraw fills that same gap
 * with a rectangle in the paint's colour. Both use orientation and size, so the gap and the line
 * always match.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of a colour between items: under each item of a vertical list (orientation 1), right
 * of each item of a horizontal one (0). Its thickness is in dp (one pixel by default).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only 1 means vertical; any other value draws the line at the right.
     */
    private final int orientation;
    private final Paint paint = new Paint();
    private final int size;

    public DividerItemDecoration(Context context, int orientation, int color) {
        this(context, orientation, color, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int color, float sizeDp) {
        this.orientation = orientation;
        paint.setColor(color);
        // A thickness is never below one pixel: 0.2 dp at density 2 rounds to 0 and becomes 1.
        this.size = sizeDp > 0 ? Math.max(1, DisplayHelper.dp2px(sizeDp)) : 1;
    }

    @Override
    public void getItemOffsets(android.graphics.Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no gap, so no line follows the end of the list.
        boolean last = position == state.getItemCount() - 1;
        if (last) out.set(0, 0, 0, 0);
        else if (orientation == 1) out.set(0, 0, 0, size);
        else out.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views without an adapter position, such as ones being removed, are skipped along
            // with the last item.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) continue;
            if (orientation == 1) {
                // Drawn in the space below the child that getItemOffsets reserved.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
