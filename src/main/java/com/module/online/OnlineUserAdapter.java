package com.module.online;

import android.content.Context;

import com.base.online.OnlineAdapter;
import com.base.online.OnlinePresenter;

/**
 * The online list's adapter in its two-column grid.
 */
public class OnlineUserAdapter extends OnlineAdapter {

    public OnlineUserAdapter(Context context, OnlinePresenter presenter) {
        super(presenter);
    }
}
