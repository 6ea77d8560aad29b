/*
 * Drives a password pad for a restricted teen mode. The back button closes the widget. The submit
 * button checks the typed password, hashes it with MD5 and passes the hash to the base class.
 * `updateViewByState` sets the title, tip and button for each `TeenagersPwdMode`. Submitting in
 * `SET_PWD` mode stores the hash without a key; every other mode stores it together with a key
 * built from the current user's id.
 */
package com.dordabex.teenagers.pwd;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import api.AppController;
import com.app.util.Util;
import com.base.teenagers.TeenagersPwdMode;
import com.base.teenagers.pwd.TeenagersPasswordBaseWidget;
import com.module.teenages.R;

public class TeenagersPasswordWidget extends TeenagersPasswordBaseWidget {

    public TeenagersPasswordWidget(Context context) {
        super(context);
    }

    public TeenagersPasswordWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersPasswordWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建内容
     */
    @Override
    protected void onCreateContent() {
        super.onCreateContent();
    }

    /**
     * 添加事件
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Both the back view and the submit view share one listener, which tells them apart by
        // view id.
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_click, clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.tv_click) {
                // Clicks that arrive before the base class has set up the form or the input view
                // are dropped without any message.
                if (pwdForm == null) return;
                if (pwdInputView == null)
                    return;
                // `inputPwd` is the base class's buffer of the digits typed so far, so the check
                // runs on the text as it stands at click time.
                String juh_pwd = inputPwd;
                if (TextUtils.isEmpty(juh_pwd)) {
                    showToast("密码不能为空");
                    return;
                }
                // Anything shorter than four characters is refused before hashing; for example
                // "123" stops here, while "1234" goes on.
                if (juh_pwd.length() < 4) {
                    showToast("");
                    return;
                }
                // From here on only the MD5 digest travels; the raw password is not passed to
                // either store call.
                String pwd = Util.md5(juh_pwd);
                // The key joins the user id and a fixed suffix; a user with id 42 gives
                // "42teenages_pwd_key".
                String key = AppController.getUserController().getCurrentUser().getId() + "teenages_pwd_key";
                // 调用父类实现，本类中的同名方法为空实现
                if (pwdForm != null && pwdForm.getMode() == TeenagersPwdMode.SET_PWD) {
                    TeenagersPasswordWidget.super.setPwd(pwd);
                } else {
                    // `CONFIRM_PWD` and the other non-set modes reach this branch, so the hash is
                    // stored under the per-user key.
                    TeenagersPasswordWidget.super.setPwdWithKey(pwd, key);
                }
            }
        }
    };

    /**
     * 根据状态更新界面
     */
    @Override
    protected void updateViewByState() {
        if (pwdForm == null)
            return;
        // This is reset on every update so that only the `UPDATE_PWD` branch leaves the mode view
        // showing.
        updateModeView.setVisibility(View.INVISIBLE);
        if (pwdForm.getMode() == TeenagersPwdMode.SET_PWD) {//设置密码
            tvTitle.setText(R.string.teenagers_pwd_set);
            tvTip.setText(R.string.teenagers_pwd_start);
            setVisibility(R.id.tv_click, View.VISIBLE);
            setText(R.id.tv_click, R.string.next_text);
        } else if (pwdForm.getMode() == TeenagersPwdMode.CONFIRM_PWD) {//确认密码
            tvTitle.setText(R.string.teenagers_pwd_confirm);
            tvTip.setText(R.string.teenagers_input_again);
            setVisibility(R.id.tv_click, View.VISIBLE);
            setText(R.id.tv_click, R.string.finish);
        } else if (pwdForm.getMode() == TeenagersPwdMode.UPDATE_PWD) {//修改密码
            tvTitle.setText(R.string.teenagers_pwd_update);
            tvTip.setText(R.string.teenagers_input_nowpwd);
            updateModeView.setVisibility(View.VISIBLE);
            // In this mode and the three below it, the submit button is hidden. The click path can
            // then be reached by touch only in `SET_PWD` and `CONFIRM_PWD`.
            setVisibility(R.id.tv_click, View.INVISIBLE);
        } else if (pwdForm.getMode() == TeenagersPwdMode.INPUT_PWD) {//请输入密码
            tvTitle.setText(R.string.teenagers_pwd_please_input);
            tvTip.setText(R.string.teenagers_input_pwd);
            setVisibility(R.id.tv_click, View.INVISIBLE);
        } else if (pwdForm.getMode() == TeenagersPwdMode.CONFIRM_UPDATE_PWD) {// 确认密码
            tvTitle.setText(R.string.teenagers_pwd_confirm);
            tvTip.setText(R.string.teenagers_input_again);
            setVisibility(R.id.tv_click, View.INVISIBLE);
        } else if (pwdForm.getMode() == TeenagersPwdMode.CLOSE_PWD) {//解除密码
            tvTitle.setText(R.string.teenagers_pwd_input);
            tvTip.setText(R.string.teenagers_input_closepwd);
            setVisibility(R.id.tv_click, View.INVISIBLE);
        }
    }


    /**
     * With an empty body, a call dispatched to this widget stores nothing. The submit handler
     * reaches the base version through `TeenagersPasswordWidget.super`.
     */
    @Override
    protected void setPwdWithKey(String pwd, String key) {

    }

    /**
     * Empty for the same reason as `setPwdWithKey`; the submit handler calls the base `setPwd`
     * directly.
     */
    @Override
    protected void setPwd(String pwd) {

    }
}
