/*
 * Shows users in a two-column grid with 10dp item spacing. A tapped user opens either a pager over
 * the whole list or a single user's detail page, depending on the user's isAnchor flag.
 */
package com.module.newest;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.base.newest.NewestBaseWidget;

public class NewestWidget extends NewestBaseWidget {
    public NewestWidget(Context context) {
        super(context);
    }

    public NewestWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewestWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        //绑定Adapter
        this.recyclerView.setAdapter(adapter = new NewestAdapter(this.getContext(), presenter));

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(10.0F), 0, GridLayoutManager.VERTICAL));
    }

    @Override
    public void onUserClick(int userPosition) {
        User user = presenter.getUser(userPosition);
        // For such users, the whole list goes into app-level temp data under "users" and the
        // tapped position becomes the select index, so the pager can open on that user.
        if (user.isAnchor()) {
            presenter.getAppController().putTempData("users", presenter.getUsers());
            presenter.getUserListParam().setSelectIndex(userPosition);
            presenter.getRouter().openAnchorPager(presenter.getUserListParam());
        } else {
            presenter.getRouter().openUserDetailById(user.getId());
        }
    }
}
