/*
 * Sets per-item offsets for a RecyclerView so that items are separated by a fixed gap along the
 * scroll direction and, in a GridLayoutManager, across columns. getItemOffsets finds the item's
 * row and column. It chooses the leading and trailing gaps from whether the item sits in the first
 * or the last row, then splits the cross-axis gap between columns. Finally it maps both onto the
 * rect according to orientation.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between a list's items: space between neighbours along the orientation (0 horizontal,
 * 1 vertical), and in a grid also between columns; edge before the first and after the last
 * item when includeEdge is set.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;
    private final boolean includeEdge;
    private final int orientation;

    public SpaceItemDecoration(int space, int edge, int orientation) {
        this(space, edge, false, orientation);
    }

    public SpaceItemDecoration(int space, int edge, boolean includeEdge, int orientation) {
        this.space = space;
        this.edge = edge;
        this.includeEdge = includeEdge;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item being removed has no adapter position, so the method returns without setting
        // offsets for it.
        if (position == RecyclerView.NO_POSITION) return;
        int count = state.getItemCount();
        int spans = 1, column = 0, row = position;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            spans = grid.getSpanCount();
            column = grid.getSpanSizeLookup().getSpanIndex(position, spans);
            row = grid.getSpanSizeLookup().getSpanGroupIndex(position, spans);
        }
        // In a grid the row count is the span group of the last item plus one; in a plain list
        // each item is its own row.
        int rows = lm instanceof GridLayoutManager
                ? ((GridLayoutManager) lm).getSpanSizeLookup().getSpanGroupIndex(count - 1, spans) + 1 : count;
        int before = row == 0 ? (includeEdge ? space : edge) : 0;
        int after = row < rows - 1 ? space : (includeEdge ? space : edge);
        // columns share the gaps between them evenly
        int cross1 = spans > 1 ? column * space / spans : 0;
        // With space 30 and 3 spans, the columns get (0, 20), (10, 10) and (20, 0), so each pair
        // of neighbouring sides adds up to 30.
        int cross2 = spans > 1 ? space - (column + 1) * space / spans : 0;
        // Orientation 0 puts the row gaps on the left and right and the column shares on the top
        // and bottom; any other value swaps them.
        if (orientation == 0) {
            out.set(before, cross1, after, cross2);
        } else {
            out.set(cross1, before, cross2, after);
        }
    }
}
