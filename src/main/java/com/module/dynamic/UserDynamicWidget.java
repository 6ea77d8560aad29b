package com.module.dynamic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.base.dynamic.DynamicBaseWidget;

import app.dynamic.UserDynamicAdapter;

/**
 * User feed widget on the dynamic base. It fills the adapter hook with a vertical linear list
 * backed by a UserDynamicAdapter from another package, built from the context and the shared
 * presenter.
 */
public class UserDynamicWidget extends DynamicBaseWidget {

    public UserDynamicWidget(Context context) {
        super(context);
    }

    public UserDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAdapter() {
        // The layout manager goes in before the adapter is attached. recyclerView must be
        // non-null, and the adapter replaces whatever the inherited field held.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserDynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

}
