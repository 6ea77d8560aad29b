package com.base.newest;

import mvp.BaseView;

/**
 * The newest-user list as its presenter and adapter see it.
 */
public interface NewestView extends BaseView {

    void showEmptyView(boolean isNetworkError);

    /** The list came: shows it, or that it is empty. */
    void checkEmpty();

    /** A tap on a row. */
    void onUserClick(int position);

    void onItemClick(int position);

    void onItemAction(int position);

    void onAvatarClick(int position);
}
