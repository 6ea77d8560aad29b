/*
 * Anchor rating page that adds a follow toggle to the base page. The follow TextView's selected
 * state stands for the current follow status. showUserInfo sets that state from the user, and a
 * tap sends follow or unfollow according to it. The success callbacks then flip the text and the
 * state.
 */
package com.module.evaluate.anchor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.User;
import com.base.evaluate.anchor.AnchorEvaluateBaseWidget;
import com.module.evaluate.R;

/**
 * 主播评价页面
 */

public class AnchorEvaluateWidget extends AnchorEvaluateBaseWidget {

    protected TextView followTextView;

    public AnchorEvaluateWidget(Context context) {
        super(context);
    }

    public AnchorEvaluateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorEvaluateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();
        followTextView = findViewById(R.id.tv_follow);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        followTextView.setOnClickListener(clickListener);
    }

    /**
     * Base handling runs first for every click; the follow view then sends a request, but its
     * state only changes in the matching success callback.
     */
    @Override
    protected void setOnClickListener(View v) {
        super.setOnClickListener(v);
        if (v.getId() == R.id.tv_follow) {
            if (followTextView.isSelected()) {
                presenter.unfollow(anchor);
            } else {
                presenter.follow(anchor);
            }
        }
    }

    @Override
    public void onFollowSuccess() {
        followTextView.setText(R.string.already_follow);
        followTextView.setSelected(true);
    }

    @Override
    public void onUnfollowSuccess() {
        followTextView.setText(R.string.follow);
        followTextView.setSelected(false);
    }

    /**
     * Sets the initial toggle from the loaded user so the first tap sends the right request.
     */
    @Override
    public void showUserInfo(User mUser) {
        if (mUser.isFollowing()) {
            followTextView.setSelected(true);
            followTextView.setText(R.string.already_follow);
        } else {
            followTextView.setSelected(false);
            followTextView.setText(R.string.follow);
        }
    }
}
