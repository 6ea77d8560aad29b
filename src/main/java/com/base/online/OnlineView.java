package com.base.online;

import mvp.BaseView;

/**
 * The online-user list as its presenter and adapter see it.
 */
public interface OnlineView extends BaseView {

    void showEmptyView(boolean isNetworkError);

    void onItemClick(int position);

    void onAvatarClick(int position);
}
