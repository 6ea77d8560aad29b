/*
 * Shows the given users through UserListAdapter, passing only the list to it.
 */
package com.module.tiktok;

import android.content.Context;

import com.app.model.protocol.bean.User;
import com.base.userlist.UserListAdapter;

import java.util.List;

/**
 * The hot users, one a row.
 */
public class NearbyUserAdapter extends UserListAdapter {

    public NearbyUserAdapter(List<User> users, Context context) {
        super(users);
    }
}
