package com.module.recommend;

import android.content.Context;

import com.app.model.protocol.bean.User;
import com.base.userlist.UserListAdapter;

import java.util.List;

/**
 * The recommended users in a two-column grid.
 */
public class RecommendAdapter extends UserListAdapter {

    public RecommendAdapter(Context context, List<User> users) {
        super(users);
    }
}
