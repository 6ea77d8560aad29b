/*
 * Catches IndexOutOfBoundsException from a grid layout pass and logs it instead of letting it end
 * the app.
 */
package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/** GridLayoutManager that survives the data changing under a layout pass (see WLinearLayoutManager). */
public class WGridLayoutManager extends GridLayoutManager {
    public WGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught; any other exception from the layout pass still
            // propagates.
            MLog.e("WGridLayoutManager", String.valueOf(e));
        }
    }
}
