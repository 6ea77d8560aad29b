package com.base.newperson;

import mvp.BaseView;

/**
 * The new-people list as its presenter and adapter see it.
 */
public interface NewPersonView extends BaseView {

    void showEmptyView(boolean isNetworkError);

    void onItemClick(int position);

    void onItemAction(int position);

    void onAvatarClick(int position);
}
