/*
 * Blacklist screen that keeps all of the base widget's behaviour and only supplies the list
 * adapter.
 */
package com.module.blacklist;

import android.content.Context;
import android.util.AttributeSet;

public class BlackListWidget extends com.base.blacklist.BlackListWidget {
    public BlackListWidget(Context context) {
        super(context);
    }

    public BlackListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BlackListAdapter getAdapter() {
        return new BlackListAdapter(getContext(), presenter);
    }
}
