package com.module.dynamic;

import android.content.Context;

import app.dynamic.UserDynamicAdapter;
import app.dynamic.UserDynamicPresenter;

/**
 * The user-posts list; showDelete offers delete on each row (the signed-in user's own posts).
 */
public class DynamicAdapter extends UserDynamicAdapter {

    public DynamicAdapter(Context context, UserDynamicPresenter presenter, boolean showDelete) {
        super(context, presenter);
        setShowDelete(showDelete);
    }
}
