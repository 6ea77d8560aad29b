package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * LinearLayoutManager that survives the adapter's data changing under a layout pass
 * (RecyclerView's "Inconsistency detected"): the pass is dropped and logged.
 */
public class WLinearLayoutManager extends LinearLayoutManager {
    public WLinearLayoutManager(Context context) {
        super(context);
    }

    public WLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("WLinearLayoutManager", String.valueOf(e));
        }
    }
}
