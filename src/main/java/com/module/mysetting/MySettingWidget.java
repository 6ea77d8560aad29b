/*
 * Settings page that adds a teenager-mode row and tailors rows to whether the user is an anchor.
 * onAfterCreate shows the camera rows only for non-anchors and picks the gift-hide tip by role. It
 * also shows the teenager row only when the app config enables it. onResume refreshes the teenager
 * status, and a tap on that row opens its screen.
 */
package com.module.mysetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.base.mysetting.MySettingBaseWidget;

/**
 * 我的设置页面
 */

public class MySettingWidget extends MySettingBaseWidget {
    private TextView giftHideTipTextView;

    public MySettingWidget(Context context) {
        super(context);
    }

    public MySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
        giftHideTipTextView = findViewById(R.id.tv_gift_hide_tip);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.rl_teenager, clickListener);
    }

    @Override
    protected boolean onViewClick(View v) {
        if (v.getId() == R.id.rl_teenager) {
            // After opening the teenager screen, base handling still runs, and its result is
            // returned for every view.
            presenter.getRouter().openTeenagersStatus();
        }
        return super.onViewClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key is the user id plus a fixed suffix, so each user has their own status; it is
        // re-read on every resume so changes made on the teenager screen show on return.
        String teenageKey = presenter.getUser().getId() + "teenages_pwd_key";
        String localNum = SPManager.getInstance().getString(teenageKey);
        // Any non-empty stored value shows 已开启 (on); an empty or null one shows 未开启 (off).
        if (!TextUtils.isEmpty(localNum)) {
            setText(R.id.tv_teenager_status, "已开启");
        } else {
            setText(R.id.tv_teenager_status, "未开启");
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User user = presenter.getUser();
        if (!user.isAnchor()) {
            findViewById(com.base.mysetting.R.id.rl_camera).setVisibility(VISIBLE);
            findViewById(com.base.mysetting.R.id.view_camera).setVisibility(VISIBLE);
        }
        if (user.isAnchor()) {
            giftHideTipTextView.setText(getString(R.string.gift_hide_anchor_tip));
        } else {
            giftHideTipTextView.setText(getString(R.string.gift_hide_man_tip));
        }
        // The row is GONE when show_auth_adolescent_model is false and VISIBLE when it is true.
        setVisibility(R.id.rl_teenager, !presenter.getAppConfig().show_auth_adolescent_model?GONE:VISIBLE);
    }
}
