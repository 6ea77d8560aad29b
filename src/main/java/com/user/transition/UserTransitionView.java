package com.user.transition;

import mvp.BaseView;

/** The recommended users page as UserTransitionPresenter sees it. */
public interface UserTransitionView extends BaseView {

    /** The users (re)loaded, or one of them changed (a follow). */
    void showUsers();
}
