package com.scwang.smart.refresh.horizontal;

/*
 * Stand-in for SmartRefreshHorizontal (com.scwang.smart.refresh.horizontal, not served by a
 * registry): the served SmartRefreshLayout with its own members (refresh and load-more switches,
 * listeners, finishLoadMore). It does not turn the gesture sideways: load-more comes from the
 * layout's own auto load-more.
 */

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmartRefreshHorizontal extends SmartRefreshLayout {

    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
