package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space around every item: vertical above and below each, left and right at its sides. */
public class SpaceItemDecorationK extends RecyclerView.ItemDecoration {
    private final int vertical;
    private final int left;
    private final int right;

    public SpaceItemDecorationK(int vertical) {
        this(vertical, 0, 0);
    }

    public SpaceItemDecorationK(int vertical, int left, int right) {
        this.vertical = vertical;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        out.set(left, vertical / 2, right, vertical - vertical / 2);
    }
}
