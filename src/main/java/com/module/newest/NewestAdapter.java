package com.module.newest;

import android.content.Context;

import com.base.newest.NewestPresenter;

/**
 * The newest list's adapter in its two-column grid.
 */
public class NewestAdapter extends com.base.newest.NewestAdapter {

    public NewestAdapter(Context context, NewestPresenter presenter) {
        super(presenter);
    }
}
