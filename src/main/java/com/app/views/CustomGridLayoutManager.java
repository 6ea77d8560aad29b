package com.app.views;

import android.content.Context;

/** Grid of a comment list (see WGridLayoutManager). */
public class CustomGridLayoutManager extends WGridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
