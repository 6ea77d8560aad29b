/*
 * Forwards NormalClickListener's onNormalClick to the abstract onViewClick that subclasses
 * implement.
 */
package com.app.listener;

import android.view.View;

import listener.NormalClickListener;

/** NormalClickListener whose callback is named onViewClick. */
public abstract class ViewClickListener extends NormalClickListener {
    public ViewClickListener() {
    }

    public ViewClickListener(boolean guard) {
        // guard is passed unchanged to NormalClickListener.
        super(guard);
    }

    @Override
    public void onNormalClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
