package com.base.evaluate.anchor;

import com.app.model.protocol.bean.User;

import java.util.List;

import mvp.BaseView;

/**
 * The rating of the one called after a call, as its presenter fills it.
 */
public interface AnchorEvaluateView extends BaseView {

    /** The one who was called. */
    void showAnchor(User anchor);

    /** The tags one may give. */
    void showOptions(List<String> options);

    void onFollowSuccess();

    void onUnfollowSuccess();

    /** The rating was taken. */
    void onSubmitted();
}
