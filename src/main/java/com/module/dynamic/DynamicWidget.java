/*
 * Feed list widget on the dynamic base. It fills the adapter hook with a vertical linear list
 * backed by a DynamicAdapter that shares the widget's presenter.
 */
package com.module.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.base.dynamic.DynamicBaseWidget;

public class DynamicWidget extends DynamicBaseWidget {

    public DynamicWidget(Context context) {
        super(context);
    }

    public DynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAdapter() {
        // The layout manager is set before the adapter is attached. recyclerView must be non-null
        // here, and the new adapter is kept in the inherited adapter field. The third argument,
        // true, is passed to DynamicAdapter as is.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DynamicAdapter(getContext(), presenter, true);
        recyclerView.setAdapter(adapter);
    }

}
