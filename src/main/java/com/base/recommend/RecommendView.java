package com.base.recommend;

import mvp.BaseView;

/**
 * The recommended-user list as its presenter sees it.
 */
public interface RecommendView extends BaseView {

    /** The list changed. */
    void showUsers();
}
