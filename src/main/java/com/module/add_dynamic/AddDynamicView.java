package com.module.add_dynamic;

import mvp.BaseView;

/**
 * The new-post widget as its presenter sees it.
 */
public interface AddDynamicView extends BaseView {

    void onPublished();
}
